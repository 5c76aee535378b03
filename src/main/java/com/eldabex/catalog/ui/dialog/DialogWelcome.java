/*
 * Shows a welcome menu with four options: a plain greeting, opening the comment screen, opening
 * registration, and opening a how-to video link. The video link can be replaced by a
 * Classification value stored under the welcome-video key. The register option is hidden once the
 * stored client has a valid username.
 */
package com.eldabex.catalog.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.eldabex.catalog.AppPreferences;
import com.eldabex.catalog.Constantes;
import com.eldabex.catalog.R;
import com.eldabex.catalog.data.config.DClassification;
import com.eldabex.catalog.entity.app.Client;
import com.eldabex.catalog.entity.config.Classification;
import com.eldabex.catalog.ui.activity.ActivityComment;
import com.eldabex.catalog.ui.activity.ActivityRegister;
import com.eldabex.catalog.util.Functions;

public class DialogWelcome extends Dialog {


    /**
     * Fallback link, used only when no Classification value is stored.
     */
    private String video = "https://www.youtube.com/watch?v=YFl9oG01V4I&";

    public DialogWelcome(Activity activity) {
        super(activity, android.R.style.Theme_DeviceDefault_Dialog_MinWidth);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_welcome);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        RelativeLayout lySearch = (RelativeLayout) findViewById(R.id.lySearch);
        RelativeLayout lyConsult = (RelativeLayout) findViewById(R.id.lyConsult);
        RelativeLayout lyRegiter = (RelativeLayout) findViewById(R.id.lyRegiter);
        RelativeLayout lyVideoHowToPublish = (RelativeLayout) findViewById(R.id.lyVideoHowToPublish);

        // A stored classification overrides the link, and its value is used as is, without
        // checking it.
        Classification classification = new DClassification(getContext()).get(Constantes.Videos_Type.VIDEO_DIALOGO_BIENVENIDA);
        if (classification != null) {
            video = classification.getValue();
        }

        // Shows only a greeting toast and closes the dialog; no other action is taken.
        lySearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getContext(), "Bienvenido", Toast.LENGTH_SHORT).show();
                cancel();
            }
        });

        lyConsult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
                getContext().startActivity(new Intent(getContext(), ActivityComment.class));
            }
        });

        lyRegiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
                getContext().startActivity(new Intent(getContext(), ActivityRegister.class));
            }
        });
        lyVideoHowToPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the link with a generic view intent, so whichever installed app handles
                // the URI is used.
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(video)));
                cancel();
            }
        });

        //ocultar si ya esta logeado
        AppPreferences prefs = new AppPreferences(getContext());
        // The client returned from preferences is dereferenced directly, so this assumes getClient
        // never returns null here.
        Client client = prefs.APP_DATA.getClient();
        if (Functions.isValidString(client.getUsername())) {
            lyRegiter.setVisibility(View.GONE);
        }


        // Runs last so the typeface reaches every view in the inflated layout.
        Functions.applyTypeFace(this, "fonts/Roboto-Regular.ttf");
    }


}
