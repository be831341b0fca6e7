package jp.co.dalrobex.tsa_client_api.model

import com.fasterxml.jackson.annotation.JsonProperty
import io.swagger.annotations.ApiModelProperty
import org.springframework.validation.annotation.Validated

/**
 * Holds a request ID and a Base64-encoded file. Both are nullable because JSON may omit them.
 */
@Validated
class PostFile (
) {
    /**
     * リクエストを識別するためのID
     */
    @JsonProperty("requestId")
    @get:ApiModelProperty(value = "")
    var requestId: String? = null

    /**
     * ファイルのBase64エンコード
     */
    @JsonProperty("file")
    @get:ApiModelProperty(value = "")
    var file: String? = null
}
