/*
 * Request body of a request ID and a Base64-encoded hash, with both fields null until Jackson or a
 * setter fills them. The fluent setters return this so calls can be chained. equals and hashCode
 * use the same two fields, so equal objects always hash alike.
 */
package jp.co.dalrobex.tsa_client_api.model

import com.fasterxml.jackson.annotation.JsonProperty
import io.swagger.annotations.ApiModelProperty
import java.util.Objects
import org.springframework.validation.annotation.Validated

@Validated
class PostHash (
) {
    /**
     * リクエストを識別するためのID
     */
    @JsonProperty("requestId")
    @get:ApiModelProperty(value = "")
    var requestId: String? = null

    /**
     * ハッシュ値のBase64エンコード
     */
    @JsonProperty("hash")
    @get:ApiModelProperty(value = "")
    var hash: String? = null

    fun requestId(requestId: String): PostHash {
        this.requestId = requestId
        return this
    }

    fun hash(hash: String): PostHash {
        this.hash = hash
        return this
    }

    /**
     * Identity is checked first; after that, the classes must match exactly before the fields are
     * compared with null-safe Objects.equals.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) {
            return true
        }
        if (o == null || javaClass != o.javaClass) {
            return false
        }
        val postHash = o as PostHash
        return Objects.equals(requestId, postHash.requestId) &&
                Objects.equals(hash, postHash.hash)
    }

    override fun hashCode(): Int {
        return Objects.hash(requestId, hash)
    }

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("class PostHash {\n")

        sb.append("    requestId: ").append(toIndentedString(requestId)).append("\n")
        sb.append("    file: ").append(toIndentedString(hash)).append("\n")
        sb.append("}")
        return sb.toString()
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private fun toIndentedString(o: Any?): String {
        // Applied to both fields; a null value is written as "null" rather than throwing.
        return o.toString().replace("\n", "\n    ")
    }
}
