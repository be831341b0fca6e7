/*
 * Drives the running service over real HTTP on a random port, with a TsaStub started once
 * in-process on a free port as the TSA. The settings method gives Spring the stub's URL and its
 * truststore file and password before the context starts, so the service and the stub share that
 * file. Each test posts JSON whose file, hash and token fields are Base64, with the stub's
 * credentials as Basic auth by default, then checks tokens with BouncyCastle and PDFs with PDFBox.
 * PDF tests chain endpoints, such as feeding an ES-T result into addLTV. The stub's forgedCrl and
 * revoked flags are shared state, set only inside try blocks that reset them.
 */
package jp.co.dalrobex.tsa_client_api

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.math.BigInteger
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.cert.CertificateFactory
import java.security.cert.X509CRL
import java.util.Base64
import java.util.Date
import java.util.concurrent.TimeUnit
import jp.co.dalrobex.tsa_client_api.utils.ITextClient
import jp.co.dalrobex.tsa_client_api.utils.MyTSAClient
import org.apache.pdfbox.Loader
import org.apache.pdfbox.cos.COSName
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.font.PDType1Font
import org.apache.pdfbox.pdmodel.font.Standard14Fonts
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature
import org.bouncycastle.asn1.x500.X500Name
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder
import org.bouncycastle.cms.CMSProcessableByteArray
import org.bouncycastle.cms.CMSSignedData
import org.bouncycastle.cms.CMSSignedDataGenerator
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder
import org.bouncycastle.tsp.TimeStampToken
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.springframework.boot.test.context.SpringBootTest
import org.springframework.boot.web.server.LocalServerPort
import org.springframework.test.context.DynamicPropertyRegistry
import org.springframework.test.context.DynamicPropertySource
import stubs.tsa.TsaStub

