package com.eldabex.catalog.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.eldabex.catalog.R;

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
}
