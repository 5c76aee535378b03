package com.eldabex.catalog.component.shimmer;

import android.content.Context;
import android.util.AttributeSet;

/**
 * El texto con brillo de la biblioteca com.romainpiel.shimmer, en el paquete del proyecto.
 */
public class ShimmerTextView extends com.romainpiel.shimmer.ShimmerTextView {

    public ShimmerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
