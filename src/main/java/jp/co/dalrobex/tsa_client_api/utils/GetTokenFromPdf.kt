package jp.co.dalrobex.tsa_client_api.utils

import com.itextpdf.kernel.pdf.PdfDocument
import com.itextpdf.kernel.pdf.PdfName
import com.itextpdf.kernel.pdf.PdfReader
import com.itextpdf.signatures.SignatureUtil

import java.io.ByteArrayInputStream

/**
 * Throws when the PDF has no signature, since last() fails on an empty list; the Contents bytes
 * are returned untrimmed.
 */
fun getTokenFromPdf(file: ByteArray) : ByteArray {
    val doc = PdfDocument(PdfReader(ByteArrayInputStream(file)))
    val names: MutableList<String> = SignatureUtil(doc).signatureNames

    // Get the dictionary of the last signature
    val signDic = SignatureUtil(doc).getSignatureDictionary(names.last())

    // Read the token information from last signature
    val contents = signDic.getAsString(PdfName.Contents)
    return contents.valueBytes
}
