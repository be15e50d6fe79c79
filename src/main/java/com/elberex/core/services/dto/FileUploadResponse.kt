package com.elberex.core.services.dto

/** An uploaded file, by the token that stands for it in answers. */
class FileUploadResponse(val token: String?)
