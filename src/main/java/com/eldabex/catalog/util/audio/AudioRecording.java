/*
 * Records microphone audio with MediaRecorder into a .3gp file named from nameFile, which is read
 * when start runs. When start cannot set up or start the recorder, it reports the error to the
 * listener's onError and leaves the recorder null. stop then either hands the file to onStop or
 * deletes it and calls onCancel. The recorder field is the in-progress flag that both methods
 * share.
 */
package com.eldabex.catalog.util.audio;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.File;

/**
 * Graba audio del microfono a un archivo .3gp en la carpeta de archivos de la aplicacion.
 * stop(false) entrega la grabacion al oyente; stop(true) la descarta.
 */
public class AudioRecording {

    private final Context context;
    private String nameFile;
    private MediaRecorder recorder;
    private AudioListener listener;
    private File file;

    public AudioRecording(Context context) {
        this.context = context;
    }

    public void setNameFile(String nameFile) {
        this.nameFile = nameFile;
    }

    public AudioRecording start(AudioListener listener) {
        this.listener = listener;
        file = new File(context.getFilesDir(), nameFile + ".3gp");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // The recorder is released and nulled here, so a later stop returns at once.
            recorder.release();
            recorder = null;
            listener.onError(e);
        }
        return this;
    }

    public void stop(boolean cancel) {
        if (recorder == null)
            return;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // MediaRecorder.stop throws when no valid audio was captured, so that file goes down
            // the cancel path and is deleted.
            cancel = true;
        }
        recorder.release();
        recorder = null;
        if (cancel) {
            file.delete();
            listener.onCancel();
        } else {
            listener.onStop(new RecordingItem(file.getAbsolutePath()));
        }
    }
}
