package com.eldabex.catalog.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.eldabex.catalog.R;
import com.eldabex.catalog.ui.activity.register.LoginGoogle;
import com.eldabex.catalog.ui.dialog.DialogLogin;

/**
 * Main screen opened by SplashActivity: the search bar, the drawer and the home fragments.
 */
public class MainActivity extends AppCompatActivity {

    private FloatingSearchView mSearchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mSearchView = (FloatingSearchView) findViewById(R.id.floating_search_view);
        mSearchView.attachNavigationDrawerToMenuButton((DrawerLayout) findViewById(R.id.drawer_layout));
    }

    /** DialogLogin's Google sign-in answers here. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == DialogLogin.RC_SIGN_IN) new LoginGoogle(this, data).executeLoginMethod();
    }
}
