// Stand-in for the Google Maps SDK (served only for AndroidX builds, which don't fit the support
// library): a line drawn on the map.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polyline {
    private final List<LatLng> points;

    public Polyline(List<LatLng> points) {
        this.points = points;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
