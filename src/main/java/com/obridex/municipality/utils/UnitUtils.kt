/*
 * Turns a timestamp, given in seconds or milliseconds, into a relative "ago" phrase using fixed
 * minute, hour and day bands.
 */
package com.obridex.municipality.utils

import android.content.Context
import com.obridex.municipality.R
import java.util.Calendar
import java.util.Date

object UnitUtils {

    private const val MINUTE_MILLIS = 60 * 1000
    private const val HOUR_MILLIS = 60 * MINUTE_MILLIS
    /**
     * DAY_MILLIS is 86,400,000, which fits in an Int.
     */
    private const val DAY_MILLIS = 24 * HOUR_MILLIS

    private fun currentDate(): Date {
        val calendar = Calendar.getInstance()
        return calendar.time
    }

    fun getTimeAgo(timeStamp: Long, context: Context): String {
        var timeStamp = timeStamp

        // Values below 10^12 are treated as seconds and scaled to milliseconds, so 1,700,000,000
        // becomes 1,700,000,000,000.
        if (timeStamp < 1000000000000L) {
            // if timestamp given in seconds, convert to millis
            timeStamp *= 1000
        }

        val now = currentDate().time
        // A timestamp that is zero, negative or later than now returns a fixed phrase instead of a
        // resource string.
        if (timeStamp > now || timeStamp <= 0) {
            return "in the future"
        }

        val diff = now - timeStamp
        // The bands are checked in order: under 1 minute, under 2 minutes, whole minutes below an
        // hour, under 2 hours, whole hours below a day, under 2 days, then whole days. For
        // example, 150,000 ms gives "2" plus the minutes text, and 3 days gives "3" plus the days
        // text.
        if (diff < MINUTE_MILLIS) {
            return context.getString(R.string.momentsAgo_txt)
        } else if (diff < 2 * MINUTE_MILLIS) {
            return context.getString(R.string.aMinuteAgo_txt)
        } else if (diff < HOUR_MILLIS) {
            return (diff / MINUTE_MILLIS).toString() + " " + context.getString(R.string.minutesAgo_txt)
        } else if (diff < 2 * HOUR_MILLIS) {
            return context.getString(R.string.anHourAgo_txt)
        } else if (diff < DAY_MILLIS) {
            return (diff / HOUR_MILLIS).toString() + " " + context.getString(R.string.hoursAgo_txt)
        } else if (diff < 2 * DAY_MILLIS) {
            return context.getString(R.string.day_ago_msg, (diff / DAY_MILLIS).toString())
        } else {
            return (diff / DAY_MILLIS).toString() + " " + context.getString(R.string.daysAgo_txt)
        }
    }


}
