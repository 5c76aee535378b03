/*
 * Builds a title-less dialog from dialog_confirmation and sets the icon and button labels by type
 * in the constructor, so it is ready before show. Both buttons start with a listener that only
 * dismisses; setOnClickPositiveButton and setOnClickNegativeButton replace it, so a caller's
 * listener must call dismiss itself if the dialog should close. Callers set the title and
 * description, or use the four-argument constructor, and can add their own views to the container
 * from getLayoutExtraDetail.
 */
package com.eldabex.catalog.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldabex.catalog.R;

/**
 * Dialogo de mensaje o confirmacion con cabecera (icono), titulo, descripcion, un espacio para
 * vistas extra y dos botones. Tipos: 0 terminos (aceptar/rechazar, no se cierra con atras),
 * 1 confirmacion, 2 mensaje (solo aceptar), 3 eliminar, 5 aviso con dos opciones.
 * Sin oyente, cada boton solo cierra el dialogo.
 */
public class DialogConfirmation extends Dialog {

    private final TextView tvTitle;
    private final TextView tvDescription;
    private final ImageView ivIcon;
    private final View lyHeader;
    private final ViewGroup lyExtraDetail;
    private final Button btnPositive;
    private final Button btnNegative;

    public DialogConfirmation(Context context, int type) {
        super(context);
        // Must come before setContentView: Android rejects window features requested after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirmation);
        tvTitle = (TextView) findViewById(R.id.tvConfirmationTitle);
        tvDescription = (TextView) findViewById(R.id.tvConfirmationDescription);
        ivIcon = (ImageView) findViewById(R.id.ivConfirmationIcon);
        lyHeader = findViewById(R.id.lyConfirmationHeader);
        lyExtraDetail = (ViewGroup) findViewById(R.id.lyConfirmationExtraDetail);
        btnPositive = (Button) findViewById(R.id.btnConfirmationPositive);
        btnNegative = (Button) findViewById(R.id.btnConfirmationNegative);

        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        btnPositive.setOnClickListener(close);
        btnNegative.setOnClickListener(close);
        // Types 1 and 5 and any other value fall to default, e.g. type 5 gets Aceptar/Cancelar
        // with the alert icon.
        switch (type) {
            case 0:
                setButtonsText("Aceptar", "Rechazar");
                // The back key and outside touches no longer close it, so only the buttons end a
                // terms dialog.
                setCancelable(false);
                ivIcon.setImageResource(android.R.drawable.ic_dialog_info);
                break;
            case 2:
                btnPositive.setText("Aceptar");
                // Only the positive button remains; GONE also takes the negative one out of the
                // layout.
                btnNegative.setVisibility(View.GONE);
                ivIcon.setImageResource(android.R.drawable.ic_dialog_info);
                break;
            case 3:
                setButtonsText("Eliminar", "Cancelar");
                ivIcon.setImageResource(android.R.drawable.ic_menu_delete);
                break;
            default:
                setButtonsText("Aceptar", "Cancelar");
                ivIcon.setImageResource(android.R.drawable.ic_dialog_alert);
        }
    }

    public DialogConfirmation(Context context, int type, String title, String description) {
        this(context, type);
        setTitle(title);
        setDescription(description);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs at first show, once the window exists; widens the dialog to the screen width while
        // its height follows the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }

    public void setDescription(String description) {
        tvDescription.setText(description);
    }

    public void setButtonsText(String positive, String negative) {
        btnPositive.setText(positive);
        btnNegative.setText(negative);
    }

    public void setOnClickPositiveButton(View.OnClickListener listener) {
        // Replaces the default dismiss listener.
        btnPositive.setOnClickListener(listener);
    }

    public void setOnClickNegativeButton(View.OnClickListener listener) {
        btnNegative.setOnClickListener(listener);
    }

    public void setResourceIconHeader(int resource) {
        ivIcon.setImageResource(resource);
    }

    public void setResourceBackgroundHeader(int resource) {
        lyHeader.setBackgroundResource(resource);
    }

    public ViewGroup getLayoutExtraDetail() {
        return lyExtraDetail;
    }
}