/**
 * The service as a caller sees it, over HTTP, against the TSA stand-in started in-process.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class TsaClientApiTest {
    /**
     * The companion is initialised when the class is first used, and the settings method reads
     * tsa.port, so the stub is already listening when Spring resolves the properties. Port 0 lets
     * the stub take any free port, read back through tsa.port.
     */
    companion object {
        private val truststore = File.createTempFile("tsa-stub-truststore", ".jks")
        private val tsa = TsaStub(0, "tsauser", "tsapass", truststore.path, "changeit").start()
        private val mapper = ObjectMapper()
        private val http = HttpClient.newHttpClient()
        /**
         * Kotlin's toByteArray encodes as UTF-8, so these are the exact bytes that the binary
         * endpoints hash.
         */
        private val text = "a file to timestamp\n".toByteArray()

        @JvmStatic
        @DynamicPropertySource
        fun settings(registry: DynamicPropertyRegistry) {
            // The stub serves timestamp requests under /tsa on the port it chose.
            registry.add("settings.tsa_url") { "http://localhost:${tsa.port}/tsa" }
            registry.add("settings.path_to_keystore") { truststore.path }
            registry.add("settings.keystore_password") { "changeit" }
        }

        private fun b64(bytes: ByteArray) = Base64.getEncoder().encodeToString(bytes)

        /**
         * A 32-byte digest, with the same algorithm that the token tests expect the service to
         * report as hashAlgorithm.
         */
        private fun sha256(bytes: ByteArray) = MessageDigest.getInstance("SHA-256").digest(bytes)

        /** A one-page PDF whose page content is left uncompressed, so one byte of it can be changed. */
        private fun plainPdf(): ByteArray = PDDocument().use { doc ->
            val page = PDPage()
            doc.addPage(page)
            // The false argument turns off compression of the content stream, so the shown text
            // appears as plain bytes in the saved file for withChangedPageContent to find.
            PDPageContentStream(doc, page, PDPageContentStream.AppendMode.OVERWRITE, false).use {
                it.beginText()
                it.setFont(PDType1Font(Standard14Fonts.FontName.HELVETICA), 12f)
                // Starts the text 72 points from the left edge and 700 from the bottom of the
                // page.
                it.newLineAtOffset(72f, 700f)
                it.showText("Hello timestamp")
                it.endText()
            }
            ByteArrayOutputStream().also { doc.save(it) }.toByteArray()
        }

        /** The PDF with an ordinary (adbe.pkcs7.detached) signature of a self-signed EC certificate, no timestamp. */
        private fun signedPdf(): ByteArray {
            // A 256-bit EC key pair, new on every call, so each signed PDF has its own signer.
            val keys = KeyPairGenerator.getInstance("EC").apply { initialize(256) }.generateKeyPair()
            val name = X500Name("CN=Signer")
            val now = System.currentTimeMillis()
            // Self-signed: issuer and subject are the same name. Valid from 3,600,000 ms (one
            // hour) before now to 86,400,000 ms (one day) after, with serial 1.
            val cert = JcaX509v3CertificateBuilder(name, BigInteger.ONE, Date(now - 3_600_000), Date(now + 86_400_000), name, keys.public)
                    .build(JcaContentSignerBuilder("SHA256withECDSA").build(keys.private))
            return Loader.loadPDF(plainPdf()).use { doc ->
                val signature = PDSignature()
                signature.setFilter(PDSignature.FILTER_ADOBE_PPKLITE)
                signature.setSubFilter(PDSignature.SUBFILTER_ADBE_PKCS7_DETACHED)
                // PDFBox calls this with the bytes that the signature's ByteRange covers and
                // writes the returned CMS into Contents.
                doc.addSignature(signature) { content ->
                    val generator = CMSSignedDataGenerator()
                    generator.addSignerInfoGenerator(JcaSimpleSignerInfoGeneratorBuilder().build("SHA256withECDSA", keys.private, JcaX509CertificateConverter().getCertificate(cert)))
                    generator.addCertificate(cert)
                    // The false argument leaves the content out of the CMS, the detached form that
                    // the adbe.pkcs7.detached SubFilter declares.
                    generator.generate(CMSProcessableByteArray(content.readAllBytes()), false).encoded
                }
                // PDFBox signs only during saveIncremental, which fills in the ByteRange and calls
                // the lambda above; the original bytes stay as the first revision.
                ByteArrayOutputStream().also { doc.saveIncremental(it) }.toByteArray()
            }
        }

        /**
         * ISO-8859-1 maps each byte to one char, so the string index equals the byte offset. The
         * first occurrence lies in the oldest revision's page content, since later revisions are
         * appended after it; overwriting its 'H' with 'J' changes bytes that every signature's
         * ByteRange covers. If the text is absent, indexOf gives -1 and the write throws.
         */
        private fun withChangedPageContent(pdf: ByteArray): ByteArray {
            val copy = pdf.copyOf()
            copy[String(pdf, Charsets.ISO_8859_1).indexOf("Hello timestamp")] = 'J'.code.toByte()
            return copy
        }
    }

    /**
     * Spring injects the port that the random-port server took once the context has started.
     */
    @LocalServerPort
    var port = 0

    private fun send(request: HttpRequest.Builder, auth: String?): HttpResponse<String> {
        // A null auth sends no Authorization header; otherwise the "user:pass" text is
        // Base64-encoded as Basic credentials.
        auth?.let { request.header("Authorization", "Basic " + b64(it.toByteArray())) }
        return http.send(request.build(), HttpResponse.BodyHandlers.ofString())
    }

    /**
     * The default credentials match those the stub was started with.
     */
    private fun post(path: String, body: Map<String, String>, auth: String? = "tsauser:tsapass"): HttpResponse<String> =
            send(HttpRequest.newBuilder(URI("http://localhost:$port$path")).header("Content-Type", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString(mapper.writeValueAsString(body))), auth)

    private fun json(path: String, body: Map<String, String>): JsonNode {
        val response = post(path, body)
        // The response body is the failure message, so a non-200 answer shows the service's error
        // text.
        assertEquals(200, response.statusCode(), response.body())
        return mapper.readTree(response.body())
    }

    /**
     * The resulting PDF comes back Base64-encoded in the response's file field.
     */
    private fun grantFile(path: String, pdf: ByteArray): Pair<JsonNode, ByteArray> {
        val response = json(path, mapOf("requestId" to "r-file", "file" to b64(pdf)))
        return response to Base64.getDecoder().decode(response["file"].asText())
    }

    /**
     * Decodes timestampToken.token to the DER token, for BouncyCastle or for comparing with a
     * signature's Contents.
     */
    private fun token(response: JsonNode) = Base64.getDecoder().decode(response["timestampToken"]["token"].asText())

    private fun status(response: JsonNode) = response["result"]["status"].asText()

    /**
     * Codes keep the order of the result's errors array, so comparing with a list also checks that
     * no other error is present.
     */
    private fun errorCodes(response: JsonNode) = response["result"]["errors"].map { it["code"].asText() }

    /** Signatures oldest first, with the Contents of each. */
    private fun signatures(pdf: ByteArray) = Loader.loadPDF(pdf).use { doc ->
        doc.signatureDictionaries.sortedBy { it.byteRange[2] + it.byteRange[3] }.map { Triple(it.cosObject.getCOSName(COSName.TYPE)?.name, it.subFilter, it.contents) }
    }

    /** The CRLs array of the PDF's DSS. */
    private fun dssCrls(doc: PDDocument) = doc.documentCatalog.cosObject.getCOSDictionary(COSName.getPDFName("DSS")).getCOSArray(COSName.getPDFName("CRLs"))

    private fun assertLtvShape(ltv: ByteArray, returnedToken: ByteArray) {
        // signatures orders them by the end of each ByteRange (byteRange[2] + byteRange[3]); a
        // later revision's range ends further into the file, so sigs[1] is the newer.
        val sigs = signatures(ltv)
        assertEquals(2, sigs.size)
        assertEquals(listOf("ETSI.RFC3161", "ETSI.RFC3161"), sigs.map { it.second })
        assertEquals("DocTimeStamp", sigs[1].first)
        // Contents may be longer than the token, so only a prefix of the token's length is
        // compared.
        assertArrayEquals(returnedToken, sigs[1].third.copyOf(returnedToken.size))
        Loader.loadPDF(ltv).use { doc ->
            val crls = dssCrls(doc)
            assertEquals(1, crls.size())
            // The DSS holds the CRL as a stream; its decoded bytes are parsed as an X.509 CRL.
            val crl = (crls.getObject(0) as org.apache.pdfbox.cos.COSStream).createInputStream().use {
                CertificateFactory.getInstance("X.509").generateCRL(it) as X509CRL
            }
            assertTrue(crl.issuerX500Principal.name.contains("CN=TSA Stub CA"))
        }
    }

    @Test
    fun `start - GET slash redirects to swagger-ui and api-docs list the nine operations`() {
        val home = send(HttpRequest.newBuilder(URI("http://localhost:$port/")).GET(), null)
        assertEquals(302, home.statusCode())
        assertTrue(home.headers().firstValue("Location").get().endsWith("swagger-ui.html"))
        val docs = mapper.readTree(send(HttpRequest.newBuilder(URI("http://localhost:$port/v2/api-docs")).GET(), null).body())
        // Each entry under paths maps HTTP methods to operations, so summing entry sizes counts
        // operations, not paths.
        assertEquals(9, docs["paths"].sumOf { it.size() })
    }

    @Test
    fun `start with exitcode ends the process with status 10`() {
        val java = File(System.getProperty("java.home"), "bin/java").path
        // Runs the application's main class in a separate JVM with this test's classpath, so its
        // exit status can be read; port 0 keeps it from clashing with this test's server.
        val process = ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), TsaClientApiApplication::class.java.name, "exitcode", "--server.port=0")
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start()
        // waitFor gives false after 120 seconds without an exit, failing here before exitValue,
        // which would throw for a process still running.
        assertTrue(process.waitFor(120, TimeUnit.SECONDS))
        assertEquals(10, process.exitValue())
    }

    @Test
    fun `grant tst binary - token for a file's SHA-256 digest`() {
        val response = json("/grant/tst/binary", mapOf("requestId" to "r1", "file" to b64(text)))
        assertEquals("r1", response["requestId"].asText())
        // The token's TSTInfo must carry the SHA-256 digest of the file bytes, so the binary
        // endpoint hashes the file itself.
        val info = TimeStampToken(CMSSignedData(token(response))).timeStampInfo
        assertArrayEquals(sha256(text), info.messageImprintDigest)
        assertEquals(b64(sha256(text)), response["timestampToken"]["hash"].asText())
        assertEquals("SHA-256", response["timestampToken"]["hashAlgorithm"].asText())
    }

    @Test
    fun `grant tst hash - token for the digest sent, dated now, expiring with the TSA certificate`() {
        val digest = sha256(text)
        // Two seconds of slack, then truncated to a whole second by the check below, so a genTime
        // without milliseconds still passes; before = 12,345 gives 12,000.
        val before = System.currentTimeMillis() - 2000
        val response = json("/grant/tst/hash", mapOf("requestId" to "r2", "hash" to b64(digest)))
        val cms = CMSSignedData(token(response))
        val info = TimeStampToken(cms).timeStampInfo
        assertArrayEquals(digest, info.messageImprintDigest)
        assertTrue(info.genTime.time >= before / 1000 * 1000)
        assertEquals(b64(digest), response["timestampToken"]["hash"].asText())
        // expirationDate must be the notAfter of the certificate that getCertificate returns for
        // the token's CMS, in the same RFC 3339 form.
        val notAfter = jp.co.dalrobex.tsa_client_api.utils.getCertificate(cms).notAfter
        assertEquals(RFC3339DateFormat().format(notAfter), response["timestampToken"]["expirationDate"].asText())
        assertEquals(RFC3339DateFormat().format(info.genTime), response["timestampToken"]["stampedDate"].asText())
    }

    @Test
    fun `grant tst hash - a wrong password gets no token`() {
        val response = post("/grant/tst/hash", mapOf("requestId" to "r3", "hash" to b64(sha256(text))), "tsauser:wrong")
        // A refused TSA login reaches the caller as 500, and the body must hold no token field.
        assertEquals(500, response.statusCode())
        assertFalse(response.body().contains("\"token\""))
    }

    @Test
    fun `grant ES-T - the PDF gets a document timestamp holding the returned token`() {
        val pdf = plainPdf()
        val (response, est) = grantFile("/grant/ES-T/binary", pdf)
        val sigs = signatures(est)
        assertEquals(1, sigs.size)
        assertEquals("ETSI.RFC3161", sigs[0].second)
        // The ES-T PDF's only signature is the document timestamp, and its Contents start with the
        // returned token.
        assertArrayEquals(token(response), sigs[0].third.copyOf(token(response).size))
    }

    @Test
    fun `grant addLTV - an ES-T PDF gets the CRL in its DSS and a second document timestamp, or the CRL alone`() {
        val (_, est) = grantFile("/grant/ES-T/binary", plainPdf())
        val (response, ltv) = grantFile("/grant/addLTV/binary", est)
        // an incremental update: the ES-T file, and so its timestamp, stays as it was
        assertArrayEquals(est, ltv.copyOf(est.size))
        assertLtvShape(ltv, token(response))

        // without a new timestamp: the destination holds the ES-T file and its CRL, and no second signature
        val src = File.createTempFile("est", ".pdf").apply { writeBytes(est) }
        val dest = File.createTempFile("ltv", ".pdf")
        val url = "http://localhost:${tsa.port}/tsa"
        // Calls the utility directly rather than through HTTP, against the same stub.
        ITextClient("tsa_client_", "r", "tsauser", "tsapass", url, "SHA-256", "").addNoTSLtv(src.path, dest.path, MyTSAClient("r", "tsauser", "tsapass", url, "SHA-256", ""))
        val noTs = dest.readBytes()
        assertArrayEquals(est, noTs.copyOf(est.size))
        // One signature shows that no second timestamp was added, while the DSS still gets its one
        // CRL.
        assertEquals(1, signatures(noTs).size)
        Loader.loadPDF(noTs).use { assertEquals(1, dssCrls(it).size()) }
    }

    @Test
    fun `grant pades - ES-T, LTV and a document timestamp in one call`() {
        val (response, pades) = grantFile("/grant/pades/binary", plainPdf())
        // Same checks as after addLTV, so one pades call must yield what ES-T followed by addLTV
        // does.
        assertLtvShape(pades, token(response))
    }

    @Test
    fun `inspect - no token in a plain PDF, the newest token's details in a PAdES one`() {
        val plain = json("/inspect", mapOf("requestId" to "i1", "file" to b64(plainPdf())))
        assertFalse(plain["hasToken"].asBoolean())

        val (granted, pades) = grantFile("/grant/pades/binary", plainPdf())
        val inspected = json("/inspect", mapOf("requestId" to "i2", "file" to b64(pades)))
        assertTrue(inspected["hasToken"].asBoolean())
        // Inspect reports the newest timestamp, which in a PAdES file holds the token the grant
        // returned, so each field must equal the grant's (JsonNode equality).
        for (field in listOf("stampedDate", "expirationDate", "hashAlgorithm", "hash")) {
            assertEquals(granted["timestampToken"][field], inspected["timestampToken"][field], field)
        }
    }

    @Test
    fun `verify pades - Success for a PAdES PDF, FalsifiedHash once its page content changes`() {
        val (_, pades) = grantFile("/grant/pades/binary", plainPdf())
        val good = json("/verify/pades/binary", mapOf("requestId" to "v1", "file" to b64(pades)))
        assertEquals("Success", status(good), good.toString())
        assertEquals(0, good["result"]["errors"].size())

        // The changed bytes are covered by both timestamps; errors may hold other codes too, so
        // only the presence of FalsifiedHash is checked.
        val bad = json("/verify/pades/binary", mapOf("requestId" to "v2", "file" to b64(withChangedPageContent(pades))))
        assertEquals("Failed", status(bad))
        assertTrue("FalsifiedHash" in errorCodes(bad))
    }

    @Test
    fun `verify pades - an ES-T PDF with no DSS, an ordinary signature, an RSA timestamp and a changed inner revision`() {
        val (_, est) = grantFile("/grant/ES-T/binary", plainPdf())
        // An ES-T file has no DSS, and that alone must not fail verification.
        assertEquals("Success", status(json("/verify/pades/binary", mapOf("requestId" to "v8", "file" to b64(est)))))

        // Here the ordinary signature comes first and the document timestamp after it; the file
        // must still verify.
        val (_, signedEst) = grantFile("/grant/ES-T/binary", signedPdf())
        assertEquals("Success", status(json("/verify/pades/binary", mapOf("requestId" to "v9", "file" to b64(signedEst)))))

        // A second stub, started with rsaSigner = true and its own truststore, as the TSA for the
        // RSA timestamp case.
        val rsa = TsaStub(0, "tsauser", "tsapass", File.createTempFile("rsa-truststore", ".jks").path, "changeit", rsaSigner = true).start()
        try {
            // The ES-T step goes straight to that stub through ITextClient, since the service is
            // set to the first stub; addLTV then runs in the service.
            val rsaEst = ITextClient("tsa_client_", "r", "tsauser", "tsapass", "http://localhost:${rsa.port}/tsa", "SHA-256", "").getES_T(plainPdf())
            val (_, rsaLtv) = grantFile("/grant/addLTV/binary", rsaEst)
            val verified = json("/verify/pades/binary", mapOf("requestId" to "v10", "file" to b64(rsaLtv)))
            assertEquals("Success", status(verified), verified.toString())
        } finally {
            rsa.stop()
        }

        // the ES-T revision changed before the LTV timestamp was added: only the inner timestamp breaks
        val (_, changedLtv) = grantFile("/grant/addLTV/binary", withChangedPageContent(est))
        val changed = json("/verify/pades/binary", mapOf("requestId" to "v11", "file" to b64(changedLtv)))
        assertEquals("Failed", status(changed))
        assertEquals(listOf("FalsifiedHash"), errorCodes(changed))
    }

    @Test
    fun `verify tst binary - Success for the file, FalsifiedHash for a changed one`() {
        val token = json("/grant/tst/binary", mapOf("requestId" to "r", "file" to b64(text)))["timestampToken"]["token"].asText()
        val good = json("/verify/tst/binary", mapOf("requestId" to "v3", "file" to b64(text), "token" to token))
        assertEquals("Success", status(good), good.toString())

        // 'A' replaces the leading 'a', so the file differs by one byte and its digest no longer
        // matches the token's.
        val changed = text.copyOf().also { it[0] = 'A'.code.toByte() }
        val bad = json("/verify/tst/binary", mapOf("requestId" to "v4", "file" to b64(changed), "token" to token))
        assertEquals("Failed", status(bad))
        assertEquals(listOf("FalsifiedHash"), errorCodes(bad))
    }

    @Test
    fun `verify tst hash - Success for the hash, FalsifiedHash for another hash or a changed token, Failed for a forged CRL or a revoked TSA certificate`() {
        val digest = sha256(text)
        val token = token(json("/grant/tst/hash", mapOf("requestId" to "r", "hash" to b64(digest))))
        val good = json("/verify/tst/hash", mapOf("requestId" to "v5", "hash" to b64(digest), "token" to b64(token)))
        assertEquals("Success", status(good), good.toString())

        // sha256(digest) is a different value of the same 32-byte length, so only the imprint
        // comparison can tell it apart.
        val otherHash = json("/verify/tst/hash", mapOf("requestId" to "v6", "hash" to b64(sha256(digest)), "token" to b64(token)))
        assertEquals(listOf("FalsifiedHash"), errorCodes(otherHash))

        // a changed byte in the signed TSTInfo breaks the TSA's signature
        val tstInfo = TimeStampToken(CMSSignedData(token)).timeStampInfo.encoded
        // Finds the first offset where the DER TSTInfo appears inside the token and points at its
        // last byte; a 200-byte TSTInfo starting at offset 60 gives 259. If there is no match,
        // first throws.
        val at = (0..token.size - tstInfo.size).first { i -> tstInfo.indices.all { token[i + it] == tstInfo[it] } } + tstInfo.size - 1
        // Byte arithmetic wraps through toByte, so 127 becomes -128 and the byte always differs;
        // the CMS still parses, but the signed content no longer matches the TSA's signature.
        val changed = token.copyOf().also { it[at] = (it[at] + 1).toByte() }
        val bad = json("/verify/tst/hash", mapOf("requestId" to "v7", "hash" to b64(digest), "token" to b64(changed)))
        assertEquals("Failed", status(bad))
        assertEquals(listOf("FalsifiedHash"), errorCodes(bad))

        // a CRL that the CA did not sign is not trusted
        tsa.forgedCrl = true
        try {
            assertEquals("Failed", status(json("/verify/tst/hash", mapOf("requestId" to "v12", "hash" to b64(digest), "token" to b64(token)))))
        } finally {
            tsa.forgedCrl = false
        }

        // the TSA certificate revoked since: the revocation-enabled path build, reading the CRL, refuses it
        tsa.revoked = true
        // The JDK's revocation checking fetches CRLs from a certificate's CRL distribution points
        // only with this property set; it is cleared in finally along with the flag, so no other
        // test runs with either.
        System.setProperty("com.sun.security.enableCRLDP", "true")
        try {
            val revoked = json("/verify/tst/hash", mapOf("requestId" to "v13", "hash" to b64(digest), "token" to b64(token)))
            assertEquals("Failed", status(revoked))
            // Only InvalidCert: the token's hash and signature still hold, so the revoked
            // certificate is the one error.
            assertEquals(listOf("InvalidCert"), errorCodes(revoked))
        } finally {
            System.clearProperty("com.sun.security.enableCRLDP")
            tsa.revoked = false
        }
    }

    @Test
    fun `each handler's answer to a missing field, to the wrong kind of file and to missing credentials`() {
        val pdf = b64(plainPdf())
        val txt = b64(text)
        // Each body holds only requestId; the grant endpoints other than pades must answer 501,
        // the rest 400.
        val missing = mapOf("/grant/tst/binary" to 501, "/grant/tst/hash" to 501, "/grant/ES-T/binary" to 501,
                "/grant/addLTV/binary" to 501, "/grant/pades/binary" to 400, "/inspect" to 400,
                "/verify/pades/binary" to 400, "/verify/tst/binary" to 400, "/verify/tst/hash" to 400)
        missing.forEach { (path, code) -> assertEquals(code, post(path, mapOf("requestId" to "m")).statusCode(), path) }

        // A PDF where the tst binary endpoints expect a plain file gets 400, as does a text file
        // where the PDF endpoints expect a PDF.
        assertEquals(400, post("/grant/tst/binary", mapOf("requestId" to "k", "file" to pdf)).statusCode())
        assertEquals(400, post("/verify/tst/binary", mapOf("requestId" to "k", "file" to pdf, "token" to txt)).statusCode())
        for (path in listOf("/grant/ES-T/binary", "/grant/addLTV/binary", "/grant/pades/binary", "/inspect", "/verify/pades/binary")) {
            assertEquals(400, post(path, mapOf("requestId" to "k", "file" to txt)).statusCode(), path)
        }

        val full = mapOf("requestId" to "c", "file" to pdf, "hash" to txt, "token" to txt)
        for (path in listOf("/inspect", "/verify/pades/binary", "/verify/tst/binary", "/verify/tst/hash")) {
            // Without an Authorization header the inspection and verification endpoints must
            // answer 400 even with every field present.
            assertEquals(400, post(path, full, auth = null).statusCode(), path)
        }
    }
}
