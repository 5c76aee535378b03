/*
 * Drives the splash screen under Robolectric through three paths: first run, declined terms and an
 * offline retry. It checks what each path leaves in AppPreferences.APP_DATA and in the local place
 * table. Each wait passes until a supplier that returns null until the awaited dialog, view or
 * started intent appears, and shown gives that check for dialogs. The first test depends on order:
 * the terms must be accepted before the place chooser shows, and the second splash launch relies
 * on what the first one saved.
 */
package com.eldabex.catalog.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eldabex.catalog.AppPreferences;
import com.eldabex.catalog.R;
import com.eldabex.catalog.data.base.DPlace;
import com.eldabex.catalog.ui.dialog.DialogSelectPlace;
import com.eldabex.catalog.util.DialogConfirmation;
import com.eldabex.standin.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.eldabex.catalog.ui.activity.AccountsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Both are built from the Robolectric application, so prefs reads the same stored data the
     * activity under test writes.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final AppPreferences prefs = new AppPreferences(context);

    @Before
    public void server() throws Exception {
        // Runs before every test, so StandIn is started before any splash activity is built and
        // begins its downloads.
        StandIn.ensureStarted();
    }

    @Test
    public void firstLaunchCreatesAClientAndOpensMainThenTheSecondGoesStraightThere() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog terms = until(() -> shown(DialogConfirmation.class));
        terms.findViewById(R.id.btnConfirmationPositive).performClick();
        assertTrue(prefs.APP_DATA.getTermsAccepted());

        Dialog places = until(() -> shown(DialogSelectPlace.class));
        ListView list = (ListView) places.findViewById(R.id.lvFilterOptions);
        // Row 1 is the second entry, and the saved place is then compared with the second element
        // of DPlace's list, so the chooser's rows must follow that list's order.
        list.performItemClick(null, 1, 1);
        places.findViewById(R.id.btnAcceptDialogFilterOptions).performClick();
        assertEquals(new DPlace(context).list().get(1).getId(), prefs.APP_DATA.getPlace().getId());

        Intent main = until(() -> shadowOf(splash).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // A positive client id whose place_id equals the chosen place shows that the client was
        // created after the place was picked.
        assertTrue(prefs.APP_DATA.getClient().getId() > 0);
        assertEquals(prefs.APP_DATA.getPlace().getId(), prefs.APP_DATA.getClient().getPlace_id());
        Activity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertEquals(prefs.APP_DATA.getPlace().getName(), ((TextView) home.findViewById(R.id.tvMenuPlace)).getText().toString());

        // The latest dialog is captured before the second launch, so assertSame can prove that
        // launch went to MainActivity without showing a new dialog.
        Dialog last = ShadowDialog.getLatestDialog();
        Activity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), until(() -> shadowOf(second).getNextStartedActivity()).getComponent().getClassName());
        assertSame(last, ShadowDialog.getLatestDialog());
    }

    @Test
    public void decliningTheTermsClosesTheApp() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        until(() -> shown(DialogConfirmation.class)).findViewById(R.id.btnConfirmationNegative).performClick();
        assertTrue(splash.isFinishing());
        assertFalse(prefs.APP_DATA.getTermsAccepted());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void aFailedDownloadOffersRetryThatWorksOnceTheServerAnswers() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Clearing both mobile and wifi info leaves no network, so the download fails and the
        // retry button becomes visible.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View retry = splash.findViewById(R.id.buttonSplash);
        until(() -> retry.getVisibility() == View.VISIBLE ? retry : null);
        // Zero places confirms that nothing was stored from the failed attempt.
        assertEquals(0, new DPlace(context).countPlaces());

        // Restoring only the saved mobile info is enough for the retry, and the terms dialog
        // appearing shows that the download finished.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        retry.performClick();
        until(() -> shown(DialogConfirmation.class));
        assertTrue(new DPlace(context).countPlaces() > 0);
    }

    /**
     * Returns the latest dialog only when it has the given type and is showing, and null
     * otherwise, which fits until's polling. An earlier dialog of that type that has since been
     * replaced does not count.
     */
    private static Dialog shown(Class<? extends Dialog> type) {
        Dialog d = ShadowDialog.getLatestDialog();
        return type.isInstance(d) && d.isShowing() ? d : null;
    }
}
