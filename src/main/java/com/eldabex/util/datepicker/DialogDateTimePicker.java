package com.eldabex.util.datepicker;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Dialogo que muestra selectores de fecha (TP|DP) en secuencia dependiente del
 * mode de Dialog.
 * Esta clase permite definir una fecha inicial ó por default el datepicker usará la fecha de hoy
 * También es necesaria una implementacion de la interface PickerListener para recibir los
 * valores de fecha y/o hora seleccionados.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class DialogDateTimePicker extends DialogFragment implements
        TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener {

    /**
     * Mode values are 1..3; validateParams maps any other value to MODE_DATE.
     */
    public static final int MODE_TIME = 1;
    public static final int MODE_DATE = 2;
    public static final int MODE_DATE_TIME = 3;

    private int mode = MODE_DATE;

    private ResultDateTime resultTime;
    private Date dateInitial;
    private PickerListener pickerListener;

    /**
     * Constructor vacío requerido para recrear el fragmento al restaurar su estado
     */
    public DialogDateTimePicker() {
        validateParams();
    }

    /**
     * Constructor
     *
     * @param mode           definir el mode de dialogo usando MODE
     * @param pickerListener Intectace PickerListener para escuchar los eventos del usuario
     */
    public DialogDateTimePicker(int mode, PickerListener pickerListener) {
        this.mode = mode;
        this.pickerListener = pickerListener;
        validateParams();
    }

    /**
     * Constructor
     *
     * @param mode           definir el mode de dialogo usando MODE
     * @param dateInitial    definir una fecha inicial para el dialogo
     * @param pickerListener Intectace PickerListener para escuchar los eventos del usuario
     */
    public DialogDateTimePicker(int mode, Date dateInitial, PickerListener pickerListener) {
        this.mode = mode;
        // dateInitial must not be null here. It is cloned so that later changes to the caller's
        // Date do not move this dialog's starting value.
        this.dateInitial = (Date) dateInitial.clone();
        this.pickerListener = pickerListener;
        validateParams();
    }

    /**
     * Validador de atributos
     * En caso de ser nulas se sustituyen por valores válidos
     */
    private void validateParams() {
        // Out-of-range modes such as 0 or 4 fall back to a plain date picker instead of failing.
        if (mode < MODE_TIME || mode > MODE_DATE_TIME) {
            mode = MODE_DATE;
        }

        if (pickerListener == null) {
            // A no-op listener stands in for null so that the callbacks and onCancel can call
            // pickerListener without checks.
            pickerListener = new PickerListener() {
                @Override
                public void onPickerCanceled() {
                }

                @Override
                public void onDateTimeSelected(ResultDateTime dateTime) {
                }
            };
        }
    }

    /**
     * Define la fecha inicial para el Datepicker
     */
    public void setDate(int year, int monthOfYear, int dayOfMonth) {
        // When no initial date is set, the current time supplies the fields this method leaves
        // alone (hour, minute, seconds).
        if (dateInitial == null) {
            dateInitial = new Date();
        }

        Calendar c = Calendar.getInstance();
        c.setTime(dateInitial);
        c.set(Calendar.YEAR, year);
        // Calendar months are zero-based: 0 is January and 11 is December.
        c.set(Calendar.MONTH, monthOfYear);
        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        dateInitial = c.getTime();
    }

    /**
     * Define la hora inicial para el Timepicker
     */
    public void setTime(int hour, int minute) {
        if (dateInitial == null) {
            dateInitial = new Date();
        }

        Calendar c = Calendar.getInstance();
        c.setTime(dateInitial);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        dateInitial = c.getTime();
    }


    /**
     * Construye el dialogo de fecha y/o hora dependiento del mode especificado
     *
     * @return Dialog instance
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog result;

        if (savedInstanceState != null) {
            mode = savedInstanceState.getInt("mode", mode);
            if (savedInstanceState.containsKey("dateInitial")) {
                dateInitial = new Date(savedInstanceState.getLong("dateInitial"));
            }
        }

        // This guarantees dateInitial is non-null for onTimeSet and onDateSet, which read it
        // without checking.
        if (dateInitial == null) {
            dateInitial = new Date();
        }

        Calendar c = Calendar.getInstance();
        c.setTime(dateInitial);

        if (mode == MODE_TIME) {

            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);


            result = new TimePickerDialog(getActivity(), this, hour, minute,
                    DateFormat.is24HourFormat(getActivity()));
            result.setTitle("Defina la Hora");
        } else if (mode == MODE_DATE) {
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            result = new DatePickerDialog(getActivity(), this, year, month, day);
            result.setTitle("Defina la Fecha");
        } else {
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            result = new DatePickerDialog(getActivity(), this, year, month, day);
            result.setTitle("Defina la Fecha");
        }

        return result;
    }

    /**
     * Devuelve los datos de tiempo a traves del listener
     */
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        Calendar c = Calendar.getInstance();
        // Year, month, day and seconds come from dateInitial. In the MODE_DATE_TIME chain this is
        // the date picked in the first step.
        c.setTime(dateInitial);
        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
        c.set(Calendar.MINUTE, minute);


        resultTime = new ResultDateTime();
        resultTime.setHour(hourOfDay);
        resultTime.setMinute(minute);
        resultTime.setSecond(0);
        resultTime.setDate(c.getTime());

        pickerListener.onDateTimeSelected(resultTime);

    }

    /**
     * Devuelve los datos de fecha a traves del listener
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear,
                          int dayOfMonth) {

        Calendar c = Calendar.getInstance();
        c.setTime(dateInitial);
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, monthOfYear);
        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);


        resultTime = new ResultDateTime();
        resultTime.setYear(year);
        resultTime.setMonth(monthOfYear);
        resultTime.setDay(dayOfMonth);
        // The time fields are reported as 0, but the Date still carries the time of day from
        // dateInitial.
        resultTime.setHour(0);
        resultTime.setMinute(0);
        resultTime.setSecond(0);
        resultTime.setDate(c.getTime());

        if (mode == MODE_DATE_TIME) {
            // The listener gets no result yet. A MODE_TIME picker seeded with the chosen date and
            // the same listener delivers one combined result after the time step.
            new DialogDateTimePicker(MODE_TIME, resultTime.getDate(), pickerListener)
                    .show(getFragmentManager(), "dialogTime");
        } else {
            pickerListener.onDateTimeSelected(resultTime);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mode", mode);
        if (dateInitial != null) {
            outState.putLong("dateInitial", dateInitial.getTime());
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling the second step of MODE_DATE_TIME reports a cancel, even though a date was
        // already picked.
        pickerListener.onPickerCanceled();
    }

    /**
     * Interface utilizada para comunicar al receptor del mensaje que
     * el usuario ha seleccionado un valor de fecha válido o que ha cancelado el dialogo
     */
    public interface PickerListener {
        public void onDateTimeSelected(ResultDateTime dateTime);

        public void onPickerCanceled();
    }
}
