/*
 * Builds a fresh list of picker labels on each call; a picker maps its selected index straight
 * back to the label at that position.
 */
package com.solvinia.pathmile.presenter.settings.utils

import java.util.Locale

/**
 * Values shown by the working-hours time pickers; a picker's value is the index into the list.
 */
object Utils {

    /**
     * 12-hour clock: "1" to "12".
     */
    fun getHours(): List<String> {
        val hours = ArrayList<String>()
        // Starts at 1, not 0, so hour h sits at index h - 1: index 11 is "12".
        for (hour in 1..12) {
            hours.add(hour.toString())
        }
        return hours
    }

    /**
     * 24-hour clock: "00" to "23".
     */
    fun getHoursIn24Format(): List<String> {
        val hours = ArrayList<String>()
        for (hour in 0..23) {
            // Locale.ENGLISH keeps ASCII digits whatever the device language; hour 7 becomes "07".
            hours.add(String.format(Locale.ENGLISH, "%02d", hour))
        }
        return hours
    }

    /**
     * "00" to "59".
     */
    fun getMinutes(): List<String> {
        val minutes = ArrayList<String>()
        for (minute in 0..59) {
            minutes.add(String.format(Locale.ENGLISH, "%02d", minute))
        }
        return minutes
    }

    fun getAmPm(): List<String> {
        return listOf("AM", "PM")
    }
}
