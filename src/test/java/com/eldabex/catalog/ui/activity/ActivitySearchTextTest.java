/*
 * Follows a text search from MainActivity's FloatingSearchView into ActivitySearchText. Pressing
 * Enter on the main bar makes the main screen start the search screen, and Robolectric builds that
 * screen from the captured intent. The single test then checks, in order, the result count and the
 * stored history, a category chip opening another screen, delayed server suggestions in the search
 * screen's own bar, and voice search from the overflow menu. The recognizer's answer is fed back
 * with receiveResult.
 */
package com.eldabex.catalog.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.eldabex.catalog.AppPreferences;
import com.eldabex.catalog.R;
import com.eldabex.catalog.Wait;
import com.eldabex.catalog.entity.base.Category;
import com.eldabex.catalog.ui.Browse;
import com.eldabex.catalog.ui.activity.helper.SearchTextHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

/** Search by text from the main screen's bar: results with their categories, history and server suggestions, voice search. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySearchTextTest {

    /**
     * Reads the count label, such as "3 Resultados", which each asynchronous search rewrites.
     */
    private static String results(Activity a) {
        return ((TextView) a.findViewById(R.id.tvTextSearchResults)).getText().toString();
    }

    @Test
    public void searchesSuggestsAndListens() throws Exception {
        // Loads the catalog data that both screens read, before MainActivity is built.
        Browse.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FloatingSearchView mainBar = main.findViewById(R.id.floating_search_view);
        mainBar.setSearchFocused(true);
        mainBar.setSearchText("galaxy");
        // Enter is sent as a key-up event to the bar's text field, which submits the query and
        // makes the main screen start the search activity.
        mainBar.findViewById(com.arlib.floatingsearchview.R.id.search_bar_text).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivitySearchText search = Robolectric.buildActivity(ActivitySearchText.class, intent).setup().get();
        Wait.until(() -> results(search).equals("3 Resultados"));
        // The submitted query is stored at index 0 of the search history in AppPreferences.
        assertEquals("galaxy", new AppPreferences(search).SEARCH.getSearchHistory().get(0).getBody());
        ViewGroup categories = search.findViewById(R.id.lyTextSeachLstCategory);
        assertEquals("Celulares", ((TextView) categories.getChildAt(0)).getText());
        // Tapping a category chip starts another activity with that Category as its "category"
        // extra.
        categories.getChildAt(0).performClick();
        assertEquals("Celulares", ((Category) shadowOf(search).getNextStartedActivity().getSerializableExtra("category")).getName());

        FloatingSearchView bar = search.findViewById(R.id.floating_search_view);
        bar.setSearchFocused(true);
        bar.setSearchText("carg");
        // The bar asks the server once the typing has paused by the wall clock, then by the looper's.
        Thread.sleep(SearchTextHelper.DELAY_SEARCH + 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SearchTextHelper.DELAY_SEARCH));
        RecyclerView suggestions = bar.findViewById(com.arlib.floatingsearchview.R.id.suggestions_list);
        // Only the one suggestion "cargador" comes back for "carg"; each row's text is read from
        // the library's body view.
        Wait.until(() -> suggestions.getChildCount() == 1
                && ((TextView) suggestions.getChildAt(0).findViewById(com.arlib.floatingsearchview.R.id.body)).getText().toString().equals("cargador"));

        bar.findViewById(com.arlib.floatingsearchview.R.id.search_bar_overflow_menu).performClick();
        ListView menu = Browse.popupList();
        // Item 0 of the overflow popup is voice search. It is started for a result, so its intent
        // is read with getNextStartedActivityForResult.
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        Intent voice = shadowOf(search).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, voice.getAction());
        // The recognizer's answer is padded with spaces. The screen searches with the trimmed
        // "moto", which gives two results, and also puts that text into the bar.
        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Collections.singletonList(" moto ")));
        shadowOf(search).receiveResult(voice, Activity.RESULT_OK, heard);
        Wait.until(() -> results(search).equals("2 Resultados"));
        assertEquals("moto", bar.getQuery());
    }
}
