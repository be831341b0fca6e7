/*
 * Request body holding a request ID, a Base64-encoded file and a Base64-encoded token, the input
 * of verifyTstByFile. Every field defaults to null, so a property missing from the JSON stays
 * null; the controller then answers 400. Fluent setters return the same instance, and equals,
 * hashCode and toString cover all three fields.
 */
package jp.co.dalrobex.tsa_client_api.model

import com.fasterxml.jackson.annotation.JsonProperty
import io.swagger.annotations.ApiModelProperty
import java.util.Objects
import org.springframework.validation.annotation.Validated

@Validated
class PostFileAndToken (
) {

    @JsonProperty("requestId")
    @get:ApiModelProperty(value = "")
    var requestId: String? = null

    @JsonProperty("file")
    @get:ApiModelProperty(value = "")
    var file: String? = null

    @JsonProperty("token")
    @get:ApiModelProperty(value = "")
    var token: String? = null

    fun requestId(requestId: String): PostFileAndToken {
        this.requestId = requestId
        return this
    }

    fun file(file: String): PostFileAndToken {
        this.file = file
        return this
    }

    fun token(token: String): PostFileAndToken {
        this.token = token
        return this
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) {
            return true
        }
        // Instances of different classes, subclasses included, are never equal.
        if (o == null || javaClass != o.javaClass) {
            return false
        }
        val postFileAndToken = o as PostFileAndToken
        return Objects.equals(requestId, postFileAndToken.requestId) &&
                Objects.equals(file, postFileAndToken.file) &&
                Objects.equals(token, postFileAndToken.token)
    }

    override fun hashCode(): Int {
        return Objects.hash(requestId, file, token)
    }

    /**
     * The complete Base64 file and token strings are included, so the output grows with the size
     * of the upload.
     */
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("class PostFileAndToken {\n")

        sb.append("    requestId: ").append(toIndentedString(requestId)).append("\n")
        sb.append("    file: ").append(toIndentedString(file)).append("\n")
        sb.append("    token: ").append(toIndentedString(token)).append("\n")
        sb.append("}")
        return sb.toString()
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private fun toIndentedString(o: Any?): String {
        // null prints as "null"; each newline gains four spaces of indent, so "x\ny" becomes "x\n
        // y".
        return o.toString().replace("\n", "\n    ")
    }
}
