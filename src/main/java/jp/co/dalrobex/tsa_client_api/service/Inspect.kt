/*
 * Reports whether a PDF carries signatures and, if it does, describes its timestamp token. The
 * bytes are opened with iText, and the signature names found by SignatureUtil set hasToken. When
 * at least one name exists, getTokenFromPdf reads the token from the same bytes, and it is parsed
 * and copied into the response field by field, as in Grant.createTokenByHash.
 */
package jp.co.dalrobex.tsa_client_api.service

import com.itextpdf.kernel.pdf.PdfDocument
import com.itextpdf.kernel.pdf.PdfReader
import com.itextpdf.signatures.SignatureUtil

import java.io.ByteArrayInputStream
import java.util.Base64

import jp.co.dalrobex.tsa_client_api.model.InspectResponse
import jp.co.dalrobex.tsa_client_api.utils.TsaClient
import jp.co.dalrobex.tsa_client_api.utils.getCertificate
import jp.co.dalrobex.tsa_client_api.utils.getTokenFromPdf
import jp.co.dalrobex.tsa_client_api.utils.isCyberTSA

import org.bouncycastle.cms.CMSSignedData
import org.bouncycastle.tsp.TimeStampToken

class Inspect{
    fun getTokenInfoFromPades(requestId: String, file: ByteArray):InspectResponse{

        // Bytes that are not a readable PDF make PdfReader or PdfDocument throw, so no response is
        // returned.
        val pdfReader = PdfReader(ByteArrayInputStream(file))
        val pdfSrc = PdfDocument(pdfReader)
        val signatureUtil = SignatureUtil(pdfSrc)
        val names = signatureUtil.signatureNames

        val inspResponse = InspectResponse()
        inspResponse.requestId = requestId
        // Any named signature counts, not only a timestamp; when there are none, timestampToken
        // keeps its defaults.
        inspResponse.hasToken = (names.size != 0)

        // if has Token
        if (inspResponse.hasToken){
            // The token is read again from the raw bytes rather than through signatureUtil; if it
            // is not a timestamp token, the parsing below throws.
            val _token = getTokenFromPdf(file)
            val _cms = CMSSignedData(_token)
            val _ts = TimeStampToken(_cms).timeStampInfo
            val _x509 = getCertificate(_cms)
            val tsa = TsaClient()
            inspResponse.timestampToken.token = Base64.getEncoder().encodeToString(_token)

            //Checking TSA
            inspResponse.timestampToken.isCyberTSA = isCyberTSA(_x509.subjectDN.name)
            inspResponse.timestampToken.stampedDate = _ts.genTime
            inspResponse.timestampToken.expirationDate = _x509.notAfter
            inspResponse.timestampToken.hashAlgorithm = tsa.getHashAlgorithmName(_ts.hashAlgorithm.algorithm)
            inspResponse.timestampToken.hash = Base64.getEncoder().encodeToString(_ts.messageImprintDigest)
        }
        return  inspResponse
    }
}
