/*
 * Runs a full-screen camera preview dialog that takes one photo and hands it back through
 * OnTakePhoto. onCreate wires the buttons, opens camera 0 with a preview view inside lytCamera,
 * and starts an orientation listener whose latest angle is read when the picture arrives. A
 * shutter press autofocuses and captures, then shrinks the image, writes it as JPEG to the app's
 * photo cache and calls the listener with the file and an orientation code. It then releases the
 * camera and dismisses. Switching camera or flash mode always releases the open camera before
 * opening another and replaces the preview view.
 */
package com.eldabex.catalog.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldabex.catalog.App;
import com.eldabex.catalog.R;
import com.eldabex.catalog.util.Functions;
import com.eldabex.catalog.util.ImageManager;
import com.eldabex.catalog.util.VisorCamara;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class DialogCamera extends Dialog {
    private Button btnCameraTakePhoto;
    private FrameLayout lytCamera;
    private ImageView ivFlashCamera, ivChangeCamera;
    private TextView tvCamera;

    /**
     * This is the dialog's single open camera. Every path that opens another one releases this one
     * first, because opening a camera that is still held fails.
     */
    private Camera _camera;
    private VisorCamara _visorCamera;
    private com.eldabex.catalog.ui.dialog.DialogCamera.OnTakePhoto onTakePhotoListener;
    private File _file = null;
    private OutputStream _writer;
    private Camera.PictureCallback _pictureCallback;
    /**
     * True only while the front camera is open. changeCamera uses it to pick the next camera and
     * passes it to the preview view.
     */
    private boolean frontCamera = false;
    /**
     * Latest angle in degrees from the orientation listener, or -1 when the device reports no
     * orientation. It is read once, when a picture arrives.
     */
    private int orientationScreen = 0;
    private OrientationEventListener orientationListener;

    private Activity activity;

    /**
     * Flash mode index. flashCamera increments it before switching, so the starting 0 means the
     * first press selects mode 1.
     */
    private int iFlashOption = 0;
    /**
     * Set by the first shutter press and cleared only when autofocus fails to start, so one dialog
     * takes at most one photo.
     */
    private boolean is_taked = false;

    /**
     * Called once, with the saved JPEG and 1 for portrait or 2 for landscape; it is not called if
     * saving fails.
     */
    public interface OnTakePhoto {
        void onPhototaked(File foto, int orientacion);
    }

    /**
     * Constructor de la clase.
     *
     * @param activity        La actividad desde donde es llamada.
     * @param onTakePhotolist Extencion de {@link OnTakePhoto} para atender los eventos
     *                        de este dialogo.
     */
    public DialogCamera(Activity activity, final OnTakePhoto onTakePhotolist) {

        super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        onTakePhotoListener = onTakePhotolist;
        this.activity = activity;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_camera);

        initComponents();

        initEvents();


        // Devices whose model is in this list get the flash button hidden and start in flash mode
        // 1 through the int overload of initCamera. All other devices use the no-argument version.
        List<String> list_models = Arrays.asList("SM-G313ML", "QQ");
        String model = Build.MODEL;

        if (Functions.isValidString(model) && list_models.contains(model)) {
            this.ivFlashCamera.setVisibility(View.GONE);
            this.iFlashOption = 1;
            initCamera(iFlashOption);
        } else {
            initCamera();
        }


        // While enabled, the listener keeps overwriting orientationScreen. It is disabled when a
        // picture arrives or on back press.
        orientationListener = new OrientationEventListener(this.activity, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int arg0) {
                orientationScreen = arg0;
            }
        };

        if (orientationListener.canDetectOrientation()) {
            Log.i("com.eldabex.catalog", "Se puede detectar la orientacion.");
            orientationListener.enable();
        } else {
            Log.i("com.eldabex.catalog", "No se puede detectar la orientacion.");
        }
    }

    private void initComponents() {
        btnCameraTakePhoto = (Button) findViewById(R.id.btnCameraTakePhoto);
        lytCamera = (FrameLayout) findViewById(R.id.lytCamera);
        ivFlashCamera = (ImageView) findViewById(R.id.ivFlashCamera);
        ivChangeCamera = (ImageView) findViewById(R.id.ivChangeCamera);
        tvCamera = (TextView) findViewById(R.id.tvCamera);
    }


    private void initEvents() {

        btnCameraTakePhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!is_taked) {
                    is_taked = true;
                    tvCamera.setVisibility(View.VISIBLE);

                    // The callback is built on each accepted press and stored in a field so the
                    // autofocus callback can hand it to takePicture.
                    _pictureCallback = new Camera.PictureCallback() {

                        @Override
                        public void onPictureTaken(byte[] data, Camera camera) {

                            orientationListener.disable();

                            //ENVIO ORIENTACION DE ESTA IMAGEN
                            //Portrait si esta entre 0-60 o 300-360, si no Panorama
                            int iOrientation;

                            // An angle of 45 falls in 0-60 and gives 1, and 90 gives 2. The
                            // unknown reading -1 lies outside both ranges and also gives 2.
                            if ((orientationScreen >= 0 && orientationScreen <= 60)
                                    || (orientationScreen >= 300 && orientationScreen <= 360)) {

                                iOrientation = 1;//Portrait

                            } else {
                                iOrientation = 2;//Panorama
                            }

                            // Any failure in this block skips the listener call, but the camera
                            // release and dismiss below still run.
                            try {

                                //Path
                                File sdDirectory = App.getPhotoCache();

                                //Archivo
                                _file = new File(sdDirectory,
                                        Calendar.getInstance().getTimeInMillis() + ".jpeg");

                                //BMP
                                Bitmap bmp = ImageManager.toBitmap(data);

                                //Redimensionamos a 640 x 480
                                Bitmap imgReduced = ImageManager.redimensionarImagen(bmp, 640, 480);

                                //Guardamos la imagen
                                _writer = new FileOutputStream(_file.getPath());
                                // The finally block closes the stream even when compressing or
                                // writing throws.
                                try {
                                    _writer.write(toByteArray(imgReduced));
                                } finally {
                                    _writer.close();
                                }

                                //Liberamos espacio
                                imgReduced.recycle();
                                // The listener is called only after the file has been fully
                                // written and closed.
                                onTakePhotoListener.onPhototaked(_file, iOrientation);

                            } catch (OutOfMemoryError e) {
                                Log.e("com.eldabex.catalog", "Error de memoria " + e.getMessage());
                                e.printStackTrace();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The camera is released here because the dialog is about to close.
                            if (_camera != null) {
                                _camera.release();
                            }

                            _visorCamera.destroyDrawingCache();
                            System.gc();
                            dismiss();
                        }
                    };

                    try {
                        // The picture is taken whatever focus result arrives, so a failed focus
                        // still produces a photo. Only an exception thrown by autoFocus itself
                        // reaches the catch below.
                        _camera.autoFocus(new Camera.AutoFocusCallback() {

                            @Override
                            public void onAutoFocus(boolean success, Camera camera) {

                                tvCamera.setText("Tomando Fotograf\u00eda...");
                                _camera.takePicture(null, null, _pictureCallback);
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                        is_taked = false;
                    }
                }
            }
        });

        ivFlashCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flashCamera(null);
            }
        });

        ivChangeCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeCamera(null);
            }
        });
    }

    /**
     * Opens camera id 0 with the preview rotated 90 degrees and installs a new preview view,
     * replacing any earlier one in lytCamera.
     */
    private void initCamera() {

        if (_camera != null) {
            _camera.release();
        }

        _camera = Camera.open(0);
        _camera.setDisplayOrientation(90);

        _visorCamera = new VisorCamara(this.activity, _camera, false);

        lytCamera.removeAllViews();
        lytCamera.addView(_visorCamera);
    }

    /**
     * Works like initCamera() but also resets frontCamera and passes the flash mode to the preview
     * view. Both flashCamera and the listed device models use it.
     */
    private void initCamera(int iFlashCamera) {

        if (_camera != null) {
            _camera.release();
        }

        _camera = Camera.open(0);
        frontCamera = false;
        _camera.setDisplayOrientation(90);

        _visorCamera = new VisorCamara(this.activity, _camera, iFlashCamera);

        lytCamera.removeAllViews();
        lytCamera.addView(_visorCamera);
    }

    /**
     * Se abre la camara frontal.
     */
    private Camera openFrontFacingCamera() {

        // Tries each front-facing camera in id order and keeps the first that opens, logging each
        // failure. If none opens, it returns null and leaves frontCamera false.
        Camera cam = null;

        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();

        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
            Camera.getCameraInfo(camIdx, cameraInfo);

            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                try {
                    cam = Camera.open(camIdx);
                    frontCamera = true;
                    break;
                } catch (RuntimeException e) {
                    Log.e("", "Camera failed to open: " + e.getLocalizedMessage());
                }
            }
        }

        return cam;
    }

    /**
     * Cambia de camara.
     */
    public void changeCamera(View v) {

        if (_camera != null) {
            _camera.release();
        }

        // From the front camera, this returns to camera 0. From the back camera, it tries the
        // front camera and falls back to camera 0 when none exists or none opens; the toast
        // appears only when none exists.
        if (frontCamera) {
            _camera = Camera.open(0);
            frontCamera = false;
        } else {
            if (findFrontFacingCamera() != -1) {
                _camera = openFrontFacingCamera();
            } else {
                Toast.makeText(getContext(), "No tiene camara frontal", Toast.LENGTH_LONG).show();
            }
            if (!frontCamera) {
                _camera = Camera.open(0);
            }
        }

        _camera.setDisplayOrientation(90);

        _visorCamera = new VisorCamara(getContext(), _camera, frontCamera);

        lytCamera.removeAllViews();
        lytCamera.addView(_visorCamera);
    }

    /**
     * Returns the id of the first front-facing camera, or -1 when there is none. It is used only
     * as an existence check before openFrontFacingCamera.
     */
    private int findFrontFacingCamera() {
        int cameraId = -1;
        // Buscar la camara delantera
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                break;
            }
        }
        return cameraId;
    }

    /**
     * Cycles the flash modes 1, 2, 0, 1, and so on. From the starting 0, a press gives 1 with the
     * flash_off icon, then 2 with flash_auto (storing -1), then 0 with the flash icon. Each press
     * reopens camera 0 through initCamera(int).
     */
    public void flashCamera(View v) {
        iFlashOption++;

        switch (iFlashOption) {
            case 0:
                initCamera(0);
                ivFlashCamera.setBackgroundResource(R.drawable.flash);
                break;

            case 1:
                initCamera(1);
                ivFlashCamera.setBackgroundResource(R.drawable.flash_off);
                break;

            case 2:
                initCamera(2);
                ivFlashCamera.setBackgroundResource(R.drawable.flash_auto);
                iFlashOption = -1;
                break;
        }
    }

    /**
     * Releases the camera and stops orientation updates before closing, because the picture
     * callback that normally does this never runs on this path.
     */
    @Override
    public void onBackPressed() {

        if (_camera != null) {
            _camera.release();
        }
        _visorCamera.destroyDrawingCache();

        orientationListener.disable();

        System.gc();
        dismiss();
        super.onBackPressed();
    }

    /**
     * Convierte un mapa de bits a byte[].
     *
     * @param bitmap El mapa de bits a convertir.
     * @return El array de bits.
     */
    public static byte[] toByteArray(Bitmap bitmap) {

        // The buffer starts at width times height bytes, which is 307200 for 640 x 480. The stream
        // grows if the quality-90 JPEG turns out larger.
        ByteArrayOutputStream bos = new ByteArrayOutputStream(bitmap.getWidth() * bitmap
                .getHeight());
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
        return bos.toByteArray();
    }
}
