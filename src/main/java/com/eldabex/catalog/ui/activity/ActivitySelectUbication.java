/*
 * Lets the user choose a delivery point on a map and returns it to the caller. The map opens at
 * the latitude and longitude extras, or at the place extra, and the user pans it under a fixed
 * pointer. Confirming the dialog returns the camera center as "latitude" and "longitude" extras
 * with RESULT_OK, while cancelling just finishes.
 */
package com.eldabex.catalog.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.eldabex.catalog.R;
import com.eldabex.catalog.entity.base.Place;
import com.eldabex.catalog.util.DialogConfirmation;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class ActivitySelectUbication extends FragmentActivity {

    private Place selectedPlace;
    private GoogleMap map;
    private LatLng position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_select_ubication);
        // Both the extras bundle and the "place" extra must be present here, though the place is
        // only used when the passed latitude is 0.
        selectedPlace = (Place) getIntent().getExtras().get("place");
        position = new LatLng(getIntent().getExtras().getDouble("latitude"), getIntent().getExtras().getDouble("longitude"));
        loadMap();
    }

    private void loadMap() {
        SupportMapFragment mapFrag = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.clienteMapa);
        mapFrag.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;
                map.getUiSettings().setZoomControlsEnabled(false);
                map.getUiSettings().setCompassEnabled(false);
                map.getUiSettings().setTiltGesturesEnabled(false);
                // Starts at the point given, or at the place when there is none.
                map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(position.latitude != 0
                        ? position : new LatLng(selectedPlace.getLatitude(), selectedPlace.getLongitude())).zoom(16).build()));
                // From API 23 the location permission is granted at runtime and is checked here;
                // below that it is granted at install, so the layer is turned on directly.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
                    map.setMyLocationEnabled((checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) ? false : true);
                else
                    map.setMyLocationEnabled(true);
            }
        });
    }

    public void onClickConfirmNewUbication(View view){
        dialogConfirmUbication();
    }

    /**
     * Finishing without setResult gives the caller RESULT_CANCELED and no coordinates.
     */
    public void onClickCancelNewUbication(View view){
        finish();
    }

    private void dialogConfirmUbication() {
        final DialogConfirmation dConfirmation = new DialogConfirmation(this, 1);
        dConfirmation.setTitle("Definir Ubicacion");
        dConfirmation.setDescription("Desea definir la ubicacion indicada por la flecha actual, como la ubicacion de entrega?");
        dConfirmation.setResourceIconHeader(R.drawable.icon_here_ubication);
        dConfirmation.setOnClickPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen location is the current center of the camera
                LatLng customerPosition = new LatLng(map.getCameraPosition().target.latitude, map.getCameraPosition().target.longitude);
                Toast.makeText(ActivitySelectUbication.this, "Ubicacion definida.", Toast.LENGTH_SHORT).show();
                dConfirmation.cancel();
                // The result carries only the two coordinates, not the Place, and map must already
                // have been set by onMapReady when this button runs.
                Intent intent = new Intent();
                intent.putExtra("latitude",customerPosition.latitude);
                intent.putExtra("longitude",customerPosition.longitude);
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
        });
        dConfirmation.show();
    }

}
