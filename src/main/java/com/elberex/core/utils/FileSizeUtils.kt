package com.elberex.core.utils

import java.util.Locale

object FileSizeUtils {

    /**
     * The size in the largest unit that keeps it at 1 or more, such as 512 B, 300 KB or 1.5 MB.
     */
    fun readableFileSize(size: Long): String {
        val units = arrayOf("B", "KB", "MB", "GB")
        var value = size.toDouble()
        var unit = 0
        while (value >= 1024 && unit < units.lastIndex) {
            value /= 1024
            unit++
        }
        return String.format(Locale.US, if (unit == 0 || value >= 10) "%.0f %s" else "%.1f %s", value, units[unit])
    }
}
