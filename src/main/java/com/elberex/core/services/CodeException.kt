package com.elberex.core.services

/**
 * An error the backend reported by its code.
 */
class CodeException(val code: Int) : Exception("error $code")
