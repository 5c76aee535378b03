/*
 * Seeds three favorite ids through AppPreferences: 2, then 999, then 1. Opens the favorites screen
 * from MainActivity's drawer and builds ActivityFavorites from the intent that was captured. The
 * adapter is set in the background, so the test polls for it, then checks the rows, the rewritten
 * stored id list, opening a row and deleting a checked row.
 */
package com.eldabex.catalog.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.eldabex.catalog.AppPreferences;
import com.eldabex.catalog.R;
import com.eldabex.catalog.Wait;
import com.eldabex.catalog.entity.base.Entity_;
import com.eldabex.catalog.ui.Browse;
import com.eldabex.catalog.webservice.Services;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Favorites, from the main screen's drawer: listed newest first from the server, ids it no longer has dropped, checked ones deleted. */
@RunWith(RobolectricTestRunner.class)
public class ActivityFavoritesTest {

    @Test
    public void listsOpensAndDeletes() throws Exception {
        Activity start = Browse.start();
        AppPreferences prefs = new AppPreferences(start);
        Services services = new Services(start);
        // An empty price list code is passed, because only names and ids matter here.
        prefs.FAVORITE.addFavoriteEntity(services.getEntity(2L, ""));
        // Only an entity with this id is stored, with no server fetch. The count of 2 below shows
        // it is left out of the list.
        prefs.FAVORITE.addFavoriteEntity(new Entity_(999L));
        prefs.FAVORITE.addFavoriteEntity(services.getEntity(1L, ""));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.action_favorite, 0);
        // The drawer action only records an intent, and the favorites activity is built from it by
        // hand.
        Intent opened = shadowOf(main).getNextStartedActivity();
        ActivityFavorites favorites = Robolectric.buildActivity(ActivityFavorites.class, opened).setup().get();
        ListView list = favorites.findViewById(R.id.lvFavorites);
        Wait.until(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Galaxy A10", ((TextView) list.getChildAt(0).findViewById(R.id.tvTittleItem)).getText());
        // Loading the screen rewrites the stored ids to [1, 2], with 999 removed.
        assertEquals(Arrays.asList(1L, 2L), prefs.FAVORITE.getFavorites());
        // Row 1 is entity 2, so the detail it opens shows Galaxy S10.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("Galaxy S10", ((Entity_) shadowOf(favorites).getNextStartedActivity().getSerializableExtra("entity")).getName());

        // The first delete click turns on the checkboxes. The second click deletes the checked row
        // 0 (entity 1), so only id 2 stays.
        shadowOf(favorites).clickMenuItem(R.id.action_delete);
        ((CheckBox) list.getChildAt(0).findViewById(R.id.cbItemDelete)).setChecked(true);
        shadowOf(favorites).clickMenuItem(R.id.action_delete);
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList(2L), prefs.FAVORITE.getFavorites());
    }
}
