/*
 * Receives a recording's outcome: the finished item, an exception, or a cancellation.
 */
package com.eldabex.catalog.util.audio;

public interface AudioListener {
    public void onStop(RecordingItem recordingItem);

    public void onError(Exception e);

    void onCancel();
}
