/*
 * Handles the grant endpoints declared by GrantApi. Each handler reads Basic credentials from the
 * Authorization header and checks that requestId and the Base64 payload are non-empty. It then
 * decodes the payload and passes it, with the user name and password, to one shared Grant
 * instance. The binary-token handler refuses PDF input, while the three PDF handlers refuse
 * anything else; both cases answer 400 with no body. The PDF handlers also pass the configured
 * temporary path on to Grant.
 */
package jp.co.dalrobex.tsa_client_api.api

import com.fasterxml.jackson.databind.ObjectMapper

import io.swagger.annotations.ApiParam

import java.util.Base64

import javax.servlet.http.HttpServletRequest
import javax.validation.Valid

import jp.co.dalrobex.tsa_client_api.model.PostFile
import jp.co.dalrobex.tsa_client_api.model.PostHash
import jp.co.dalrobex.tsa_client_api.model.TimestampResponse
import jp.co.dalrobex.tsa_client_api.model.TimestampResponseWithFile
import jp.co.dalrobex.tsa_client_api.service.Grant
import jp.co.dalrobex.tsa_client_api.utils.AppSettings
import jp.co.dalrobex.tsa_client_api.utils.BasicUserInfo
import jp.co.dalrobex.tsa_client_api.utils.getBasicUserInfo
import jp.co.dalrobex.tsa_client_api.utils.isPdf

import org.slf4j.LoggerFactory
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.http.HttpStatus
import org.springframework.http.ResponseEntity
import org.springframework.web.bind.annotation.RequestBody
import org.springframework.web.bind.annotation.RestController

@RestController
class GrantApiController @Autowired constructor(
        private val objectMapper: ObjectMapper,
        private val request: HttpServletRequest,
        val appSettings: AppSettings
) : GrantApi {
    companion object {
        private val log = LoggerFactory.getLogger(GrantApiController::class.java)
    }
    /**
     * Built once in init from the configured TSA URL, hash algorithm and request policy. Because
     * the controller is a Spring singleton, every request to every handler goes through this one
     * instance.
     */
    var grant: Grant
    init {
        grant = Grant(appSettings.tsa_url,appSettings.tsa_hash_algorithm, appSettings.tsa_req_policy)
    }
    /**
     * A missing header becomes an empty string rather than null before it is parsed. addLTVFile
     * and createEsTFile use this helper, while the other handlers repeat the same two steps
     * inline.
     */
    private fun getUserInfo(): BasicUserInfo =getBasicUserInfo(request.getHeader("Authorization") ?: "")
    override fun createTokenByBinary(@ApiParam(value = "") @Valid @RequestBody body: PostFile): ResponseEntity<TimestampResponse> {
        val authorization_value = request.getHeader("Authorization") ?:""
        val userInfo = getBasicUserInfo(authorization_value)
        val requestId = body.requestId
        val encodedFile = body.file
        // Both fields must be non-null and non-empty, because null compares as not true. For
        // example, requestId = "" or file = null skips to the final return without decoding
        // anything.
        if (requestId?.isNotEmpty() == true && encodedFile?.isNotEmpty() == true) {
            // Base64 decoding throws IllegalArgumentException on malformed input, so no
            // ResponseEntity is built here for that case.
            val fileBinary: ByteArray = Base64.getDecoder().decode(encodedFile)
            // PDF input is rejected with 400 here; the PDF handlers below apply the opposite
            // check.
            if(isPdf(fileBinary)){
                return ResponseEntity(HttpStatus.BAD_REQUEST)
            }
            val response =grant.createTokenByBinary(requestId, userInfo.name, userInfo.password, fileBinary)
            return ResponseEntity.ok(response)
        }
        return ResponseEntity(HttpStatus.NOT_IMPLEMENTED)
    }
    override fun createTokenByHash(@ApiParam(value = "") @Valid @RequestBody body: PostHash): ResponseEntity<TimestampResponse> {
        val authorization_value = request.getHeader("Authorization") ?:""
        val userInfo = getBasicUserInfo(authorization_value)
        val requestId = body.requestId
        val hash = body.hash
        if (requestId?.isNotEmpty() == true && hash?.isNotEmpty() == true) {
            // The hash is Base64-decoded inline and handed over as raw bytes, with no content
            // check like the isPdf test on the binary path.
            val response = grant.createTokenByHash(requestId, userInfo.name, userInfo.password, Base64.getDecoder().decode(hash))
            return ResponseEntity.ok(response)
        }
        return ResponseEntity(HttpStatus.NOT_IMPLEMENTED)
    }

    override fun createPadesFile(@ApiParam(value = "") @Valid @RequestBody body: PostFile): ResponseEntity<TimestampResponseWithFile> {
        val authorization_value = request.getHeader("Authorization") ?:""
        val userInfo = getBasicUserInfo(authorization_value)

        val requestId = body.requestId
        val encodedFile = body.file
        if (requestId?.isNotEmpty() == true && encodedFile?.isNotEmpty() == true) {
            val fileBinary: ByteArray = Base64.getDecoder().decode(encodedFile)
            // Only PDF input is accepted, since Grant is asked to produce a PAdES file; any other
            // content gets 400.
            if(!isPdf(fileBinary)){
                return ResponseEntity(HttpStatus.BAD_REQUEST)
            }
            // appSettings.path_to_tmp is handed to Grant together with the decoded PDF and the
            // caller's credentials.
            val response = grant.createPadesFile(requestId, userInfo.name, userInfo.password, fileBinary,appSettings.path_to_tmp)
            return ResponseEntity.ok(response)
        }
        // Missing fields in this handler give 400.
        return ResponseEntity(HttpStatus.BAD_REQUEST)
    }

    override fun addLTVFile(@ApiParam(value = "") @Valid @RequestBody body: PostFile): ResponseEntity<TimestampResponseWithFile> {
        val requestId = body.requestId
        val encodedFile = body.file
        val userInfo = getUserInfo()
        if (requestId?.isNotEmpty() == true && encodedFile?.isNotEmpty() == true) {
            val fileBinary: ByteArray = Base64.getDecoder().decode(encodedFile)
            if(!isPdf(fileBinary)){
                return ResponseEntity(HttpStatus.BAD_REQUEST)
            }
            // Same checks as createPadesFile, but the decoded PDF goes to Grant.addPadesLtv
            // instead.
            val response = grant.addPadesLtv(requestId, userInfo.name,  userInfo.password,fileBinary,appSettings.path_to_tmp)
            return ResponseEntity.ok(response)
        }
        return ResponseEntity(HttpStatus.NOT_IMPLEMENTED)
    }

    override fun createEsTFile(@ApiParam(value = "") @Valid @RequestBody body: PostFile): ResponseEntity<TimestampResponseWithFile> {
        val requestId = body.requestId
        val encodedFile = body.file
        val userInfo = getUserInfo()
        if (requestId?.isNotEmpty() == true && encodedFile?.isNotEmpty() == true) {
            val fileBinary: ByteArray = Base64.getDecoder().decode(encodedFile)
            if(!isPdf(fileBinary)){
                return ResponseEntity(HttpStatus.BAD_REQUEST)
            }
            // Same checks as createPadesFile, but the decoded PDF goes to Grant.createEsTFile
            // instead.
            val response = grant.createEsTFile(requestId, userInfo.name,  userInfo.password,fileBinary,appSettings.path_to_tmp)
            return ResponseEntity.ok(response)
        }
        return ResponseEntity(HttpStatus.NOT_IMPLEMENTED)
    }


}
