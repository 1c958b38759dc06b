/*
 * Small string helpers for comma-joined text and two-decimal number formatting.
 */
package com.obridex.municipality.utils

object QueryUtils {
    fun appendWithComma(original: String?, append: String): String {
        val trimmed: String? = original?.trim()
        // For example, " a " and "b" give "a , b", while a null or blank original gives just "b".
        return (if (trimmed.isNullOrEmpty()) "" else "$trimmed , ") + append
    }

    fun roundOffTo2DigitDecimal(value: String): String {
        return String.format("%.2f", value.toFloat())
    }

}
