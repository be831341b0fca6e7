/*
 * Declares the grant endpoints as a Spring MVC interface: an implementing controller inherits the
 * request mappings, and the Swagger annotations feed the Docket defined in
 * SwaggerDocumentationConfig. Every operation is a JSON POST whose body is checked by @Valid
 * before the implementation runs, and every operation lists basicAuth in its documentation. Three
 * operations take a PostFile and return a TimestampResponseWithFile. The other two return only a
 * TimestampResponse, one built from a PostFile and one from a PostHash.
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
import jp.co.dalrobex.tsa_client_api.model.PostHash
import jp.co.dalrobex.tsa_client_api.model.TimestampResponse
import jp.co.dalrobex.tsa_client_api.model.TimestampResponseWithFile
import org.springframework.http.ResponseEntity
import org.springframework.web.bind.annotation.RequestBody
import org.springframework.web.bind.annotation.RequestMapping
import org.springframework.web.bind.annotation.RequestMethod

/**
 * Each operation's tags value of grant places all five endpoints under this one heading in the
 * generated UI.
 */
@Api(value = "grant", description = "the grant API")
interface GrantApi {

    /**
     * Documented as extending long-term validation (PAdES-LTV) of a PDF that is already signed;
     * the documented 400 case is a missing file.
     */
    @ApiOperation(value = "署名済みPDFファイルのバイナリデータにLTVの延長を行う（PaDES-LTV）", nickname = "addLTVFile", notes = "", response = TimestampResponseWithFile::class, authorizations = [Authorization(value = "basicAuth")], tags = ["grant"])
    @ApiResponses(value = [ApiResponse(code = 200, message = "successful operation", response = TimestampResponseWithFile::class), ApiResponse(code = 400, message = "ファイルがありません")])
    @RequestMapping(value = ["/grant/addLTV/binary"], produces = ["application/json"], consumes = ["application/json"], method = [RequestMethod.POST])
    fun addLTVFile(@ApiParam(value = "") @Valid @RequestBody body: PostFile): ResponseEntity<TimestampResponseWithFile>

    /**
     * Documented as adding a timestamped signature to a PDF (PAdES-Basic). It uses the same body
     * type, response type and 400 meaning as addLTVFile.
     */
    @ApiOperation(value = "PDFファイルのバイナリデータを元にタイムスタンプ付き署名を付帯する（PAdES-Basic)", nickname = "createEsTFile", notes = "", response = TimestampResponseWithFile::class, authorizations = [Authorization(value = "basicAuth")], tags = ["grant"])
    @ApiResponses(value = [ApiResponse(code = 200, message = "successful operation", response = TimestampResponseWithFile::class), ApiResponse(code = 400, message = "ファイルがありません")])
    @RequestMapping(value = ["/grant/ES-T/binary"], produces = ["application/json"], consumes = ["application/json"], method = [RequestMethod.POST])
    fun createEsTFile(@ApiParam(value = "") @Valid @RequestBody body: PostFile): ResponseEntity<TimestampResponseWithFile>

    /**
     * Documented as generating a timestamp token and embedding it in the PDF in PAdES form. It
     * differs from createEsTFile only in its path and its described result.
     */
    @ApiOperation(value = "PDFファイルのバイナリデータを元にタイムスタンプトークンを生成し、PDFに埋め込む（PAdES形式）", nickname = "createPadesFile", notes = "", response = TimestampResponseWithFile::class, authorizations = [Authorization(value = "basicAuth")], tags = ["grant"])
    @ApiResponses(value = [ApiResponse(code = 200, message = "successful operation", response = TimestampResponseWithFile::class), ApiResponse(code = 400, message = "ファイルがありません")])
    @RequestMapping(value = ["/grant/pades/binary"], produces = ["application/json"], consumes = ["application/json"], method = [RequestMethod.POST])
    fun createPadesFile(@ApiParam(value = "") @Valid @RequestBody body: PostFile): ResponseEntity<TimestampResponseWithFile>

    /**
     * Returns only a token built from the file's binary data, not a modified file, so its response
     * type is TimestampResponse.
     */
    @ApiOperation(value = "ファイルのバイナリデータを元にタイムスタンプトークンを取得", nickname = "createTokenByBinary", notes = "", response = TimestampResponse::class, authorizations = [Authorization(value = "basicAuth")], tags = ["grant"])
    @ApiResponses(value = [ApiResponse(code = 200, message = "successful operation", response = TimestampResponse::class), ApiResponse(code = 400, message = "ファイルがありません")])
    @RequestMapping(value = ["/grant/tst/binary"], produces = ["application/json"], consumes = ["application/json"], method = [RequestMethod.POST])
    fun createTokenByBinary(@ApiParam(value = "") @Valid @RequestBody body: PostFile): ResponseEntity<TimestampResponse>

    /**
     * Variant of createTokenByBinary in which the client sends a PostHash instead of the file, and
     * the documented 400 case is a missing hash rather than a missing file.
     */
    @ApiOperation(value = "ファイルのハッシュ値を元にタイムスタンプトークンを取得", nickname = "createTokenByHash", notes = "", response = TimestampResponse::class, authorizations = [Authorization(value = "basicAuth")], tags = ["grant"])
    @ApiResponses(value = [ApiResponse(code = 200, message = "successful operation", response = TimestampResponse::class), ApiResponse(code = 400, message = "ハッシュがありません")])
    @RequestMapping(value = ["/grant/tst/hash"], produces = ["application/json"], consumes = ["application/json"], method = [RequestMethod.POST])
    fun createTokenByHash(@ApiParam(value = "") @Valid @RequestBody body: PostHash): ResponseEntity<TimestampResponse>
}
