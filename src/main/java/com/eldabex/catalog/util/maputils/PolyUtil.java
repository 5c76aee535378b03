package com.eldabex.catalog.util.maputils;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class PolyUtil {

    /**
     * Si el punto esta dentro del poligono (cerrado implicitamente del ultimo al primer vertice).
     * Cuenta los cruces de los lados con el meridiano del punto hacia el norte; los lados se
     * toman como rectas en latitud/longitud, lo que basta para zonas de una ciudad, asi que
     * geodesic no cambia el resultado.
     */
    public static boolean containsLocation(LatLng point, List<LatLng> polygon, boolean geodesic) {
        boolean inside = false;
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            LatLng a = polygon.get(i);
            LatLng b = polygon.get(j);
            if ((a.longitude > point.longitude) != (b.longitude > point.longitude)) {
                double latitudeAtPoint = a.latitude + (point.longitude - a.longitude) * (b.latitude - a.latitude) / (b.longitude - a.longitude);
                if (point.latitude < latitudeAtPoint)
                    inside = !inside;
            }
        }
        return inside;
    }
}
