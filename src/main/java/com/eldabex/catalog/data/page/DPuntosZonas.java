/*
 * For each zone, finds the stored point nearest a given location inside a latitude/longitude box,
 * and saves zone points tagged with an Action.
 */
package com.eldabex.catalog.data.page;

import android.content.Context;

import com.eldabex.catalog.data.Wrapper;
import com.eldabex.catalog.entity.Action;
import com.eldabex.catalog.entity.page.PuntosZonas;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class DPuntosZonas extends Wrapper {

    public DPuntosZonas(Context context) {
        super(context);
    }


    public void update(PuntosZonas entity, Action action) {
        entity.setAction(action);
        save(entity);
    }

    public List<PuntosZonas> listNearestZonePoints(LatLng point, double minLat, double maxLat, double minLon, double maxLon) {

        // Distance is |latitud - lat| + |longitud - lon|, written by adding the negated
        // coordinate. For the point (10, -5), a row at (10.3, -5.1) scores 0.3 + 0.1 = 0.4. The
        // subquery keeps only rows strictly inside the box. Grouping by idZona with min() then
        // gives one row per zone, ordered nearest first.
        String query = "select *,min(ABS(CAST(latitud as double)+" + (-1 * point.latitude) + ")+ " + "ABS(CAST(longitud as double)+" + (-1 * point.longitude) + ")) distancia " + " from " +
                "(select * from page_puntoszonas " + "where  CAST(latitud as double)>" + minLat + " and  CAST(latitud as double)<" + maxLat +
                " and  CAST(longitud as double)>" + minLon + " and  CAST(longitud as double)<" + maxLon + ") " + " group by idZona order by distancia asc";
        return super.list(query, new PuntosZonas());
    }

}
