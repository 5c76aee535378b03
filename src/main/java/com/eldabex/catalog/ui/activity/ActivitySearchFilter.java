/*
 * Shows catalog results for the category passed in the launching intent and lets the user filter
 * by brand, change the sort order, open a subcategory or start a text or voice search. onCreate
 * reads the category, loads its subcategories from the local database, binds the views and then
 * calls refreshFragment. refreshFragment swaps in a new FragmentResults each time the brand or
 * sort changes. That fragment reports back through fragmentResultListener, which writes the result
 * count and builds the brand chips. selectedBrand, querySort and lstBrands are the state shared
 * between these steps.
 */
package com.eldabex.catalog.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.bumptech.glide.Glide;
import com.eldabex.catalog.App;
import com.eldabex.catalog.AppPreferences;
import com.eldabex.catalog.R;
import com.eldabex.catalog.ThisApplication;
import com.eldabex.catalog.data.base.DBrand;
import com.eldabex.catalog.data.base.DCategory;
import com.eldabex.catalog.entity.auxiliar.RespuestaBusqueda;
import com.eldabex.catalog.entity.base.Brand;
import com.eldabex.catalog.entity.base.Category;
import com.eldabex.catalog.entity.base.Entity_;
import com.eldabex.catalog.ui.activity.helper.NavigationViewHelper;
import com.eldabex.catalog.ui.activity.helper.SearchTextHelper;
import com.eldabex.catalog.ui.activity.register.LoginGoogle;
import com.eldabex.catalog.ui.dialog.DialogLogin;
import com.eldabex.catalog.ui.fragment.FragmentResults;
import com.eldabex.catalog.util.Functions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Also listens to the app bar's collapse offset so the floating search bar moves with it.
 */
public class ActivitySearchFilter extends AppCompatActivity implements AppBarLayout.OnOffsetChangedListener {

    private final String TAG = ActivitySearchFilter.class.getSimpleName();
    /**
     * Request code that onActivityResult matches for speech results; if it equalled
     * DialogLogin.RC_SIGN_IN, both the login and the speech branch would run on the same result.
     */
    private final int REQ_CODE_SPEECH_INPUT = 100;

    private FloatingSearchView mSearchView;
    private AppBarLayout mAppBar;
    private LinearLayout lyBrandFilter, lySubCategoryFilter;
    private TextView tvTitleSearchFilter, tvResultsSearchFilter, tvLabelBrands, tvCountCart;
    private ImageView ivImageTitle;

    /**
     * Last voice, typed or suggested query; searchText forwards it only when it is longer than two
     * characters.
     */
    private String mLastText = "";
    /**
     * querySort holds a raw ORDER BY clause handed to FragmentResults, and the result label
     * matches these exact strings; queryConditionals is passed through unchanged.
     */
    private String querySort = "", queryConditionals = "";
    private AppPreferences prefs;
    /**
     * Starts as the "TODAS" pseudo-brand with id 0, so the first load is unfiltered and the "all"
     * chip is highlighted first.
     */
    private Brand selectedBrand = getBrandAlls();

    private Category category;
    private List<Category> lstSubCategories = new ArrayList<>();
    /**
     * Filled once, from the first response that carries brands, so the chip row stays stable while
     * the user filters by one brand.
     */
    private List<Brand> lstBrands = new ArrayList<>();
    private SearchTextHelper searchSuggestionHelper;
    private NavigationViewHelper navigationViewHelper;

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The offset is 0 when the bar is fully expanded and grows negative as it collapses, so
        // the search view slides up by the same amount.
        mSearchView.setTranslationY(verticalOffset);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window transitions exist only from API 21, and requestFeature must run before
        // setContentView, which is why this comes first.
        if(Build.VERSION.SDK_INT > 20) {
            getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
            getWindow().setEnterTransition(new Slide());
            getWindow().setExitTransition(new Slide());
        }
        prefs = new AppPreferences(this);

        // The activity requires a "category" extra; without extras or without that key the
        // following calls throw a NullPointerException.
        category = (Category) getIntent().getExtras().get("category");
        // Subcategories are read before the views exist; loadLayoutSubCategories turns them into
        // chips later.
        lstSubCategories = new DCategory(this).listByParent(category.getId());

        trackCategoryFilter();

        setContentView(R.layout.activity_search_filter);

        initComponents();

        tvTitleSearchFilter.setText(category.getName());

