package com.eldabex.catalog.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import com.eldabex.catalog.R;
import com.eldabex.catalog.entity.base.Category;
import com.eldabex.catalog.Wait;
import com.eldabex.standin.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Home, tab "Inicio": the banners come from the server into the carousel. */
@RunWith(RobolectricTestRunner.class)
public class TabFragmentBannerTest {

    @Test
    public void refreshShowsTheServersActiveBanners() throws Exception {
        StandIn.ensureStarted();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TabFragmentBanner tab = TabFragmentBanner.newInstance(new Category(0L, "Inicio"), activity);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ViewGroup dots = activity.findViewById(R.id.lyIndicators);
        assertEquals(0, dots.getChildCount());

        tab.refresh(true);
        Wait.until(() -> ((ViewGroup) activity.findViewById(R.id.lyIndicators)).getChildCount() > 0);
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.lyIndicators)).getChildCount() / 2);
    }
}
