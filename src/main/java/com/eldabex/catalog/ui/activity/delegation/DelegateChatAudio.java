/*
 * Records a chat voice note and runs a separate 30-second countdown on screen, passing the outcome
 * to a NotifyToController. recordAudio names the file after the current time and starts
 * AudioRecording with this object as its listener, and stopRecording stops it. The AudioListener
 * callbacks then forward a finished RecordingItem, or null on cancel or error. startTimer must run
 * before stopTimer, which cancels the timer that startTimer created.
 */
package com.eldabex.catalog.ui.activity.delegation;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.eldabex.catalog.util.audio.AudioListener;
import com.eldabex.catalog.util.audio.AudioRecording;
import com.eldabex.catalog.util.audio.RecordingItem;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class DelegateChatAudio implements AudioListener {
    private AudioRecording audioRecording;
    private Context context;
    private CountDownTimer countDownTimer;
    private NotifyToController notifyToController;

    public DelegateChatAudio(Context context, NotifyToController notifyToController) {
        this.context = context;
        this.audioRecording = new AudioRecording(this.context);
        this.notifyToController = notifyToController;
    }

    public AudioRecording recordAudio() {
        // The name changes once per second, so two recordings started within the same second get
        // the same name.
        SimpleDateFormat df = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss");
        String formattedDate = df.format(Calendar.getInstance().getTime());
        this.audioRecording.setNameFile("audio_" + formattedDate);
        return this.audioRecording.start(this);
    }

    public void stopRecording() {
        this.audioRecording.stop(false);
    }

    public void startTimer(final TextView tvTimer) {
        this.countDownTimer = new CountDownTimer(30000L, 1000) {
            public void onTick(long millisUntilFinished) {
                // Splits the remaining time into whole minutes and leftover seconds without
                // padding: with 25400 ms left this shows "0:25", and with 5000 ms it shows "0:5".
                tvTimer.setText("" + String.format("%d:%d", new Object[]{Long.valueOf(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)), Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)))}));
            }

            public void onFinish() {
                tvTimer.setText("done!");
            }
        };
        this.countDownTimer.start();
    }

    public void stopTimer(TextView tvTimer) {
        // Cancelling keeps onFinish from running, so the label is reset here instead of showing
        // "done!".
        this.countDownTimer.cancel();
        tvTimer.setText("00:00");
    }

    public void onStop(RecordingItem recordingItem) {
        this.notifyToController.notify(recordingItem);
    }

    /**
     * Cancel and error both send null, so the controller cannot tell them apart, and the exception
     * is not passed on.
     */
    public void onCancel() {
        this.notifyToController.notify(null);
    }

    public void onError(Exception e) {
        this.notifyToController.notify(null);
    }
}
