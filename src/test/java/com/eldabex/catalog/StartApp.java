/*
 * Drives the app from its launcher through up to 120 steps. Each step runs 250 ms of main-looper
 * time and sleeps 50 ms of real time. It then prints each newly reached screen, each dialog not
 * yet printed and any new toast text. After that it accepts the latest dialog if it is still
 * showing. Last, it opens the next started activity, or stops once the current one is finishing.
 * Variables screen, dialogs and toast remember what has been printed, so each item appears once.
 */
package com.eldabex.catalog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldabex.standin.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not a test: surefire's name patterns skip it). Starts the catalog
 * stand-in server, launches the manifest's launcher activity under Robolectric and prints each
 * screen, dialog and toast as it opens. The user's part is played as on a first launch: it taps
 * "Aceptar" on dialogs, choosing the first row of a list first.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server has to be up before the launcher's first requests go out.
        StandIn.ensureStarted();
        Context context = RuntimeEnvironment.getApplication();
        // The device's Google Play services (ShadowPlayServices) have issued this install's push token.
        Robolectric.buildService(GCMService.class).create();
        // This resolves the launcher activity declared in the manifest for this package.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = open(intent);
        Activity screen = null;
        int dialogs = 0;
        String toast = null;
        // The loop ends after 120 steps, or when the last activity finishes without starting
        // another, so a run never loops forever.
        for (int step = 0; step < 120 && activity != null; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            // idleFor only advances the main looper's clock. The real sleep gives AsyncTask
            // threads and the server time to answer.
            Thread.sleep(50);
            if (activity != screen)
                print("Pantalla " + (screen = activity).getClass().getSimpleName(), activity.getWindow().getDecorView());
            // Only this newest dialog is ever tapped. Earlier dialogs are printed but left alone.
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The dialogs counter indexes into the growing shown-dialog list. Each dialog is
            // therefore printed once, on the step it first appears.
            for (; dialogs < ShadowDialog.getShownDialogs().size(); dialogs++) {
                Dialog shown = ShadowDialog.getShownDialogs().get(dialogs);
                print("Diálogo " + shown.getClass().getSimpleName(), shown.getWindow().getDecorView());
            }
            // A toast is printed only when its text differs from the last one printed. Two
            // identical toasts in a row print once.
            if (ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(toast))
                System.out.println("(aviso) " + (toast = ShadowToast.getTextOfLatestToast()));
            if (dialog != null && dialog.isShowing())
                tapAccept(dialog.getWindow().getDecorView());
            // getNextStartedActivity consumes the intent, so each started activity is opened once.
            // The activity left behind is not finished here.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null)
                activity = open(next);
            else if (activity.isFinishing())
                activity = null;
        }
    }

    private static Activity open(Intent intent) throws Exception {
        // The intent must name an explicit component, because the class is loaded from that name.
        // setup then runs create, start and resume before the activity is returned.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    private static void print(String title, View root) {
        System.out.println("== " + title);
        texts(root);
    }

    /**
     * A view that is not VISIBLE is skipped together with its whole subtree. An empty TextView
     * with a hint prints the hint in parentheses, button text is printed in brackets and an image
     * prints its content description in angle brackets.
     */
    private static void texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() == 0 && ((TextView) v).getHint() != null)
            System.out.println("  (" + ((TextView) v).getHint() + ")");
        else if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            System.out.println((v instanceof Button ? "  [" : "  ") + ((TextView) v).getText() + (v instanceof Button ? "]" : ""));
        else if (v instanceof ImageView && v.getContentDescription() != null)
            System.out.println("  <" + v.getContentDescription() + ">");
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                texts(((ViewGroup) v).getChildAt(i));
    }

    /** The user's part: picks the first row of a list, then taps the "Aceptar" button. */
    private static boolean tapAccept(View v) {
        // The first row is clicked even when no Aceptar button turns up afterwards.
        if (v instanceof ListView && ((ListView) v).getCount() > 0) {
            ListView list = (ListView) v;
            System.out.println("  -> elige: " + list.getItemAtPosition(0));
            list.performItemClick(list.getChildAt(0), 0, 0);
        }
        // The text is matched ignoring case. isShown also requires every ancestor to be visible.
        if (v instanceof Button && v.isShown() && ((Button) v).getText().toString().equalsIgnoreCase("aceptar")) {
            System.out.println("  -> toca: " + ((Button) v).getText());
            return v.performClick();
        }
        // The search is depth-first and stops at the first button clicked, so each call taps at
        // most once.
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (tapAccept(((ViewGroup) v).getChildAt(i))) return true;
        return false;
    }
}
