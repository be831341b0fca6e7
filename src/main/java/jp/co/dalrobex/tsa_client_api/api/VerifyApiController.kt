/*
 * Serves three verification endpoints: a PAdES check of a Base64-encoded PDF, a timestamp-token
 * check against a Base64-encoded non-PDF file, and a timestamp-token check against a
 * Base64-encoded hash. Each handler reads the Authorization header and parses it with
 * getBasicUserInfo. It answers 400 with no body when the parsed name or password is empty, or when
 * any body field is null or empty. Otherwise it Base64-decodes the inputs and hands them to the
 * one Verify instance built from the keystore path and password in AppSettings. That Verify result
 * is returned with 200.
 */
package jp.co.dalrobex.tsa_client_api.api

import com.fasterxml.jackson.databind.ObjectMapper
import io.swagger.annotations.ApiParam
import java.util.Base64
import javax.servlet.http.HttpServletRequest
import javax.validation.Valid
import jp.co.dalrobex.tsa_client_api.model.PostFile
import jp.co.dalrobex.tsa_client_api.model.PostFileAndToken
import jp.co.dalrobex.tsa_client_api.model.PostHashAndToken
import jp.co.dalrobex.tsa_client_api.model.VerifyResponse
import jp.co.dalrobex.tsa_client_api.service.Verify
import jp.co.dalrobex.tsa_client_api.utils.AppSettings
import jp.co.dalrobex.tsa_client_api.utils.getBasicUserInfo
import jp.co.dalrobex.tsa_client_api.utils.isPdf
import org.slf4j.LoggerFactory
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.http.HttpStatus
import org.springframework.http.ResponseEntity
import org.springframework.web.bind.annotation.RequestBody
import org.springframework.web.bind.annotation.RestController

@RestController
class VerifyApiController @Autowired constructor(
    private val objectMapper: ObjectMapper,
    private val request: HttpServletRequest,
    val appSettings: AppSettings
) : VerifyApi {

    /**
     * Built once in init and shared by every request this controller instance handles, so the
     * keystore settings are read only at construction.
     */
    var verify: Verify

    init {
        this.verify = Verify(
            appSettings.path_to_keystore,
            appSettings.keystore_password
        )
    }

    override fun verifyPadesByFile(@ApiParam("") @Valid @RequestBody body: PostFile): ResponseEntity<VerifyResponse> {
        // A missing header becomes the empty string, so getBasicUserInfo always gets a non-null
        // value; the empty name or password check below then rejects the request.
        val authorizationValue = request.getHeader("Authorization") ?: ""
        val userInfo = getBasicUserInfo(authorizationValue)

        val requestId = body.requestId
        val encodedFile = body.file
        if (userInfo.name.isEmpty() || userInfo.password.isEmpty()) {
            return ResponseEntity(HttpStatus.BAD_REQUEST)
        }

        if (requestId == null || requestId.isEmpty() || encodedFile == null || encodedFile.isEmpty()) {
            return ResponseEntity(HttpStatus.BAD_REQUEST)
        }

        // Malformed Base64 makes decode throw IllegalArgumentException, and nothing in this method
        // catches it, so such input never reaches the 400 checks.
        val fileBinary = Base64.getDecoder().decode(encodedFile)
        // Only PDF content is accepted here, the reverse of the check in verifyTstByFile, so each
        // file goes to exactly one of the two file endpoints.
        if (!isPdf(fileBinary)){
            return ResponseEntity(HttpStatus.BAD_REQUEST)
        }

        val response = verify.verifyPadesByBinary(requestId,fileBinary)

        return ResponseEntity.ok(response)
    }

    override fun verifyTstByFile(@ApiParam("") @Valid @RequestBody body: PostFileAndToken): ResponseEntity<VerifyResponse> {
        val authorizationValue = request.getHeader("Authorization") ?: ""
        val userInfo = getBasicUserInfo(authorizationValue)

        val requestId = body.requestId
        val encodedFile = body.file
        val token = body.token
        if (userInfo.name.isEmpty() || userInfo.password.isEmpty()) {
            return ResponseEntity(HttpStatus.BAD_REQUEST)
        }

        if (requestId == null || requestId.isEmpty() || encodedFile == null || encodedFile.isEmpty() ||
            token == null || token.isEmpty()) {
            return ResponseEntity(HttpStatus.BAD_REQUEST)
        }

        // PDF files are rejected here; they are verified through verifyPadesByFile
        val fileBinary = Base64.getDecoder().decode(encodedFile)
        if (isPdf(fileBinary)){
            return ResponseEntity(HttpStatus.BAD_REQUEST)
        }

        // The file bytes and the token are both passed as decoded binary; the token must itself be
        // valid Base64 or decode throws.
        val response = verify.verifyTstByBinary(requestId,fileBinary, Base64.getDecoder().decode(token))

        return ResponseEntity.ok(response)

    }

    override fun verifyTstByHash(@ApiParam("") @Valid @RequestBody body: PostHashAndToken): ResponseEntity<VerifyResponse> {
        val authorizationValue = request.getHeader("Authorization") ?: ""
        val userInfo = getBasicUserInfo(authorizationValue)

        val requestId = body.requestId
        val hash = body.hash
        val token = body.token
        if (userInfo.name.isEmpty() || userInfo.password.isEmpty()) {
            return ResponseEntity(HttpStatus.BAD_REQUEST)
        }

        if (requestId == null ||  requestId.isEmpty() || hash == null || hash.isEmpty() ||
            token == null || token.isEmpty()) {
            return ResponseEntity(HttpStatus.BAD_REQUEST)
        }

        // Both the hash and the token are decoded from Base64 and passed as raw bytes; no check of
        // the hash length is made here.
        val response = verify.verifyTstByHash(requestId,Base64.getDecoder().decode(hash), Base64.getDecoder().decode(token))

        return ResponseEntity.ok(response)
    }

    companion object {
        private val log = LoggerFactory.getLogger(VerifyApiController::class.java)
    }
}
