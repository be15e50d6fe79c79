package com.elberex.core.providers.filter

/**
 * One choice of a filter. Options of one kind with the same [value] are the same choice, whatever
 * their title, so a choice restored without titles matches the option the filter shows.
 */
open class FilterOption(val title: String, private val value: Any? = null) {

    override fun equals(other: Any?): Boolean =
        other != null && other.javaClass == javaClass && (other as FilterOption).value == value

    /**
     * Built like equals, from the class and value only, so the title never changes it; a null
     * value hashes to 0.
     */
    override fun hashCode(): Int = javaClass.hashCode() * 31 + value.hashCode()
}
