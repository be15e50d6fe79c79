package com.elberex.core.services

/**
 * Loads a list page by page: the next page once the list is scrolled to its end, until the last
 * page has come. Pages count from 1; [loadPage] gets the page and whether it is loaded again.
 */
class ScrollDownPagination(private val loadPage: (page: Int, isReload: Boolean) -> Unit) {

    private var page = 0
    private var isLoading = false
    private var isLastPage = false
    private var failed = false

    fun onScrollIsDown() {
        // While a page is loading, or after the last page has come, further scrolls are ignored.
        if (isLoading || isLastPage) return
        isLoading = true
        // a page that failed is asked for again
        if (!failed) page++
        failed = false
        loadPage(page, false)
    }

    fun onLoadPageFinished(isLastPage: Boolean) {
        isLoading = false
        this.isLastPage = isLastPage
    }

    /**
     * If pages 1 and 2 loaded and page 3 failed, the next scroll asks for page 3 again.
     */
    fun onLoadPageError() {
        isLoading = false
        failed = true
    }

    /**
     * This does not mark the page as loading. page stays 0 until the first scroll.
     */
    fun reloadPage() = loadPage(page, true)

    fun reset() {
        page = 0
        isLoading = false
        isLastPage = false
        failed = false
    }
}
