/*
 * Brings the app to the state it reaches after launch by running the launch's own tasks against
 * the server that StandIn.ensureStarted runs. TaskUpdateData loads the server's reference data,
 * the first stored place becomes the current place, and TaskNewClient creates the device's client.
 * Each task is awaited before the next step, because the place list exists only after the update.
 * popupList reaches the window manager's root views by reflection to find the last popup's list.
 */
package com.eldabex.catalog.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.eldabex.catalog.AppPreferences;
import com.eldabex.catalog.Wait;
import com.eldabex.catalog.data.base.DPlace;
import com.eldabex.catalog.tasks.TaskNewClient;
import com.eldabex.catalog.tasks.TaskUpdateData;
import com.eldabex.standin.StandIn;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.List;

/** The state the start leaves (the server's data, a place, a new client), made by the start's own tasks. */
public class Browse {

    public static Activity start() throws Exception {
        StandIn.ensureStarted();
        // A plain activity serves as the context and owner of both tasks.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppPreferences prefs = new AppPreferences(activity);
        // The flags are array elements because the anonymous class and the lambda can only capture
        // effectively final locals.
        boolean[] done = {false, false};
        new TaskUpdateData(activity, new TaskUpdateData.OnUpdateDataApplication() {
            public void onPreUpdate() {}
            public void onUpdatedSuccesfull() { done[0] = true; }
            // An error leaves done[0] false, so the wait below does not pass.
            public void onUpdatedError() {}
        }).execute();
        Wait.until(() -> done[0]);
        // The first place in the just-loaded place table becomes the current place.
        prefs.APP_DATA.setPlace(new DPlace(activity).list().get(0));
        // done[1] takes the task's completed value, so the wait only ends on a true result.
        new TaskNewClient(activity, completed -> done[1] = completed).execute();
        Wait.until(() -> done[1]);
        return activity;
    }

    /** The list of the popup menu shown last (the sort menu), found among the window manager's views. */
    public static ListView popupList() throws Exception {
        // WindowManagerGlobal has no public accessor for its root views. They are read from its
        // private mViews list.
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        Field views = global.getClass().getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> roots = (List<View>) views.get(global);
        // The last root is the window added most recently.
        return find(roots.get(roots.size() - 1));
    }

    private static ListView find(View v) {
        if (v instanceof ListView) return (ListView) v;
        // The instanceof test is in the loop condition, so a view that is not a group is never
        // searched. The first ListView found depth-first is returned, or null if there is none.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView list = find(((ViewGroup) v).getChildAt(i));
            if (list != null) return list;
        }
        return null;
    }
}
