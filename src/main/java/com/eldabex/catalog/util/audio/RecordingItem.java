/*
 * Holds the absolute path of a finished recording, as AudioRecording.stop hands it to its
 * listener.
 */
package com.eldabex.catalog.util.audio;

/**
 * Una grabacion terminada: el archivo.
 */
public class RecordingItem {

    private final String filePath;

    public RecordingItem(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
}
