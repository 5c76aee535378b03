// Stand-in for the Google Maps SDK (served only for AndroidX builds, which don't fit the support
// library): a marker on the map.
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;
    public final String title;
    public BitmapDescriptor icon;
    public boolean draggable;

    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
        icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }
}
