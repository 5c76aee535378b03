/*
 * Shows a title-less about dialog with the app version and reports a page visit to the tracking
 * sender each time the dialog's view is created.
 */
package com.eldabex.catalog.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldabex.catalog.R;
import com.eldabex.catalog.ThisApplication;
import com.eldabex.catalog.util.Functions;

public class DialogAbout extends Dialog {

    Context context;
    ImageView ivLogoAboutDualbiz;

    public DialogAbout(Context context) {
        super(context, android.R.style.Theme_DeviceDefault_Dialog_MinWidth);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title feature has to be requested before setContentView; Android rejects window
        // feature requests made after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_about);

        TextView tv = (TextView) findViewById(R.id.tvVersionApp);
        // The version text is read from the dialog's stored context on every creation.
        tv.setText("Versi\u00f3n " + Functions.getAppStringVersion(context));

        ivLogoAboutDualbiz = (ImageView) findViewById(R.id.ivLogoAboutDualbiz);

        //Tracklog
        ThisApplication.trackingSender.sendAction("nosotros", "VISITAR PAGINA");
    }
}
