/*
 * Shows one Entity_ as a card with its image, name, summary, phone, address, price and
 * commercialization-mode label. newInstance stores the entity, the activity, a bold font and an
 * id-to-Classification map of MODALIDADE_COMERCIALIZACION classifications, and onCreateView reads
 * all of them. Only the entity is written to the saved state; after recreation, onCreateView
 * rebuilds the other fields from it before rendering.
 */
package com.eldabex.catalog.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.eldabex.catalog.App;
import com.eldabex.catalog.Constantes;
import com.eldabex.catalog.R;
import com.eldabex.catalog.data.config.DClassification;
import com.eldabex.catalog.entity.base.Entity_;
import com.eldabex.catalog.entity.config.Classification;
import com.eldabex.catalog.util.Functions;

import java.util.HashMap;
import java.util.List;

public class FragmentMapWindowDown extends Fragment {
    private Entity_ entity;
    private Activity activity;
    private Typeface tfRobotoBold;
    /**
     * Keyed by classification id and looked up with the entity's getIdc_modalidade(), so the
     * entity's mode id has to be one of the loaded classifications.
     */
    private HashMap<Long, Classification> modalidades;


    /**
     * Queries the classification list on the calling thread each time an instance is created.
     */
    public static FragmentMapWindowDown newInstance(Activity activity, Entity_ entity) {
        FragmentMapWindowDown f = new FragmentMapWindowDown();
        f.entity = entity;
        f.activity = activity;
        f.tfRobotoBold = Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Bold.ttf");
        f.modalidades = new HashMap<Long, Classification>();
        List<Classification> mods = new DClassification(activity).list(Constantes.Type_Classification.MODALIDADE_COMERCIALIZACION);
        for (Classification m : mods){f.modalidades.put(m.getId(), m); }
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_real_state, container, false);

        ImageView ivItemImage = (ImageView) view.findViewById(R.id.ivItemImage);
        TextView tvItemShortDescription = (TextView) view.findViewById(R.id.tvItemShortDescription);
        TextView tvItemModalidadeType = (TextView) view.findViewById(R.id.tvItemModalidadeType);
        TextView tvItemModalidade = (TextView) view.findViewById(R.id.tvItemModalidade);
        TextView tvItemPrice = (TextView) view.findViewById(R.id.tvItemPrice);
        TextView tvItemLastPrice = (TextView) view.findViewById(R.id.tvItemLastPrice);
        TextView tvItemAddress = (TextView) view.findViewById(R.id.tvItemAddress);
        TextView tvItemPhone = (TextView) view.findViewById(R.id.tvItemPhone);
        TextView tvItemDescription = (TextView) view.findViewById(R.id.tvItemDescription);
        // restore state after recreation
        if (savedInstanceState!=null){
            // A recreated fragment has lost the fields set by newInstance, so they are rebuilt
            // here the same way, from the saved entity and the current activity.
            if (savedInstanceState.getSerializable("entity")!=null){
                this.activity = getActivity();
                this.entity = (Entity_) savedInstanceState.getSerializable("entity");
                this.tfRobotoBold = Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Bold.ttf");
                this.modalidades = new HashMap<Long, Classification>();
                List<Classification> mods = new DClassification(activity).list(Constantes.Type_Classification.MODALIDADE_COMERCIALIZACION);
                for (Classification m : mods){modalidades.put(m.getId(), m); }
            }
        }

        Glide.with(activity).load(App.CATALOG_IMAGEN+entity.getImage())
                .fallback(R.drawable.image_default) .into(ivItemImage);

        // When the status equals MARK_ENTITY, the mode's description appears in
        // tvItemModalidadeType; for any other status, the mode's value appears in
        // tvItemModalidade.
        if(entity.getStatus().equals(Constantes.Values.MARK_ENTITY)){
            tvItemModalidadeType.setVisibility(View.VISIBLE);
            tvItemModalidadeType.setText(modalidades.get(entity.getIdc_modalidade()).getDescription());
            tvItemModalidadeType.setTypeface(tfRobotoBold);
        }else{
            tvItemModalidade.setText(modalidades.get(entity.getIdc_modalidade()).getValue());
            tvItemModalidade.setVisibility(View.VISIBLE);
            tvItemModalidade.setTypeface(tfRobotoBold);
        }

        // A non-empty price list takes precedence over getPrice(). For example, entries [1200,
        // 1500] show 1200 as the price and 1500 struck through; an empty or null list shows
        // getPrice().
        if(entity.getPrice_entities()!=null && entity.getPrice_entities().size()>0){
            tvItemPrice.setText("$us "+ Functions.formatMilSeparator(entity.getPrice_entities().get(0).getPrice()));
            // From two entries on, the entry at index 1 is the former price, shown struck through.
            if(entity.getPrice_entities().size()>1){
                tvItemLastPrice.setText("$us "+ Functions.formatMilSeparator(entity.getPrice_entities().get(1).getPrice()));
                tvItemLastPrice.setPaintFlags(tvItemLastPrice.getPaintFlags() |  Paint.STRIKE_THRU_TEXT_FLAG);
            }else{
                tvItemLastPrice.setVisibility(View.GONE);
            }
        }else{
            tvItemPrice.setText("$us "+ Functions.formatMilSeparator(entity.getPrice()));
        }

        tvItemShortDescription.setText(entity.getName());
        tvItemDescription.setText(entity.getSummary());
        // Selection is what lets a TextView scroll when its layout uses marquee ellipsizing.
        tvItemShortDescription.setSelected(true);
        tvItemPhone.setText(entity.getPhone());
        tvItemAddress.setText(entity.getAddress());

        // The cast requires the inflated root to be a RelativeLayout. The bold price typeface is
        // set after this group-wide pass, so it is the last typeface applied to that view.
        Functions.applyTypeFaceViewGroup(getActivity(), (RelativeLayout) view, "fonts/Roboto-Regular.ttf");
        tvItemPrice.setTypeface(tfRobotoBold);
        return view;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the entity survives recreation, so it must stay Serializable.
        outState.putSerializable("entity",entity);
        super.onSaveInstanceState(outState);
    }
}
