package com.eldabex.catalog.util;

import android.content.Context;
import android.hardware.Camera;

import com.eldabex.camera.ContainerCamara;

import java.util.List;

/**
 * La vista previa de la camara de com.eldabex.camera, con el modo de flash elegido (si la camara
 * lo soporta). Quien la crea abre y libera la camara.
 */
public class VisorCamara extends ContainerCamara {

    /** Modos de flash por opcion: 0 encendido, 1 apagado, 2 automatico. */
    private static final String[] FLASH_MODES = {Camera.Parameters.FLASH_MODE_ON,
            Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_AUTO};

    /** Con el flash que la camara tenga por defecto. */
    public VisorCamara(Context context, Camera camera, boolean frontCamera) {
        super(context, camera);
    }

    public VisorCamara(Context context, Camera camera, int flashOption) {
        super(context, camera);
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        if (modes != null && modes.contains(FLASH_MODES[flashOption])) {
            parameters.setFlashMode(FLASH_MODES[flashOption]);
            camera.setParameters(parameters);
        }
    }
}
