/*
 * Shows a list of office companies, first from the copy cached in AppPreferences and then from the
 * web service. Tapping a row opens a map location for that office. onCreate loads the cache and
 * attaches an adapter only when the cache has entries, then starts a background download. On
 * success the download writes back to the cache, replaces the shared offices field and attaches a
 * fresh adapter; on failure it puts an error message in the loading text. The adapter reads the
 * offices field directly on every call, so the field must be reassigned before a new adapter is
 * set.
 */
package com.eldabex.catalog.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.eldabex.catalog.App;
import com.eldabex.catalog.AppPreferences;
import com.eldabex.catalog.R;
import com.eldabex.catalog.entity.base.Company;
import com.eldabex.catalog.util.Functions;
import com.eldabex.catalog.webservice.Services;

import java.util.List;

@SuppressLint("ViewHolder")
public class ActivityOffices extends AppCompatActivity {

    private TextView tvLoadingList;
    private ListView lvInmobiliarias;
    private Services services;
    /**
     * Shared by the adapter and the download task; it is reassigned only on the UI thread in
     * onPostExecute.
     */
    private List<Company> offices;
    private AppPreferences prefs;

    private View.OnClickListener onBackHomeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_offices);
        prefs = new AppPreferences(getApplicationContext());
        offices = prefs.CACHE.getOffices();

        tvLoadingList = (TextView) findViewById(R.id.tvLoadingList);
        lvInmobiliarias = (ListView) findViewById(R.id.lvSponsors);

        // With an empty cache no adapter is set and the loading text stays visible until the
        // download ends.
        if (!offices.isEmpty()) {
            lvInmobiliarias.setAdapter(new InmobiliariaAdapter());
            tvLoadingList.setVisibility(View.GONE);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        toolbar.setNavigationOnClickListener(onBackHomeClickListener);
        services = new Services(this);

        // doInBackground runs on a worker thread and onPostExecute on the UI thread, so the views
        // and offices are touched only in onPostExecute.
        new AsyncTask<String, String, String>() {

            private List<Company> downloaded;

            @Override
            protected String doInBackground(String... strings) {
                if (Functions.isOnline(getApplicationContext())) {
                    // The cached list is the starting value, so downloaded is not null if
                    // getOffices throws. For example, with 3 cached offices and a failing call,
                    // those 3 are written back and the result is still OK.
                    downloaded = offices;
                    try {
                        downloaded = services.getOffices();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // An empty list falls through to ERROR, so an empty answer never overwrites
                    // the cache.
                    if (!downloaded.isEmpty() && prefs != null) {
                        prefs.CACHE.setOffices(downloaded);
                        return "OK";
                    }
                }

                return "ERROR";
            }

            @Override
            protected void onPostExecute(String result) {
                try {
                    String msg = result;
                    if (msg.equals("OK")) {
                        // Assigned before the new adapter is attached so that getCount and getView
                        // see the downloaded list.
                        offices = downloaded;
                        tvLoadingList.setVisibility(View.GONE);
                        lvInmobiliarias.setAdapter(new InmobiliariaAdapter());
                    } else {
                        tvLoadingList.setText("No se logro descargar las sucursales.");
                    }
                } catch (Exception e) {

                }
            }


        }.execute();

    }

    class InmobiliariaAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return offices.size();
        }

        @Override
        public Object getItem(int i) {
            return offices.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The id is just the row position.
            return i;
        }

        @Override
        public View getView(int i, View _convertView, ViewGroup viewGroup) {
            Company comp = offices.get(i);
            // A recycled row is reused when the ListView passes one; otherwise the row layout is
            // inflated without a parent.
            final View convertView = _convertView == null ? getLayoutInflater().inflate(R.layout.item_inmobiliaria, null) : _convertView;
            ImageView ivInmoboliaria = (ImageView) convertView.findViewById(R.id.ivSponsor);
            TextView tvInmobiliariaText = (TextView) convertView.findViewById(R.id.tvSponsorSlogan);
            LinearLayout lyDataCompany = (LinearLayout) convertView.findViewById(R.id.lyDataCompany);
            lyDataCompany.setVisibility(View.VISIBLE);
            TextView tvCompanyAddress = (TextView) convertView.findViewById(R.id.tvCompanyAddress);
            TextView tvCompanyPhone = (TextView) convertView.findViewById(R.id.tvCompanyPhone);
            TextView tvCompanyWeb = (TextView) convertView.findViewById(R.id.tvCompanyWeb);
            TextView tvCompanyEmail = (TextView) convertView.findViewById(R.id.tvCompanyEmail);

            tvCompanyAddress.setText(comp.getAddress());
            tvCompanyEmail.setText(comp.getEmail());
            tvCompanyPhone.setText(comp.getPhone());
            tvCompanyWeb.setText(comp.getWebsite());

            // image2 wins when Functions.isValidString accepts it, otherwise image is used; the
            // name is appended to App.CATALOG_IMAGEN to form the load path.
            String imageName = Functions.isValidString(comp.getImage2()) ? comp.getImage2() : comp.getImage();

            Glide
                    .with(ActivityOffices.this)
                    .load(App.CATALOG_IMAGEN + imageName)
                    .fallback(R.drawable.image_default_shop)
                    .into(ivInmoboliaria);


            tvInmobiliariaText.setText(comp.getName());

            // The tag carries the company so that the single shared click listener can tell which
            // row was tapped.
            convertView.setTag(comp);
            convertView.setOnClickListener(onClickCompany);
            return convertView;
        }

        // Opens the office location in a maps app
        View.OnClickListener onClickCompany = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Company comp = (Company) v.getTag();
                // For latitude -17.7, longitude -63.1 and name Shop, the URI is
                // geo:-17.7,-63.1?q=-17.7,-63.1(Shop), which is a centre point plus a labelled
                // marker query.
                Intent returnSponsor = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("geo:"+comp.getLatitude()+","+comp.getLongitude()+"?q="+comp.getLatitude()+","+comp.getLongitude()+"("+comp.getName()+")"));
                startActivity(returnSponsor);
            }
        };

    }

}
