/*
 * Turns PDF bytes into timestamped PDFs in three ways: an ES-T document timestamp, an ES-T plus
 * LTV data and a second timestamp, or LTV data added to an already signed file. Each public
 * convert method builds a MyTSAClient from the constructor fields, passes the bytes through temp
 * files prefixed with path_to_tmp via createES_T and addLtv, and then reads that client's
 * tsa_response. The result holds requestId, the token and the Base64 file. createES_T first
 * reserves a blank RFC 3161 container and fills it from the TSA, then rewrites the file in append
 * mode. addLtv then embeds CRL-based validation data for the last signature.
 */
package jp.co.dalrobex.tsa_client_api.utils

import com.itextpdf.kernel.pdf.PdfDictionary
import com.itextpdf.kernel.pdf.PdfDocument
import com.itextpdf.kernel.pdf.PdfName
import com.itextpdf.kernel.pdf.PdfReader
import com.itextpdf.kernel.pdf.PdfWriter
import com.itextpdf.kernel.pdf.StampingProperties
import com.itextpdf.signatures.CrlClientOnline
import com.itextpdf.signatures.ExternalBlankSignatureContainer
import com.itextpdf.signatures.IExternalSignatureContainer
import com.itextpdf.signatures.ITSAClient
import com.itextpdf.signatures.LtvVerification
import com.itextpdf.signatures.OcspClientBouncyCastle
import com.itextpdf.signatures.PdfPKCS7
import com.itextpdf.signatures.PdfSigner
import com.itextpdf.signatures.SignatureUtil
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.nio.file.Files
import java.security.MessageDigest
import java.security.cert.X509Certificate
import java.util.Base64
import jp.co.dalrobex.tsa_client_api.model.TimestampResponse
import jp.co.dalrobex.tsa_client_api.model.TimestampResponseWithFile

class ITextClient(var path_to_tmp: String, var requestId: String, var user: String, var pass: String, var tsa_url: String, var tsa_hash_algorithm: String, var tsa_req_policy: String) {

    /**
     * Returns the ES-T file as Base64 together with the token received by this method's own TSA
     * client.
     */
    fun convertpdf2esT(inFile: ByteArray): TimestampResponseWithFile {
        val resultfile = File.createTempFile(path_to_tmp + "result", "pdf")
        var estsa = MyTSAClient(requestId, user, pass, tsa_url, tsa_hash_algorithm, tsa_req_policy)
        createES_T(inFile, resultfile.canonicalPath, estsa)
        // The bytes are read before the temp file is deleted, so the result does not depend on the
        // file existing afterwards.
        val of = Files.readAllBytes(resultfile.toPath())
        resultfile.delete()
        val timestampResponse: TimestampResponse = estsa.tsa_response
        val response = TimestampResponseWithFile()
        response.requestId = requestId
        response.timestampToken = timestampResponse.timestampToken
        response.file = Base64.getEncoder().encodeToString(of)
        return response
    }

    /**
     * Makes two TSA requests: getES_T uses its own client for the ES-T timestamp, and the returned
     * token comes from the second client, which timestamps the LTV revision.
     */
    fun convertpdf2ltv(inFile: ByteArray): TimestampResponseWithFile {
        val est = getES_T(inFile) // Create ES-T pdf bytearray first
        val tsa = MyTSAClient(requestId, user, pass, tsa_url, tsa_hash_algorithm, tsa_req_policy)
        val ltvFile = getLTV(est, tsa)
        val timestampResponse: TimestampResponse = tsa.tsa_response
        val response = TimestampResponseWithFile()
        response.requestId = requestId
        response.timestampToken = timestampResponse.timestampToken
        response.file = Base64.getEncoder().encodeToString(ltvFile)
        return response
    }

    /**
     * The input must already contain a signature, because addLtv works on the last one. Only one
     * TSA request is made.
     */
    fun convertes2Ltv(inFile: ByteArray): TimestampResponseWithFile {
        val tsa = MyTSAClient(requestId, user, pass, tsa_url, tsa_hash_algorithm, tsa_req_policy)
        val ltvFile = getLTV(inFile, tsa)
        val timestampResponse: TimestampResponse = tsa.tsa_response
        val response = TimestampResponseWithFile()
        response.requestId = requestId
        response.timestampToken = timestampResponse.timestampToken
        response.file = Base64.getEncoder().encodeToString(ltvFile)
        return response
    }

    fun getES_T(inFile: ByteArray): ByteArray {
        val resultfile = File.createTempFile(path_to_tmp + "result", "pdf")
        var estsa = MyTSAClient(requestId, user, pass, tsa_url, tsa_hash_algorithm, tsa_req_policy)
        createES_T(inFile, resultfile.canonicalPath, estsa)
        val result = Files.readAllBytes(resultfile.toPath())
        resultfile.delete()
        return result
    }

    /**
     * addLtv works on paths, so the input bytes are written to a temp file first. Both temp files
     * are removed once the result has been read.
     */
    fun getLTV(inFile: ByteArray, tsa: ITSAClient): ByteArray {
        val resultfile = File.createTempFile(path_to_tmp + "ltvresult", "pdf")
        val tmpfile = File.createTempFile(path_to_tmp + "inputtmp", "pdf")
        tmpfile.writeBytes(inFile)
        addLtv(tmpfile.canonicalPath, resultfile.canonicalPath, tsa)
        val result = Files.readAllBytes(resultfile.toPath())
        resultfile.delete()
        tmpfile.delete()
        return result
    }

