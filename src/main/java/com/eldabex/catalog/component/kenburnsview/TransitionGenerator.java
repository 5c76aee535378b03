/*
 * Produces the next Transition from the drawable's bounds and the current viewport rectangle.
 */
package com.eldabex.catalog.component.kenburnsview;

import android.graphics.RectF;

public interface TransitionGenerator {
	
	Transition generateNextTransition(final RectF drawableBounds, final RectF viewport);

}
