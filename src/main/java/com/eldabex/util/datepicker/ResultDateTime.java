package com.eldabex.util.datepicker;

import java.util.Date;

/**
 * Fecha y/o hora elegidas en DialogDateTimePicker. getDate lleva la fecha y la hora completas.
 */
public class ResultDateTime {

    private int year, month, day, hour, minute, second;
    private Date date;

    public void setYear(int year) {
        this.year = year;
    }

    /**
     * Mes desde 0 (enero) como en Calendar.
     */
    public void setMonth(int month) {
        this.month = month;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
