/*
 * Checks the main screen's home fragment against the data set up by Browse.start: the offers list,
 * the first promo card, the banner indicators, a category click and the promo's login path. It
 * then launches again with no network and expects the cached home. Views fill asynchronously, so
 * each read follows a Wait.until. The offline launch relies on what the online launch cached, so
 * the two must run in this order inside one test.
 */
package com.eldabex.catalog.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldabex.catalog.R;
import com.eldabex.catalog.Wait;
import com.eldabex.catalog.entity.base.Category;
import com.eldabex.catalog.ui.Browse;
import com.eldabex.catalog.ui.activity.MainActivity;
import com.eldabex.catalog.ui.dialog.DialogLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen's home: category strip, the server's sections (the cached ones offline), banners and the coupon card. */
@RunWith(RobolectricTestRunner.class)
public class FragmentMain1Test {

    /**
     * Builds a fresh, fully set-up MainActivity on each call; the test uses it once online and
     * once offline.
     */
    private static MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void showsTheHomeAndFallsBackToTheCachedOneOffline() throws Exception {
        // Must run before the first activity is built so the home has data to show.
        Browse.start();
        MainActivity activity = home();
        ViewGroup offers = activity.findViewById(R.id.lyListProducOffer);
        // Waits for both the offers and the first promo card, because the assertions that follow
        // read from both.
        Wait.until(() -> offers.getChildCount() > 0 && activity.findViewById(R.id.rlPromo1).getVisibility() == View.VISIBLE);
        assertEquals("Galaxy A10", ((TextView) offers.getChildAt(0).findViewById(R.id.tvEntityName)).getText());
        assertEquals("1190.00 Bs", ((TextView) offers.getChildAt(0).findViewById(R.id.tvEntityPrice)).getText());
        assertEquals("Cupon de bienvenida", ((TextView) activity.findViewById(R.id.tvPromoTitle1)).getText());
        // The child count is halved with integer division, so 4 or 5 indicator children pass this
        // check.
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.lyIndicators)).getChildCount() / 2);

        ((ViewGroup) activity.findViewById(R.id.lyListCategory)).getChildAt(2).performClick();
        // Clicking the third child of the category strip starts an activity that carries the
        // chosen Category in its "category" extra.
        Category category = (Category) shadowOf(activity).getNextStartedActivity().getSerializableExtra("category");
        assertEquals("Accesorios", category.getName());

        activity.findViewById(R.id.rlPromo1).performClick();
        // The promo click opens a confirmation, and accepting it must lead to the login dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirmationPositive).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogLogin);

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing mobile and wifi info on the shared connectivity service makes the next launch
        // offline.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        MainActivity offline = home();
        ViewGroup cached = offline.findViewById(R.id.lyListProducOffer);
        // Offers still appear from the cache, while the toast tells the user there is no
        // connection.
        Wait.until(() -> cached.getChildCount() > 0);
        assertEquals("NO TIENE CONEXIÓN", ShadowToast.getTextOfLatestToast());
    }
}
