package com.eldabex.catalog.util;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Aplica una fuente a cada TextView (botones y campos incluidos) dentro de una vista.
 */
public class CustomTypeface {

    public static void setTypeFace(Typeface typeface, View view) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                setTypeFace(typeface, group.getChildAt(i));
        }
    }
}
