/*
 * Fills one location card with an image, the location's name and address, and a dial button for
 * each phone number. newInstance stores the location and activity in fields, and onCreateView
 * builds the card from them, returning the bare layout when the location is null. loadPhones adds
 * the buttons, and the stored activity is used both to create them and to apply the Roboto
 * typeface.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.eldabex.catalog.App;
import com.eldabex.catalog.R;
import com.eldabex.catalog.entity.app.Sponsor;
import com.eldabex.catalog.entity.app.Ubication;
import com.eldabex.catalog.util.Functions;

public class FragmentUbicationDown extends Fragment {

    private Ubication entity;
    private Activity activity;

    public FragmentUbicationDown() {
        // Required empty public constructor
    }

    public static FragmentUbicationDown newInstance(Activity activity, Ubication entity, Sponsor sponsor) {
        FragmentUbicationDown f = new FragmentUbicationDown();
        f.entity = entity;
        f.activity = activity;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.item_ubication_sponsor, container, false);
        ImageView ivItemImage = (ImageView) view.findViewById(R.id.ivItemImage);
        TextView tvItemShortDescription = (TextView) view.findViewById(R.id.tvItemShortDescription);
        TextView tvItemAddress = (TextView) view.findViewById(R.id.tvItemAddress);
        LinearLayout lyUbicationCall = (LinearLayout) view.findViewById(R.id.lyUbicationCall);
        if (entity == null) {
            return view;
        }

        // The image URL is App.CATALOG_IMAGEN followed by the location type; fallback shows the
        // default image when the model is null.
        Glide.with(getActivity()).load(App.CATALOG_IMAGEN + entity.getType()).fallback(R.drawable.image_default).into(ivItemImage);
        tvItemShortDescription.setText(entity.getName());
        // Selecting the TextView lets a marquee, if the layout sets one, scroll a long name.
        tvItemShortDescription.setSelected(true);
        tvItemAddress.setText(entity.getAddress());
        // The call row is shown and filled only when the phone string is valid.
        if (Functions.isValidString(entity.getPhone())) {
            lyUbicationCall.setVisibility(View.VISIBLE);
            loadPhones(lyUbicationCall, entity.getPhone());
        }

        // The cast requires the layout root to be a RelativeLayout.
        Functions.applyTypeFaceViewGroup(activity, (RelativeLayout) view, "fonts/Roboto-Regular.ttf");

        return view;
    }

    /**
     * Splits the phone string on "-", so "111-222" gives two buttons. Each button keeps its number
     * as its tag, and a tap opens the dialer with that number filled in through ACTION_DIAL,
     * without placing the call.
     */
    private void loadPhones(LinearLayout lyUbicationCall, String phones) {
        String vPhones[] = phones.split("-");
        for (int i = 0; i < vPhones.length; i++) {
            final Button button = new Button(activity);
            button.setText(vPhones[i]);
            button.setTag(vPhones[i]);
            lyUbicationCall.addView(button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", (String) v.getTag(), null));
                    startActivity(intent);
                }
            });
        }
    }
}
