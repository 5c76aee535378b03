package com.eldabex.catalog.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.eldabex.catalog.R;
import com.eldabex.catalog.Wait;
import com.eldabex.catalog.entity.base.Entity_;
import com.eldabex.catalog.ui.Browse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Home by tabs: "Inicio" with the banners, then one tab per first-level category listing its products. */
@RunWith(RobolectricTestRunner.class)
public class FragmentMain2Test {

    @Test
    public void aCategoryTabListsItsProductsAndOpensOne() throws Exception {
        Browse.start();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentMain2()).commitNow();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals("Inicio", ((TextView) tabs.getChildAt(0)).getText());
        assertEquals("Celulares", ((TextView) tabs.getChildAt(1)).getText());
        assertEquals(4, tabs.getChildCount());
        Wait.until(() -> ((ViewGroup) activity.findViewById(R.id.lyIndicators)).getChildCount() == 4);

        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        Wait.until(() -> ((TextView) activity.findViewById(R.id.tvSearchResults)).getText().toString().startsWith("4"));
        ListView list = activity.findViewById(R.id.lvEntities);
        Wait.until(() -> list.getAdapter().getCount() == 4 && list.getChildCount() > 0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Entity_ opened = (Entity_) shadowOf(activity).getNextStartedActivity().getSerializableExtra("entity");
        assertEquals("Galaxy A10", opened.getName());
        assertEquals("Celulares", opened.getCategory().getName());
    }
}
