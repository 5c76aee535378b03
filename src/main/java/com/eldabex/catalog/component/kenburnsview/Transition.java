package com.eldabex.catalog.component.kenburnsview;

import android.graphics.RectF;

/**
 * Un paso del efecto Ken Burns: de que parte de la imagen a cual, en cuanto tiempo.
 */
public class Transition {

    public final RectF srcRect;
    public final RectF dstRect;
    public final long duration;

    public Transition(RectF srcRect, RectF dstRect, long duration) {
        this.srcRect = srcRect;
        this.dstRect = dstRect;
        this.duration = duration;
    }
}
