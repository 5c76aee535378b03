/*
 * Runs the route request off the main thread in doInBackground and draws the result in
 * onPostExecute on the main thread. Any failure yields null, which onPostExecute treats as nothing
 * to draw.
 */
package com.eldabex.catalog.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;

import com.eldabex.catalog.R;
import com.eldabex.webservice.Web;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Pide al servicio de rutas (url_route) el camino entre dos puntos y lo dibuja en el mapa. El
 * servicio responde la lista de puntos [[latitud, longitud], ...].
 */
public class DrawRoute extends AsyncTask<Void, Void, List<LatLng>> {

    private final Activity activity;
    private final GoogleMap map;
    private final LatLng origin;
    private final LatLng destination;

    public DrawRoute(Activity activity, GoogleMap map, LatLng origin, LatLng destination) {
        this.activity = activity;
        this.map = map;
        this.origin = origin;
        this.destination = destination;
    }

    @Override
    protected List<LatLng> doInBackground(Void... params) {
        try {
            Web web = new Web(activity, activity.getString(R.string.url_route)) {
            };
            web.setTimeOutSeconds(5, 5);
            // Coordinates are joined in Java's double text form, e.g. origin (10.5, -66.9) and
            // destination (10.6, -66.8) give ?origin=10.5,-66.9&destination=10.6,-66.8.
            double[][] points = (double[][]) web.get("?origin=" + origin.latitude + "," + origin.longitude
                    + "&destination=" + destination.latitude + "," + destination.longitude, double[][].class);
            List<LatLng> route = new ArrayList<>();
            // Each inner pair is read as latitude then longitude; a pair with fewer than two
            // values throws and ends in the catch.
            for (double[] point : points)
                route.add(new LatLng(point[0], point[1]));
            return route;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<LatLng> route) {
        // Map calls are allowed only on the main thread, which is where onPostExecute runs.
        if (route != null)
            map.addPolyline(new PolylineOptions().addAll(route).width(8).color(Color.BLUE));
    }
}
