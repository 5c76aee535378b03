/*
 * Drives the date-time picker fragment under Robolectric. In date-time mode, confirming the date
 * alone gives no result; only confirming the time dialog that follows delivers one combined
 * ResultDateTime. In time-only mode, the time dialog must be showing again after the activity is
 * recreated.
 */
package com.eldabex.util.datepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;

@RunWith(RobolectricTestRunner.class)
public class DialogDateTimePickerTest {

    @Test
    public void dateThenTimeArriveAsOneResult() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-slot array lets the anonymous listener hand out the result, since a captured local
        // must be effectively final.
        final ResultDateTime[] result = new ResultDateTime[1];
        new DialogDateTimePicker(DialogDateTimePicker.MODE_DATE_TIME, new DialogDateTimePicker.PickerListener() {
            @Override
            public void onDateTimeSelected(ResultDateTime dateTime) {
                result[0] = dateTime;
            }

            @Override
            public void onPickerCanceled() {
            }
        }).show(activity.getFragmentManager(), "dialog");
        // Runs the show transaction now, so the dialog exists before getLatestDialog is read.
        activity.getFragmentManager().executePendingTransactions();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based, so 1 is February, and 2020 is a leap year, so day 29 is valid and
        // yields 2020-02-29 below.
        datePicker.updateDate(2020, 1, 29);
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main thread; after it, no result may exist yet,
        // and the latest dialog must be the time picker.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, result[0]);
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        timePicker.updateTime(13, 45);
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // HH is the 24-hour field, so 13:45 checks that the hour is kept as 13 rather than 1.
        assertEquals("2020-02-29 13:45", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(result[0].getDate()));
    }

    @Test
    public void aTimePickerIsShownAgainAfterTheActivityIsRecreated() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // No listener is given, because only the reshown dialog is checked.
        new DialogDateTimePicker(DialogDateTimePicker.MODE_TIME, null).show(controller.get().getFragmentManager(), "dialog");
        controller.get().getFragmentManager().executePendingTransactions();
        controller.recreate(); // as on a rotation: the framework rebuilds the fragment
        // Lets the rebuilt fragment show its dialog before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
