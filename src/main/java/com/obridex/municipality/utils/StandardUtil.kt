/*
 * Filters nationality lists by search text, builds date formatters, and turns timestamps and date
 * strings into display text. Both formatters use Locale.US and the default time zone.
 * getFormatedDate parses with the standard pattern and reformats the result as day, full month
 * name and year. getElapsedTimeSentence picks the largest whole unit of elapsed time and fills its
 * count into a string resource.
 */
package com.obridex.municipality.utils

import android.content.Context
import com.obridex.municipality.R
import com.obridex.municipality.models.Nationality
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

object StandardUtil {
    /**
     * Matches case-insensitively on a substring of COUNTRY or COUNTRYEN and keeps the input order;
     * empty text matches every entry. A null COUNTRY throws, and so does a null COUNTRYEN when
     * COUNTRY does not match.
     */
    fun filterList(list: ArrayList<Nationality>, text: String): List<Nationality> {
    val filteredNationality = ArrayList<Nationality>()
    for (nationality in list) {
        //if the existing elements contains the search input
        if (nationality?.COUNTRY!!.toLowerCase().contains(text.toLowerCase()) || nationality?.COUNTRYEN!!.toLowerCase().contains(text.toLowerCase())) {
            //adding the element to filtered list
            filteredNationality.add(nationality)
        }
    }
        return filteredNationality
    }
    /**
     * A new formatter is built on each access, so callers never share one SimpleDateFormat
     * instance.
     */
    val standardDateFormat: SimpleDateFormat get() {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
        simpleDateFormat.timeZone = TimeZone.getDefault()

        return simpleDateFormat
    }

    fun getCustomDateFormat(formatString: String, context: Context): SimpleDateFormat {
        val simpleDateFormat = SimpleDateFormat(formatString, Locale.US)
        simpleDateFormat.timeZone = TimeZone.getDefault()

        return simpleDateFormat
    }
    fun getElapsedTimeSentence(createdTime: Long, context: Context): String {
        val elapsedMillis = System.currentTimeMillis() - createdTime

        val sentence: String
        // Days are split into 30-day months: 45 days gives month 1 and day 15, while exactly 30
        // days goes to the plural days message because the test is days > 30. Exactly 1 day uses
        // the singular message.
        if (TimeUnit.MILLISECONDS.toDays(elapsedMillis) >= 1) {
            val days = TimeUnit.MILLISECONDS.toDays(elapsedMillis)
            sentence = if (days > 30) {
                val month = (days / 30)
                val day = (days % 30)
                context.getString(R.string.months_and_days_ago_msg, month.toString(), day.toString())
            } else if (days > 1) {
                context.getString(R.string.days_ago_msg, days.toString())
            } else {
                context.getString(R.string.day_ago_msg, days.toString())
            }
        } else if (TimeUnit.MILLISECONDS.toHours(elapsedMillis) >= 1) {
            val hours = TimeUnit.MILLISECONDS.toHours(elapsedMillis)
            sentence = if (hours > 1) {
                context.getString(R.string.hours_ago_msg, hours.toString())
            } else {
                context.getString(R.string.hour_ago_msg, hours.toString())
            }
        } else if (TimeUnit.MILLISECONDS.toMinutes(elapsedMillis) >= 1) {
            val minutes = TimeUnit.MILLISECONDS.toMinutes(elapsedMillis)
            sentence = if (minutes > 1) {
                context.getString(R.string.minutes_ago_msg, minutes.toString())
            } else {
                context.getString(R.string.minute_ago_msg, minutes.toString())
            }
        } else {
            // Under one minute, 0 or 1 second, and a negative elapsed time from a future
            // createdTime, all use the singular message.
            val seconds = TimeUnit.MILLISECONDS.toSeconds(elapsedMillis)
            sentence = if (seconds > 1) {
                context.getString(R.string.seconds_ago_msg, seconds.toString())
            } else {
                context.getString(R.string.second_ago_msg, seconds.toString())
            }
        }

        return sentence
    }
    fun getFormatedDate(date: String?, context: Context): String {
        // Throws if the date does not match the standard pattern.
        return getCustomDateFormat("dd MMMM yyyy", context).format(standardDateFormat.parse(date))
    }
}
