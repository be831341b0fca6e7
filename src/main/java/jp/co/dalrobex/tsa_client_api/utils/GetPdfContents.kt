/*
 * Builds the bytes a PDF signature covers: for a signed file, the two slices named by the chosen
 * signature's ByteRange joined in order; for an unsigned file, the whole input. Any failure is
 * printed and yields null.
 */
package jp.co.dalrobex.tsa_client_api.utils

import com.itextpdf.kernel.pdf.PdfArray
import com.itextpdf.kernel.pdf.PdfDocument
import com.itextpdf.kernel.pdf.PdfName
import com.itextpdf.kernel.pdf.PdfReader
import com.itextpdf.signatures.SignatureUtil

import java.io.ByteArrayInputStream

fun getPdfHashTarget(file: ByteArray,signame:String) : ByteArray? {
    var byteRangeDigest : ByteArray? = null

    fun getSizeFromPdfArray(pdfArray: PdfArray) : (Int) -> Int {
        return {index -> pdfArray.getAsNumber(index).intValue()}
    }

    try {
        val doc = PdfDocument(PdfReader(ByteArrayInputStream(file)))
        val names: MutableList<String> = SignatureUtil(doc).signatureNames

        // An unsigned document is hashed as a whole
        if (names.size == 0) {
            byteRangeDigest = file
        } else {
            val signDic = SignatureUtil(doc).getSignatureDictionary(signame)
            val byteRange = signDic.getAsArray(PdfName.ByteRange)

            // ByteRange is [offset0, size0, offset1, size1], so [0, 100, 300, 50] copies bytes
            // 0-99, then bytes 300-349, into a 150-byte array and skips the signature contents
            // between them.
            val getSize = getSizeFromPdfArray(byteRange)
            val offset0 = getSize(0)
            val size0 = getSize(1)
            val offset1 = getSize(2)
            val size1 = getSize(3)

            byteRangeDigest = ByteArray(size0 + size1)
            System.arraycopy(file, offset0, byteRangeDigest, 0, size0)
            System.arraycopy(file, offset1, byteRangeDigest, size0, size1)
        }
    }
    catch (ex : Exception) {
        println(ex.message)
    }

    return byteRangeDigest
}
