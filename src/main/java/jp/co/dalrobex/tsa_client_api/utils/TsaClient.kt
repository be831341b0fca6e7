package jp.co.dalrobex.tsa_client_api.utils

import java.io.IOException
import java.math.BigInteger
import java.net.HttpURLConnection
import java.net.URL
import java.security.SecureRandom
import java.util.Base64

import org.bouncycastle.asn1.ASN1ObjectIdentifier
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers
import org.bouncycastle.tsp.TimeStampRequestGenerator
import org.bouncycastle.tsp.TimeStampResponse

/**
 * RFC 3161 client: sends a TimeStampReq to the TSA over HTTP and returns the token it grants.
 */
class TsaClient {
    companion object {
        // MessageDigest names, as TimestampToken.hashAlgorithm allows them, and their OIDs
        private val hashAlgorithms = mapOf(
                "MD2" to PKCSObjectIdentifiers.md2,
                "MD5" to PKCSObjectIdentifiers.md5,
                "SHA-1" to OIWObjectIdentifiers.idSHA1,
                "SHA-224" to NISTObjectIdentifiers.id_sha224,
                "SHA-256" to NISTObjectIdentifiers.id_sha256,
                "SHA-384" to NISTObjectIdentifiers.id_sha384,
                "SHA-512" to NISTObjectIdentifiers.id_sha512
        )
    }

    /**
     * Returns the DER bytes of the token that the TSA grants for hash. An HTTP error, a refusal or
     * a response that does not answer the request throws.
     */
    fun getTsaTokenByHash(url: URL, user: String, pass: String, hashAlgorithm: String, reqPolicy: String, hash: ByteArray): ByteArray {
        val oid = hashAlgorithms[hashAlgorithm] ?: throw IllegalArgumentException("Unsupported hash algorithm: $hashAlgorithm")
        val generator = TimeStampRequestGenerator()
        generator.setCertReq(true)
        if (reqPolicy.isNotEmpty()) {
            generator.setReqPolicy(ASN1ObjectIdentifier(reqPolicy))
        }
        val request = generator.generate(oid, hash, BigInteger(64, SecureRandom()))
        val requestBytes = request.encoded

        val connection = url.openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/timestamp-query")
        connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("$user:$pass".toByteArray(Charsets.UTF_8)))
        connection.outputStream.use { it.write(requestBytes) }
        val status = connection.responseCode
        if (status != HttpURLConnection.HTTP_OK) {
            throw IOException("TSA answered HTTP $status")
        }
        val response = connection.inputStream.use { TimeStampResponse(it) }
        response.validate(request)
        val token = response.timeStampToken ?: throw IOException("TSA refused the request: status ${response.status} ${response.statusString.orEmpty()}")
        return token.encoded
    }

    /**
     * The digest algorithm's name as MessageDigest.getInstance takes it.
     */
    fun getHashAlgorithmName(oid: ASN1ObjectIdentifier): String =
            hashAlgorithms.entries.firstOrNull { it.value == oid }?.key ?: throw IllegalArgumentException("Unknown hash algorithm: $oid")
}
