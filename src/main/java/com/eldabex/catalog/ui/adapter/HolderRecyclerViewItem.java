/*
 * Holds a recycler row's views for the catalog product layout: image, title, description,
 * characteristics, price and favorite button. They are looked up once in the constructor so
 * binding code can set them directly. The holder registers itself as the row's click listener. The
 * `shimmer` field uses the romainpiel Shimmer type, not the component Shimmer used by the list
 * adapters.
 */
package com.eldabex.catalog.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldabex.catalog.R;
import com.romainpiel.shimmer.Shimmer;

public class HolderRecyclerViewItem extends RecyclerView.ViewHolder implements View.OnClickListener {

    public View view;

    public ImageView ivImageItem;
    public TextView tvTittleItem,tvDescriptionTittle,tvProductCharacteristics,tvPrice;
    public ImageView ibFavorite;
    /** The offer shimmer last started on this row, if any. */
    public Shimmer shimmer;



    public HolderRecyclerViewItem(final View itemView) {
        super(itemView);
        view=itemView;
        // The listener is set on the whole row view, so a click anywhere in the row reaches
        // `onClick` below.
        view.setOnClickListener(this);

         ivImageItem = (ImageView) itemView.findViewById(R.id.ivImageItem);
         tvTittleItem = (TextView) itemView.findViewById(R.id.tvTittleItem);
         tvDescriptionTittle = (TextView) itemView.findViewById(R.id.tvDescriptionTittle);
         tvProductCharacteristics = (TextView) itemView.findViewById(R.id.tvProductCharacteristics);
         tvPrice= (TextView) itemView.findViewById(R.id.tvPrice);
         ibFavorite= (ImageView) itemView.findViewById(R.id.ibFavorite);
    }

    /**
     * A click only shows a short toast containing the position returned by `getPosition` at the
     * time of the click.
     */
    @Override
    public void onClick(View view) {
        Toast
                .makeText(view.getContext(), "Clicked Country Position = " + getPosition(), Toast.LENGTH_SHORT)
                .show();
    }
}
