/*
 * Stand-in for the outside time-stamp authority (TSA) that the service talks to: a small RFC 3161
 * TSA over HTTP on localhost, made with BouncyCastle. At start it makes a CA and a TSA certificate
 * (EC P-256, or RSA for the TSA with rsaSigner, id-kp-timeStamping critical, CRL distribution point
 * http://localhost:<port>/crl) and writes a JKS truststore with the CA certificate for the service's
 * settings.path_to_keystore.
 *   POST /tsa  RFC 3161 TimeStampReq -> TimeStampResp, behind HTTP Basic credentials
 *   GET  /crl  the CA's CRL, dated an hour back (like the certificates' notBefore), next update in a day;
 *              tests set revoked (the TSA certificate is listed, revoked as of the fetch) or
 *              forgedCrl (signed by a key that is not the CA's)
 * Not part of the service's jar: started by `mvn test-compile exec:java` or in-process by the tests.
 */
package stubs.tsa

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.FileOutputStream
import java.math.BigInteger
import java.net.InetSocketAddress
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.spec.ECGenParameterSpec
import java.util.Base64
import java.util.Date
import java.util.concurrent.atomic.AtomicLong
import org.bouncycastle.asn1.ASN1ObjectIdentifier
import org.bouncycastle.asn1.DERNull
import org.bouncycastle.asn1.cmp.PKIFailureInfo
import org.bouncycastle.asn1.cmp.PKIStatus
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers
import org.bouncycastle.asn1.x500.X500Name
import org.bouncycastle.asn1.x509.AlgorithmIdentifier
import org.bouncycastle.asn1.x509.BasicConstraints
import org.bouncycastle.asn1.x509.CRLDistPoint
import org.bouncycastle.asn1.x509.CRLReason
import org.bouncycastle.asn1.x509.DistributionPoint
import org.bouncycastle.asn1.x509.DistributionPointName
import org.bouncycastle.asn1.x509.ExtendedKeyUsage
import org.bouncycastle.asn1.x509.Extension
import org.bouncycastle.asn1.x509.GeneralName
import org.bouncycastle.asn1.x509.GeneralNames
import org.bouncycastle.asn1.x509.KeyPurposeId
import org.bouncycastle.asn1.x509.KeyUsage
import org.bouncycastle.cert.X509CertificateHolder
import org.bouncycastle.cert.X509v2CRLBuilder
import org.bouncycastle.cert.jcajce.JcaCertStore
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder
import org.bouncycastle.cms.SignerInfoGeneratorBuilder
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder
import org.bouncycastle.tsp.TSPAlgorithms
import org.bouncycastle.tsp.TimeStampRequest
import org.bouncycastle.tsp.TimeStampResponseGenerator
import org.bouncycastle.tsp.TimeStampTokenGenerator

class TsaStub(port: Int, private val user: String, private val password: String, truststorePath: String, truststorePassword: String, rsaSigner: Boolean = false) {
    private val server: HttpServer = HttpServer.create(InetSocketAddress("localhost", port), 0)
    val port: Int = server.address.port
    private val caKeys = ecKeyPair()
    private val caName = X500Name("CN=TSA Stub CA,O=TSA Stub")
    private val caCert: X509CertificateHolder
    private val tsaCert: X509CertificateHolder
    private val responseGenerator: TimeStampResponseGenerator
    private val serial = AtomicLong()
    @Volatile var revoked = false
    @Volatile var forgedCrl = false

