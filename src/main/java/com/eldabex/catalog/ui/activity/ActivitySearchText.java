/*
 * Runs a text search over the catalog and shows the results. The search text comes from the
 * launching intent's "texto" extra, the floating search bar, a clicked suggestion or speech
 * recognition. Each search stores that text in mLastText and swaps in a new FragmentResults built
 * from it and the current sort clause. The fragment reports back through fragmentResultListener,
 * which writes the result count with a sort label and rebuilds a row of category buttons that open
 * ActivitySearchFilter. The sort popup only changes querySort and reruns the search, so the label
 * switch and the popup cases must use the same strings; the search bar also holds the cart and
 * voice actions and follows the collapsing app bar.
 */
package com.eldabex.catalog.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.transition.Slide;
import android.util.TypedValue;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.eldabex.catalog.AppPreferences;
import com.eldabex.catalog.R;
import com.eldabex.catalog.data.base.DCategory;
import com.eldabex.catalog.entity.auxiliar.RespuestaBusqueda;
import com.eldabex.catalog.entity.base.Category;
import com.eldabex.catalog.entity.base.Entity_;
import com.eldabex.catalog.ui.activity.helper.NavigationViewHelper;
import com.eldabex.catalog.ui.activity.helper.SearchTextHelper;
import com.eldabex.catalog.ui.activity.register.LoginGoogle;
import com.eldabex.catalog.ui.dialog.DialogLogin;
import com.eldabex.catalog.ui.fragment.FragmentResults;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ActivitySearchText extends AppCompatActivity implements AppBarLayout.OnOffsetChangedListener {

    private final String TAG = ActivitySearchText.class.getSimpleName();
    /**
     * Request code that onActivityResult matches to pick out the speech recognizer's reply.
     */
    private final int REQ_CODE_SPEECH_INPUT = 100;
    private FloatingSearchView mSearchView;
    private AppPreferences prefs;
    /**
     * Last text searched or recognized; searchText puts it in the bar and sends it to the
     * fragment, and losing focus restores it in the bar.
     */
    private String mLastText = "";
    private SearchTextHelper searchSuggestionHelper;
    private LinearLayout lyTextSeachLstCategory;
    private List<Category> lstCategory;
    private TextView tvTextSearchResults;
    private TextView tvCountCart;
    private NavigationViewHelper navigationViewHelper;
    /**
     * Sort clause passed unchanged to FragmentResults, where empty means the default order. The
     * result label switch knows only the empty string and the four clauses set by
     * showPopupMenuSort.
     */
    private String querySort = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content transitions must be requested before setContentView, so this block comes first;
        // the check admits API 21 and up, where Slide exists.
        if (Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT_WATCH) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            getWindow().setEnterTransition(new Slide());
            getWindow().setExitTransition(new Slide());
        }
        setContentView(R.layout.activity_search_text);
        // Views must be bound before setupSearchBar and searchText use mSearchView and the layout
        // containers.
        initComponents();
        prefs = new AppPreferences(this);
        setupSearchBar();
        // Without extras mLastText stays empty and the first search runs with no text.
        if (getIntent().getExtras() != null)
            mLastText = getIntent().getExtras().getString("texto");
        searchText();
    }

    @Override
    protected void onResume() {
        super.onResume();
        navigationViewHelper.initialize();
        // This runs on every return to the screen, so the cart badge shows the current item count
        // after a visit to ActivityCart.
        tvCountCart.setText(String.valueOf(prefs.CART.getCartItems().size()));
    }

    private void initComponents() {
        mSearchView = (FloatingSearchView) findViewById(R.id.floating_search_view);
        mSearchView.setOnHomeActionClickListener(onClickHome);
        lyTextSeachLstCategory = (LinearLayout) findViewById(R.id.lyTextSeachLstCategory);
        tvTextSearchResults = (TextView) findViewById(R.id.tvTextSearchResults);
        tvCountCart = (TextView) findViewById(R.id.tvCountCart);
        AppBarLayout mAppBar = (AppBarLayout) findViewById(R.id.appbar);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationViewHelper = new NavigationViewHelper(this, navigationView, mDrawerLayout);
        mAppBar.addOnOffsetChangedListener(this);
    }

    @Override
    public void onBackPressed() {
        // A back press first clears focus from the search bar; only when that call returns false
        // does the default handling finish the screen.
        if (!mSearchView.setSearchFocused(false))
            super.onBackPressed();
    }

    /**
     * Set on each new FragmentResults in searchText, so every search reports back here.
     */
    private FragmentResults.FragmentResultListener fragmentResultListener = new FragmentResults.FragmentResultListener() {
        @Override
        public void onResultsDownloaded(RespuestaBusqueda respuesta) {
            if (respuesta.getLstIdEntity().isEmpty())
                lyTextSeachLstCategory.removeAllViews();
            // For example, 12 ids with querySort "ORDER BY price ASC" give "12 Resultados  Orden:
            // MENOR PRECIO"; a clause not listed in the switch leaves the label as it was.
            String textSearchResult = respuesta.getLstIdEntity().size() + " Resultados";
            switch (querySort) {
                case "":
                    tvTextSearchResults.setText(textSearchResult);
                    break;
                case "ORDER BY id DESC":
                    tvTextSearchResults.setText(textSearchResult + "  Orden: MAS NUEVOS");
                    break;
                case "ORDER BY name ASC":
                    tvTextSearchResults.setText(textSearchResult + "  Orden: A-Z");
                    break;
                case "ORDER BY price ASC":
                    tvTextSearchResults.setText(textSearchResult + "  Orden: MENOR PRECIO");
                    break;
                case "ORDER BY price DESC":
                    tvTextSearchResults.setText(textSearchResult + "  Orden: MAYOR PRECIO");
                    break;
            }
            // The category ids from the response are looked up through DCategory and replace
            // lstCategory, then the button row is rebuilt from them.
            lstCategory = new DCategory(ActivitySearchText.this).listById(respuesta.getLstCategory(), 10);
            loadLayoutCategory();
        }

        @Override
        public void onPageResultsDownloaded(List<Entity_> lstPageResults) {

        }
    };
    private FloatingSearchView.OnHomeActionClickListener onClickHome = new FloatingSearchView.OnHomeActionClickListener() {
        @Override
        public void onHomeClicked() {
            finish();
        }
    };
    private View.OnClickListener onClickCategory = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag was set to the Category in loadLayoutCategory, and the Category is passed on
            // as the "category" extra, so it must be storable in an Intent.
            Category category = (Category) view.getTag();
            Intent intent = new Intent(ActivitySearchText.this, ActivitySearchFilter.class);
            intent.putExtra("category", category);
            startActivity(intent);
        }
    };

    private void loadLayoutCategory() {
        // Clearing first keeps buttons from earlier searches from piling up.
        lyTextSeachLstCategory.removeAllViews();
        for (Category category : lstCategory) {
            TextView tvNameCategory = new TextView(this);
            tvNameCategory.setTextColor(getResources().getColor(R.color.primaryColor));
            tvNameCategory.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tvNameCategory.setBackgroundResource(R.drawable.button_rounded_white);
            tvNameCategory.setText(category.getName());
            tvNameCategory.setOnClickListener(onClickCategory);
            tvNameCategory.setTag(category);
            lyTextSeachLstCategory.addView(tvNameCategory);
            // Spacer between category buttons
            View v = new View(this);
            // The spacer is 10 pixels wide and 1 high, since this addView overload takes raw pixel
            // sizes.
            lyTextSeachLstCategory.addView(v, 10, 1);
        }
    }

    /**
     * Starts a free-form speech recognizer in the device locale; the reply arrives in
     * onActivityResult under REQ_CODE_SPEECH_INPUT. On a device with no recognizer,
     * startActivityForResult throws ActivityNotFoundException, which is shown as a toast instead.
     */
    private void buscarPorVoz() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "¿QUE ESTAS BUSCANDO?");
        try {
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(getApplicationContext(), "BUSQUEDA POR VOZ NO DISPONIBLE", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Sign-in replies are handed to LoginGoogle before the switch, which handles only the
        // speech request code.
        if (requestCode == DialogLogin.RC_SIGN_IN) new LoginGoogle(this, data).executeLoginMethod();
        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT:
                if (resultCode == RESULT_OK && data != null) {
                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // The first candidate is kept in mLastText even when it is short; a search
                    // runs only above two characters, so "tv" is stored but not searched.
                    mLastText = result.get(0).trim();
                    if (mLastText.length() > 2) {
                        searchText();
                    }
                }
                break;
        }
    }

    private void setupSearchBar() {
        // The helper is given mSearchView and registers its own callback for filling in
        // suggestions.
        searchSuggestionHelper = new SearchTextHelper(this, mSearchView);
        searchSuggestionHelper.registerSuggestionCallback();
        mSearchView.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {
            @Override
            public void onSearchTextChanged(String oldQuery, String newQuery) {
                // Clearing the field (old text non-empty, new text empty) drops the suggestions
                // and cancels pending helper work. Any other change, including typing into an
                // empty field, is handed to the helper as a suggestion query.
                if (!oldQuery.equals("") && newQuery.equals("")) {
                    mSearchView.clearSuggestions();
                    searchSuggestionHelper.cancelTextSugestedSearch();
                } else {
                    searchSuggestionHelper.searchTextSugeredPostDelayedTime(newQuery);
                }
            }
        });
        mSearchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
            @Override
            public void onSuggestionClicked(SearchSuggestion searchSuggestion) {
                // Pending suggestion work is cancelled so it does not refill the list after the
                // search starts.
                searchSuggestionHelper.cancelTextSugestedSearch();
                mLastText = searchSuggestion.getBody();
                searchText();
                mSearchView.clearSearchFocus();
            }

            @Override
            public void onSearchAction(String query) {
                mLastText = query;
                searchText();
            }
        });
        mSearchView.setOnFocusChangeListener(new FloatingSearchView.OnFocusChangeListener() {
            @Override
            public void onFocus() {
                // Focus shows the helper's history as suggestions and hides the cart badge.
                // Clearing focus restores the badge and resets the bar to mLastText, dropping any
                // unsubmitted typing.
                mSearchView.swapSuggestions(searchSuggestionHelper.getHistory());
                tvCountCart.setVisibility(View.GONE);
            }

            @Override
            public void onFocusCleared() {
                tvCountCart.setVisibility(View.VISIBLE);
                mSearchView.setSearchBarTitle(mLastText);
                mSearchView.setSearchText(mLastText);
            }
        });
        mSearchView.setOnMenuItemClickListener(new FloatingSearchView.OnMenuItemClickListener() {
            @Override
            public void onActionMenuItemSelected(MenuItem item) {
                // The cart and voice items have handlers; any other menu item only toasts its
                // title.
                if (item.getItemId() == R.id.action_cart)
                    startActivity(new Intent(ActivitySearchText.this, ActivityCart.class));
                else if (item.getItemId() == R.id.action_voice_rec)
                    buscarPorVoz();
                else
                    Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Each choice sets querySort and reruns searchText with the same mLastText; an unlisted item
     * id leaves querySort unchanged but still searches again.
     */
    public void showPopupMenuSort(View view) {
        PopupMenu popup = new PopupMenu(this, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_sort_results, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_coincidence:
                        querySort = "";
                        break;
                    case R.id.action_new:
                        querySort = "ORDER BY id DESC";
                        break;
                    case R.id.action_lowest_price:
                        querySort = "ORDER BY price ASC";
                        break;
                    case R.id.action_higher_price:
                        querySort = "ORDER BY price DESC";
                        break;
                    case R.id.action_alphabetical:
                        querySort = "ORDER BY name ASC";
                        break;
                }
                searchText();
                return true;
            }
        });
        popup.show();
    }

    private void searchText() {
        // Each call builds a new FragmentResults from the current text and sort and replaces
        // whatever the container held. The listener is attached before commit so the response
        // reaches fragmentResultListener.
        mSearchView.setSearchText(mLastText);
        FragmentResults fragment = FragmentResults.newInstance(0, 0, 0, 0, mLastText, "", querySort);
        fragment.setFragmentResultListener(fragmentResultListener);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset is 0 when the app bar is expanded and negative as it collapses, so an
        // offset of -56 moves the search view up 56 pixels along with the bar.
        mSearchView.setTranslationY(verticalOffset);
    }
}
