/*
 * Switches the main screen to its tab view through the drawer menu, then checks the tabs, the
 * banner indicators, one category's product list and the product it opens. Finally it checks that
 * back returns to FragmentMain1. Browse.start must run before the activity is built, and
 * Wait.until covers each view that fills asynchronously.
 */
package com.eldabex.catalog.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.eldabex.catalog.R;
import com.eldabex.catalog.Wait;
import com.eldabex.catalog.entity.base.Entity_;
import com.eldabex.catalog.ui.Browse;
import com.eldabex.catalog.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Home by tabs (the drawer's "Categorías"): "Inicio" with the banners, then one tab per first-level category listing its products. */
@RunWith(RobolectricTestRunner.class)
public class FragmentMain2Test {

    @Test
    public void aCategoryTabListsItsProductsAndOpensOne() throws Exception {
        Browse.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.action_categories, 0);
        // Idling the main looper runs the pending work queued by the menu action, so the tab strip
        // exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The first child of the tabs view holds one child per tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals("Inicio", ((TextView) tabs.getChildAt(0)).getText());
        assertEquals("Celulares", ((TextView) tabs.getChildAt(1)).getText());
        // Four tabs means "Inicio" plus three category tabs.
        assertEquals(4, tabs.getChildCount());
        Wait.until(() -> ((ViewGroup) activity.findViewById(R.id.lyIndicators)).getChildCount() == 4);

        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        // The results text starts with the product count, so a leading "4" matches the four rows
        // the adapter must then hold.
        Wait.until(() -> ((TextView) activity.findViewById(R.id.tvSearchResults)).getText().toString().startsWith("4"));
        ListView list = activity.findViewById(R.id.lvEntities);
        Wait.until(() -> list.getAdapter().getCount() == 4 && list.getChildCount() > 0);
        // Clicking position 0 starts a detail activity with the product in its "entity" extra,
        // including its category.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Entity_ opened = (Entity_) shadowOf(activity).getNextStartedActivity().getSerializableExtra("entity");
        assertEquals("Galaxy A10", opened.getName());
        assertEquals("Celulares", opened.getCategory().getName());
        // Back from the tab view must put FragmentMain1 back into fragment_container.
        activity.onBackPressed();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof FragmentMain1);
    }
}
