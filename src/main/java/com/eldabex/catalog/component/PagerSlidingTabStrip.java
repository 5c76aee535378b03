/*
 * Registers its own page listener in the constructor and passes each selected page index on to the
 * public onPageChanged callback.
 */
package com.eldabex.catalog.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Las pestañas de com.astuetz.PagerSlidingTabStrip, que ademas avisan a onPageChanged la pagina
 * seleccionada.
 */
public class PagerSlidingTabStrip extends com.astuetz.PagerSlidingTabStrip {

    /**
     * May stay null; it is read on every page selection, so it can be set or changed at any time.
     */
    public OnPageChanged onPageChanged;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The null check lets the strip work with no callback registered.
                if (onPageChanged != null)
                    onPageChanged.onPageChanged(position);
            }
        });
    }
}
