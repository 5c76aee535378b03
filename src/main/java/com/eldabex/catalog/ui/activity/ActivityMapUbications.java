/*
 * Shows a sponsor's locations as markers on a Google map, with a sliding panel for the chosen
 * location and a route from the device's position to it. onCreate takes the Sponsor from the
 * "sponsor" extra, finishing if it is missing, builds points in the same order as the locations,
 * and calls loadMap. The map arrives asynchronously, and a repeating handler check waits for it.
 * Once a location fix exists and nothing is selected, the check picks the nearest location, draws
 * the route and opens the panel. Tapping a marker selects its location, loads the panel and
 * rebuilds the markers, while tapping the map hides the panel. Pending handler callbacks are
 * removed in onDestroy.
 */
package com.eldabex.catalog.ui.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.eldabex.catalog.R;
import com.eldabex.catalog.entity.app.Sponsor;
import com.eldabex.catalog.entity.app.Ubication;
import com.eldabex.catalog.ui.fragment.FragmentUbicationDown;
import com.eldabex.catalog.util.CustomAnimListener;
import com.eldabex.catalog.util.DrawRoute;
import com.eldabex.catalog.util.Functions;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nineoldandroids.animation.Animator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActivityMapUbications  extends FragmentActivity {

    //Modelos
    private Sponsor sponsor;
    private List<Ubication> lstUbications;
    /**
     * Parallel to lstUbications: index i of points is location i. This lets the index returned by
     * getNearPosition map straight back to a location.
     */
    private List<LatLng> points;
    private Ubication selectedUbication;
    /**
     * Set when the slide-in animation starts and cleared by hideWindows or a cancelled slide-in.
     * hideWindows reads it to decide whether to animate.
     */
    public boolean open_map_windows = false;

    //Componentes UI
    private TextView tvTitleSimpleMap;
    private LinearLayout lytInformationSlide;

    //MAPS
    private GoogleMap map;
    private DrawRoute drawerRoute;
    /**
     * When null, markers use the map's default icon.
     */
    private Bitmap bmpMartker;//Bitmap del marker
    /**
     * Maps each Marker returned by addMarker to its location so a tap can find the Ubication. It
     * is rebuilt whenever the markers are redrawn, because map.clear() makes the old Marker
     * objects invalid.
     */
    private HashMap<Marker, Ubication> lstMarker = new HashMap<>();
    /**
     * Created on the main thread, so every posted runnable runs on the UI thread.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_map_ubications);

        // If the extra is missing, the activity finishes and returns, so none of the setup below
        // runs.
        if (getIntent().getExtras() != null && getIntent().getExtras().get("sponsor") != null) {
            sponsor = (Sponsor) getIntent().getExtras().get("sponsor");
            lstUbications = sponsor.getLstUbications();
        } else {
            System.out.println("Ocurio un problema al intentar abrir la entidad del extra en ActivitySimpleMap.");
            this.finish();
            return;
        }

        // Componentes UI
        initComponents();
        // If the "title" extra is absent, getString returns null.
        tvTitleSimpleMap.setText(getIntent().getExtras().getString("title"));
        tvTitleSimpleMap.setSelected(true);

        points = new ArrayList<LatLng>();

        for (Ubication ubication : lstUbications) {
            points.add(new LatLng(ubication.getLatitude(), ubication.getLongitude()));
        }

        loadMap();
    }

    @Override
    protected void onDestroy() {
        // Drops the pending map check and the slow-internet timer so they cannot run after the
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Carga el mapa de google con las ubicaciones del sponsor
     */
    public void loadMap() {
        try {
            SupportMapFragment mapFrag = (SupportMapFragment)
                    getSupportFragmentManager()
                            .findFragmentById(R.id.map_fragment);

            // The callback runs later, and until then map stays null. The delayed check below
            // relies on that null.
            mapFrag.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    map = googleMap;
                    // Without the location permission (a runtime one from API 23) the my-location layer throws.
                    map.setMyLocationEnabled(ContextCompat.checkSelfPermission(ActivityMapUbications.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);

                    map.getUiSettings().setZoomControlsEnabled(false);
                    map.getUiSettings().setCompassEnabled(true);
                    map.getUiSettings().setMyLocationButtonEnabled(true);
                    map.getUiSettings().setTiltGesturesEnabled(false);

                    // Clears any stale Marker keys before the markers are added again.
                    lstMarker.clear();

                    for (Ubication ubi : lstUbications) {
                        if (bmpMartker != null) {
                            lstMarker.put(map.addMarker(new MarkerOptions().position(new LatLng(ubi.getLatitude(), ubi.getLongitude())).icon(BitmapDescriptorFactory.fromBitmap(bmpMartker))), ubi);
                        } else {
                            lstMarker.put(map.addMarker(new MarkerOptions().position(new LatLng(ubi.getLatitude(), ubi.getLongitude()))), ubi);
                        }
                    }

                    // The camera centres on the first location at zoom 15, which requires the
                    // sponsor to have at least one location.
                    CameraPosition camPos = new CameraPosition.Builder().target(new LatLng(lstUbications.get(0).getLatitude(), lstUbications.get(0).getLongitude())).zoom(15).build();

                    CameraUpdate camUpd = CameraUpdateFactory.newCameraPosition(camPos);

                    map.moveCamera(camUpd);

                    map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                        @Override
                        public void onMapClick(LatLng latLng) {
                            hideWindows();
                        }
                    });

                    map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                        @Override
                        public boolean onMarkerClick(Marker marker) {
                            selectedUbication = lstMarker.get(marker);
                            loadWindowsFragment();
                            showWindows();
                            // map.clear() inside reloadMarkers removes everything drawn on the
                            // map, not only markers.
                            reloadMarkers();
                            // Returning false lets the map also apply its default marker
                            // behaviour, which centres the camera and shows the info window.
                            return false;
                        }
                    });
                }
            });

            //Validamos en un tiempo de 3 segundos si activo el gps para mostrarle de manera automática la ruta más cercana validando con el gps.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The check repeats every 3000 ms until the map is ready, and after that it
                    // runs its logic once. For example, if the map becomes ready at 4.2 s, the
                    // check at 3 s reposts and the check at 6 s proceeds.
                    if (map == null) {
                        handler.postDelayed(this, 3000);
                        return;
                    }
                    try {
                        // getMyLocation is null without a fix or when the my-location layer is
                        // off. In that case only the toast appears and the check is not repeated.
                        if (map.getMyLocation() == null) {
                            Toast.makeText(ActivityMapUbications.this, "Habilita tu GPS para mostrarte la mejor ruta.", Toast.LENGTH_LONG).show();
                        } else {
                            // The nearest location is chosen only if the user has not already
                            // selected one by tapping a marker.
                            if (selectedUbication == null) {
                                int nearPosition = Functions.getNearPosition(points, new LatLng(map.getMyLocation().getLatitude(), map.getMyLocation().getLongitude()));
                                selectedUbication = lstUbications.get(nearPosition);
                                draw_route(null);
                                loadWindowsFragment();
                                showWindows();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }, 3000);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Recargamos los markers en el mapa
     */
    private void reloadMarkers() {
        //Limpiamos el mapa
        map.clear();

        // Old Marker keys no longer exist after map.clear(), so the lookup map is refilled
        // together with the markers.
        lstMarker.clear();

        for (Ubication ubi : lstUbications) {
            if (bmpMartker != null) {
                lstMarker.put(map.addMarker(new MarkerOptions().position(new LatLng(ubi.getLatitude(), ubi.getLongitude())).icon(BitmapDescriptorFactory.fromBitmap(bmpMartker))), ubi);
            } else {
                lstMarker.put(map.addMarker(new MarkerOptions().position(new LatLng(ubi.getLatitude(), ubi.getLongitude()))), ubi);
            }
        }
    }

    /**
     * Inicialización de componentes de la actividad
     */
    private void initComponents() {
        tvTitleSimpleMap = (TextView) findViewById(R.id.tvTitleSimpleMap);
        lytInformationSlide = (LinearLayout) findViewById(R.id.lytInformationSlide);
    }

    /**
     * Dibuja la ruta hacia la ubicacion seleccionada
     */
    public void draw_route(View view) {
        //Validamos que haya una ubicacion del gps y una ubicacion seleccionada, para poder iniciar el dibujo de la ruta
        if (map.getMyLocation() != null && selectedUbication != null) {
            // Needs both a location fix and a selection. Each call creates a new DrawRoute because
            // a task can be executed only once.
            drawerRoute = new DrawRoute(this, map, new LatLng(map.getMyLocation().getLatitude(), map.getMyLocation().getLongitude())
                    , new LatLng(selectedUbication.getLatitude(), selectedUbication.getLongitude()));
            runDrawRoute();
        }
    }

    /**
     * En Run Thread el procedimiento que actualiza la informacion para poner la ruta en el mapa.
     */
    public void runDrawRoute() {
        // AsyncTask.execute must be called from the UI thread, and runOnUiThread runs the block at
        // once when already on it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs the route without blocking. If it has not finished after 5000 ms the
                    // slow-internet toast is shown.
                    final DrawRoute task = drawerRoute;
                    task.execute();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (task.getStatus() != AsyncTask.Status.FINISHED) {
                                Toast.makeText(ActivityMapUbications.this, getString(R.string.msg_slow_internet), Toast.LENGTH_LONG).show();
                            }
                        }
                    }, 5000);
                } catch (Exception ex) {
                    // A failure to start the task shows the same slow-internet message.
                    Toast.makeText(ActivityMapUbications.this, getString(R.string.msg_slow_internet), Toast.LENGTH_LONG).show();
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Carga el fragmento deslizable que muestra información detallada sobre la ubicacion seleccionada.
     */
    private void loadWindowsFragment() {
        lytInformationSlide.destroyDrawingCache();
        // Replaces any previous panel content with a fragment built for the current
        // selectedUbication.
        getFragmentManager().beginTransaction().replace(R.id.lytInformationSlide, FragmentUbicationDown.newInstance(this, selectedUbication, sponsor)).commit();

        // Tapping the panel draws the route to the selected location.
        lytInformationSlide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                draw_route(null);
            }
        });
    }

    /**
     * Muestra el fragmento de informacion del objeto si esta oculto
     */
    private void showWindows() {
        // The slide-in plays on every call, even if the panel is already open. Setting the flag at
        // animation start lets a map tap hide the panel while it is still sliding in.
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
    }

    /**
     * Oculta el fragmento de informacion en el mapa
     */
    private void hideWindows() {
        if (open_map_windows) {
            // The flag is cleared before the animation starts, so further map taps during the
            // slide-out do not start another one.
            open_map_windows = false;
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

    public void back(View view) {
        // Closes the map screen.
        finish();
    }
}
