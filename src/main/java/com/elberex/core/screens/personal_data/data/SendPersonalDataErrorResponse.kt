package com.elberex.core.screens.personal_data.data

/**
 * A question the backend did not accept.
 */
class SendPersonalDataErrorResponse(val id: Int = 0)

/**
 * Why the backend did not take the form: a message, and the questions at fault in `log`.
 */
class SendPersonalDataError(val code: Int = 0, val message: String? = null, val log: List<SendPersonalDataErrorResponse>? = null)
