/*
 * Reports whether the bytes open as a PDF; any exception while creating or reading the reader
 * yields false.
 */
package jp.co.dalrobex.tsa_client_api.utils

import com.itextpdf.kernel.pdf.PdfReader
import java.io.ByteArrayInputStream

fun isPdf(data: ByteArray?): Boolean {
    try {
        val reader = PdfReader(ByteArrayInputStream(data))
        reader.fileLength
        return true
    } catch (pdfException: Exception) {
        return false
    }
}
