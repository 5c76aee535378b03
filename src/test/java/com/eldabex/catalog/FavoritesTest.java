/*
 * Drives the FAVORITE, CART and CACHE sections of a single AppPreferences built on the Robolectric
 * application. The cart section decides whether a removed favorite's cached entity survives.
 */
package com.eldabex.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.eldabex.catalog.entity.base.Entity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Favorites keep ids newest first, once each; a removed one keeps its cached entity only while in the cart. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    /**
     * Gives each entity a name taken from its id, so id 2 becomes "E2".
     */
    private Entity_ entity(long id) {
        Entity_ e = new Entity_(id);
        e.setName("E" + id);
        return e;
    }

    @Test
    public void addAndRemove() {
        AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());
        prefs.FAVORITE.addFavoriteEntity(entity(1));
        prefs.FAVORITE.addFavoriteEntity(entity(2));
        prefs.FAVORITE.addFavoriteEntity(entity(1));
        // The second add of id 1 leaves the list as [2, 1], so a repeated id is neither duplicated
        // nor moved.
        assertEquals(Arrays.asList(2L, 1L), prefs.FAVORITE.getFavorites());

        // Entity 2 sits in the cart and entity 1 does not, which is what separates the two cache
        // checks below.
        prefs.CART.addCartEntity(entity(2));
        prefs.FAVORITE.removeFavoriteEntity(2L);
        prefs.FAVORITE.removeFavoriteEntity(1L);
        assertEquals(Arrays.asList(), prefs.FAVORITE.getFavorites());
        assertNotNull(prefs.CACHE.getCachedEntity(2L));
        assertNull(prefs.CACHE.getCachedEntity(1L));
    }
}
