/*
 * Lets the user place a single position marker on a Google map and stores its coordinates, plus
 * the selected place id, in the manager's entity. onActivityCreated finds or adds the map
 * fragment, and onResume requests the map asynchronously. Once ready, the map is centred on the
 * activity's selected place and, in edit mode, gets a marker at the entity's saved coordinates.
 * The marker button toggles a placing mode in which the next map tap clears the map, drops a
 * draggable marker and ends the mode. updateStatusFragment marks the step done only when a marker
 * exists.
 */
package com.eldabex.catalog.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.eldabex.catalog.R;
import com.eldabex.catalog.component.wizard.fragment.FragmentWizard;
import com.eldabex.catalog.ui.activity.ActivityNewPublication;
import com.eldabex.catalog.ui.activity.helper.NewEntityManager;
import com.eldabex.catalog.util.Functions;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class WizardFragmentUbication extends FragmentWizard {

    private static final String ARG_KEY = "key_fragment_ubication";
    public NewEntityManager manager;

    /**
     * Sets the manager both through set_manager and in the public field, gives the step its title,
     * and retains the instance across configuration changes.
     */
    public static WizardFragmentUbication newInstance(NewEntityManager manager) {
        WizardFragmentUbication wu = new WizardFragmentUbication();
        wu.set_manager(manager);
        wu.setTitle("Datos de Ubicación");
        wu.manager = manager;
        wu.setRetainInstance(true);
        return wu;
    }

    private ImageButton ibtnMapMarker;
    private RelativeLayout lyIndicatorUbication;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.wizard_fragment_ubication, container, false);
        ibtnMapMarker = (ImageButton) view.findViewById(R.id.ibtnMapMarker);
        lyIndicatorUbication = (RelativeLayout) view.findViewById(R.id.lyIndicatorUbication);
        // Toggles the mode in which the next map tap places the position marker
        ibtnMapMarker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the soft keyboard using the pager's window token before the user works
                // with the map.
                InputMethodManager imm = (InputMethodManager) manager.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(manager.activity.pagerWizard.getWindowToken(), 0);
                // Clicks made before the map is ready do nothing.
                if (map != null) {
                    // Pressing again while in placing mode cancels it. markerPosition is already
                    // null from entering the mode, so no marker counts afterwards.
                    if (mode_marker) {
                        lyIndicatorUbication.setVisibility(View.VISIBLE);
                        ibtnMapMarker.setImageResource(R.drawable.ic_map_marker);
                        mode_marker = false;
                        markerPosition = null;
                        map.setOnMapClickListener(null);
                    } else {
                        ibtnMapMarker.setImageResource(R.drawable.ic_map_marker_pressed);
                        markerPosition = null;
                        map.clear();
                        Toast.makeText(getActivity(), "Pulse en la pocisión exacta.", Toast.LENGTH_SHORT).show();
                        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                            @Override
                            public void onMapClick(LatLng arg0) {
                                // Clearing first keeps at most one marker on the map.
                                map.clear();
                                markerPosition = map.addMarker(new MarkerOptions().position(arg0));
                                Toast.makeText(getActivity(), "Pocisión establecida.", Toast.LENGTH_SHORT).show();
                                // The marker is draggable, and updateStatusFragment reads its
                                // current position, so dragging it changes the stored coordinates.
                                markerPosition.setDraggable(true);
                                ibtnMapMarker.setImageResource(R.drawable.ic_map_marker);
                                mode_marker = false;
                                // Removing the listener stops later taps from moving the marker
                                // until the button is pressed again.
                                map.setOnMapClickListener(null);
                                lyIndicatorUbication.setVisibility(View.VISIBLE);
                            }
                        });
                        mode_marker = true;
                        // The indicator is hidden while the fragment waits for the tap and shown
                        // again once a position is set or the mode is cancelled.
                        lyIndicatorUbication.setVisibility(View.GONE);
                    }
                }
            }
        });

        Functions.applyTypeFaceViewGroup(getActivity(), (LinearLayout) view, "fonts/Roboto-Regular.ttf");

        if (savedInstanceState != null) {
            if (savedInstanceState.getBoolean("restore")) {
                // Re-attach to the activity's manager after a configuration change
                if (ActivityNewPublication.instance != null) {
                    manager = (NewEntityManager) ActivityNewPublication.instance.getManager();
                    set_manager(manager);
                    setTitle("Datos de Ubicación");
                    setRetainInstance(true);
                }
            }
        }
        return view;
    }

    /**
     * Needs a ready map, so it is called from onMapReady. It replaces any marker with one at the
     * entity's saved coordinates and moves the camera there at zoom 15.
     */
    @Override
    public void reloadDataForEdit() {
        map.clear();
        LatLng last_position = new LatLng(manager.entity.getLatitude(), manager.entity.getLongitude());
        markerPosition = map.addMarker(new MarkerOptions().position(last_position));
        markerPosition.setDraggable(true);
        CameraPosition camPos = new CameraPosition.Builder().target(last_position).zoom(15).build();
        CameraUpdate camUpd = CameraUpdateFactory.newCameraPosition(camPos);
        map.moveCamera(camUpd);
    }

    private SupportMapFragment fragment;
    private GoogleMap map;
    public Marker markerPosition = null;

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentManager fm = getFragmentManager();
        // Reuses a map fragment already registered under the container id and adds a new one only
        // when none exists.
        fragment = (SupportMapFragment) fm.findFragmentById(R.id.map_entity_ubication);
        if (fragment == null) {
            fragment = SupportMapFragment.newInstance();
            fm.beginTransaction().replace(R.id.map_entity_ubication, fragment).commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once map is set it stays set, so later resumes skip the async request.
        if (map == null) {
            fragment.getMapAsync(new OnMapReadyCallback() {

                @Override
                public void onMapReady(GoogleMap googleMap) {
                    map = googleMap;
                    map.getUiSettings().setZoomControlsEnabled(true);
                    map.getUiSettings().setCompassEnabled(false);
                    map.getUiSettings().setMyLocationButtonEnabled(true);
                    map.getUiSettings().setTiltGesturesEnabled(false);
                    // The camera starts on the activity's selected place; in edit mode
                    // reloadDataForEdit then moves it to the entity's coordinates.
                    LatLng GPS = new LatLng(manager.activity.selectedPlace.getLatitude(), manager.activity.selectedPlace.getLongitude());
                    CameraPosition camPos = new CameraPosition.Builder().target(GPS).zoom(15).build();
                    CameraUpdate camUpd = CameraUpdateFactory.newCameraPosition(camPos);
                    map.moveCamera(camUpd);


                    // Uses _manager, the base-class field filled by set_manager.
                    if (_manager != null) {
                        if (_manager.isEditMode()) {
                            reloadDataForEdit();
                        }
                    }

                }
            });
        }
    }

    @Override
    public void getResultFragment() {

    }

    @Override
    public void updateStatusFragment() {
        setStatus(STATUS_DONE);
        // Reads the marker's current position, which includes any drag made after it was placed.
        if (markerPosition != null) {
            manager.entity.setPlace_id(manager.activity.selectedPlace.getId());
            manager.entity.setLatitude(markerPosition.getPosition().latitude);
            manager.entity.setLongitude(markerPosition.getPosition().longitude);
        } else {
            setStatus(STATUS_MAKING);
            Toast.makeText(manager.activity, "Indique una pocisión en el mapa.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void refreshFragmentForChanges() {

    }

    /**
     * True only while the fragment waits for the tap that places the marker.
     */
    private boolean mode_marker = false;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Marks the bundle so that onCreateView reattaches to the activity's manager.
        outState.putBoolean("restore", true);
        super.onSaveInstanceState(outState);
    }
}
