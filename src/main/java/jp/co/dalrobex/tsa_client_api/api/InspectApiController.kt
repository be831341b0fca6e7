/*
 * Serves POST /inspect. The request must carry non-empty Basic credentials, a non-empty requestId
 * and a Base64 file that isPdf accepts. The controller then creates an Inspect and returns what
 * getTokenInfoFromPades reads from the PDF. Every failed check returns 400 with no body. The
 * credentials are only tested for presence and are not passed to Inspect.
 */
package jp.co.dalrobex.tsa_client_api.api

import com.fasterxml.jackson.databind.ObjectMapper

import io.swagger.annotations.ApiParam

import java.util.Base64

import javax.servlet.http.HttpServletRequest
import javax.validation.Valid

import jp.co.dalrobex.tsa_client_api.model.InspectResponse
import jp.co.dalrobex.tsa_client_api.model.PostFile
import jp.co.dalrobex.tsa_client_api.service.Inspect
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
class InspectApiController @Autowired constructor(
        private val objectMapper: ObjectMapper,
        private val request: HttpServletRequest,
        val appSettings: AppSettings
) : InspectApi {
    companion object {
        private val log = LoggerFactory.getLogger(InspectApiController::class.java)
    }

    override fun inspectFile(@ApiParam(value = "") @Valid @RequestBody body: PostFile): ResponseEntity<InspectResponse> {
        val authorization_value = request.getHeader("Authorization") ?:""
        val userInfo = getBasicUserInfo(authorization_value)
        val requestId = body.requestId
        val encodedFile = body.file
        // Only presence is tested here: any non-empty name and password pass this check, whatever
        // their values.
        if (userInfo.name.isNotEmpty() && userInfo.password.isNotEmpty()) {
            if (requestId?.isNotEmpty() == true && encodedFile?.isNotEmpty() == true) {
                // Malformed Base64 throws IllegalArgumentException instead of reaching either 400
                // branch.
                val fileBinary: ByteArray = Base64.getDecoder().decode(encodedFile)
                if(!isPdf(fileBinary)){
                    return ResponseEntity(HttpStatus.BAD_REQUEST)
                }
                // A new Inspect is created on each call, so no Inspect instance is shared between
                // requests.
                val inspect = Inspect()
                val response = inspect.getTokenInfoFromPades(requestId, fileBinary)
                return ResponseEntity.ok(response)
            } else {
                return ResponseEntity(HttpStatus.BAD_REQUEST)
            }
        } else {
            return ResponseEntity(HttpStatus.BAD_REQUEST)
        }
    }

}
