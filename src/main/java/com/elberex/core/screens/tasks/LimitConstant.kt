/*
 * Groups the accepted file extensions by kind, as lower-case names without a dot. The document
 * list is the PDF list plus office, text, table and archive formats.
 */
package com.elberex.core.screens.tasks

/**
 * The file extensions the backend takes for answers.
 */
object LimitConstant {
    val supportedExtensionImageJpgJpegPng = listOf("jpg", "jpeg", "png")
    val supportedExtensionImage = listOf("gif", "bmp", "webp", "heic")
    val supportedExtensionAudio = listOf("mp3", "wav", "ogg", "m4a")
    val supportedExtensionVideo = listOf("mp4", "mov", "avi", "3gp")
    val supportedExtensionDocumentPdf = listOf("pdf")
    val supportedExtensionDocument = supportedExtensionDocumentPdf +
        listOf("doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt", "rtf", "csv", "zip")
}
