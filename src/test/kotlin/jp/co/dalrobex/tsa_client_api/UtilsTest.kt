/*
 * Unit checks without Spring: parsing of Basic Authorization headers, recognition of a TSA by the
 * organisation in a certificate subject, mapping of digest OIDs to MessageDigest names, and the
 * IOException that getTsaTokenByHash raises on a non-200 answer. Only the last test needs a
 * network, using a TsaStub on a free port that is stopped in finally.
 */
package jp.co.dalrobex.tsa_client_api

import java.io.File
import java.io.IOException
import java.net.URL
import jp.co.dalrobex.tsa_client_api.utils.BasicUserInfo
import jp.co.dalrobex.tsa_client_api.utils.TsaClient
import jp.co.dalrobex.tsa_client_api.utils.getBasicUserInfo
import jp.co.dalrobex.tsa_client_api.utils.isCyberTSA
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import stubs.tsa.TsaStub

class UtilsTest {
    @Test
    fun `getBasicUserInfo keeps colons in the password and gives empty credentials for a malformed header`() {
        // The expected pair shows that the user and password are split without dropping the colon
        // inside the password.
        assertEquals(BasicUserInfo("user", "pa:ss"), getBasicUserInfo("Basic dXNlcjpwYTpzcw=="))
        val empty = BasicUserInfo("", "")
        assertEquals(empty, getBasicUserInfo(""))
        // The same payload that the Basic header above yields credentials for gives empty ones
        // under the Bearer scheme.
        assertEquals(empty, getBasicUserInfo("Bearer dXNlcjpwYTpzcw=="))
        // '!' is outside the Base64 alphabet, so the payload cannot be decoded and empty
        // credentials come back.
        assertEquals(empty, getBasicUserInfo("Basic !!!"))
        assertEquals(empty, getBasicUserInfo("Basic dXNlcg=="))
    }

    @Test
    fun `isCyberTSA looks for the organisation in the subject`() {
        assertTrue(isCyberTSA("CN=TSA1, O=CYBERLINKS Co. Ltd., C=JP"))
        // The stub's subject names another organisation, so the same check gives false.
        assertFalse(isCyberTSA("CN=TSA Stub Signer, O=TSA Stub"))
    }

    @Test
    fun `getHashAlgorithmName gives MessageDigest names and refuses an unknown OID`() {
        val client = TsaClient()
        assertEquals("SHA-256", client.getHashAlgorithmName(NISTObjectIdentifiers.id_sha256))
        assertEquals("SHA-1", client.getHashAlgorithmName(OIWObjectIdentifiers.idSHA1))
        assertEquals("MD5", client.getHashAlgorithmName(PKCSObjectIdentifiers.md5))
        // rsaEncryption is a PKCS OID but not a digest in TsaClient's table, so the lookup finds
        // no entry and throws.
        assertThrows(IllegalArgumentException::class.java) { client.getHashAlgorithmName(PKCSObjectIdentifiers.rsaEncryption) }
    }

    @Test
    fun `TsaClient throws with the HTTP status when the TSA refuses the password`() {
        val truststore = File.createTempFile("tsa-stub-truststore", ".jks")
        val tsa = TsaStub(0, "tsauser", "tsapass", truststore.path, "changeit").start()
        try {
            val error = assertThrows(IOException::class.java) {
                // 32 bytes matches the SHA-256 digest length; the wrong password gets a non-200
                // answer, and TsaClient puts that status in the message.
                TsaClient().getTsaTokenByHash(URL("http://localhost:${tsa.port}/tsa"), "tsauser", "wrong", "SHA-256", "", ByteArray(32))
            }
            assertTrue(error.message!!.contains("401"))
        } finally {
            tsa.stop()
        }
    }
}
