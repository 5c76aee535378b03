/*
 * Collects the delivery details for the Sale passed in the launching intent's "sale" extra and
 * returns them to the caller as extras on a result intent. onCreate loads the places, takes the
 * preferred place from AppPreferences, wires the views and then prefills fields from the sale. The
 * map arrives asynchronously, and loadDeliveryUbication redraws it when the map is ready, when the
 * spinner changes, or when a point comes back from ActivitySelectUbication. The marker it leaves
 * is what validation reads as the chosen point. Confirm runs validateData, which fills the result
 * intent and returns error text: empty text finishes with RESULT_OK, while back finishes with
 * RESULT_CANCELED and whatever extras are already set.
 */
package com.eldabex.catalog.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.eldabex.catalog.AppPreferences;
import com.eldabex.catalog.R;
import com.eldabex.catalog.component.FloatingEditText;
import com.eldabex.catalog.data.base.DPlace;
import com.eldabex.catalog.entity.base.Place;
import com.eldabex.catalog.entity.sales.Sale;
import com.eldabex.catalog.util.CustomListAdapter;
import com.eldabex.catalog.util.DialogConfirmation;
import com.eldabex.catalog.util.Functions;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class ActivityBuyDeliveryData extends AppCompatActivity {

    // Intent
    private Intent intent = new Intent();
    /**
     * Read from the launching intent; its delivery latitude and longitude are overwritten when a
     * point is picked, then read back to decide whether the map shows a marker.
     */
    private Sale sale;
    /**
     * Assigned only when loadDeliveryUbication draws a stored point; validateData treats null as
     * no location chosen.
     */
    private Marker markerUbication;
    // ArrayList
    private List<Place> listPlaces;
    /**
     * Ids in the same order as listPlaces, so indexOf on an id gives the spinner position of that
     * place, e.g. ids [4, 7, 9] and preferred id 7 give position 1.
     */
    private List<Long> listPlaceIds = new ArrayList<>();
    // FloatingEditText
    private FloatingEditText etBuyReceptionAddress, etBuyTextZone, etBuyReceptorName;
    // Button
    private LinearLayout lyClickDeliveryUbication;
    // Spinner
    private Spinner spPlaces;
    // RadioButton
    private RadioButton rbDeliveryDomicile, rbDeliveryShop;
    // GoogleMap
    private GoogleMap map;
    /**
     * Hiding or showing this fragment's view is how the map is toggled; the GoogleMap itself is
     * only available after getMapAsync calls back.
     */
    private MapFragment mapFrag;
    // Objeto
    private Place selectedPlace;

    /**
     * Routes the picker's result in onActivityResult.
     */
    private static final int REQUEST_SELECT_UBICATION = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_delivery_data);
        // The launching intent must carry extras, since getExtras() returns null otherwise, and
        // "sale" must hold a Sale.
        sale = (Sale) getIntent().getExtras().get("sale");
        // Copied into the result up front so that even a cancelled result carries the asStep flag.
        intent.putExtra("asStep", getIntent().getExtras().getBoolean("asStep", false));
        listPlaces = new DPlace(this).list();
        for (Place place : listPlaces) {
            listPlaceIds.add(place.getId());
        }
        // initComponents reads this place's id and loadDeliveryUbication its coordinates, so it
        // must not be null.
        selectedPlace = new AppPreferences(this).APP_DATA.getPlace();
        // Views must exist before loadSaleData writes to them; checking a radio button there fires
        // onChangeTypeDelivery, which initComponents registers.
        initComponents();
        loadSaleData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_confirm_activity, menu);
        // The confirm item uses an action view, so its clicks go to this listener rather than
        // through onOptionsItemSelected.
        menu.findItem(R.id.action_confirm_data).getActionView().setOnClickListener(onClickConfirm);
        return super.onCreateOptionsMenu(menu);
    }


    private void initComponents() {
        etBuyReceptorName = (FloatingEditText) findViewById(R.id.etBuyReceptorName);
        etBuyTextZone = (FloatingEditText) findViewById(R.id.etBuyTextZone);
        etBuyReceptionAddress = (FloatingEditText) findViewById(R.id.etBuyReceptionAddress);

        rbDeliveryDomicile = (RadioButton) findViewById(R.id.rbDeliveryDomicile);
        rbDeliveryShop = (RadioButton) findViewById(R.id.rbDeliveryShop);

        lyClickDeliveryUbication = (LinearLayout) findViewById(R.id.lyClickDeliveryUbication);

        spPlaces = (Spinner) findViewById(R.id.spPlaces);
        mapFrag = (MapFragment) getFragmentManager().findFragmentById(R.id.map);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        toolbar.setNavigationOnClickListener(onBackHomeClickListener);

        // Only the home-delivery button has a listener; it reacts both to becoming checked and to
        // becoming unchecked.
        rbDeliveryDomicile.setOnCheckedChangeListener(onChangeTypeDelivery);

        spPlaces.setAdapter(new CustomListAdapter(this, new ArrayList<Object>(listPlaces), R.layout.item_spinner_selected) {
            @Override
            public void loadValuesItem(View layoutView, Object objectItem, int indexItem) {
                setText(((Place) objectItem).getName(), R.id.text, layoutView);
            }
        });
        // indexOf gives -1 if the preferred place's id is not among the listed places.
        spPlaces.setSelection(listPlaceIds.indexOf(selectedPlace.getId()));
        spPlaces.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedPlace = listPlaces.get(i);
                // A new place only moves the camera while no delivery point is stored; with a
                // stored point, the map stays on that point.
                if (sale.getDelivery_latitude() == null || sale.getDelivery_latitude() == 0)
                    loadDeliveryUbication();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        mapFrag.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {

                map = googleMap;
                map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        // A tap anywhere on the map opens the location picker rather than placing
                        // a marker here.
                        onClickSelectUbication(null);
                    }
                });
                map.getUiSettings().setMyLocationButtonEnabled(false);
                // Until this callback runs, map is null and loadDeliveryUbication does nothing, so
                // the first drawing happens here.
                loadDeliveryUbication();
            }
        });
    }

    /**
     * A latitude that is null or exactly 0 counts as no point: the camera centres on the selected
     * place at zoom 10 and the map is hidden. Otherwise the camera zooms to 16 on the stored
     * point, a marker is added and the map is shown. clear() first removes any earlier marker from
     * the map.
     */
    private void loadDeliveryUbication() {
        if (map != null) {
            map.clear();
            if (sale.getDelivery_latitude() != null && sale.getDelivery_latitude() != 0) {
                LatLng GPS = new LatLng(sale.getDelivery_latitude(), sale.getDelivery_longitude());
                map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(GPS).zoom(16).build()));
                markerUbication = map.addMarker(new MarkerOptions().position(GPS));
                mapFrag.getView().setVisibility(View.VISIBLE);
            } else {
                map.moveCamera(CameraUpdateFactory.newCameraPosition(
                        new CameraPosition.Builder().target(new LatLng(selectedPlace.getLatitude(), selectedPlace.getLongitude())).zoom(10).build()));
                mapFrag.getView().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Takes a View so a layout click can call it; the map-tap path passes null. The stored
     * coordinates passed along may be null when no point exists yet.
     */
    public void onClickSelectUbication(View view) {
        Intent intent = new Intent(this, ActivitySelectUbication.class);
        intent.putExtra("place", selectedPlace);
        intent.putExtra("latitude", sale.getDelivery_latitude());
        intent.putExtra("longitude", sale.getDelivery_longitude());
        startActivityForResult(intent, REQUEST_SELECT_UBICATION);
    }

    private View.OnClickListener onBackHomeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };
    private View.OnClickListener onClickConfirm = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Checks and writes the result in one pass, so a failed attempt can still leave
            // partial extras in intent.
            String resultValidate = validateData();
            if (resultValidate.isEmpty()) {
                setResult(RESULT_OK, intent);
                finish();
            } else {
                new DialogConfirmation(ActivityBuyDeliveryData.this,
                        2,
                        "Revise sus datos",
                        "Algunos datos no son válidos:\n" + resultValidate).show();
            }
        }
    };

    /**
     * Puts each passing value as an extra and, for each failing one, adds a line to the returned
     * text and marks its field; place and cityId are put every time. Type 1 (home) requires a zone
     * and an address of at least 5 trimmed characters plus a marker, while type 2 (shop) skips
     * those checks. For example, receptor "Al" fails the 3-character minimum, so the text is
     * non-empty and a dialog appears.
     */
    private String validateData() {
        String result = "";
        String deliveryReceptorName = etBuyReceptorName.getText().toString().trim();
        String deliveryZone = etBuyTextZone.getText().toString().trim();
        String deliveryAddrees = etBuyReceptionAddress.getText().toString().trim();
        intent.putExtra("place", selectedPlace);
        intent.putExtra("cityId", selectedPlace.getId());
        if (deliveryReceptorName.length() >= 3 && Functions.isValidName(deliveryReceptorName)) {
            intent.putExtra("receptorName", deliveryReceptorName);
        } else {
            result += "Nombre Receptor no válido\n";
            etBuyReceptorName.setValidateResult(false, "mínimo 3 carcateres y solo A-Z");
        }
        if (rbDeliveryDomicile.isChecked()) {
            intent.putExtra("type", 1L);
            if (deliveryZone.length() >= 5) {
                intent.putExtra("zone", deliveryZone);
            } else {
                result += "Zona o Barrio no válidos\n";
                etBuyTextZone.setValidateResult(false, "mínimo 5 carcateres");
            }
            if (deliveryAddrees.length() >= 5) {
                intent.putExtra("receptionAddress", deliveryAddrees);
            } else {
                result += "Dirección de entrega válidos\n";
                etBuyReceptionAddress.setValidateResult(false, "mínimo 5 carcateres");
            }
            if (markerUbication == null) {
                // Highlights the location button to flag the missing point.
                lyClickDeliveryUbication.setBackgroundResource(R.drawable.button_rectangle_secondary);
                result += "Ubicación no definida";
            } else {
                intent.putExtra("latitude", markerUbication.getPosition().latitude);
                intent.putExtra("longitude", markerUbication.getPosition().longitude);
            }
        } else {
            intent.putExtra("type", 2L);
        }
        // Rewritten on each validation so the flag is still there after all the other puts.
        intent.putExtra("asStep", getIntent().getExtras().getBoolean("asStep", false));
        return result;
    }

    /**
     * Home delivery shows the zone, address, location button and map, and any other choice hides
     * them, so hidden fields are not validated for shop delivery.
     */
    private CompoundButton.OnCheckedChangeListener onChangeTypeDelivery = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if (b) {
                etBuyReceptionAddress.setVisibility(View.VISIBLE);
                etBuyTextZone.setVisibility(View.VISIBLE);
                lyClickDeliveryUbication.setVisibility(View.VISIBLE);
                mapFrag.getView().setVisibility(View.VISIBLE);
            } else {
                etBuyReceptionAddress.setVisibility(View.GONE);
                etBuyTextZone.setVisibility(View.GONE);
                lyClickDeliveryUbication.setVisibility(View.GONE);
                mapFrag.getView().setVisibility(View.GONE);
            }
        }
    };

    private void loadSaleData() {
        // Receptor name falls back to the client's first and last name when no receptor name is
        // stored.
        if (Functions.isValidString(sale.getDelivery_name_receptor()))
            etBuyReceptorName.setText(sale.getDelivery_name_receptor());
        else if (Functions.isValidString(sale.getName_client()))
            etBuyReceptorName.setText(sale.getName_client() + " " + sale.getLastname_client());

        // Type 1 selects home delivery and fills zone and address; any other non-null type selects
        // shop; null leaves both buttons unchecked.
        if (sale.getDelivery_type() != null) {
            if (sale.getDelivery_type().equals(1L)) {
                rbDeliveryDomicile.setChecked(true);
                if (Functions.isValidString(sale.getDelivery_zone()))
                    etBuyTextZone.setText(sale.getDelivery_zone());
                if (Functions.isValidString(sale.getDelivery_address()))
                    etBuyReceptionAddress.setText(sale.getDelivery_address());
            } else {
                rbDeliveryShop.setChecked(true);
            }
        }
    }

    boolean first = true;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results are handled; a cancelled pick leaves the stored point unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SELECT_UBICATION:
                    changeDeliveryUbication(data);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void changeDeliveryUbication(Intent data) {
        if (data != null) {
            // Missing extras default to 0, and a latitude of 0 then makes loadDeliveryUbication
            // hide the map.
            double latitude = data.getDoubleExtra("latitude", 0);
            double longitude = data.getDoubleExtra("longitude", 0);
            sale.setDelivery_latitude(latitude);
            sale.setDelivery_longitude(longitude);
            loadDeliveryUbication();
        }
    }

    @Override
    public void onBackPressed() {
        // Sets the result before super finishes the activity, so the caller gets RESULT_CANCELED
        // together with the asStep flag.
        setResult(RESULT_CANCELED, intent);
        super.onBackPressed();
    }
}
