package com.eldabex.camera;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.util.Calendar;

/**
 * Ejemplo de la vista de la clase {@link CustomCamera} en un dialog.
 */
public class ExampleDialogCamera extends Dialog {

    // CONSTANTES Y VARIABLES
    /**
     * Referencia al context de la activity.
     **/
    private Context context;

    // INTERFAZ
    /**
     * Botón utilizado para atrapar la fotografia.
     **/
    private Button btnCapture;

    /**
     * Botón utilizado para cancelar la fotografia.
     **/
    private Button btnCancel;

    /**
     * Layout que contendra la vista de la camara.
     **/
    private FrameLayout flyCamera;

    // OBJETOS PARA PROCESOS
    /**
     * Identificador que estara a la escucha de cuando la fotografia haya sido tomada.
     **/
    private CustomCamera.CustomCameraListener cameraListener;

    /**
     * Camara a utilizar para tomar la fotografia.
     **/
    private CustomCamera camera;

    // CONSTRUCTOR
    public ExampleDialogCamera(Context context, CustomCamera.CustomCameraListener cameraListener) {
        // The fullscreen, translucent, title-less theme lets the preview fill the screen.
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.context = context;
        this.cameraListener = cameraListener;
    }

    // MÉTODOS SOBRECARGADOS
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViesProgramatically();
        try {
            camera = new CustomCamera(context, flyCamera, cameraListener);
            camera.setSelectedCamera(CustomCamera.BACK_CAMERA);
            camera.setImageSizeScale(CustomCamera.IMAGE_SCALE_DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Eventos del la Interfaz
        btnCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + "TEST_CAMERA" + File.separator);
                folder.mkdir();
                camera.takePhoto(folder, "fotoTest" + Calendar.getInstance().getTimeInMillis());
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                camera.cancelCamera();
                // cancel() closes the dialog after the camera has been released.
                ExampleDialogCamera.this.cancel();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The camera is released before the dialog closes.
        camera.cancelCamera();
        super.onBackPressed();
    }

    @Override
    public void show() {
        super.show();
        try {
            // The camera starts after super.show() because the dialog's onCreate, which builds the
            // camera, runs during the first show.
            camera.startCamera();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "Error no se logro iniciar la camara", Toast.LENGTH_SHORT).show();
            // If the camera cannot start, the dialog is cancelled.
            cancel();
        }
    }

    // MÉTODOS
    /**
     * Colocar los objetos de la vista de forma programativa.
     */
    private void setViesProgramatically() {
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setBackgroundResource(android.R.color.black);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(-1, -1);

        // FrameLayout que contendra la vista con en surfaceView.
        RelativeLayout.LayoutParams frlp = new RelativeLayout.LayoutParams(-1, -1);
        // The 75-pixel bottom margin equals the button bar height, so the preview ends above the
        // buttons.
        frlp.setMargins(0, 0, 0, 75);
        flyCamera = new FrameLayout(context);
        flyCamera.setBackgroundResource(android.R.color.black);
        flyCamera.setLayoutParams(frlp);

        // LinearLayout con los botoenes.
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(-1, 75);
        rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        linearLayout.setLayoutParams(rllp);

        // Crear los botones del com.eldabex.camera.CustomCamera
        btnCancel = new Button(context);
        btnCancel.setText("CANCELAR");
        btnCapture = new Button(context);
        btnCapture.setText("CAPTURAR");
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(0, -1);
        btnParams.weight = 1;
        btnCancel.setLayoutParams(btnParams);
        btnCapture.setLayoutParams(btnParams);
        // Agregar los botones al linearLayout.
        linearLayout.addView(btnCancel);
        linearLayout.addView(btnCapture);
        // Agregar la vista dentro del layout.
        relativeLayout.addView(flyCamera);
        relativeLayout.addView(linearLayout);
        setContentView(relativeLayout, rlp);
    }
}
