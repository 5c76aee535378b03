/*
 * Drives text suggestions for a FloatingSearchView. It debounces typed queries, fetches matching
 * searches from the web service in a background task, and styles each suggestion row. Every
 * keystroke records its time and schedules a check DELAY_SEARCH ms later. Only a check that finds
 * no newer keystroke starts TaskLoadTextSugered, which first cancels any earlier task.
 * lastTextSearch and taskLoadTextSugered are shared between the helper and the task, and
 * registerSuggestionCallback must be called for the row styling to take effect.
 */
package com.eldabex.catalog.ui.activity.helper;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.SearchSuggestionsAdapter;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.arlib.floatingsearchview.util.Util;
import com.eldabex.catalog.AppPreferences;
import com.eldabex.catalog.R;
import com.eldabex.catalog.entity.app.Search_History;
import com.eldabex.catalog.webservice.Services;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SearchTextHelper {

    /**
     * Debounce window in milliseconds; it is both the delay of each scheduled check and the quiet
     * time that check requires.
     */
    public static final long DELAY_SEARCH = 1200;
    private AppPreferences prefs;
    private Context context;
    private FloatingSearchView searchView;
    private TaskLoadTextSugered taskLoadTextSugered;

    private long lastTimeWrite = new Date().getTime();
    /**
     * Query captured when a task is started; doInBackground reads it instead of taking task
     * parameters.
     */
    private String lastTextSearch = "";

    public SearchTextHelper(Context ctx, FloatingSearchView sv) {
        context = ctx;
        searchView = sv;
        prefs = new AppPreferences(context);
    }

    /**
     * Callback para modificar la appearance del suggest
     */
    private SearchSuggestionsAdapter.OnBindSuggestionCallback defaultSuggestionCallback = new SearchSuggestionsAdapter.OnBindSuggestionCallback() {
        @Override
        public void onBindSuggestion(View suggestionView, ImageView leftIcon, TextView textView, SearchSuggestion item, int itemPosition) {
            // The cast assumes every suggestion shown in the view is a TextSuggestion.
            TextSuggestion textSuggestion = (TextSuggestion) item;
            String textColor = "#000000";
            String textLight = "#787878";

            // History items get a dimmed history icon, while other items hide the icon with zero
            // alpha and a null drawable.
            if (textSuggestion.getIsHistory()) {
                leftIcon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_history_black_24dp, null));

                Util.setIconColor(leftIcon, Color.parseColor(textColor));
                leftIcon.setAlpha(.36f);
            } else {
                leftIcon.setAlpha(0.0f);
                leftIcon.setImageDrawable(null);
            }

            textView.setTextColor(Color.parseColor(textColor));
            // The query is matched literally, not as a regular expression
            String body = textSuggestion.getBody();
            String query = searchView.getQuery();
            // Example: body "casa roja" and query "casa" give start 0, so "casa" is wrapped in a
            // gray font tag and " roja" stays black. When the query is absent (start -1), the
            // whole body is plain. Each piece is HTML-escaped before the tags are added.
            int start = body.indexOf(query);
            String text = start < 0 ? TextUtils.htmlEncode(body)
                    : TextUtils.htmlEncode(body.substring(0, start))
                    + "<font color=\"" + textLight + "\">" + TextUtils.htmlEncode(query) + "</font>"
                    + TextUtils.htmlEncode(body.substring(start + query.length()));
            textView.setText(Html.fromHtml(text));
        }
    };

    /* --------------------------------------  METODOS PUBLICOS  -------------------------------------- */

    public void registerSuggestionCallback() {
        searchView.setOnBindSuggestionCallback(defaultSuggestionCallback);
    }

    /**
     * El texto escrito en la barra es enviado al task luego de {@value #DELAY_SEARCH} milisegundos
     *
     * @param newQuery
     */
    public void searchTextSugeredPostDelayedTime(String newQuery) {
        // Updated before the length check, so short queries also push back any pending check.
        lastTimeWrite = new Date().getTime();

        // Queries of two or fewer non-blank characters clear the list and schedule nothing; for
        // example, "ab " trims to 2.
        if (newQuery.trim().length() <= 2) {
            searchView.clearSuggestions();
        } else {
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Example: keystrokes at t=0 and t=500 schedule checks at 1200 and 1700.
                        // At 1200 only 700 ms have passed, so nothing happens; at 1700 exactly
                        // 1200 have passed, so the search starts.
                        if (new Date().getTime() - lastTimeWrite >= DELAY_SEARCH) {
                            executeSearchTextSugered();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, DELAY_SEARCH);
        }
    }

    /**
     * @return Historial almacenado en el DEVICE
     */
    public List<TextSuggestion> getHistory() {
        return prefs.SEARCH.getSearchHistory();
    }

    /**
     * Cancela cualquier tarea que tenga la busqueda de textos
     */
    public void cancelTextSugestedSearch() {
        try {
            if (taskLoadTextSugered != null) {
                // cancel(true) may interrupt the background work; AsyncTask then calls
                // onCancelled, which hides the progress, instead of onPostExecute.
                taskLoadTextSugered.cancel(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* --------------------------------------  METODOS PRIVADOS  -------------------------------------- */

    /**
     * Inicia task y cancela cualquier tarea previa que se encuentre en ejecución
     */
    private void executeSearchTextSugered() {
        // Captured before the focus check, so lastTextSearch changes even when no task is started.
        lastTextSearch = searchView.getQuery().trim();
        if (!searchView.isSearchBarFocused())
            return;

        // A cancelled task never reaches onPostExecute, so results for an older query cannot
        // replace newer ones.
        if (taskLoadTextSugered != null) {
            taskLoadTextSugered.cancel(true);
        }

        taskLoadTextSugered = new TaskLoadTextSugered();
        // SERIAL_EXECUTOR runs these tasks one at a time.
        taskLoadTextSugered.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /* ---------------------------------------  CLASES PRIVADAS  --------------------------------------- */

    class TaskLoadTextSugered extends AsyncTask<String, String, Boolean> {

        /**
         * A fresh list per task, filled on the background thread and read in onPostExecute on the
         * UI thread.
         */
        private List<TextSuggestion> suggestions = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            searchView.showProgress();
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            Boolean b;
            try {
                Services services = new Services(context);
                services.setTimeOutSeconds(4, 4);

                List<Search_History> result = services.getTextSearchSugered(lastTextSearch);

                // Any exception, including a null result, makes the task return false.
                for(Search_History sh : result)
                    suggestions.add(new TextSuggestion(sh.getText_search()));
                b = true;
            } catch (Exception e) {
                e.printStackTrace();
                b = false;
            }

            return b;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The returned flag is not checked, so after a failure the list shown is whatever was
            // collected before the exception.
            super.onPostExecute(result);
            try {
                searchView.hideProgress();

                // Results are dropped if the user has left the search bar while the request ran.
                if (searchView.isSearchBarFocused())
                    searchView.swapSuggestions(suggestions);

                // Cleared so that cancelTextSugestedSearch has nothing to cancel once the task has
                // finished.
                taskLoadTextSugered = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            searchView.hideProgress();
        }
    }
}
