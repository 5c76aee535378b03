/*
 * Builds a tabbed category browser whose tabs and ViewPager pages both come from one category
 * list. onViewCreated runs three steps in order: it loads the categories, wires the pager, tab
 * strip and TabPagerAdapter over that list, then schedules the first tab's initial load. The list
 * always starts with a synthetic "Inicio" entry at index 0, and the page-change callback reads
 * lstCategory by tab position. That callback and the delayed initial load both read the adapter's
 * fragments array and write selectedFragment, asking a tab's fragment to refresh only when it is
 * not already refreshing.
 */
package com.eldabex.catalog.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.eldabex.catalog.AppPreferences;
import com.eldabex.catalog.R;
import com.eldabex.catalog.ThisApplication;
import com.eldabex.catalog.component.OnPageChanged;
import com.eldabex.catalog.component.PagerSlidingTabStrip;
import com.eldabex.catalog.data.base.DCategory;
import com.eldabex.catalog.entity.app.Client;
import com.eldabex.catalog.entity.base.Category;
import com.eldabex.catalog.ui.adapter.TabPagerAdapter;
import com.eldabex.catalog.util.Functions;

import java.util.ArrayList;
import java.util.List;

public class FragmentMain2 extends Fragment{

    /**
     * Index 0 is the synthetic "Inicio" category with id 0; the first-level categories follow from
     * index 1 in the order the data layer returns them.
     */
    public List<Category> lstCategory;
    private AppPreferences prefs;
    private RelativeLayout rlListEntities;
    public TabPagerAdapter adapter;
    /**
     * Starts as the "Inicio" entry, becomes null whenever tab 0 is made current, and otherwise
     * holds the category at the current tab's position.
     */
    public Category selectedCategory;
    private PagerSlidingTabStrip tabs;
    public Client client;
    private ViewPager pager;
    private final String TAG = FragmentMain2.class.getSimpleName();
    /**
     * The tab fragment last made current, set either by the page-change callback or by the delayed
     * initial load.
     */
    public TabFragment selectedFragment;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main2, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        prefs = new AppPreferences(getActivity());
        // initCategories must run first, because the adapter and the offscreen limit are built
        // from lstCategory; chargeInitialPage runs last, because it reads the adapter.
        initCategories();
        initComponents(view);
        chargeInitialPage();
    }

    /**
     * Inicializa los componentes usados en todo el flujo del mismo.
     */
    private void initComponents(View view) {

        rlListEntities = (RelativeLayout) view.findViewById(R.id.rlListEntities);
        tabs = (PagerSlidingTabStrip)view.findViewById(R.id.tabs);
        pager = (ViewPager)view.findViewById(R.id.pager);

        adapter = new TabPagerAdapter(getChildFragmentManager(), lstCategory,getActivity());
        pager.setAdapter(adapter);
        // The limit is one less than the tab count, so all other pages stay alive around the
        // current one. For example, 5 categories give a limit of 4.
        pager.setOffscreenPageLimit(lstCategory.size()-1);
        // Converts 3 dp to pixels for the screen density, so a density of 3.0 gives 9 px.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        tabs.setViewPager(pager);

        tabs.setIndicatorColor(getResources().getColor(R.color.white));
        tabs.setTextColor(getResources().getColor(R.color.white));
        tabs.setTextSize((int)getResources().getDimension(R.dimen.text_normal));
        float scale = getResources().getDisplayMetrics().density;
        // Converts 4 dp to pixels, rounded to the nearest integer: at density 1.5, 4 * 1.5 + 0.5 =
        // 6.5, which truncates to 6.
        int dpAsPixels = (int) (4 * scale + 0.5f);
        tabs.setIndicatorHeight(dpAsPixels);



        tabs.onPageChanged = new OnPageChanged() {
            @Override public void onPageChanged(int position) {
                // Tab 0 is refreshed each time it becomes current unless it is already refreshing,
                // with no connectivity or content check.
                if(position == 0){
                    FragmentMain2.this.selectedCategory = null;
                    FragmentMain2.this.selectedFragment = FragmentMain2.this.adapter.fragments[position];
                    if(!FragmentMain2.this.adapter.fragments[position].refreshing) {
                        FragmentMain2.this.adapter.fragments[position].refresh(true);
                        FragmentMain2.this.adapter.notifyDataSetChanged();
                    }
                }else {
                    // The category is recorded and the tracking action is sent before checking
                    // whether this tab's fragment exists yet.
                    FragmentMain2.this.selectedCategory = FragmentMain2.this.lstCategory.get(position);
                    ThisApplication.trackingSender.sendAction("linea/"+FragmentMain2.this.selectedCategory.getId(), "VER LINEA");
                    // If the adapter has not created this position's fragment yet,
                    // selectedFragment keeps its previous value and no refresh happens.
                    if(FragmentMain2.this.adapter.fragments[position] != null) {
                        FragmentMain2.this.selectedFragment = FragmentMain2.this.adapter.fragments[position];
                        // Refreshes only when the tab's entity list has at most one item, so a tab
                        // that already holds content is not reloaded on every swipe; when offline,
                        // a toast is shown instead.
                        if(!FragmentMain2.this.adapter.fragments[position].refreshing && FragmentMain2.this.adapter.fragments[position].lstEntity_.size()<=1){
                            if(Functions.isOnline(FragmentMain2.this.getActivity())){
                                FragmentMain2.this.adapter.fragments[position].refresh(true);
                                FragmentMain2.this.adapter.notifyDataSetChanged();
                            }else{
                                Toast.makeText(FragmentMain2.this.getActivity(), FragmentMain2.this.getString(R.string.msg_without_internet),Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                }
            }
        };

    }

    /**
     * Closes the data source only after filter attributes have been loaded onto the first-level
     * categories.
     */
    private void initCategories(){
        lstCategory = new ArrayList<Category>();
        lstCategory.add(new Category(0l,"Inicio"));
        DCategory data = new DCategory(getActivity());
        List<Category> auxLstCategory = data.listFirstLevel();
        data.loadFilterAttribute(auxLstCategory);
        lstCategory.addAll(auxLstCategory);
        selectedCategory = lstCategory.get(0);
        data.close();
    }

    /**
     * Sleeps 1.5 s on a background thread, then works on the UI thread. If tab 0's fragment does
     * not exist yet, it calls itself again, retrying every 1.5 s until the fragment appears or the
     * fragment is detached.
     */
    private void chargeInitialPage(){

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try { Thread.sleep(1500); } catch (Exception e) { e.printStackTrace(); }
                Activity activity = getActivity();
                // A detached fragment has no activity, which ends the retry chain.
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            if(adapter.fragments[0] != null){
                                if(!adapter.fragments[0].refreshing) {
                                    adapter.fragments[0].refresh(true);
                                    selectedFragment = adapter.fragments[0];
                                }
                            }else{
                                // first tab not created yet, try again later
                                chargeInitialPage();
                            }
                            // Runs in both branches. Any exception is printed and swallowed, which
                            // also ends the retries.
                            adapter.notifyDataSetChanged();


                        }catch (Exception e){e.printStackTrace();}
                    }
                });
            }
        });
        thread.start();
    }
}
