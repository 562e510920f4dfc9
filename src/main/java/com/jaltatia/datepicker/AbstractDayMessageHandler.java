package com.jaltatia.datepicker;

/**
 * Tells the date picker which days hold data (recordings, messages, ...), so it can mark them
 * with a dot: msgGetMessageDateState gives SimpleMonthView.DATA_STATE_NO_DATA,
 * DATA_STATE_HAS_READ_DATA or DATA_STATE_HAS_UNREAD_DATA for a day (month from 0), and the
 * two colour methods the colour of each kind of dot.
 */
public abstract class AbstractDayMessageHandler {
    public abstract int msgGetMessageDateState(int year, int month, int day);

    public abstract int msgDefineColorWithUnreadMessage();

    public abstract int msgDefineColorWithReadMessage();
}
