/*
 * Shows a company's image, name, website and phone, with a button that opens the phone dialer
 * prefilled with that number. newInstance sets the company and activity directly on fields and
 * nothing is written to the saved state, so after system recreation both are null and the layout
 * is returned without data.
 */
package com.eldabex.catalog.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.eldabex.catalog.App;
import com.eldabex.catalog.R;
import com.eldabex.catalog.entity.base.Company;
import com.eldabex.catalog.util.Functions;

public class FragmentMapWindowUp extends Fragment {

    private Activity activity;
    private Company company;

    public static FragmentMapWindowUp newInstance(Activity activity, Company company) {
        FragmentMapWindowUp fragment = new FragmentMapWindowUp();
        fragment.activity = activity;
        fragment.company = company;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map_window_up, container, false);
        ImageView ivMapPhotoContact = (ImageView)view.findViewById(R.id.ivMapPhotoContact);
        TextView tvMapNameContact = (TextView)view.findViewById(R.id.tvMapNameContact);
        TextView tvmapWebContact = (TextView)view.findViewById(R.id.tvmapWebContact);
        TextView tvMapPhone1 = (TextView)view.findViewById(R.id.tvMapPhone1);
        ImageButton ibtnMapCall = (ImageButton)view.findViewById(R.id.ibtnMapCall);
        // Without a company or activity there is nothing to bind, so the bare inflated layout is
        // returned.
        if (company == null || activity == null) {
            return view;
        }

        Glide.with(getActivity()).load(App.CATALOG_IMAGEN+company.getImage()).fallback(R.drawable.image_default)
                .into(ivMapPhotoContact);
        tvMapNameContact.setText(company.getName());
        tvmapWebContact.setText(company.getWebsite());

        tvMapPhone1.setText(company.getPhone());

        ibtnMapCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone is read when the button is clicked. ACTION_DIAL only opens the dialer
                // with "tel:" plus the number and does not place the call.
                Uri numero = Uri.parse("tel:" + company.getPhone());
                Intent intent = new Intent(Intent.ACTION_DIAL, numero);
                activity.startActivity(intent);
            }
        });

        // The cast requires the layout's root to be a RelativeLayout.
        Functions.applyTypeFaceViewGroup(activity, (RelativeLayout) view, "fonts/Roboto-Regular.ttf");
        return view;
    }


}
