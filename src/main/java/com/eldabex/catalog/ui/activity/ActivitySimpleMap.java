/*
 * Shows one entity on a map with a marker, a sliding information panel and a route from the user's
 * current location. Once the map is ready the marker is placed and the center indicator and panel
 * animate in. 4500 ms later draw_route starts a DrawRoute task, and a toast appears if it is still
 * unfinished 5000 ms after that. A single handler carries both delayed jobs and is emptied in
 * onDestroy, while open_map_windows records whether the panel is shown so that map taps and the
 * back key can close it first.
 */
package com.eldabex.catalog.ui.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.eldabex.catalog.R;
import com.eldabex.catalog.entity.base.Entity_;
import com.eldabex.catalog.ui.fragment.FragmentMapWindowDown;
import com.eldabex.catalog.ui.fragment.FragmentMapWindowUp;
import com.eldabex.catalog.util.CustomAnimListener;
import com.eldabex.catalog.util.DrawRoute;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nineoldandroids.animation.Animator;

public class ActivitySimpleMap extends FragmentActivity {

    private GoogleMap map;
    private Entity_ selectedEntity;
    private TextView tvTitleSimpleMap;
    private DrawRoute drawerRoute;
    private LinearLayout lytInformationSlide;
    private ImageView ivMiraCenter;
    private RelativeLayout lytSalesPersonSlide;
    /**
     * True while the information panel is shown: set when its slide-in starts, and cleared when
     * hiding begins or the slide-in is cancelled.
     */
    public boolean open_map_windows = false;
    /**
     * Last user location read from the map layer; draw_route needs it non-null to start a route.
     */
    public Location location;
    /**
     * Holds the delayed route start and the slowness check, so onDestroy can remove both.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_simple_map);
        // The "entity" extra is required; without it the screen finishes and returns before any
        // view or map work that would use selectedEntity.
        if (getIntent().getExtras() != null && getIntent().getExtras().get("entity") != null)
            this.selectedEntity = (Entity_) getIntent().getExtras().get("entity");
        else {
            System.out.println("Ocurio un problema al intentar abrir la entidad del extra en ActivitySimpleMap.");
            finish();
            return;
        }
        initComponents();
        tvTitleSimpleMap.setText(selectedEntity.getName());
        // The title is set selected because TextView marquee scrolling only runs on a selected
        // view.
        tvTitleSimpleMap.setSelected(true);
        loadMap();
        loadWindowsFragment();
    }

    @Override
    protected void onDestroy() {
        // Pending route or toast callbacks would otherwise fire after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void loadMap() {
        SupportMapFragment mapFrag = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_fragment);
        mapFrag.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;
                // Without the location permission (a runtime one from API 23) the my-location layer throws.
                map.setMyLocationEnabled(ContextCompat.checkSelfPermission(ActivitySimpleMap.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
                map.getUiSettings().setZoomControlsEnabled(true);
                map.getUiSettings().setCompassEnabled(true);
                map.getUiSettings().setMyLocationButtonEnabled(true);
                map.getUiSettings().setTiltGesturesEnabled(false);
                map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        animateCenter();
                        showWindows();
                        // Returning false keeps the map's default marker handling, which centers
                        // the camera and shows any info window, after the panel animations start.
                        return false;
                    }
                });
                map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        // Tapping the map closes the panel only if it is open.
                        hideWindows();
                    }
                });
                chargeMarkerEntity();
            }
        });
    }

    private void initComponents() {
        tvTitleSimpleMap = (TextView) findViewById(R.id.tvTitleSimpleMap);
        lytInformationSlide = (LinearLayout) findViewById(R.id.lytInformationSlide);
        ivMiraCenter = (ImageView) findViewById(R.id.ivIndicatorCenter);
        lytSalesPersonSlide = (RelativeLayout) findViewById(R.id.lytSalesPersonSlide);
    }

    public void updateLastLocation() {
        try {
            // getMyLocation may return null before a fix; if map is still null or the call throws,
            // the exception is printed and location keeps its previous value.
            location = map.getMyLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The view argument is unused, so the timer calls this with null. Each call builds a new
     * DrawRoute from the current location to the entity, since an AsyncTask runs only once;
     * without a location nothing happens.
     */
    public void draw_route(View view) {
        updateLastLocation();
        if (location != null && selectedEntity != null) {
            drawerRoute = new DrawRoute(this, map, new LatLng(location.getLatitude(), location.getLongitude()), new LatLng(selectedEntity.getLatitude(), selectedEntity.getLongitude()));
            // runOnUiThread makes execute run on the main thread, which AsyncTask requires.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Runs the route task without blocking. If it has not finished after 5000 ms
                        // the toast is shown.
                        final DrawRoute task = drawerRoute;
                        // The final local copy lets the delayed check follow this task even if a
                        // later call replaces drawerRoute.
                        task.execute();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (task.getStatus() != AsyncTask.Status.FINISHED) {
                                    Toast.makeText(ActivitySimpleMap.this, "La conexion esta demorando demasiado.", Toast.LENGTH_LONG).show();
                                }
                            }
                        }, 5000);
                    } catch (Exception e) {
                        Toast.makeText(ActivitySimpleMap.this, "La conexion esta demorando demasiado.", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void chargeMarkerEntity() {
        // Clearing first removes any earlier marker or route drawn on the map.
        map.clear();
        LatLng GPS = new LatLng(selectedEntity.getLatitude(), selectedEntity.getLongitude());
        map.addMarker(new MarkerOptions().position(GPS));
        CameraPosition camPos = new CameraPosition.Builder().target(GPS).zoom(15).build();
        CameraUpdate camUpd = CameraUpdateFactory.newCameraPosition(camPos);
        map.moveCamera(camUpd);
        animateCenter();
        showWindows();
        // Draw the route once the map has had time to settle
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Counting from map ready, the route starts at 4500 ms and the slowness toast can
                // appear at 9500 ms.
                draw_route(null);
            }
        }, 4500);
    }


    private void loadWindowsFragment() {
        lytInformationSlide.destroyDrawingCache();
        lytSalesPersonSlide.destroyDrawingCache();
        // Both panels use the framework fragment manager, not the support one used for the map,
        // and are filled once from onCreate with the entity and its company.
        getFragmentManager().beginTransaction().replace(R.id.lytInformationSlide, FragmentMapWindowDown.newInstance(this, selectedEntity)).commit();
        getFragmentManager().beginTransaction().replace(R.id.lytSalesPersonSlide, FragmentMapWindowUp.newInstance(this, selectedEntity.getCompany())).commit();
    }

    private void showWindows() {
        // The panel is made visible as the slide-in starts because hideWindows leaves it GONE; a
        // cancelled slide-in resets both the visibility and the flag.
        YoYo.with(Techniques.SlideInUp).duration(1000).withListener(new CustomAnimListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                lytInformationSlide.setVisibility(View.VISIBLE);
                open_map_windows = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                lytInformationSlide.setVisibility(View.GONE);
                open_map_windows = false;
            }
        }).playOn(lytInformationSlide);
        // The center indicator animation plays with every panel opening.
        animateCenter();
    }

    private void hideWindows() {
        if (this.open_map_windows) {
            // The flag is cleared before the animation starts, so a second tap or back press
            // during the slide-out does not start it again.
            this.open_map_windows = false;
            YoYo.with(Techniques.SlideOutDown).duration(1000).withListener(new CustomAnimListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    lytInformationSlide.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    lytInformationSlide.setVisibility(View.GONE);
                }
            }).playOn(lytInformationSlide);
        }
    }

    private void animateCenter() {
        // Map scrolling is off for the 1200 ms landing animation so the map cannot move under the
        // indicator; scrolling comes back on at the animation's end or cancel.
        YoYo.with(Techniques.Landing).withListener(new CustomAnimListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                ivMiraCenter.setVisibility(View.VISIBLE);
                map.getUiSettings().setScrollGesturesEnabled(false);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                ivMiraCenter.setVisibility(View.GONE);
                map.getUiSettings().setScrollGesturesEnabled(true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                map.getUiSettings().setScrollGesturesEnabled(true);
                ivMiraCenter.setVisibility(View.GONE);
            }
        }).duration(1200).playOn(ivMiraCenter);
    }

    public void back(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // The first back press closes an open panel; only a press with the panel closed finishes
        // the screen.
        if (open_map_windows)
            hideWindows();
        else
            back(null);
    }

}
