package com.eldabex.catalog;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtilLight;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The tests' and the start runner's device has Google Play services (robolectric.properties):
 * GooglePlayServicesUtil and GoogleApiAvailability find them. (Robolectric's shadows-playservices
 * has no 4.18 release, and its 4.13 one doesn't load with Robolectric 4.18.1.)
 */
@Implements(GooglePlayServicesUtilLight.class)
public class ShadowPlayServices {

    @Implementation
    protected static int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
        return ConnectionResult.SUCCESS;
    }
}
