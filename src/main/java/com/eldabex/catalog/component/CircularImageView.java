/*
 * Draws the image clipped to a circle centred in the view, with a radius of half the shorter side.
 */
package com.eldabex.catalog.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Imagen recortada en el circulo mas grande que cabe en la vista.
 */
public class CircularImageView extends AppCompatImageView {

    private final Path circle = new Path();

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The reused path is reset on each draw, so a changed view size takes effect and circles
        // do not pile up in it.
        circle.reset();
        // Example: a 200x100 view gives a circle centred at (100, 50) with radius 50, so 50 pixels
        // on the left and on the right are cut off.
        circle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // The clip has to be set before super.onDraw, so the image drawing is limited to the
        // circle.
        canvas.clipPath(circle);
        super.onDraw(canvas);
    }
}
