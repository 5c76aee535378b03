/*
 * A Glide listener that hides an optional progress bar once a load ends, whether it succeeds or
 * fails, and on failure puts the default drawable into the image view itself.
 */
package com.eldabex.catalog.util;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.eldabex.catalog.R;

/**
 * Oculta la barra de progreso (si hay) cuando la imagen termina de cargar, y si falla muestra la
 * imagen por defecto.
 */
public class GlideListener implements RequestListener<Drawable> {

    private final ImageView imageView;
    private final ProgressBar progressBar;

    public GlideListener(ImageView imageView, ProgressBar progressBar) {
        this.imageView = imageView;
        this.progressBar = progressBar;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
        imageView.setImageResource(R.drawable.image_default);
        // Returning true tells Glide the failure is handled, so it does not apply its own error
        // handling to the target over the default image set above.
        return true;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
        // Returning false lets Glide go on and put the loaded drawable into the target as usual.
        return false;
    }
}
