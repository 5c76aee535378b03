/*
 * Shows a rotating banner strip built from the banners cached in preferences, and rebuilds it when
 * a background update brings a different list. The view is first filled from the cache in
 * onCreateView. refresh starts TaskUpdateBanners, and its callback reads the cache again, compares
 * it with the list on screen and re-initialises the banner only on a change, cancelling the old
 * timer first. lstBanners holds the list each comparison uses, and prefs must be set, by
 * newInstance or onCreate, before either path reads the cache.
 */
package com.eldabex.catalog.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldabex.catalog.App;
import com.eldabex.catalog.AppPreferences;
import com.eldabex.catalog.R;
import com.eldabex.catalog.component.banner.BannerView;
import com.eldabex.catalog.component.banner.ItemBanner;
import com.eldabex.catalog.entity.app.Banner;
import com.eldabex.catalog.entity.base.Category;
import com.eldabex.catalog.tasks.TaskUpdateBanners;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class TabFragmentBanner extends TabFragment {

    private BannerView customBanner;
    /**
     * The banner list currently shown, in cache order. Each update compares the fresh cache with
     * it to decide whether to rebuild.
     */
    private List<com.eldabex.catalog.entity.app.Banner> lstBanners;
    private AppPreferences prefs;

    public static TabFragmentBanner newInstance(Category category, FragmentActivity activity) {
        TabFragmentBanner result = new TabFragmentBanner();
        result.activity = activity;
        result.category = category;
        result.prefs = new AppPreferences(activity);
        return result;
    }

    /**
     * ACTUALIZAR EL ESTADO DEL FRAGMENT , APPRESUME
     *
     * @param showLoading MOSTRAR INDICADOR DE CARGA ( LOADING )
     */
    @Override
    public void refresh(boolean showLoading) {
        // Skips starting another update while the inherited refreshing flag is set.
        if (!refreshing) {
            TaskUpdateBanners.OnBannersUpdate listenr = new TaskUpdateBanners.OnBannersUpdate() {
                @Override
                public void onBannersUpdated() {
                    try {
                        if (customBanner != null) {
                            List<com.eldabex.catalog.entity.app.Banner> bannersNew = prefs.CACHE.getBanners();
                            // Compares the lists with List.equals, so an unchanged cache leaves
                            // the current rotation running untouched.
                            if (!bannersNew.equals(lstBanners)) {
                                // Stops the current timer before the banner is re-initialised with
                                // the new items.
                                if (customBanner.getTimer() != null)
                                    customBanner.getTimer().cancel();
                                List<ItemBanner> _banners = new ArrayList<ItemBanner>();
                                // The shuffle uses a Random seeded from App.getCurrentTime(), so
                                // the display order depends on that value.
                                Random random = new Random(App.getCurrentTime());
                                for (com.eldabex.catalog.entity.app.Banner b : bannersNew)
                                    _banners.add(new ItemBanner(b.getDescription(), b.getImage(), b.getExternal_url()));
                                // lstBanners keeps the unshuffled cache order; only the ItemBanner
                                // copy is shuffled, so later comparisons are not affected by
                                // display order.
                                lstBanners = bannersNew;
                                Collections.shuffle(_banners, random);
                                customBanner.initializeBanner(activity, _banners);
                            }
                        }
                    } catch (Exception e) {
                        // A failure while rebuilding is only printed; the callback does not
                        // rethrow.
                        e.printStackTrace();
                    }
                }
            };
            new TaskUpdateBanners(activity, listenr).execute();
        }
    }

    @Override
    public void instanciateEntities(boolean showLoading) {
        // this tab not have entities
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads activity and prefs again because fields set by newInstance are lost when the
        // system recreates the fragment through its no-arg constructor.
        activity = getActivity();
        prefs = new AppPreferences(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // create view
        View view = inflater.inflate(R.layout.tab_fragment_banner, container, false);

        //find views and bind to UI components
        customBanner = (BannerView) view.findViewById(R.id.customBanner);

        // store current appbaners and desordenar banners
        lstBanners = prefs.CACHE.getBanners();
        // Builds the same shuffled ItemBanner list as the update callback, but from the cache as
        // it is when the view is created.
        List<ItemBanner> _banners = new ArrayList<ItemBanner>();
        Random random = new Random(App.getCurrentTime());
        for (com.eldabex.catalog.entity.app.Banner b : lstBanners)
            _banners.add(new ItemBanner(b.getDescription(), b.getImage(), b.getExternal_url()));
        Collections.shuffle(_banners, random);
        customBanner.initializeBanner(activity, _banners);
        return view;
    }

    @Override
    public void onDestroy() {
        // Cancels the rotation timer, if one exists, when the fragment is destroyed.
        if(customBanner != null && customBanner.getTimer()!=null)
            customBanner.getTimer().cancel();
        super.onDestroy();
    }
}
