package com.eldabex.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Vista previa de la camara: muestra la camara en un SurfaceView mientras exista la superficie.
 */
public class ContainerCamara extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Camara que se muestra; la libera quien la abrio.
     **/
    private Camera camera;

    public ContainerCamara(Context context, Camera camera) {
        super(context);
        this.camera = camera;
        getHolder().addCallback(this);
    }

    /**
     * Establecer el tamano y la calidad de la fotografia y, si se pide, el flash.
     */
    public void setParams(int width, int height, int jpegQuality, boolean flashOn) {
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPictureSize(width, height);
        parameters.setJpegQuality(jpegQuality);
        if (flashOn) {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
        }
        camera.setParameters(parameters);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            Log.e(ContainerCamara.class.getSimpleName(), "No se pudo mostrar la camara.", e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
