package com.elberex.core.screens.personal_data.data.beans

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.annotations.JsonAdapter
import java.lang.reflect.Type
import java.util.GregorianCalendar
import java.util.TimeZone

/**
 * A section of the form, with its questions.
 */
class SectionHeader(val id: Int = 0, val name: String? = null, val questions: List<Question> = emptyList())

/**
 * A question of the form (type `number`, `file_upload`, `select`, `date`, `phone`, `email`, or
 * text), with the answer in [value].
 */
class Question(
    val id: Int = 0,
    val type: String? = null,
    val name: String? = null,
    val hint: String? = null,
    val options: List<String>? = null,
    @JsonAdapter(AnswerValue.Adapter::class)
    var value: AnswerValue = AnswerValue()
)

/**
 * An answer as text.
 */
open class AnswerValue(var value: String? = null) {

    /**
     * Reads a file answer (it has a size) or a date answer (it has a year) as such.
     */
    class Adapter : JsonDeserializer<AnswerValue>, JsonSerializer<AnswerValue> {
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): AnswerValue =
            context.deserialize(json, when {
                // When both keys are present, the answer is read as a file. The JSON must be an
                // object, because asJsonObject throws on a bare string or number.
                json.asJsonObject.has("size") -> FileValue::class.java
                json.asJsonObject.has("year") -> DateLongValue::class.java
                else -> AnswerValue::class.java
            })

        override fun serialize(src: AnswerValue, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
            context.serialize(src, src.javaClass)
    }
}

/**
 * A date answer; its text is the date's midnight (UTC) in milliseconds.
 */
class DateLongValue : AnswerValue() {
    var year: Int = 0
    var month: Int = 0
    var day: Int = 0

    fun setValue(year: Int, month: Int, day: Int) {
        // month counts from 0 as in Calendar, so 0 is January. clear() drops the current time,
        // which leaves that day's 00:00 UTC.
        value = GregorianCalendar(TimeZone.getTimeZone("UTC")).apply { clear(); set(year, month, day) }.timeInMillis.toString()
    }
}

/**
 * A file answer: its address, and its size as shown.
 */
class FileValue : AnswerValue() {
    /**
     * The presence of this key in the JSON is what makes the adapter read a file answer.
     */
    var size: String? = null
}
