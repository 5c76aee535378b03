/*
 * A title-less wait dialog showing the given title and text; callers show and dismiss it around
 * their own work.
 */
package com.eldabex.catalog.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.eldabex.catalog.R;

/**
 * Dialogo de espera: titulo, texto y una barra de progreso indeterminada.
 */
public class DialogLoading extends Dialog {

    public DialogLoading(Context context, String title, String text) {
        super(context);
        // Requested before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        ((TextView) findViewById(R.id.tvLoadingTitle)).setText(title);
        ((TextView) findViewById(R.id.tvLoadingText)).setText(text);
    }
}
