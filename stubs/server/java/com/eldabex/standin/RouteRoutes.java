package com.eldabex.standin;

// Stand-in for the route service that DrawRoute asks (url_route): computes a street-like route
// between two points, first along the origin's latitude to the destination's longitude, then
// along that longitude to the destination, with a point every ~100 m.

import java.util.ArrayList;
import java.util.List;

public class RouteRoutes {

    static void register() {
        StandIn.route("GET", "/Route", RouteRoutes::route);
    }

    static Object route(Req r) {
        String[] from = r.param("origin").split(","), to = r.param("destination").split(",");
        double lat0 = Double.parseDouble(from[0]), lng0 = Double.parseDouble(from[1]);
        double lat1 = Double.parseDouble(to[0]), lng1 = Double.parseDouble(to[1]);
        List<double[]> points = new ArrayList<>();
        leg(points, lat0, lng0, lat0, lng1);
        leg(points, lat0, lng1, lat1, lng1);
        points.add(new double[]{lat1, lng1});
        return points;
    }

    /** The points of a straight leg from (a) up to, not including, (b); 0.001 degree ~ 100 m. */
    static void leg(List<double[]> points, double latA, double lngA, double latB, double lngB) {
        int steps = (int) Math.ceil(Math.max(Math.abs(latB - latA), Math.abs(lngB - lngA)) / 0.001);
        for (int i = 0; i < steps; i++)
            points.add(new double[]{latA + (latB - latA) * i / steps, lngA + (lngB - lngA) * i / steps});
    }
}
