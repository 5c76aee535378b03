/*
 * Lets the user outline zones on a map and look up which saved zones lie near a tapped point. In
 * capture mode each tap adds a marker and appends the point to listaPuntos. onClickGuardarZona
 * then fills the bounding box of those points with a fixed grid, keeps the grid points that
 * PolyUtil.containsLocation places inside the tapped polygon, adds the tapped points, and inserts
 * every point through DPuntosZonas under one zone id and name. onClickModo switches the map's tap
 * listener between capturing and a viewing mode that queries DPuntosZonas around the tap and lists
 * up to three zone names. mMap is set only in onMapReady, and both button handlers call
 * mMap.clear(), so they depend on the map being ready.
 */
package com.eldabex.catalog.ui.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.eldabex.catalog.R;
import com.eldabex.catalog.data.page.DPuntosZonas;
import com.eldabex.catalog.entity.Action;
import com.eldabex.catalog.entity.page.PuntosZonas;
import com.eldabex.catalog.util.Functions;
import com.eldabex.catalog.util.maputils.PolyUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {

    private GoogleMap mMap;
    /**
     * Polygon vertices in tap order, shared by the capture listeners and onClickGuardarZona; it is
     * cleared at the same moments as the map markers so the two stay in step.
     */
    private List<LatLng> listaPuntos = new ArrayList<LatLng>();

    private EditText etNombreZona;
    private CheckBox cbPrimario;
    private Button btnMode;
    private TextView tvZonasCercanas;
    /**
     * Decoded once in onMapReady and reused as the icon for every marker in both modes.
     */
    private BitmapDescriptor bmd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        etNombreZona = (EditText) findViewById(R.id.etNombreZona);
        cbPrimario = (CheckBox) findViewById(R.id.cbPrimario);
        btnMode = (Button) findViewById(R.id.btnMode);
        tvZonasCercanas = (TextView) findViewById(R.id.tvZonasCercanas);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        Functions.backup(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        LatLng plaza = new LatLng(-17.783363, -63.1836687);

        CameraPosition camPos = new CameraPosition.Builder()
                .target(plaza)
                .zoom(18)
                .build();
        CameraUpdate camUpd = CameraUpdateFactory
                .newCameraPosition(camPos);
        mMap.moveCamera(camUpd);

        bmd = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.punto));

        // The first listener puts the map in capture mode; the marker title is the list size
        // before the add, so the first tap is titled "0", the second "1".
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                mMap.addMarker(new MarkerOptions().position(latLng).title(String.valueOf(listaPuntos.size()))).setIcon(bmd);
                listaPuntos.add(latLng);
            }
        });

    }

    public void onClickGuardarZona(View view) {

        // The name is checked before the points; a single tapped point is enough to pass both
        // checks.
        if (etNombreZona.getText().toString().isEmpty()) {
            Toast.makeText(this, "Falta el nombre", Toast.LENGTH_SHORT).show();
        } else if (listaPuntos.isEmpty()) {
            Toast.makeText(this, "Faltan los puntos", Toast.LENGTH_SHORT).show();
        } else {

            String nombreZona = etNombreZona.getText().toString();
            // The current time in milliseconds becomes the id shared by every row this save
            // inserts, which is what groups the points of one zone.
            long idZona = new Date().getTime();

            // Seeding all four bounds from the first point makes the loop below yield the exact
            // bounding box of the tapped points.
            double maxLat = listaPuntos.get(0).latitude;
            double maxLon = listaPuntos.get(0).longitude;
            double minLat = listaPuntos.get(0).latitude;
            double minLon = listaPuntos.get(0).longitude;

            for (LatLng latlo : listaPuntos) {
                if (latlo.latitude > maxLat) maxLat = latlo.latitude;
                if (latlo.longitude > maxLon) maxLon = latlo.longitude;
                if (latlo.latitude < minLat) minLat = latlo.latitude;
                if (latlo.longitude < minLon) minLon = latlo.longitude;
            }

            List<LatLng> listaFinal = new ArrayList<LatLng>();

            // Paso de la rejilla, en grados
            double distance3m = 0.000082;

            // Se recorre el rectangulo que contiene la zona y se guardan los puntos que caen dentro del poligono
            for (double lat = minLat; lat <= maxLat; lat = lat + distance3m) {
                // Both axes step by 0.000082 degrees, so a box 0.00082 degrees wide is sampled at
                // about 11 columns; only samples inside the polygon are kept.
                for (double lon = minLon; lon <= maxLon; lon = lon + distance3m) {
                    LatLng pos = new LatLng(lat, lon);

                    if (PolyUtil.containsLocation(pos, listaPuntos, false))
                        listaFinal.add(pos);
                }
            }
            // SE agregan los puntos capturados
            listaFinal.addAll(listaPuntos);

            // One Action.Insert per point: a zone whose grid keeps 100 samples and has 5 vertices
            // produces 105 rows.
            DPuntosZonas dPuntosZonas = new DPuntosZonas(this);
            for (LatLng latLng : listaFinal) {
                PuntosZonas pz = new PuntosZonas();
                pz.setLatitud(latLng.latitude);
                pz.setLongitud(latLng.longitude);
                pz.setIdZona(idZona);
                pz.setNombre(nombreZona);
                // Stored as 1 when the checkbox is ticked and 0 otherwise, with the same value on
                // every row of the zone.
                pz.setPrimaria(cbPrimario.isChecked() ? 1 : 0);
                // CREAMOS El registro en el telefono.
                dPuntosZonas.update(pz, Action.Insert);
            }

            Toast.makeText(this, "Guardado correcto.", Toast.LENGTH_SHORT).show();
            etNombreZona.setText("");
            // Markers and points are cleared together so the next zone starts from an empty
            // outline.
            mMap.clear();
            listaPuntos.clear();
        }

    }

    /**
     * Every switch first wipes the name, markers, points and result text so nothing carries over
     * from the previous mode.
     */
    public void onClickModo(View view) {

        Toast.makeText(this, "MODO CAMBIADO", Toast.LENGTH_SHORT).show();
        etNombreZona.setText("");
        mMap.clear();
        listaPuntos.clear();
        tvZonasCercanas.setText("");

        // The button's current text decides the direction: "CAPTURANDO" switches to viewing, and
        // any other text switches to capturing.
        if (btnMode.getText().toString().equals("CAPTURANDO")) {
            btnMode.setText("VISUALIZANDO");

            mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    mMap.clear();
                    mMap.addMarker(new MarkerOptions().position(latLng)).setIcon(bmd);

                    // Rango de busqueda alrededor del punto.
                    double failRange = 0.002;

                    // The search box extends 0.002 degrees each way; a tap at latitude -17.783
                    // searches latitudes -17.785 to -17.781.
                    double minLat = latLng.latitude - failRange;
                    double maxLat = latLng.latitude + failRange;

                    double minLon = latLng.longitude - failRange;
                    double maxLon = latLng.longitude + failRange;

                    tvZonasCercanas.setText("");
                    List<PuntosZonas> listResult = new DPuntosZonas(MapsActivity.this).listNearestZonePoints(latLng, minLat, maxLat, minLon, maxLon);
                    if (listResult.size() > 0) {
                        int count = 0;
                        for (PuntosZonas pz : listResult) {
                            // Names are appended for count 0, 1 and 2, and the return leaves the
                            // listener on the fourth, giving text like " - A - B - C".
                            if (count > 2)
                                return;
                            tvZonasCercanas.setText(tvZonasCercanas.getText().toString() + " - " + pz.getNombre());
                            count++;
                        }

                    } else
                        Toast.makeText(MapsActivity.this, "NO se encontraron referencias.", Toast.LENGTH_SHORT).show();

                }
            });
        } else {
            btnMode.setText("CAPTURANDO");
            mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    // This capture listener sets no marker title, unlike the first one installed
                    // in onMapReady.
                    mMap.addMarker(new MarkerOptions().position(latLng)).setIcon(bmd);

                    listaPuntos.add(latLng);
                }
            });
        }
    }
}
