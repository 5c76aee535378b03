package com.eldabex.catalog.component.wizard;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager de los pasos del asistente: no se desliza con el dedo, solo cambia de paso con los
 * botones (que validan el paso antes de avanzar).
 */
public class WizardViewPager extends ViewPager {

    public WizardViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
