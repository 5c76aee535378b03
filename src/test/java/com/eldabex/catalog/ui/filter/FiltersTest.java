/*
 * Checks each filter component built from a Filter_Attribute: the value it reports after chooser
 * clicks or typed text, the condition getQuery builds from that value, and how restoreValues puts
 * a saved value back. attribute uses one string for both the filter name and the entity field, so
 * every query names the column passed in. choose hands the filter's selected-option button to the
 * publication test's helper, which performs the clicks.
 */
package com.eldabex.catalog.ui.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.EditText;

import com.eldabex.catalog.R;
import com.eldabex.catalog.entity.base.Filter_Attribute;
import com.eldabex.catalog.ui.activity.ActivityNewPublicationTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FiltersTest {

    /**
     * A single bare Activity per test instance is the context for every filter built here.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * The option list is comma-separated, and its positions are the row indexes and thumb
     * positions used by the tests.
     */
    static Filter_Attribute attribute(String field, String values) {
        Filter_Attribute f = new Filter_Attribute();
        f.setName_filter(field);
        f.setName_field_entity(field);
        f.setValues_filter(values);
        return f;
    }

    /** Opens the filter's chooser, runs the clicks on it and accepts. */
    static void choose(FilterComponent filter, boolean toggle, int... rows) {
        ActivityNewPublicationTest.choose(filter.layout.findViewById(R.id.btnFilterOptionSelected), toggle, rows);
    }

    @Test
    public void singleSelectionSavesOnlyWhenEnabled() {
        FilterSingleSelection single = new FilterSingleSelection(activity, attribute("t_attrib1", "Casa,Lote,Depto"));
        // With nothing chosen the value is null and the query is empty, so an unset filter adds no
        // condition.
        assertNull(single.getStringValue());
        assertEquals("", single.getQuery());
        // Row 1 of "Casa,Lote,Depto" is "Lote".
        choose(single, true, 1);
        assertEquals("Lote", single.getStringValue());
        assertEquals("t_attrib1 = 'Lote'", single.getQuery());
        // Choosing again with no rows clears the selection, so the value goes back to null.
        choose(single, true);
        assertNull(single.getStringValue());

        single.restoreValues("Depto");
        assertEquals("Depto", single.getStringValue());
        // restoreValues also updates the button's text, not only the stored value.
        assertEquals("Depto", ((android.widget.Button) single.layout.findViewById(R.id.btnFilterOptionSelected)).getText().toString());
    }

    @Test
    public void multipleSelectionJoinsTheChosenValues() {
        FilterMultipleSelection multiple = new FilterMultipleSelection(activity, attribute("t_attrib2", "Piscina,Garaje,Patio"));
        assertNull(multiple.getStringValue());
        // Rows 0 and 2 give "Piscina" and "Patio", joined in list order by a comma.
        choose(multiple, false, 0, 2);
        assertEquals("Piscina,Patio", multiple.getStringValue());
        // With isGroup set, each value becomes its own LIKE condition and they are joined with
        // and. Clearing isGroup on the same selection produces an IN list instead.
        assertEquals("(t_attrib2 LIKE  '%Piscina%' and t_attrib2 LIKE  '%Patio%')", multiple.getQuery());
        multiple.isGroup = false;
        assertEquals("t_attrib2 IN ('Piscina','Patio')", multiple.getQuery());
        multiple.restoreValues("Garaje");
        assertEquals("Garaje", multiple.getStringValue());
    }

    @Test
    public void writeTextGivesTheTrimmedText() {
        FilterWriteText text = new FilterWriteText(activity, attribute("t_attrib3", ""));
        assertNull(text.getStringValue());
        ((EditText) text.layout.findViewById(R.id.etFilterTextSearch)).setText("  Vista   al río ");
        // Leading, trailing and repeated inner spaces are collapsed, and the query uses the
        // collapsed text.
        assertEquals("Vista al río", text.getStringValue());
        assertEquals("MATCH (t_attrib3) AGAINST ('Vista al río')", text.getQuery());
        text.restoreValues("Amoblado");
        assertEquals("Amoblado", text.getStringValue());
    }

    @Test
    public void rangeQueryFollowsTheThumbs() {
        // The values 0, 100, 500 and 1000 map to thumb positions 0 through 3.
        FilterRange range = new FilterRange(activity, attribute("n_attrib1", "0,100,500,1000"));
        assertEquals("", range.getQuery());
        range.setPositionRange(0, 2);
        // With the lower thumb at position 0 the lower bound is dropped, leaving only <= 500.
        assertEquals("n_attrib1 <= 500.0", range.getQuery());
        range.setPositionRange(1, 3);
        // With the upper thumb at the last position the upper bound is dropped.
        assertEquals("n_attrib1 >= 100.0", range.getQuery());
        range.setPositionRange(1, 2);
        // When both thumbs are inside the ends, both bounds are kept as BETWEEN.
        assertEquals("n_attrib1 BETWEEN 100.0 AND 500.0", range.getQuery());
    }
}
