/*
 * On process start, the application starts crash reporting, creates the shared TrackingSender with
 * the web service URL, and publishes itself and its URL resources through static fields.
 */
package com.eldabex.catalog;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.eldabex.catalog.commerce.tracking.TrackingSender;

import io.fabric.sdk.android.Fabric;

public class ThisApplication extends MultiDexApplication {
    public static ThisApplication app;
    /**
     * The file provider authority is derived from the build's application id, so each flavor gets
     * its own.
     */
    public static final String AUTHORITY = BuildConfig.APPLICATION_ID + ".fileprovider";

    public static TrackingSender trackingSender;

    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics());
        ThisApplication.trackingSender = TrackingSender.getTrackingSender(this, getString(R.string.url_web_services));
        ThisApplication.app = this;

        App.CATALOG_IMAGEN = getString(R.string.url_image);
        App.URL_ENTITY = getString(R.string.url_entity);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install loads the secondary dex files before any class in them is used.
        MultiDex.install(this);
    }
}
