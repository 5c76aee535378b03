package com.eldabex.catalog.util;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

/**
 * Vista previa de la camara: al crearse la superficie aplica el modo de flash (si la camara lo
 * soporta) y empieza la vista previa. Quien la crea abre y libera la camara.
 */
public class VisorCamara extends SurfaceView implements SurfaceHolder.Callback {

    /** Modos de flash por opcion: 0 encendido, 1 apagado, 2 automatico. */
    private static final String[] FLASH_MODES = {Camera.Parameters.FLASH_MODE_ON,
            Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_AUTO};

    protected final Camera camera;
    private final String flashMode;

    /** Con el flash que la camara tenga por defecto. */
    public VisorCamara(Context context, Camera camera, boolean frontCamera) {
        this(context, camera, null);
    }

    public VisorCamara(Context context, Camera camera, int flashOption) {
        this(context, camera, FLASH_MODES[flashOption]);
    }

    private VisorCamara(Context context, Camera camera, String flashMode) {
        super(context);
        this.camera = camera;
        this.flashMode = flashMode;
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> modes = parameters.getSupportedFlashModes();
            if (flashMode != null && modes != null && modes.contains(flashMode)) {
                parameters.setFlashMode(flashMode);
                camera.setParameters(parameters);
            }
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            Log.e("VisorCamara", "No se pudo iniciar la vista previa: " + e.getMessage());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
