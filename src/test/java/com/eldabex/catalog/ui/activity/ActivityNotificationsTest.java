/*
 * Robolectric tests of the notification inbox, ActivityNotifications. The login helper sets a
 * client in AppPreferences and adds the same client to the server's clients table, and
 * DNotification_Client reads the local notification rows. The tests wait on the static flags
 * ActivityNotifications.updating and TaskSendNotifications.sending, together with the local list
 * of unsent rows, to know when background syncing has ended. The tests cover reading and deleting,
 * a notification pushed through GCMService after a poll answer, and a reopened inbox that picks up
 * rows the server granted while it was closed.
 */
package com.eldabex.catalog.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eldabex.catalog.AppPreferences;
import com.eldabex.catalog.GCMService;
import com.eldabex.catalog.R;
import com.eldabex.catalog.Wait;
import com.eldabex.catalog.data.app.DNotification_Client;
import com.eldabex.catalog.entity.app.Client;
import com.eldabex.catalog.entity.poll.Poll;
import com.eldabex.catalog.entity.poll.Poll_Client;
import com.eldabex.catalog.pollpager.PollActivity;
import com.eldabex.catalog.tasks.TaskFcmRegister;
import com.eldabex.catalog.tasks.TaskSendNotifications;
import com.eldabex.catalog.ui.dialog.DialogDetailNotification;
import com.eldabex.catalog.webservice.Services;
import com.eldabex.standin.NotifRoutes;
import com.eldabex.standin.StandIn;
import com.eldabex.standin.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/** The inbox: refresh, read, delete; and a notification arriving by push. */
@RunWith(RobolectricTestRunner.class)
public class ActivityNotificationsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Created in login, after the client is set, so it reads that client's rows.
     */
    private DNotification_Client store;

    /**
     * Each test logs in with its own client id: 5001, 5002 or 5003.
     */
    private void login(long clientId) throws Exception {
        StandIn.ensureStarted();
        Client client = new Client();
        client.setId(clientId);
        new AppPreferences(context).APP_DATA.setClient(client);
        Store.insert("clients", Store.gson.toJsonTree(client).getAsJsonObject()); // as the start saved it
        store = new DNotification_Client(context);
    }

    @Test
    public void inboxRefreshReadAndDelete() throws Exception {
        login(5001L);
        ActivityNotifications inbox = Robolectric.buildActivity(ActivityNotifications.class).setup().get();
        ListView list = inbox.findViewById(R.id.listView1);
        // A new client starts with two notifications on the server, both unread.
        Wait.until(() -> list.getAdapter().getCount() == 2 && !ActivityNotifications.updating);
        assertEquals(2, store.countNewNotifications());

        // The newest row opens its poll; the other one its detail, and both become read on the server.
        list.performItemClick(null, 0, 0);
        Intent poll = shadowOf(inbox).getNextStartedActivity();
        assertEquals(PollActivity.class.getName(), poll.getComponent().getClassName());
        assertEquals(1L, poll.getExtras().getLong("id_poll"));
        Wait.until(() -> store.listAllNotSendMessage().isEmpty() && !TaskSendNotifications.sending);
        // Row 1 opens a detail dialog. Its location button starts a geo: URI built from the
        // latitude, longitude and place label.
        list.performItemClick(null, 1, 0);
        DialogDetailNotification detail = (DialogDetailNotification) ShadowDialog.getLatestDialog();
        detail.findViewById(R.id.btnUbicationNotification).performClick();
        assertEquals("geo:-16.5,-68.15?q=-16.5,-68.15(Tienda central)", shadowOf(inbox).getNextStartedActivity().getDataString());
        Wait.until(() -> store.listAllNotSendMessage().isEmpty() && !TaskSendNotifications.sending);
        assertEquals(0, store.countNewNotifications());
        // After both reads no unread rows remain, and row 1's view flag is 1.
        assertEquals(1L, (long) store.list().get(1).getView());

        // Delete mode, select all, confirm.
        shadowOf(inbox).clickMenuItem(R.id.action_delete);
        shadowOf(inbox).clickMenuItem(R.id.action_select_all);
        shadowOf(inbox).clickMenuItem(R.id.action_delete);
        Wait.until(() -> list.getAdapter().getCount() == 0 && store.listAllNotSendMessage().isEmpty());
        assertEquals(View.VISIBLE, inbox.findViewById(R.id.tvWithoutNotifications).getVisibility());
    }

    @Test
    public void pushedNotificationReachesTheOpenInbox() throws Exception {
        login(5002L);
        ServiceController<GCMService> push = Robolectric.buildService(GCMService.class).create();
        String token = new AppPreferences(context).APP_DATA.getRegistration_FCM_Id();
        ActivityNotifications inbox = Robolectric.buildActivity(ActivityNotifications.class).setup().get();
        // The device registers its token (MainActivity starts this): the server's client keeps it.
        new TaskFcmRegister(inbox).execute();
        // Waits until the server's client row stores the token as apn_fcm.
        Wait.until(() -> token.equals(Store.str(Store.byId("clients", 5002L), "apn_fcm")));
        ListView list = inbox.findViewById(R.id.listView1);
        Wait.until(() -> list.getAdapter().getCount() == 2 && !ActivityNotifications.updating);

        // The client's poll result grants a notification on the server, which pushes it.
        Services services = new Services(context);
        // Client 5002 answers poll 1 with a score of 4. Sending the poll's first rule result then
        // grants the notification on the server.
        Poll poll = (Poll) services.getPoll(1L).value;
        Poll_Client answered = new Poll_Client();
        answered.setPoll_id(1L);
        answered.setClient_id(5002L);
        answered.setPunctuation(4L);
        services.savePoll_Client(answered);
        services.sendResultRule(poll.getListRules().get(0), 5002L);
        // Starts the push service with flags 0 and startId 1, which delivers the granted
        // notification to the open inbox.
        push.startCommand(0, 1);

        Wait.until(() -> list.getAdapter().getCount() == 3);
        // The row view is built from the adapter, because the laid-out children may not show the
        // new row yet.
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("Gracias por su opinion, un asesor le llamara para mejorar su atencion.",
                ((TextView) newest.findViewById(R.id.tvNotificationText)).getText().toString());
    }

    @Test
    public void reopenedInboxTakesTheNotificationsWaitingOnTheServer() throws Exception {
        login(5003L);
        ActivityNotifications first = Robolectric.buildActivity(ActivityNotifications.class).setup().get();
        Wait.until(() -> ((ListView) first.findViewById(R.id.listView1)).getAdapter().getCount() == 2 && !ActivityNotifications.updating);
        first.onBackPressed();
        // NotifRoutes.link adds notifications 3 and 4 for this client on the server.
        NotifRoutes.link(5003L, 3L); // the server grants two more
        NotifRoutes.link(5003L, 4L);

        // The list lays out again while the inbox's tasks work in the background.
        List<Runnable> tasks = new ArrayList<>();
        // AsyncTasks are collected instead of run, so the loop below runs them one by one.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        ActivityNotifications inbox = Robolectric.buildActivity(ActivityNotifications.class).setup().get();
        ListView list = inbox.findViewById(R.id.listView1);
        while (!tasks.isEmpty()) {
            tasks.remove(0).run();
            // The height changes on every pass (800 plus the tasks left), so each pass is a real
            // relayout. Each idle lets the adapter update between layouts.
            list.layout(0, 0, 480, 800 + tasks.size()); // new bounds, as when the screen resizes
            shadowOf(getMainLooper()).idle();
        }
        // The 2 rows already held plus the 2 granted give 4.
        assertEquals(4, list.getAdapter().getCount());
    }
}
