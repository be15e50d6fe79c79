package com.elberex.core.view

/**
 * Horizontal scrolls inside a list.
 */
class HorizontalScrollListener {
    /**
     * Follows the horizontal scrolls; every event is optional.
     */
    interface ScrollEventListener
}