    init {
        val now = System.currentTimeMillis()
        val notBefore = Date(now - 3_600_000L)
        val notAfter = Date(now + 365L * 86_400_000L)
        caCert = JcaX509v3CertificateBuilder(caName, BigInteger.ONE, notBefore, notAfter, caName, caKeys.public)
                .addExtension(Extension.basicConstraints, true, BasicConstraints(true))
                .addExtension(Extension.keyUsage, true, KeyUsage(KeyUsage.keyCertSign or KeyUsage.cRLSign))
                .build(signer(caKeys))
        val tsaKeys = if (rsaSigner) KeyPairGenerator.getInstance("RSA").generateKeyPair() else ecKeyPair()
        val crlPoint = DistributionPoint(DistributionPointName(GeneralNames(GeneralName(GeneralName.uniformResourceIdentifier, "http://localhost:${this.port}/crl"))), null, null)
        tsaCert = JcaX509v3CertificateBuilder(caName, BigInteger.TWO, notBefore, notAfter, X500Name("CN=TSA Stub Signer,O=TSA Stub"), tsaKeys.public)
                .addExtension(Extension.extendedKeyUsage, true, ExtendedKeyUsage(KeyPurposeId.id_kp_timeStamping))
                .addExtension(Extension.cRLDistributionPoints, false, CRLDistPoint(arrayOf(crlPoint)))
                .build(signer(caKeys))

        val digests = JcaDigestCalculatorProviderBuilder().build()
        // an RSA signer names the plain key algorithm (rsaEncryption) as its signature algorithm, as many TSAs do
        val signerInfo = if (rsaSigner) SignerInfoGeneratorBuilder(digests) { AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE) }
                .build(JcaContentSignerBuilder("SHA256withRSA").build(tsaKeys.private), tsaCert)
                else JcaSimpleSignerInfoGeneratorBuilder().build("SHA256withECDSA", tsaKeys.private, converter.getCertificate(tsaCert))
        val tokenGenerator = TimeStampTokenGenerator(signerInfo, digests.get(AlgorithmIdentifier(OIWObjectIdentifiers.idSHA1)),
                ASN1ObjectIdentifier("1.3.6.1.4.1.99999.1"))
        tokenGenerator.addCertificates(JcaCertStore(listOf(tsaCert, caCert)))
        responseGenerator = TimeStampResponseGenerator(tokenGenerator, TSPAlgorithms.ALLOWED)

        val truststore = KeyStore.getInstance("JKS")
        truststore.load(null, null)
        truststore.setCertificateEntry("tsa-stub-ca", converter.getCertificate(caCert))
        FileOutputStream(truststorePath).use { truststore.store(it, truststorePassword.toCharArray()) }

        server.createContext("/tsa") { exchange -> exchange.use { timestamp(it) } }
        server.createContext("/crl") { exchange -> exchange.use { send(it, 200, "application/pkix-crl", crl()) } }
    }

    fun start(): TsaStub = apply { server.start() }

    fun stop() = server.stop(0)

    private fun timestamp(exchange: HttpExchange) {
        val expected = "Basic " + Base64.getEncoder().encodeToString("$user:$password".toByteArray())
        if (exchange.requestMethod != "POST" || exchange.requestHeaders.getFirst("Authorization") != expected) {
            send(exchange, 401, "text/plain", "unauthorized".toByteArray())
            return
        }
        val body = exchange.requestBody.readAllBytes()
        val response = try {
            responseGenerator.generate(TimeStampRequest(body), BigInteger.valueOf(serial.incrementAndGet()), Date())
        } catch (e: Exception) {
            responseGenerator.generateFailResponse(PKIStatus.REJECTION, PKIFailureInfo.badDataFormat, "bad request: ${e.message}")
        }
        send(exchange, 200, "application/timestamp-reply", response.encoded)
    }

    private fun crl(): ByteArray {
        val now = System.currentTimeMillis()
        val builder = X509v2CRLBuilder(caName, Date(now - 3_600_000L)).setNextUpdate(Date(now + 86_400_000L))
        if (revoked) builder.addCRLEntry(tsaCert.serialNumber, Date(now), CRLReason.unspecified)
        return builder.build(signer(if (forgedCrl) ecKeyPair() else caKeys)).encoded
    }

    private fun send(exchange: HttpExchange, status: Int, contentType: String, body: ByteArray) {
        exchange.responseHeaders.add("Content-Type", contentType)
        exchange.sendResponseHeaders(status, body.size.toLong())
        exchange.responseBody.write(body)
    }

    companion object {
        private val converter = JcaX509CertificateConverter()

        private fun ecKeyPair(): KeyPair =
                KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }.generateKeyPair()

        private fun signer(keys: KeyPair) = JcaContentSignerBuilder("SHA256withECDSA").build(keys.private)
    }
}

/** Arguments: port user password truststore-path truststore-password. */
fun main(args: Array<String>) {
    val stub = TsaStub(args[0].toInt(), args[1], args[2], args[3], args[4]).start()
    println("TSA stand-in on http://localhost:${stub.port}/tsa (CRL: /crl), truststore ${args[3]}")
}