        // The stored image name is a relative path prefixed with App.CATALOG_IMAGEN; with no valid
        // name the header image is hidden.
        if(Functions.isValidString(category.getImage()))
            Glide.with(this).load(App.CATALOG_IMAGEN + category.getImage()).into(ivImageTitle);
        else
            ivImageTitle.setVisibility(View.GONE);

        // For a child category the title becomes "Parent > Child", e.g. "Tools > Drills"; if the
        // parent lookup returns null, the plain name set above stays.
        if(category.getParent_id() > 0){
            final Category parentCategory = new DCategory(this).get(category.getParent_id());
            if(parentCategory != null)
                tvTitleSearchFilter.setText(parentCategory.getName()+" > "+category.getName());
        }

        // setupSearchBar needs mSearchView from initComponents, and refreshFragment runs last so
        // its listener writes into views that are already bound.
        setupSearchBar();

        loadLayoutSubCategories();

        refreshFragment();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume so the badge reflects items added in other screens such as
        // ActivityCart.
        tvCountCart.setText(String.valueOf(prefs.CART.getCartItems().size()));
        navigationViewHelper.initialize();
    }

    private void initComponents() {
        mSearchView = findViewById(R.id.floating_search_view);
        mAppBar = findViewById(R.id.appbar);
        lyBrandFilter = findViewById(R.id.lyBrandFilter);
        lySubCategoryFilter = findViewById(R.id.lySubCategoryFilter);
        tvTitleSearchFilter = findViewById(R.id.tvTitleSearchFilter);
        tvResultsSearchFilter = findViewById(R.id.tvResultsSearchFilter);
        tvLabelBrands = findViewById(R.id.tvLabelBrands);
        ivImageTitle = findViewById(R.id.ivImageTitle);
        tvCountCart = findViewById(R.id.tvCountCart);
        DrawerLayout mDrawerLayout = findViewById(R.id.drawer_layout);
        NavigationView mNavigationView = findViewById(R.id.nav_view);
        // The drawer and navigation view are only handed to the helper and are not kept as fields.
        navigationViewHelper = new NavigationViewHelper(this,mNavigationView,mDrawerLayout);
        mAppBar.addOnOffsetChangedListener(this);
    }

    private void trackCategoryFilter() {
        if(category != null){
            // Level 1 is reported as a line and level 2 as a category; any other level sends no
            // tracking event.
            switch (category.getLevel()){
                case 1:
                    ThisApplication.trackingSender.sendAction("linea/"+category.getId(),"VER LINEA",category.getId(),category.getName());
                    break;
                case 2:
                    ThisApplication.trackingSender.sendAction("categoria/"+category.getId(),"VER CATEGORIA",category.getId(),category.getName());
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A back press first tries to drop focus from the search bar; only when that call returns
        // false does the default back behaviour close the activity.
        if(!mSearchView.setSearchFocused(false)){
            super.onBackPressed();
        }
    }

    public void onClickBackButton(View view) {
        finish();
    }

    public void onClickCart(View view) {
        startActivity(new Intent(this, ActivityCart.class));
    }

    public void onClickSearchText(View view) {
        // The search view is kept invisible until the user asks for it; onFocusCleared hides it
        // again.
        mSearchView.setVisibility(View.VISIBLE);
        mSearchView.setSearchFocused(true);
    }

    public void onClickExtraFilter(View view) {
    }

    public void onClickSortResults(View view) {
        showPopupMenuSort(view);
    }

    private void buscarPorVoz(){
        // Free-form recognition in the device's default locale; the answer arrives in
        // onActivityResult under REQ_CODE_SPEECH_INPUT, and a device without a recognizer only
        // gets a toast.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "¿QUE ESTAS BUSCANDO?");
        try {
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(getApplicationContext(), "BUSQUEDA POR VOZ NO DISPONIBLE",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Google sign-in started from DialogLogin returns its result here and is handed to
        // LoginGoogle, independently of the switch below.
        if (requestCode == DialogLogin.RC_SIGN_IN) new LoginGoogle(this, data).executeLoginMethod();
        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT: {
                // Only the top candidate is used; there is no length check here, so a result of
                // two characters or fewer opens ActivitySearchText without a "texto" extra.
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> result =data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    mLastText = result.get(0).trim();
                    mSearchView.clearSearchFocus();
                    searchText();
                }
                break;
            }
        }
    }

    private void loadLayoutBrands() {
        // The chips are rebuilt on every response so the highlight always follows the current
        // selectedBrand.
        lyBrandFilter.removeAllViews();
        for(Brand brand : lstBrands){
            TextView tvNameBrand = new TextView(this);
            tvNameBrand.setTextColor(Color.WHITE);
            tvNameBrand.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tvNameBrand.setBackgroundResource(R.drawable.button_rounded);
            // Brands are matched by id, so the "all" chip with id 0 is highlighted until a real
            // brand is picked.
            if(selectedBrand.getId().equals(brand.getId()))
                tvNameBrand.setBackgroundResource(R.drawable.button_rectangle_secondary);
            tvNameBrand.setText(brand.getName());
            tvNameBrand.setOnClickListener(onClickBrand);
            tvNameBrand.setTag(brand);
            lyBrandFilter.addView(tvNameBrand);
            // Spacer 10 pixels wide and 1 pixel high between chips.
            lyBrandFilter.addView(new View(this),10,1);
        }
    }

    private void loadLayoutSubCategories() {
        // A leaf category has no children, so the row is hidden instead of left empty.
        if(lstSubCategories.isEmpty()){
            lySubCategoryFilter.setVisibility(View.GONE);
            return;
        }
        lySubCategoryFilter.setVisibility(View.VISIBLE);
        lySubCategoryFilter.removeAllViews();
        for(Category subCategory : lstSubCategories){
            TextView tvNameSubCategory = new TextView(this);
            tvNameSubCategory.setTextColor(Color.WHITE);
            tvNameSubCategory.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tvNameSubCategory.setBackgroundResource(R.drawable.button_rectangle_primary);
            tvNameSubCategory.setText(subCategory.getName());
            tvNameSubCategory.setOnClickListener(onClickSubCategory);
            // The tag carries the Category so the click handler can pass it to the next activity.
            tvNameSubCategory.setTag(subCategory);
            lySubCategoryFilter.addView(tvNameSubCategory);
            lySubCategoryFilter.addView(new View(this),10,1);
        }
    }

    private FragmentResults.FragmentResultListener fragmentResultListener = new FragmentResults.FragmentResultListener() {
        @Override
        public void onResultsDownloaded(RespuestaBusqueda respuesta) {
            // When the response lists no categories, the subcategory chips are removed, although
            // the row keeps its visibility.
            if(respuesta.getLstCategory().isEmpty())
                lySubCategoryFilter.removeAllViews();
            // For example, 42 results sorted by ascending price show "42 Resultados ORDEN: MENOR
            // PRECIO"; a sort string not listed below leaves the label unchanged.
            String textSearchResult = respuesta.getLstIdEntity().size() +" Resultados";
            switch (querySort) {
                case "":
                    tvResultsSearchFilter.setText(textSearchResult);
                    break;
                case "ORDER BY id DESC":
                    tvResultsSearchFilter.setText(textSearchResult+" ORDEN: MAS NUEVOS");
                    break;
                case "ORDER BY name ASC":
                    tvResultsSearchFilter.setText(textSearchResult+" ORDEN: A-Z");
                    break;
                case "ORDER BY price ASC":
                    tvResultsSearchFilter.setText(textSearchResult+" ORDEN: MENOR PRECIO");
                    break;
                case "ORDER BY price DESC":
                    tvResultsSearchFilter.setText(textSearchResult+" ORDEN MAYOR PRECIO");
                    break;
            }

            // Brands are loaded only while lstBrands is still empty, and "TODAS" is put first;
            // later responses, already filtered by brand, therefore cannot shrink the chip row.
            if(lstBrands.isEmpty() && !respuesta.getLstBrand().isEmpty()){
                lstBrands = new DBrand(ActivitySearchFilter.this).listById(respuesta.getLstBrand(),15);
                if(!lstBrands.isEmpty()){
                    tvLabelBrands.setVisibility(View.VISIBLE);
                    lstBrands.add(0, getBrandAlls());
                }
            }
            // Runs on every response; with no brands it just empties the row.
            loadLayoutBrands();
        }

        @Override
        public void onPageResultsDownloaded(List<Entity_> lstPageResults) {}
    };

    private View.OnClickListener onClickBrand = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag was set in loadLayoutBrands; the tracking label is "Category/Brand", and the
            // chip highlight updates when the new fragment reports back.
            selectedBrand = (Brand) view.getTag();
            ThisApplication.trackingSender.sendAction("marca/"+selectedBrand.getId(),"VER MARCA",selectedBrand.getId(),category.getName()+"/"+selectedBrand.getName());
            refreshFragment();
        }
    };

    private View.OnClickListener onClickSubCategory = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Category subCategory = (Category) view.getTag();
            // Opens another instance of this same activity stacked on top, so back returns to the
            // parent category.
            Intent intent = new Intent(ActivitySearchFilter.this, ActivitySearchFilter.class);
            intent.putExtra("category",subCategory);
            startActivity(intent);
        }
    };

    /**
     * Synthetic "all brands" entry; refreshFragment recognises it by its name "TODAS", not by its
     * id.
     */
    private Brand getBrandAlls(){
        Brand brand = new Brand();
        brand.setName("TODAS");
        brand.setStatus(1);
        brand.setId(0L);
        return brand;
    }

    private void setupSearchBar() {
        searchSuggestionHelper = new SearchTextHelper(this,mSearchView);
        searchSuggestionHelper.registerSuggestionCallback();
        mSearchView.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {
            @Override
            public void onSearchTextChanged(String oldQuery, String newQuery) {
                // Clearing a non-empty query cancels any pending suggestion lookup and empties the
                // list; every other change is passed to the helper.
                if(!oldQuery.equals("") && newQuery.equals("")){
                    mSearchView.clearSuggestions();
                    searchSuggestionHelper.cancelTextSugestedSearch();
                }else {
                    searchSuggestionHelper.searchTextSugeredPostDelayedTime(newQuery);
                }
            }
        });
        mSearchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
            @Override
            public void onSuggestionClicked(SearchSuggestion searchSuggestion) {
                searchSuggestionHelper.cancelTextSugestedSearch();
                // A suggestion's body is used without a length check; searchText drops it if it is
                // two characters or fewer.
                mLastText = searchSuggestion.getBody();
                searchText();
                mSearchView.clearSearchFocus();
            }
            @Override
            public void onSearchAction(String query) {
                mLastText = query.trim();
                // Typed queries need more than two characters after trimming, so "tv" gets the
                // toast and "tvs" starts a search.
                if(mLastText.length() > 2){
                    searchText();
                }else {
                    Toast.makeText(ActivitySearchFilter.this ,"Texto de busqueda muy corto.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mSearchView.setOnFocusChangeListener(new FloatingSearchView.OnFocusChangeListener() {
            @Override
            public void onFocus() {
                // On focus the list shows the helper's search history in place of live
                // suggestions.
                mSearchView.swapSuggestions(searchSuggestionHelper.getHistory());
            }
            @Override
            public void onFocusCleared() {
                mSearchView.setSearchBarTitle(getString(R.string.app_name));
                // Pairs with onClickSearchText: the bar is only visible while focused.
                mSearchView.setVisibility(View.INVISIBLE);
            }
        });
        //handle menu clicks the same way as you would
        //in a regular activity
        mSearchView.setOnMenuItemClickListener(new FloatingSearchView.OnMenuItemClickListener() {
            @Override
            public void onActionMenuItemSelected(MenuItem item) {
                // Only the voice item has an action; any other item just shows its title in a
                // toast.
                if(item.getItemId() == R.id.action_voice_rec) {
                    buscarPorVoz();
                }
                else
                    Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void searchText() {
        Intent intent = new Intent(this,ActivitySearchText.class);
        // Without the extra, ActivitySearchText opens with no query.
        if(mLastText.length()>2)
            intent.putExtra("texto",mLastText);
        startActivity(intent);
    }

    private void refreshFragment() {
        // Level 1 fills category_id and level 2 fills subCategoryId, each with 0 for the other;
        // e.g. a level-2 category with id 37 sends (0, 37). Any other level sends both as 0, and
        // brand 0 means no brand filter.
        long category_id = category.getLevel()==1?category.getId():0, subCategoryId = category.getLevel()==2?category.getId():0, brand_id=0;
        if(selectedBrand != null && !selectedBrand.getName().equals("TODAS"))
            brand_id = selectedBrand.getId();
        FragmentResults fragment = FragmentResults.newInstance(0L,category_id, subCategoryId, brand_id,"", queryConditionals,querySort);
        fragment.setFragmentResultListener(fragmentResultListener);
        // replace discards the previous fragment, so every brand or sort change restarts loading
        // from scratch with the current state.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    private void showPopupMenuSort(View view) {
        //Creating the instance of PopupMenu
        PopupMenu popup = new PopupMenu(this, view);

        //Inflating the Popup using xml file
        Menu menu = popup.getMenu();
        popup.getMenuInflater().inflate(R.menu.menu_sort_results, menu);

        //registering popup with OnMenuItemClickListener
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()){
                    // Each menu item maps to a raw ORDER BY clause that must match the label
                    // switch in fragmentResultListener; an unmatched id keeps the old sort but
                    // still reloads.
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

                refreshFragment();
                return true;
            }
        });

        popup.show(); //showing popup menu
    }

}
