package com.elberex.core.data

/**
 * A rewards category, outside this part of the app: only a route's argument type.
 */
class Category
