/*
 * Feeds a ViewPager one ImageView per Image in the list, loading each with Glide; each page is the
 * view itself, created in instantiateItem and removed in destroyItem.
 */
package com.eldabex.catalog.ui.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.eldabex.catalog.R;
import com.eldabex.catalog.entity.base.Image;

import java.util.List;

/**
 * Una página por imagen de la publicación: Image.getImage() es una ruta local o, al editar, la
 * dirección completa de la imagen en el servidor.
 */
public class AdapterImagesFilter extends PagerAdapter {

    private Activity activity;
    /**
     * Stored as passed, not copied: changes to the caller's list show only after
     * notifyDataSetChanged.
     */
    private List<Image> images;

    public AdapterImagesFilter(Activity activity, List<Image> images) {
        this.activity = activity;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so an identity comparison
        // is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(activity);
        // Glide shows image_default when getImage() returns null.
        Glide.with(activity).load(images.get(position).getImage()).fallback(R.drawable.image_default).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
