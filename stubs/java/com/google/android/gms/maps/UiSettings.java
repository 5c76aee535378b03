// Stand-in for the Google Maps SDK (served only for AndroidX builds, which don't fit the support
// library): the map's controls and gestures, kept as set.
package com.google.android.gms.maps;

public final class UiSettings {
    public boolean zoomControls, compass, tiltGestures, myLocationButton, scrollGestures = true;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGestures = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
    }
}
