/*
 * Returns the current wall-clock time in whole seconds, with the fraction dropped.
 */
package com.elberex.core

object SystemExt {
    fun currentTimeSeconds(): Long = System.currentTimeMillis() / 1000
}
