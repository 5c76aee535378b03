/*
 * Hosts the home screen: it places FragmentMain1 in the fragment container, ties the search bar's
 * menu button to the drawer and hands the drawer to NavigationViewHelper. Every search path
 * (typed, picked from suggestions or spoken) ends in searchText. The static onNotificationReceiver
 * lets TaskUpdateNotifications reach the MainActivity that registered last; each instance keeps
 * its own receiver so onDestroy clears the static only if no newer instance replaced it. onCreate
 * also starts TaskGetVersionCodes, TaskGetDateUpdate and TaskFcmRegister, and may show a stored
 * message or the welcome dialog.
 */
package com.eldabex.catalog.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.Toast;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.eldabex.catalog.AppPreferences;
import com.eldabex.catalog.R;
import com.eldabex.catalog.data.base.DMessage;
import com.eldabex.catalog.entity.base.Message;
import com.eldabex.catalog.tasks.TaskFcmRegister;
import com.eldabex.catalog.tasks.TaskGetDateUpdate;
import com.eldabex.catalog.tasks.TaskGetVersionCodes;
import com.eldabex.catalog.tasks.TaskUpdateNotifications;
import com.eldabex.catalog.ui.activity.helper.NavigationViewHelper;
import com.eldabex.catalog.ui.activity.helper.SearchTextHelper;
import com.eldabex.catalog.ui.activity.register.LoginGoogle;
import com.eldabex.catalog.ui.dialog.DialogLogin;
import com.eldabex.catalog.ui.dialog.DialogMessage;
import com.eldabex.catalog.ui.dialog.DialogWelcome;
import com.eldabex.catalog.ui.fragment.FragmentMain1;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Main screen opened by SplashActivity: the search bar, the drawer and the home fragments.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Told by TaskUpdateNotifications when new notifications were stored.
     */
    public static TaskUpdateNotifications.OnNotificationReceiver onNotificationReceiver;

    /**
     * Request code matched in onActivityResult to pick out the speech recognizer's answer.
     */
    private final int REQ_CODE_SPEECH_INPUT = 100;
    private FloatingSearchView mSearchView;
    private NavigationViewHelper navigationViewHelper;
    /**
     * This instance's receiver, kept so onDestroy can tell whether the static field still points
     * at it.
     */
    private TaskUpdateNotifications.OnNotificationReceiver ownNotificationReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // itself, and replacing it here would put a new FragmentMain1 over the restored one.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new FragmentMain1()).commit();
        mSearchView = (FloatingSearchView) findViewById(R.id.floating_search_view);
        mSearchView.attachNavigationDrawerToMenuButton((DrawerLayout) findViewById(R.id.drawer_layout));
        navigationViewHelper = new NavigationViewHelper(this, (NavigationView) findViewById(R.id.nav_view), (DrawerLayout) findViewById(R.id.drawer_layout));
        // The callback may arrive off the main thread, so the drawer refresh is posted with
        // runOnUiThread; assigning both fields in one statement makes the static and the instance
        // field hold the same object.
        onNotificationReceiver = ownNotificationReceiver = new TaskUpdateNotifications.OnNotificationReceiver() {
            @Override
            public void onNotificationReceived() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        navigationViewHelper.initialize();
                    }
                });
            }
        };
        setupSearchBar();
        // Runs on every onCreate, recreation after a configuration change included, since no
        // savedInstanceState check guards these three tasks.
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

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to the screen, so the drawer is initialized again even when no
        // notification callback fired.
        navigationViewHelper.initialize();
    }

    @Override
    protected void onDestroy() {
        // If a later MainActivity already overwrote the static field, clearing it here would cut
        // that instance off from notifications. Nulling our own receiver also drops the static
        // reference to this destroyed activity, which the anonymous receiver holds.
        if (onNotificationReceiver == ownNotificationReceiver) onNotificationReceiver = null;
        super.onDestroy();
    }

    /** DialogLogin's Google sign-in and the voice search answer here. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The sign-in result goes to LoginGoogle whatever the resultCode is.
        if (requestCode == DialogLogin.RC_SIGN_IN) new LoginGoogle(this, data).executeLoginMethod();
        // The recognizer returns its candidates in EXTRA_RESULTS with the most likely first, so
        // only that one is searched.
        if (requestCode == REQ_CODE_SPEECH_INPUT && resultCode == RESULT_OK && data != null) {
            ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            searchText(result.get(0));
        }
    }

    /** The search bar as on the search screens: suggestions and history, voice, cart; a search opens ActivitySearchText. */
    private void setupSearchBar() {
        final SearchTextHelper searchSuggestionHelper = new SearchTextHelper(this, mSearchView);
        searchSuggestionHelper.registerSuggestionCallback();
        mSearchView.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {
            @Override
            public void onSearchTextChanged(String oldQuery, String newQuery) {
                // Each change in the typed query goes to the helper for suggestions; a search
                // starts only from onSearchAction or a clicked suggestion.
                searchSuggestionHelper.searchTextSugeredPostDelayedTime(newQuery);
            }
        });
        mSearchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
            @Override
            public void onSuggestionClicked(SearchSuggestion searchSuggestion) {
                searchSuggestionHelper.cancelTextSugestedSearch();
                searchText(searchSuggestion.getBody());
            }

            @Override
            public void onSearchAction(String query) {
                searchText(query);
            }
        });
        mSearchView.setOnFocusChangeListener(new FloatingSearchView.OnFocusChangeListener() {
            @Override
            public void onFocus() {
                // Focusing the bar replaces the current suggestions with the helper's history.
                mSearchView.swapSuggestions(searchSuggestionHelper.getHistory());
            }

            @Override
            public void onFocusCleared() {
            }
        });
        mSearchView.setOnMenuItemClickListener(new FloatingSearchView.OnMenuItemClickListener() {
            @Override
            public void onActionMenuItemSelected(MenuItem item) {
                // The cart item opens ActivityCart; the voice item asks for free-form speech in
                // the device's default locale.
                if (item.getItemId() == R.id.action_cart)
                    startActivity(new Intent(MainActivity.this, ActivityCart.class));
                else if (item.getItemId() == R.id.action_voice_rec) {
                    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
                    intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "¿QUE ESTAS BUSCANDO?");
                    // Without an app that handles ACTION_RECOGNIZE_SPEECH, startActivityForResult
                    // throws ActivityNotFoundException; catching it shows a toast instead of
                    // crashing the screen.
                    try {
                        startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
                    } catch (ActivityNotFoundException a) {
                        Toast.makeText(getApplicationContext(), "BUSQUEDA POR VOZ NO DISPONIBLE", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private void searchText(String text) {
        // Surrounding spaces are removed before the text goes to ActivitySearchText under the
        // "texto" extra, e.g. " shoes " becomes "shoes".
        startActivity(new Intent(this, ActivitySearchText.class).putExtra("texto", text.trim()));
    }
}
