/*
 * Turns a calendar day into its day-of-month number, such as "7" for the seventh, by formatting
 * the day's date with a single-letter pattern.
 */
package com.prolificinteractive.materialcalendarview.formatters;

import com.prolificinteractive.materialcalendarview.format.DayFormatter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Formats a day as its day of the month.
 */
public class DayOfMonthFormatter implements DayFormatter {

  /**
   * Pattern "d" yields 1 to 31 with no leading zero; the default locale is read once, when this
   * formatter is created.
   */
  private final DateFormat dateFormat = new SimpleDateFormat("d", Locale.getDefault());

  @Override
  public String format(com.prolificinteractive.materialcalendarview.CalendarDay day) {
    return dateFormat.format(day.getDate());
  }
}
