// Stand-in for the Google Maps SDK (com.google.android.gms.maps.model.LatLng): not served for a
// support-library build. Only the members the project calls.
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
