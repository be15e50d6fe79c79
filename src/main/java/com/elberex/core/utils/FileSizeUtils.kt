package com.elberex.core.utils

import java.util.Locale

object FileSizeUtils {

    /**
     * The size in the largest unit that keeps it at 1 or more, such as 512 B, 300 KB or 1.5 MB,
     * counted in powers of 1024.
     */
    fun readableFileSize(size: Long): String = readable(size, 1024.0)

    /** The size as the user reads it, e.g. "1.5 MB", counted in powers of 1000. */
    fun readableFileSizeAdvertised(size: Long): String = readable(size, 1000.0)

    private fun readable(size: Long, base: Double): String {
        val units = arrayOf("B", "KB", "MB", "GB")
        var value = size.toDouble()
        var unit = 0
        // Stops at GB, so larger sizes stay in GB. E.g. 1536 with base 1024 gives 1.5 KB.
        while (value >= base && unit < units.lastIndex) {
            value /= base
            unit++
        }
        // One decimal only below 10 in a unit above bytes, e.g. 15360 gives 15 KB.
        return String.format(Locale.US, if (unit == 0 || value >= 10) "%.0f %s" else "%.1f %s", value, units[unit])
    }
}
