/*
 * Shows one image of an entity as a page and opens the full-screen viewer at that image when
 * tapped. newInstance sets the position, entity and open_mode in public fields, and onCreateView
 * loads the image at that position with the "min2_" prefix. The position is kept in the view tag
 * under the view's id so the click listener can read it back.
 */
package com.eldabex.catalog.ui.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.eldabex.catalog.App;
import com.eldabex.catalog.R;
import com.eldabex.catalog.component.photoview.ViewPagerActivity;
import com.eldabex.catalog.entity.base.Entity_;

public class ImageSlidePageFragment extends Fragment {
    public Integer position;
    public Entity_ entity;
    public int open_mode;

    public static ImageSlidePageFragment newInstance(Integer position, Entity_ entity, int open_mode) {
        ImageSlidePageFragment imageSlidePageFragment = new ImageSlidePageFragment();
        imageSlidePageFragment.position = position;
        imageSlidePageFragment.entity = entity;
        imageSlidePageFragment.open_mode = open_mode;
        return imageSlidePageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent.
        View view = inflater.inflate(R.layout.item_detail_image, null);
        ImageView ivDetailPhoto = (ImageView) view.findViewById(R.id.ivDetailPhoto);
        // position indexes entity.getImages(), so it must lie within that list.
        Glide.with(this).load(App.CATALOG_IMAGEN + "min2_" +
                entity.getImages().get(position).getImage()).fallback(R.drawable.image_default).into(ivDetailPhoto);
        // The page position is stored in the view tag under the view's id (Glide keeps its request
        // in the plain tag), so the click opens the full-screen viewer at the same index.
        ivDetailPhoto.setTag(R.id.ivDetailPhoto, position);
        ivDetailPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showViewPager((Integer) v.getTag(R.id.ivDetailPhoto));
            }
        });
        return view;
    }

    /**
     * Sends the whole entity and the tapped index, so ViewPagerActivity can open the same image.
     */
    public void showViewPager(Integer position) {
        Intent intent = new Intent(getActivity(), ViewPagerActivity.class);
        intent.putExtra("entity", entity);
        intent.putExtra("position", position);
        startActivity(intent);
    }

}
