/*
 * Debounces search input on the main thread: each text change cancels the pending callback and
 * posts a new one delayMillis later, so only the last text of a burst reaches onQueryDebounce; a
 * submit cancels it and delivers at once.
 */
package com.elberex.core.view

import android.os.Handler
import android.os.Looper
import androidx.appcompat.widget.SearchView

/**
 * Hands on the query once typing pauses for [delayMillis], and at once on submit.
 */
abstract class DebouncedQueryTextListener(private val delayMillis: Long = 500) : SearchView.OnQueryTextListener {

    private val handler = Handler(Looper.getMainLooper())
    private var pending: Runnable? = null

    abstract fun onQueryDebounce(text: String)

    override fun onQueryTextChange(newText: String?): Boolean {
        pending?.let(handler::removeCallbacks)
        // Typing "a" then "ab" within the delay gives one call with "ab"; a null text arrives as
        // an empty string.
        pending = Runnable { onQueryDebounce(newText.orEmpty()) }.also { handler.postDelayed(it, delayMillis) }
        return true
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        // Cancelling first keeps a pending text from arriving after the submitted one.
        pending?.let(handler::removeCallbacks)
        onQueryDebounce(query.orEmpty())
        return true
    }
}
