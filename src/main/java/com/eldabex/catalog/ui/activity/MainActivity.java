package com.eldabex.catalog.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.eldabex.catalog.AppPreferences;
import com.eldabex.catalog.R;
import com.eldabex.catalog.data.base.DMessage;
import com.eldabex.catalog.entity.base.Message;
import com.eldabex.catalog.tasks.TaskFcmRegister;
import com.eldabex.catalog.tasks.TaskGetDateUpdate;
import com.eldabex.catalog.tasks.TaskGetVersionCodes;
import com.eldabex.catalog.tasks.TaskUpdateNotifications;
import com.eldabex.catalog.ui.activity.register.LoginGoogle;
import com.eldabex.catalog.ui.dialog.DialogLogin;
import com.eldabex.catalog.ui.dialog.DialogMessage;
import com.eldabex.catalog.ui.dialog.DialogWelcome;
import com.eldabex.catalog.ui.fragment.FragmentMain2;

import java.util.List;

/**
 * Main screen opened by SplashActivity: the search bar, the drawer and the home fragments.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Told by TaskUpdateNotifications when new notifications were stored.
     */
    public static TaskUpdateNotifications.OnNotificationReceiver onNotificationReceiver;

    private FloatingSearchView mSearchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new FragmentMain2()).commit();
        mSearchView = (FloatingSearchView) findViewById(R.id.floating_search_view);
        mSearchView.attachNavigationDrawerToMenuButton((DrawerLayout) findViewById(R.id.drawer_layout));
        new TaskGetVersionCodes(this).execute();
        new TaskGetDateUpdate(this).execute();
        new TaskFcmRegister(this).execute();
        // The server's first message shows until one has been shown (DialogMessage.show sets first_open).
        List<Message> messages = new DMessage(this).list();
        if (!new AppPreferences(this).APP_DATA.getFirstOpen() && !messages.isEmpty()) {
            new DialogMessage(this, messages.get(0)).show();
        }
        // Just registered (TaskClientRegister's restart): the welcome shortcuts.
        if (getIntent().getBooleanExtra("registro", false)) new DialogWelcome(this).show();
    }

    /** DialogLogin's Google sign-in answers here. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == DialogLogin.RC_SIGN_IN) new LoginGoogle(this, data).executeLoginMethod();
    }
}
