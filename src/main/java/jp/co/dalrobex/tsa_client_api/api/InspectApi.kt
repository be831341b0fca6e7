/*
 * Declares the POST /inspect endpoint, which takes a PostFile JSON body and answers with
 * InspectResponse JSON. The Swagger text describes it as reading the timestamp token embedded in a
 * file, under basic auth, with 400 meaning the file is missing. InspectApiController provides the
 * handling.
 */
package jp.co.dalrobex.tsa_client_api.api

import io.swagger.annotations.Api
import io.swagger.annotations.ApiOperation
import io.swagger.annotations.ApiParam
import io.swagger.annotations.ApiResponse
import io.swagger.annotations.ApiResponses
import io.swagger.annotations.Authorization

import javax.validation.Valid

import jp.co.dalrobex.tsa_client_api.model.InspectResponse
import jp.co.dalrobex.tsa_client_api.model.PostFile

import org.springframework.http.ResponseEntity
import org.springframework.web.bind.annotation.RequestBody
import org.springframework.web.bind.annotation.RequestMapping
import org.springframework.web.bind.annotation.RequestMethod

@Api(value = "inspect", description = "the inspect API")
interface InspectApi {

    @ApiOperation(value = "ファイルに埋め込まれたタイムスタンプトークンの情報を取得", nickname = "inspectFile", notes = "", response = InspectResponse::class, authorizations = [
        Authorization(value = "basicAuth")
    ], tags=["inspect"])
    @ApiResponses(value = [
        ApiResponse(code = 200, message = "successful operation", response = InspectResponse::class),
        ApiResponse(code = 400, message = "ファイルがありません") ])
    /**
     * The mapping declares JSON for both produces and consumes, so Spring does not route requests
     * of another content type to this mapping.
     */
    @RequestMapping(value = ["/inspect"],
            produces = ["application/json"], 
            consumes = ["application/json"],
            method = [RequestMethod.POST])
    fun inspectFile(@ApiParam(value = "") @Valid @RequestBody body: PostFile): ResponseEntity<InspectResponse>

}
