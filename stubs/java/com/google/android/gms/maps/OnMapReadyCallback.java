// Stand-in for the Google Maps SDK (served only for AndroidX builds, which don't fit the support
// library): the callback of getMapAsync.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
