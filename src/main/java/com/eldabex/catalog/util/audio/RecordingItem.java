package com.eldabex.catalog.util.audio;

/**
 * Una grabacion terminada: el archivo y su duracion en milisegundos.
 */
public class RecordingItem {

    private final String filePath;
    private final long length;

    public RecordingItem(String filePath, long length) {
        this.filePath = filePath;
        this.length = length;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getLength() {
        return length;
    }
}
