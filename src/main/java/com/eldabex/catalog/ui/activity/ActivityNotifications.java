/*
 * Shows the signed-in client's notification inbox. Stored Notification_Client rows are loaded from
 * the local store first. GetMessage then fetches newer rows from the server, saves them and
 * reloads the list. Tapping a row marks it read and opens either a poll screen or a detail dialog.
 * A two-step delete mode marks rows with checkboxes and saves them through SendDeletedNow. The
 * field lstNotification_Client is the one list the adapter reads. The tasks' onPostExecute and the
 * receiver callback replace it. The static fields let other code see whether a fetch is running
 * and reach the live screen.
 */
package com.eldabex.catalog.ui.activity;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.eldabex.catalog.App;
import com.eldabex.catalog.AppPreferences;
import com.eldabex.catalog.R;
import com.eldabex.catalog.ThisApplication;
import com.eldabex.catalog.data.app.DNotification;
import com.eldabex.catalog.data.app.DNotification_Client;
import com.eldabex.catalog.data.app.DNotification_Ubication;
import com.eldabex.catalog.entity.Action;
import com.eldabex.catalog.entity.app.Client;
import com.eldabex.catalog.entity.app.Notification_Client;
import com.eldabex.catalog.pollpager.PollActivity;
import com.eldabex.catalog.tasks.TaskSendNotifications;
import com.eldabex.catalog.tasks.TaskUpdateNotifications;
import com.eldabex.catalog.ui.dialog.DialogDetailNotification;
import com.eldabex.catalog.util.Functions;
import com.eldabex.catalog.webservice.Services;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ActivityNotifications extends AppCompatActivity {
    /**
     * True from GetMessage.onPreExecute until its onPostExecute or onCancelled. While true, a
     * swipe starts no second fetch and leaves the spinner to the running task.
     */
    public static boolean updating = false;

    //DATA
    private List<Notification_Client> lstNotification_Client = new ArrayList<>();
    /**
     * Store helper used by item clicks to save the read state of a tapped row.
     */
    private DNotification_Client dNotification_Client;
    /**
     * Read once from preferences in onCreate. Its id is the client id that GetMessage sends to the
     * server.
     */
    private Client client;
    /**
     * Delete mode. While true, rows show checkboxes, the select-all item is visible and the delete
     * item shows the OK icon. A second delete press saves the marks.
     */
    private boolean bIsActiveDelete = false;

    //UI
    private SwipeRefreshLayout swipeLayout;
    private TextView tvWithoutNotifications;
    private ListView lvNotifications;
    private MenuItem menuDelete, menuCheckAll;
    /**
     * Recreated and set on the list view after each fetch or delete, so the list redraws from the
     * new field value.
     */
    private NotificationAdapter adapter;
    /**
     * Latest created instance, cleared when it is destroyed. The receiver below also uses it as
     * the Context for the store.
     */
    public static ActivityNotifications static_context;
    /**
     * Set in onCreate and nulled in onDestroy, but only for the current instance. A caller must
     * allow for null once the screen is gone.
     */
    public static TaskUpdateNotifications.OnNotificationReceiver onNotificationReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to come before setContentView. The framework throws if a window
        // feature is requested after content is set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_inbox);
        ThisApplication.trackingSender.sendAction("ActivityNotifications", "VISITAR PAGINA");
        // Finishes any older inbox screen so only the newest one stays registered in the static
        // fields. A failure there is only printed.
        try {
            if (static_context != null) {
                static_context.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        static_context = this;
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes the status-bar notification posted under this fixed id, since the user is now
        // viewing the inbox.
        mNotificationManager.cancel(431191);


        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        tvWithoutNotifications = (TextView) findViewById(R.id.tvWithoutNotifications);
        lvNotifications = (ListView) findViewById(R.id.listView1);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        // The toolbar arrow goes through onBackPressed, so in delete mode it first leaves that
        // mode instead of closing the screen.
        toolbar.setNavigationOnClickListener(onBackHomeClickListener);

        dNotification_Client = new DNotification_Client(this);
        client = new AppPreferences(this).APP_DATA.getClient();
        lstNotification_Client = new ArrayList<>();

        adapter = new NotificationAdapter();
        // Runs before setAdapter, so the first layout and the empty label already reflect the
        // stored rows.
        loadinitalNotifications();

        lvNotifications.setOnItemClickListener(listener);
        lvNotifications.setAdapter(adapter);
        tvWithoutNotifications.setVisibility(lstNotification_Client.size() == 0 ? View.VISIBLE : View.GONE);

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull starts a fetch only if all four hold: no GetMessage or
                // TaskUpdateNotifications refresh is running, delete mode is off, and the device
                // is online. Otherwise the spinner is stopped, unless GetMessage is running and
                // will stop it itself.
                if (!updating && !TaskUpdateNotifications.refrehing && !bIsActiveDelete && Functions.isOnline(ActivityNotifications.this)) {
                    if (bIsActiveDelete) {
                        menuCheckAll.setVisible(false);
                        menuDelete.setIcon(R.drawable.icon_delete);
                        for (Notification_Client noti : ActivityNotifications.this.lstNotification_Client) {
                            noti.setDelete_(0L);
                        }
                        bIsActiveDelete = false;
                        tvWithoutNotifications.setVisibility(lstNotification_Client.size() == 0 ? View.VISIBLE : View.GONE);
                        adapter.notifyDataSetChanged();
                    }
                    new GetMessage().execute();
                } else if (!updating) {
                    swipeLayout.setRefreshing(false);
                }
            }
        });
        Functions.applyTypeFace(this, "fonts/Roboto-Regular.ttf");
        // Uploads locally changed read or delete states as soon as the screen opens.
        sendUpdatedNotifications();

        // The callback can arrive off the main thread, so the reload and view updates are posted
        // with runOnUiThread. The list is re-read from the store using the current screen as
        // Context.
        onNotificationReceiver = new TaskUpdateNotifications.OnNotificationReceiver() {
            @Override
            public void onNotificationReceived() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            DNotification_Client dNotification_Client = new DNotification_Client(static_context);
                            lstNotification_Client = dNotification_Client.list();
                            tvWithoutNotifications.setVisibility(lstNotification_Client.size() == 0 ? View.VISIBLE : View.GONE);
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        };

        // Starts the first server fetch with the spinner shown. If the spinner is already
        // refreshing, no second fetch is started here.
        if (!swipeLayout.isRefreshing()) {
            swipeLayout.setColorScheme(R.color.primaryColor, R.color.primaryLightColor, R.color.primaryDarkColor, R.color.secondaryLightColor);
            swipeLayout.setRefreshing(true);
            new GetMessage().execute();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_notifications, menu);
        // Kept so delete mode can swap the icon and show or hide select-all. Both stay null until
        // the menu is created.
        menuDelete = menu.findItem(R.id.action_delete);
        menuCheckAll = menu.findItem(R.id.action_select_all);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_delete:
                deleteNotifications();
                break;
            case R.id.action_select_all:
                checkAll();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private View.OnClickListener onBackHomeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    /**
     * Every tap, read or unread, then opens its content. The whole handler is wrapped, so a
     * failure only prints a trace.
     */
    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                Notification_Client notificationClient = lstNotification_Client.get(position);
                // A row is only updated the first time it is opened. Server rows are saved with
                // send 1. This local change sets view 1 and resets send to 0, and the row is saved
                // before sendUpdatedNotifications runs.
                if (notificationClient.getView().equals(0L)) {
                    notificationClient.setView(1L);
                    notificationClient.setSend(0L);
                    adapter.notifyDataSetChanged();
                    dNotification_Client.update(notificationClient, Action.Update);
                    sendUpdatedNotifications();
                }
                // A survey id that is neither null nor 0 opens PollActivity with the id and the
                // notification as extras. Any other row opens the detail dialog.
                if (notificationClient.getNotification().getSurvey_id() != null && notificationClient.getNotification().getSurvey_id() != 0) {
                    Intent intent = new Intent(ActivityNotifications.this, PollActivity.class);
                    intent.putExtra("id_poll", notificationClient.getNotification().getSurvey_id());
                    intent.putExtra("notificacion", notificationClient.getNotification());
                    startActivity(intent);
                } else {
                    DialogDetailNotification dialogDetailNotification = new DialogDetailNotification(ActivityNotifications.this, notificationClient.getNotification());
                    dialogDetailNotification.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Store rows keep only notification_id. Each one gets its Notification attached from
     * DNotification here, so the adapter can read message, image and date.
     */
    private void loadinitalNotifications() {
        DNotification_Client dNotification_Client = new DNotification_Client(this);
        DNotification dNotification = new DNotification(this);
        lstNotification_Client = dNotification_Client.list();
        for (Notification_Client notification_Client2 : lstNotification_Client) {
            notification_Client2.setNotification(dNotification.get(notification_Client2.getNotification_id()));
        }
    }

    /**
     * Starts TaskSendNotifications on the thread pool only when online and when no send is already
     * in progress. Offline, it only prints a line.
     */
    private void sendUpdatedNotifications() {
        if (Functions.isOnline(ActivityNotifications.this)) {
            if (!TaskSendNotifications.sending) {
                TaskSendNotifications task = new TaskSendNotifications(ActivityNotifications.this);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else {
            System.out.println("Sin conexion a internet.");
        }
    }

    /**
     * The first press enters delete mode. The second press saves the marks in SendDeletedNow and
     * leaves the mode once that task finishes. Both paths refresh the empty label and redraw rows
     * so the checkboxes appear or update.
     */
    public void deleteNotifications() {
        if (bIsActiveDelete) {
            SendDeletedNow conf = new SendDeletedNow();
            conf.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            bIsActiveDelete = true;
            menuCheckAll.setVisible(true);
            menuDelete.setIcon(R.drawable.ic_ok);
        }
        tvWithoutNotifications.setVisibility(lstNotification_Client.size() == 0 ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    /**
     * Does nothing outside delete mode. Inside it, every row gets delete_ 1 and the redraw shows
     * every checkbox ticked.
     */
    public void checkAll() {
        if (bIsActiveDelete) {
            for (Notification_Client _noti : lstNotification_Client) {
                _noti.setDelete_(1L);
                tvWithoutNotifications.setVisibility(lstNotification_Client.size() == 0 ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * In delete mode, back clears all marks, hides select-all and restores the delete icon without
     * closing. Only outside delete mode does it finish the screen.
     */
    public void backButtonPressed() {
        if (bIsActiveDelete) {
            menuDelete.setIcon(R.drawable.icon_delete);
            menuCheckAll.setVisible(false);
            for (Notification_Client noti : ActivityNotifications.this.lstNotification_Client) {
                noti.setDelete_(0L);
            }
            bIsActiveDelete = false;
            tvWithoutNotifications.setVisibility(lstNotification_Client.size() == 0 ? View.VISIBLE : View.GONE);
            adapter.notifyDataSetChanged();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        backButtonPressed();
    }

    @Override
    protected void onDestroy() {
        // Only the instance still registered clears the statics. An older instance finished by a
        // newer onCreate leaves the newer one's references intact.
        if (static_context == this) {
            static_context = null;
            onNotificationReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Saves the rows marked in delete mode, then reloads the list from the store. The progress
     * dialog is not cancelable, so the user waits for the task.
     */
    private class SendDeletedNow extends AsyncTask<String, Integer, String> {
        ProgressDialog progress = new ProgressDialog(ActivityNotifications.this);
        List<Notification_Client> marked;
        DNotification_Client dNotification_Client = new DNotification_Client(ActivityNotifications.this);
        DNotification dNotification = new DNotification(ActivityNotifications.this);

        protected void onPreExecute() {
            // Takes the shown list object itself. The delete_ values set by the checkbox listeners
            // are exactly what doInBackground reads.
            marked = lstNotification_Client;
            progress.setCancelable(false);
            progress.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            DNotification_Client dNotificationClient = new DNotification_Client(ActivityNotifications.this);
            for (int i = 0; i < marked.size(); i++) {
                // Only rows with delete_ equal to 1 are written. Each is saved with send 0 so the
                // later upload has a pending change to send.
                if (marked.get(i).getDelete_().equals(1L)) {
                    marked.get(i).setSend(0L);
                    dNotificationClient.update(marked.get(i), Action.Update);
                }
            }
            return null;
        }

        protected void onPostExecute(String result) {
            try {
                // Re-reads the store after the writes, turns delete mode off and restores the
                // menu. Then it hands the new rows to a fresh adapter and starts an upload.
                lstNotification_Client = dNotification_Client.list();
                bIsActiveDelete = false;
                menuDelete.setIcon(R.drawable.icon_delete);
                menuCheckAll.setVisible(false);
                tvWithoutNotifications.setVisibility(lstNotification_Client.size() != 0 ? View.GONE : View.VISIBLE);
                adapter = new NotificationAdapter();
                lvNotifications.setAdapter(adapter);
                progress.cancel();
                sendUpdatedNotifications();
            } catch (Exception e) {
                Log.e("com.eldabex.catalog", e.getMessage());
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Fetches new notifications for the client from the server, stores them with their location
     * data, and shows the full stored list.
     */
    private class GetMessage extends AsyncTask<String, Integer, String> {
        DNotification_Client dNotification_Client = new DNotification_Client(ActivityNotifications.this);
        DNotification dNotification = new DNotification(ActivityNotifications.this);
        DNotification_Ubication dNotification_ubication = new DNotification_Ubication(ActivityNotifications.this);
        // What the task loads; the shown list takes it only in onPostExecute, on the UI thread.
        List<Notification_Client> loaded;

        @Override
        protected void onPreExecute() {
            // Shows the spinner only if it is not already spinning, for example when a swipe
            // started it. Then it sets the shared updating flag.
            if (!swipeLayout.isRefreshing()) {
                swipeLayout.setColorScheme(R.color.primaryDarkColor, R.color.primaryColor, R.color.primaryLightColor, R.color.secondaryLightColor);
                swipeLayout.setRefreshing(true);
            }
            updating = true;
        }

        @Override
        protected String doInBackground(String... params) {
            Services services = new Services(ActivityNotifications.this);
            // Passes the id of the first row returned from the store as the starting point. An
            // empty store sends 0L.
            List<Notification_Client> lstNotification_Client_For_Database
                    = dNotification_Client.getLastNotificationClient();
            if (!lstNotification_Client_For_Database.isEmpty()) {
                loaded = services.getNotificationTop(
                        client.getId(),
                        lstNotification_Client_For_Database.get(0).getId());
            } else {
                loaded = services.getNotificationTop(
                        client.getId(),
                        0L);
            }
            // A null server result skips all saves, but the list is still reloaded below, so the
            // screen shows what is stored.
            if (loaded != null) {
                for (Notification_Client notification_Client : loaded) {
                    // Server rows are saved with send 1. A later local change, such as opening or
                    // deleting a row, resets it to 0.
                    notification_Client.setSend(1L);
                    dNotification_Client.update(notification_Client, Action.Insert);
                    dNotification.update(notification_Client.getNotification(), Action.Insert);
                    if (notification_Client.getNotification().getUbication() != null) {
                        dNotification_ubication.update(notification_Client.getNotification().getUbication(), Action.Insert);
                    }
                }
            }
            // Replaces the server result with every stored row. The screen therefore shows old and
            // new rows together, not just the fetched ones.
            loaded = dNotification_Client.list();
            return null;
        }

        protected void onPostExecute(String result) {
            try {
                updating = false;
                // The field is only replaced here on the UI thread, so the adapter never reads a
                // list while the background step is swapping it.
                lstNotification_Client = loaded;
                tvWithoutNotifications.setVisibility(lstNotification_Client.size() != 0 ? View.GONE : View.VISIBLE);
                adapter = new NotificationAdapter();
                lvNotifications.setAdapter(adapter);
                swipeLayout.setRefreshing(false);
            } catch (Exception e) {
                Log.e("com.eldabex.catalog", e.getMessage());
            }
            super.onPostExecute(result);
        }

        /**
         * Clears the flag and spinner so later swipes can fetch again after a cancel.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            try {
                updating = false;
                swipeLayout.setRefreshing(false);
            } catch (Exception e) {
                Log.e("com.eldabex.catalog", e.getMessage());
            }
        }
    }

    /**
     * Reads the activity's current list on every call. After the field is replaced, a notify or a
     * new adapter is needed to redraw.
     */
    public class NotificationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 for a null list, so the list view shows no rows instead of failing.
            return lstNotification_Client != null ? lstNotification_Client.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return lstNotification_Client.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint({"ViewHolder", "InflateParams", "SimpleDateFormat"})
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            // Positions past the end of the list, which can happen if the list shrinks between
            // count and draw, get an empty inflated row.
            if (position >= lstNotification_Client.size()) {
                view = getLayoutInflater().inflate(R.layout.item_notification, null);
            } else {
                try {
                    // A new row is inflated on every call and convertView is not reused. The tap
                    // handler therefore reads rows from the list by position, not from the view.
                    view = getLayoutInflater().inflate(R.layout.item_notification, null);
                    TextView tvNotificationText = (TextView) view.findViewById(R.id.tvNotificationText);
                    TextView tvNotificationDate = (TextView) view.findViewById(R.id.tvNotificationDate);
                    ImageView ivNotificationType = (ImageView) view.findViewById(R.id.ivNotificationType);
                    ImageView ivNotificationRead = (ImageView) view.findViewById(R.id.ivNotificationRead);
                    ImageView ivMailPoll = (ImageView) view.findViewById(R.id.ivMailPoll);
                    CheckBox cbNotiDelete = (CheckBox) view.findViewById(R.id.cbNotiDelete);
                    cbNotiDelete.setVisibility(bIsActiveDelete ? View.VISIBLE : View.GONE);
                    // Restores the checkbox from delete_ before the listener is attached. Setting
                    // it here does not write back into the row.
                    cbNotiDelete.setChecked(lstNotification_Client.get(position).getDelete_().equals(1L));

                    final Notification_Client noti = lstNotification_Client.get(position);
                    tvNotificationText.setText(noti.getNotification().getMessage());

                    // The picture has four cases. Image only shows the catalog image. A video with
                    // a thumbnail and no image shows the thumbnail with a play overlay. Image and
                    // video show the image with the overlay. Anything else shows the text icon.
                    if (Functions.isValidString(noti.getNotification().getImage()) && !Functions.isValidString(noti.getNotification().getVideo_url())) {
                        Glide.with(ActivityNotifications.this).load(App.CATALOG_IMAGEN + noti.getNotification().getImage())
                                .fallback(R.drawable.image_default).into(ivNotificationType);
                    } else if (Functions.getUrlThumbnailYoutube(noti.getNotification().getVideo_url()) != null && !Functions.isValidString(noti.getNotification().getImage())) {
                        Glide.with(ActivityNotifications.this).load(Functions.getUrlThumbnailYoutube(noti.getNotification().getVideo_url()))
                                .fallback(R.drawable.image_default).into(ivNotificationType);
                        ivMailPoll.setVisibility(View.VISIBLE);
                        ivMailPoll.setBackgroundResource(R.drawable.image_play_over_video);
                    } else if (Functions.isValidString(noti.getNotification().getImage()) && Functions.isValidString(noti.getNotification().getVideo_url())) {
                        Glide.with(ActivityNotifications.this).load(App.CATALOG_IMAGEN + noti.getNotification().getImage())
                                .fallback(R.drawable.image_default).into(ivNotificationType);
                        ivMailPoll.setVisibility(View.VISIBLE);
                        ivMailPoll.setBackgroundResource(R.drawable.image_play_over_video);
                    } else {
                        ivNotificationType.setBackgroundResource(R.drawable.ic_noti_texto);
                    }

                    tvNotificationDate.setText(new SimpleDateFormat("dd-MM-yyyy").format(new Date(noti.getNotification().getDate())));
                    // Writes each tick back to the row as delete_ 1 or 0. These are the values
                    // checkAll sets and SendDeletedNow later saves.
                    cbNotiDelete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            lstNotification_Client.get(position).setDelete_(isChecked ? 1L : 0L);
                        }
                    });

                    // An unread row (view 0) gets the unread marker and bold font. A read row gets
                    // the read marker and regular font.
                    if (noti.getView().equals(0L)) {
                        ivNotificationRead.setBackgroundResource(R.drawable.image_notification_unreaded);
                        Functions.applyTypeFaceViewGroup(ActivityNotifications.this, (RelativeLayout) view, "fonts/Roboto-Bold.ttf");
                    } else {
                        ivNotificationRead.setBackgroundResource(R.drawable.image_notification_readed);
                        Functions.applyTypeFaceViewGroup(ActivityNotifications.this, (RelativeLayout) view, "fonts/Roboto-Regular.ttf");
                    }
                    try {
                        // A survey row swaps the overlay image for the poll icon at 0.8 alpha,
                        // replacing any play overlay set above.
                        if (lstNotification_Client.get(position).getNotification().getSurvey_id() != null
                                && lstNotification_Client.get(position).getNotification().getSurvey_id() != 0) {
                            ivMailPoll.setVisibility(View.VISIBLE);
                            ivMailPoll.setBackgroundResource(R.drawable.ic_noti_poll);
                            ivMailPoll.setAlpha(0.8f);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Tags the view with its row so code holding the view can reach the data.
                    view.setTag(lstNotification_Client.get(position));
                } catch (Exception e) {
                    e.printStackTrace();
                    view = getLayoutInflater().inflate(R.layout.item_notification, null);
                }

            }
            return view;
        }

    }
}
