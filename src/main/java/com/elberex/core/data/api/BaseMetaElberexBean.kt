package com.elberex.core.data.api

/**
 * The backend's answer to a list request: the page in `success`, how many pages there are in
 * `meta`.
 */
class BaseMetaElberexBean<T, E>(val success: T, val error: E?, val meta: Meta?) {

    class Meta(val pagination: Pagination?)

    /**
     * Null when the backend sends no count, as meta and pagination may be.
     */
    class Pagination(val pagesCount: Int?)
}
