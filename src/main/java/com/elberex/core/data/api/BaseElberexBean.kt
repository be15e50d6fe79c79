package com.elberex.core.data.api

/**
 * The backend's answer: the data in `success`, or what went wrong in `error`.
 */
class BaseElberexBean<T, E>(val success: T, val error: E?)
