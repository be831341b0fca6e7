/*
 * Response model returning the caller's request ID together with a TimestampToken, serialized by
 * Jackson under "requestId" and "timestampToken". The token starts as a new TimestampToken, so it
 * is never null, while requestId stays null until set. Fluent setters return the same instance for
 * chaining, and equals, hashCode and toString all cover both fields.
 */
package jp.co.dalrobex.tsa_client_api.model

import com.fasterxml.jackson.annotation.JsonProperty
import io.swagger.annotations.ApiModelProperty
import java.util.Objects
import javax.validation.Valid
import org.springframework.validation.annotation.Validated

@Validated
class TimestampResponse (
) {
        /**
         * Get requestId
         * @return requestId
         */
        @JsonProperty("requestId")
        @get:ApiModelProperty(value = "リクエスト時に送信したID。")
    var requestId: String? = null

        /**
         * Get timestampToken
         * @return timestampToken
         */
        @get:Valid
        @JsonProperty("timestampToken")
        @get:ApiModelProperty(value = "")
        var timestampToken: TimestampToken = TimestampToken()

    /**
     * リクエスト時に送信したIDを設定する。
     *
     * @param requestId requestId
     * @return TimestampResponse
     */
    fun requestId(requestId: String): TimestampResponse {
        this.requestId = requestId
        return this
    }

    /**
     * Replaces the default token object; the argument is non-null, so the field never becomes
     * null.
     */
    fun timestampToken(timestampToken: TimestampToken): TimestampResponse {
        this.timestampToken = timestampToken
        return this
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) {
            return true
        }
        // Exact class comparison means an instance of a subclass never equals this one, even with
        // matching fields.
        if (o == null || javaClass != o.javaClass) {
            return false
        }
        val timestampResponse = o as TimestampResponse
        return Objects.equals(requestId, timestampResponse.requestId) &&
                Objects.equals(timestampToken, timestampResponse.timestampToken)
    }

    /**
     * It uses the two fields equals compares, so equal responses always give equal hash codes.
     */
    override fun hashCode(): Int {
        return Objects.hash(requestId, timestampToken)
    }

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("class TimestampResponse {\n")

        sb.append("    requestId: ").append(toIndentedString(requestId)).append("\n")
        sb.append("    timestampToken: ").append(toIndentedString(timestampToken)).append("\n")
        sb.append("}")
        return sb.toString()
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private fun toIndentedString(o: Any?): String {
        // A nested token whose toString spans lines "a\nb" becomes "a\n    b", staying indented
        // under its label; null gives "null".
        return o.toString().replace("\n", "\n    ")
    }
}
