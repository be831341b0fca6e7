/*
 * Request body of a request ID, a Base64-encoded hash and a Base64-encoded token, the input of
 * verifyTstByHash. The controller decodes hash and token to bytes and rejects a null or empty
 * field with 400. Fluent setters return the same instance, and equals, hashCode and toString cover
 * all three fields.
 */
package jp.co.dalrobex.tsa_client_api.model

import com.fasterxml.jackson.annotation.JsonProperty
import io.swagger.annotations.ApiModelProperty
import java.util.Objects
import org.springframework.validation.annotation.Validated

@Validated
class PostHashAndToken (
) {

    @JsonProperty("requestId")
    @get:ApiModelProperty(value = "")
    var requestId: String? = null

    @JsonProperty("hash")
    @get:ApiModelProperty(value = "")
    var hash: String? = null

    @JsonProperty("token")
    @get:ApiModelProperty(value = "")
    var token: String? = null

    fun requestId(requestId: String): PostHashAndToken {
        this.requestId = requestId
        return this
    }

    fun hash(hash: String): PostHashAndToken {
        this.hash = hash
        return this
    }

    fun token(token: String): PostHashAndToken {
        this.token = token
        return this
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) {
            return true
        }
        // An exact class match is required, so subclass instances are never equal to this class.
        if (o == null || javaClass != o.javaClass) {
            return false
        }
        val postHashAndToken = o as PostHashAndToken
        return Objects.equals(requestId, postHashAndToken.requestId) &&
                Objects.equals(hash, postHashAndToken.hash) &&
                Objects.equals(token, postHashAndToken.token)
    }

    /**
     * It hashes the same three fields equals compares, so equal bodies give equal hash codes.
     */
    override fun hashCode(): Int {
        return Objects.hash(requestId, hash, token)
    }

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("class PostHashAndToken {\n")

        sb.append("    requestId: ").append(toIndentedString(requestId)).append("\n")
        sb.append("    hash: ").append(toIndentedString(hash)).append("\n")
        sb.append("    token: ").append(toIndentedString(token)).append("\n")
        sb.append("}")
        return sb.toString()
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private fun toIndentedString(o: Any?): String {
        // Keeps multi-line values aligned under their label; null gives "null".
        return o.toString().replace("\n", "\n    ")
    }
}
