/*
 * Declares three POST verification endpoints, each taking and returning JSON and answering with
 * VerifyResponse under basic auth. The Swagger text describes checking the certificate chain and
 * integrity in three ways: from a PAdES file alone, from a file plus a timestamp token, or from a
 * hash plus a token. A 400 means the file, hash or token is missing. The implementing controller
 * supplies the logic.
 */
package jp.co.dalrobex.tsa_client_api.api

import io.swagger.annotations.Api
import io.swagger.annotations.ApiOperation
import io.swagger.annotations.ApiParam
import io.swagger.annotations.ApiResponse
import io.swagger.annotations.ApiResponses
import io.swagger.annotations.Authorization

import javax.validation.Valid

import jp.co.dalrobex.tsa_client_api.model.PostFile
import jp.co.dalrobex.tsa_client_api.model.PostFileAndToken
import jp.co.dalrobex.tsa_client_api.model.PostHashAndToken
import jp.co.dalrobex.tsa_client_api.model.VerifyResponse

import org.springframework.http.ResponseEntity
import org.springframework.web.bind.annotation.RequestBody
import org.springframework.web.bind.annotation.RequestMapping
import org.springframework.web.bind.annotation.RequestMethod

@Api(value = "verify", description = "the verify API")
interface VerifyApi {

    @ApiOperation(value = "ファイルのバイナリデータを元に証明書チェーンと完全性を検証", nickname = "verifyPadesByFile", notes = "", response = VerifyResponse::class, authorizations = [
        Authorization(value = "basicAuth")
    ], tags=["verify"])
    @ApiResponses(value = [
        ApiResponse(code = 200, message = "successful operation", response = VerifyResponse::class),
        ApiResponse(code = 400, message = "ファイルがありません") ])
    /**
     * Only a PostFile is taken here, with no separate token, unlike the two /verify/tst routes
     * below.
     */
    @RequestMapping(value = ["/verify/pades/binary"],
            produces = ["application/json"], 
            consumes = ["application/json"],
            method = [RequestMethod.POST])
    fun verifyPadesByFile(@ApiParam(value = "") @Valid @RequestBody body: PostFile): ResponseEntity<VerifyResponse>


    @ApiOperation(value = "ファイルのバイナリデータと、タイムスタンプトークンを元に証明書チェーンと完全性を検証", nickname = "verifyTstByFile", notes = "", response = VerifyResponse::class, authorizations = [
        Authorization(value = "basicAuth")
    ], tags=["verify"])
    @ApiResponses(value = [
        ApiResponse(code = 200, message = "successful operation", response = VerifyResponse::class),
        ApiResponse(code = 400, message = "ファイルまたはトークンがありません") ])
    /**
     * The body is a PostFileAndToken, pairing the file's binary data with the timestamp token it
     * is checked against.
     */
    @RequestMapping(value = ["/verify/tst/binary"],
            produces = ["application/json"], 
            consumes = ["application/json"],
            method = [RequestMethod.POST])
    fun verifyTstByFile(@ApiParam(value = "") @Valid @RequestBody body: PostFileAndToken): ResponseEntity<VerifyResponse>


    @ApiOperation(value = "ファイルのハッシュ値と、タイムスタンプトークンを元に証明書チェーンと完全性を検証", nickname = "verifyTstByHash", notes = "", response = VerifyResponse::class, authorizations = [
        Authorization(value = "basicAuth")
    ], tags=["verify"])
    @ApiResponses(value = [
        ApiResponse(code = 200, message = "successful operation", response = VerifyResponse::class),
        ApiResponse(code = 400, message = "ハッシュまたはトークンがありません") ])
    /**
     * The body is a PostHashAndToken, so the client sends a hash of the file instead of the file
     * itself, together with the token.
     */
    @RequestMapping(value = ["/verify/tst/hash"],
            produces = ["application/json"], 
            consumes = ["application/json"],
            method = [RequestMethod.POST])
    fun verifyTstByHash(@ApiParam(value = "") @Valid @RequestBody body: PostHashAndToken): ResponseEntity<VerifyResponse>

}
