package com.eldabex.camera;

import android.app.Activity;
import android.content.Intent;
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
 * Ejemplo de la vista de la clase {@link CustomCamera} en una activity.
 */
public class ExampleActivityCamera extends Activity {

    // CONSTANTES Y VARIABLES
    /**
     * Constante con el código de la request de la camara.
     **/
    public static final int REQUEST_CAMERA = 1;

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
     * Camara a utilizar para tomar la fotografia.
     **/
    private CustomCamera camera;

    /**
     * Identificador que estara a la escucha de cuando la fotografia haya sido tomada.
     **/
    private CustomCamera.CustomCameraListener cameraListener = new CustomCamera.CustomCameraListener() {
        @Override
        public void onPhotoTaked(File filePhoto) {
            // The File is passed as a Serializable extra under "filePhoto" with RESULT_OK.
            Toast.makeText(ExampleActivityCamera.this, "Fotografia tomada: " + filePhoto.getName(), Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.putExtra("filePhoto", filePhoto);
            ExampleActivityCamera.this.setResult(RESULT_OK, intent);
            ExampleActivityCamera.this.finish();
        }

        @Override
        public void onPhotoCanceled() {
            // Only a toast is shown here; the button and back handlers close the activity
            // themselves.
            Toast.makeText(ExampleActivityCamera.this, "Fotografia cancelada.", Toast.LENGTH_SHORT).show();
        }
    };

    // MÉTODOS SOBRECARGADOS

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViesProgramatically();
        try {
            camera = new CustomCamera(this, flyCamera, cameraListener);
            camera.setSelectedCamera(CustomCamera.BACK_CAMERA);
            camera.setImageSizeScale(CustomCamera.IMAGE_SCALE_DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Eventos del la Interfaz
        btnCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mkdir creates only the last level and returns false when the folder exists.
                // takePhoto refuses to capture if the folder is still missing.
                File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + "TEST_CAMERA" + File.separator);
                folder.mkdir();
                // The name uses current milliseconds so each capture gets its own file;
                // CustomCamera appends ".jpg".
                camera.takePhoto(folder, "fotoTest" + Calendar.getInstance().getTimeInMillis());
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                camera.cancelCamera();
                ExampleActivityCamera.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The camera is reopened on every resume; startCamera releases any instance it still
            // holds.
            camera.startCamera();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(ExampleActivityCamera.this, "Error no se logro iniciar la camara", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The camera is released before the activity closes.
        camera.cancelCamera();
        super.onBackPressed();
    }

    // MÉTODOS
    /**
     * Colocar los objetos de la vista de forma programativa.
     */
    private void setViesProgramatically() {
        RelativeLayout relativeLayout = new RelativeLayout(this);
        relativeLayout.setBackgroundResource(android.R.color.black);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(-1, -1);

        // FrameLayout que contendra la vista con en surfaceView.
        RelativeLayout.LayoutParams frlp = new RelativeLayout.LayoutParams(-1, -1);
        // The 75-pixel bottom margin equals the button bar height, so the preview ends above the
        // buttons.
        frlp.setMargins(0, 0, 0, 75);
        flyCamera = new FrameLayout(this);
        flyCamera.setBackgroundResource(android.R.color.black);
        flyCamera.setLayoutParams(frlp);

        // LinearLayout con los botoenes.
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(-1, 75);
        rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        linearLayout.setLayoutParams(rllp);

        // Crear los botones del com.eldabex.camera.CustomCamera
        btnCancel = new Button(this);
        btnCancel.setText("CANCELAR");
        btnCapture = new Button(this);
        btnCapture.setText("CAPTURAR");
        // A width of 0 with weight 1 gives both buttons equal halves of the bar.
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
