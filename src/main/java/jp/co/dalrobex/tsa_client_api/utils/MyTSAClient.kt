/*
 * Timestamps a document hash for iText signing: iText takes a digest from getMessageDigest, hashes
 * the data, then passes the digest to getTimeStampToken. createTokenByHash asks TsaClient for the
 * encoded token and parses it with BouncyCastle. It builds a TimestampResponse from the token and
 * its certificate and stores it in tsa_response. Read that response through get_response after
 * signing.
 */
package jp.co.dalrobex.tsa_client_api.utils

import com.itextpdf.signatures.ITSAClient
import java.net.URL
import java.security.MessageDigest
import java.util.Base64
import jp.co.dalrobex.tsa_client_api.model.TimestampResponse
import org.bouncycastle.cms.CMSSignedData
import org.bouncycastle.tsp.TimeStampToken

class MyTSAClient(
    requestId: String,
    user: String,
    pass: String,
    tsa_url: String,
    tsa_hash_algorithm: String,
    tsa_req_policy: String,
) : ITSAClient {
    /**
     * Stays an empty default until a token request succeeds, and each later request replaces it.
     */
    var tsa_response: TimestampResponse = TimestampResponse()
    var requestId: String
    var user: String
    var pass: String
    var tsa_url: String
    var tsa_hash_algorithm: String
    var tsa_req_policy: String

    private fun createTokenByHash(hash: ByteArray): TimestampResponse {
        val tsaClient = TsaClient()
        val encoded = tsaClient.getTsaTokenByHash(
            URL(tsa_url),
            user,
            pass,
            tsa_hash_algorithm,
            tsa_req_policy,
            hash
        )
        // Parsing throws if the bytes are not a CMS timestamp token, and tsa_response is then left
        // unchanged.
        val signedData = CMSSignedData(encoded)
        val tsTokenInfo = TimeStampToken(signedData).timeStampInfo

        val x509Certificate = getCertificate(signedData)
        val response = TimestampResponse()
        response.requestId = requestId
        // Kept as Base64, so getTimeStampToken decodes it back to exactly the received bytes.
        response.timestampToken.token = Base64.getEncoder().encodeToString(encoded)
        response.timestampToken.isCyberTSA = isCyberTSA(x509Certificate.subjectDN.name)
        response.timestampToken.stampedDate = tsTokenInfo.genTime
        // Expiry comes from the certificate's notAfter, not from the token itself.
        response.timestampToken.expirationDate = x509Certificate.notAfter
        response.timestampToken.hashAlgorithm =
            tsaClient.getHashAlgorithmName(tsTokenInfo.hashAlgorithm.algorithm)
        response.timestampToken.hash = Base64.getEncoder().encodeToString(tsTokenInfo.messageImprintDigest)

        // Assigned only after every field is set, so a failure never leaves a partly filled
        // response.
        tsa_response = response
        return response
    }
    fun get_response(): TimestampResponse {
        return tsa_response
    }

    init {
        this.requestId = requestId
        this.user = user
        this.pass = pass
        this.tsa_url = tsa_url
        this.tsa_hash_algorithm = tsa_hash_algorithm
        this.tsa_req_policy = tsa_req_policy
    }

    /**
     * iText reserves space for the token based on this estimate, so a token larger than 8192 bytes
     * would not fit.
     */
    override fun getTokenSizeEstimate(): Int {
        return 8192
    }

    override fun getMessageDigest(): MessageDigest {
        // tsa_hash_algorithm must be a name MessageDigest accepts, such as "SHA-256", or this
        // throws. The same string is also sent to the TSA.
        return MessageDigest.getInstance(tsa_hash_algorithm)
    }

    override fun getTimeStampToken(hash: ByteArray): ByteArray {
        val tStamp = createTokenByHash(hash)
        // This returns the raw token bytes that iText embeds in the signature.
        return Base64.getDecoder().decode(tStamp.timestampToken.token)
    }
}
