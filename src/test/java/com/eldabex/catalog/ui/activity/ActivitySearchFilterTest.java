/*
 * Drives ActivitySearchFilter under Robolectric with the data that Browse.start() loads. open
 * builds the activity from a category read through DCategory, results reads back the result-count
 * label, and card reads back a grid card's name. Each test uses Wait.until for the asynchronous
 * loads, then taps chips or sort entries and checks the label, the cards and any started activity.
 */
package com.eldabex.catalog.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.eldabex.catalog.R;
import com.eldabex.catalog.Wait;
import com.eldabex.catalog.data.base.DCategory;
import com.eldabex.catalog.entity.base.Category;
import com.eldabex.catalog.ui.Browse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Browsing a category: sub-category and brand chips, results paged 15 at a time, the sort menu. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySearchFilterTest {

    /**
     * Runs the activity through setup() with the Category of that id as its "category" extra; from
     * supplies both the Intent's context and the DCategory.
     */
    private static ActivitySearchFilter open(Activity from, long category) {
        Intent intent = new Intent(from, ActivitySearchFilter.class).putExtra("category", new DCategory(from).get(category));
        return Robolectric.buildActivity(ActivitySearchFilter.class, intent).setup().get();
    }

    private static String results(Activity a) {
        return ((TextView) a.findViewById(R.id.tvResultsSearchFilter)).getText().toString();
    }

    /**
     * The layout manager only knows laid-out cards, so a card not yet bound or off screen gives an
     * empty string and lets Wait.until keep polling instead of failing.
     */
    private static String card(Activity a, int position) {
        RecyclerView grid = a.findViewById(R.id.rvResultSearch);
        android.view.View card = grid.getLayoutManager().findViewByPosition(position);
        return card == null ? "" : ((TextView) card.findViewById(R.id.tvEntityName)).getText().toString();
    }

    @Test
    public void chipsPagesAndBrand() throws Exception {
        ActivitySearchFilter filter = open(Browse.start(), 3);
        // Category 3 has 16 matches; the label is filled by an asynchronous load, hence the wait.
        Wait.until(() -> results(filter).equals("16 Resultados"));
        ViewGroup subCategories = filter.findViewById(R.id.lySubCategoryFilter);
        assertEquals("Fundas", ((TextView) subCategories.getChildAt(0)).getText());
        RecyclerView grid = filter.findViewById(R.id.rvResultSearch);
        // The first page holds 15 items; scrolling to the last of them (index 14) loads the next
        // page, which adds the one remaining item and brings the count to 16.
        Wait.until(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 15);
        grid.scrollToPosition(14);
        Wait.until(() -> grid.getAdapter().getItemCount() == 16);

        ViewGroup brands = filter.findViewById(R.id.lyBrandFilter);
        assertEquals("TODAS", ((TextView) brands.getChildAt(0)).getText());
        // Chips are checked by position: index 0 is the catch-all TODAS chip, and index 2 is
        // Samsung in this data.
        assertEquals("Samsung", ((TextView) brands.getChildAt(2)).getText());
        brands.getChildAt(2).performClick();
        // Picking a brand narrows the same category to a single result, and the grid is rebuilt
        // from its first card.
        Wait.until(() -> results(filter).equals("1 Resultados"));
        Wait.until(() -> card(filter, 0).equals("Cargador rapido USB-C"));

        // A sub-category chip does not filter in place; it starts another screen carrying that
        // Category, which is read from the next started activity.
        subCategories.getChildAt(0).performClick();
        Intent next = shadowOf(filter).getNextStartedActivity();
        assertEquals("Fundas", ((Category) next.getSerializableExtra("category")).getName());
    }

    @Test
    public void sortChoice() throws Exception {
        ActivitySearchFilter filter = open(Browse.start(), 1);
        Wait.until(() -> results(filter).equals("4 Resultados"));
        // The sort menu opens as a popup list found by Browse.popupList; its items are clicked by
        // position, so indexes 2 and 4 depend on the menu's order.
        filter.onClickSortResults(filter.findViewById(R.id.tvResultsSearchFilter));
        ListView menu = Browse.popupList();
        menu.performItemClick(menu.getChildAt(2), 2, 0);
        // The label gains the chosen order, and with lowest price first Moto C leads the four
        // results.
        Wait.until(() -> results(filter).equals("4 Resultados ORDEN: MENOR PRECIO"));
        Wait.until(() -> card(filter, 0).equals("Moto C"));
        assertEquals("Galaxy A10", card(filter, 1));

        filter.onClickSortResults(filter.findViewById(R.id.tvResultsSearchFilter));
        menu = Browse.popupList();
        // Position 4 sorts by name, which puts the two Galaxy models first, A10 before S10.
        menu.performItemClick(menu.getChildAt(4), 4, 0);
        Wait.until(() -> results(filter).equals("4 Resultados ORDEN: A-Z"));
        Wait.until(() -> card(filter, 0).equals("Galaxy A10"));
        assertEquals("Galaxy S10", card(filter, 1));
    }
}
