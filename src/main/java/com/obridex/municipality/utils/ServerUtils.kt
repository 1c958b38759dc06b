package com.obridex.municipality.utils

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.JsonPrimitive
import java.lang.reflect.Type

object ServerUtils {
    /**
     * Gson is a library class to make json objects, [GsonBuilder.setFieldNamingPolicy] sets the snake case
     * used in the objects, like message_title
     * @return [Gson]
     */
    fun getGSONConfiguration(): Gson {
        val builder = GsonBuilder()
        // camelCase fields map to snake_case keys, e.g. messageTitle to message_title.
        builder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
        return builder.create()
    }

    /**
     * Builds a new Gson on each access. Double values are written as rounded integers: 2.5 becomes
     * 3 and -2.5 becomes -2. Values beyond the Int range are truncated by toInt.
     */
    internal val gsonIntegerConfiguration: Gson
        get() {
            return GsonBuilder()
                .registerTypeAdapter(
                    Double::class.java,
                    JsonSerializer<Double> { src: Double?, typeOfSrc: Type?, context: JsonSerializationContext? ->
                        JsonPrimitive(Math.round(src!!).toInt())
                    })
                .create()
        }
}