    // Reads the whole stream into a byte array
    @Throws(Exception::class)
    fun readAllIS(inputStream: InputStream): ByteArray {
        // Reads in 1024-byte chunks until read returns a negative count. An empty stream gives an
        // empty array.
        val bout = ByteArrayOutputStream()
        val buffer = ByteArray(1024)

        while (true) {
            val len = inputStream.read(buffer)
            if (len < 0) {
                return bout.toByteArray()
            }
            bout.write(buffer, 0, len)
        }
    }

    @Throws(Exception::class)
    fun createES_T(input: ByteArray, dest: String, estsa: MyTSAClient) {
        val reader = PdfReader(ByteArrayInputStream(input))
        val tmp = File.createTempFile(path_to_tmp + "working_temp", ".pdf")
        val fos = FileOutputStream(tmp)
        // iText calls sign with the document's signed byte ranges. These are hashed with
        // tsa_hash_algorithm as a MessageDigest name, and the token the TSA returns becomes the
        // signature contents.
        val externalSigContainer: IExternalSignatureContainer = object : ExternalBlankSignatureContainer(createRfc3161Dictionary()) {
            override fun sign(s: InputStream): ByteArray {
                val instr = readAllIS(s)
                val digest = MessageDigest.getInstance(tsa_hash_algorithm)
                val hash = digest.digest(instr)
                return estsa.getTimeStampToken(hash)
            }
        }

        // valueless signature signing
        val sig1 = PdfSigner(reader, fos, StampingProperties())
        // The client's token size estimate is reserved for the token, so a larger token does not fit.
        sig1.signExternalContainer(externalSigContainer, estsa.tokenSizeEstimate)
        // reopen the signed file in append mode and write it to dest
        val pdfDoc = PdfDocument(
            PdfReader(tmp),
            PdfWriter(dest),
            StampingProperties().useAppendMode()
        )
        // Closing the append-mode document writes dest, and only then is the working temp file
        // deleted.
        pdfDoc.close()
        tmp.delete()
    }

    /**
     * Filter and SubFilter mark the signature as an RFC 3161 document timestamp rather than a
     * PKCS#7 signature.
     */
    private fun createRfc3161Dictionary(): PdfDictionary {
        val dic = PdfDictionary()
        dic.put(PdfName.Filter, PdfName.Adobe_PPKLite)
        dic.put(PdfName.SubFilter, PdfName.ETSI_RFC3161)
        return dic
    }

    @Throws(Exception::class)
    fun addLtv(src: String, dest: String, tsa: ITSAClient) {
        addLtv(src, dest, tsa, true)
    }

    @Throws(Exception::class)
    fun addNoTSLtv(src: String, dest: String, tsa: ITSAClient) {
        addLtv(src, dest, tsa, false)
    }

    @Throws(Exception::class)
    fun addLtv(src: String, dest: String, tsa: ITSAClient, isNeedTS: Boolean) {
        val mid = File.createTempFile(path_to_tmp + "mid_temp", ".pdf")
        val pdfDoc = PdfDocument(
            PdfReader(src),
            PdfWriter(mid),
            StampingProperties().useAppendMode()
        )
        val v = LtvVerification(pdfDoc)
        val signatureUtil = SignatureUtil(pdfDoc)
        val names = signatureUtil.signatureNames
        // Only the most recent signature is inspected. With no signatures, the index is -1 and the
        // lookup throws.
        val sigName = names[names.size - 1]
        val pkcs7: PdfPKCS7 = signatureUtil.verifySignature(sigName)
        val x509list = pkcs7.certificates

        // Get CRL URLS into array
        val crlURLS = ArrayList<String>()
        // Collects one CRL URL per certificate of that signature. Empty URLs and certificates
        // whose lookup throws are skipped, so the CRL client may end up with no URLs.
        x509list.forEach {
            try {
                val getcrl = ClGetCertExtention()
                val crlURL = getcrl.get_crlurl(it as X509Certificate)
                if (crlURL.length > 0) {
                    crlURLS.add(crlURL)
                }
            } catch (e: Exception){
                // certificates whose CRL URL cannot be read are skipped
            }
        }
        val crl = CrlClientOnline(*crlURLS.toTypedArray())
        val ocsp = OcspClientBouncyCastle(null)
        // A timestamp signature gets validation data for its signing certificate only. Otherwise
        // every signature in the file gets it for the whole chain. Level.CRL fetches only CRLs,
        // and CertificateInclusion.NO keeps the certificates themselves out of the added data.
        if (pkcs7.isTsp()) {
            v.addVerification(sigName, ocsp, crl, LtvVerification.CertificateOption.SIGNING_CERTIFICATE, LtvVerification.Level.CRL, LtvVerification.CertificateInclusion.NO)
        } else {
            for (name in names) {
                v.addVerification(name, ocsp, crl, LtvVerification.CertificateOption.WHOLE_CHAIN, LtvVerification.Level.CRL, LtvVerification.CertificateInclusion.NO)
            }
        }
        // merge writes the collected validation data into the appended revision of mid before it
        // is closed.
        v.merge()
        pdfDoc.close()
        if (isNeedTS) {
            // post sign ltv info and timestamp sig
            val r = PdfReader(mid)
            val fos = FileOutputStream(dest)
            val ps = PdfSigner(r, fos, true) // append mode
            // The new document timestamp is appended after the validation data, so it covers that
            // data too.
            ps.timestamp(tsa, null)
            mid.delete()
        } else {
            // Without a timestamp, mid is copied to dest, overwriting any existing file there.
            mid.copyTo(File(dest), true)
            mid.delete()
        }
    }
}
