/*
 * Response model pairing the caller's request ID with a flag saying whether a timestamp token was
 * present and the token itself. Jackson serializes it under the property names given. Fluent
 * setters return the same instance so calls can be chained. equals and hashCode use all three
 * fields.
 */
package jp.co.dalrobex.tsa_client_api.model

import com.fasterxml.jackson.annotation.JsonProperty
import io.swagger.annotations.ApiModelProperty
import java.util.Objects
import javax.validation.Valid
import org.springframework.validation.annotation.Validated

@Validated
class InspectResponse (
) {

    /**
     * リクエスト時に送信したID。
     */
    @JsonProperty("requestId")
    @get:ApiModelProperty(value = "リクエスト時に送信したID。")
    var requestId: String? = null

    /**
     * Defaults to false, and timestampToken defaults to a new TimestampToken, so neither is ever
     * null even when no setter has been called.
     */
    @JsonProperty("hasToken")
    @get:ApiModelProperty(value = "TimespampTokenが存在するかどうか。")
    var hasToken: Boolean = false

    /**
     * タイムスタンプトークン。
     * @return timestampToken
     */
    @get:Valid
    @JsonProperty("timestampToken")
    @get:ApiModelProperty(value = "")
    var timestampToken: TimestampToken = TimestampToken()

    fun requestId(requestId: String): InspectResponse {
        this.requestId = requestId
        return this
    }

    fun hasToken(hasToken: Boolean): InspectResponse {
        this.hasToken = hasToken
        return this
    }

    fun timestampToken(timestampToken: TimestampToken): InspectResponse {
        this.timestampToken = timestampToken
        return this
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) {
            return true
        }
        // Comparing javaClass means an instance never equals an instance of a subclass, even with
        // identical fields.
        if (o == null || javaClass != o.javaClass) {
            return false
        }
        val inspectResponse = o as InspectResponse
        return Objects.equals(requestId, inspectResponse.requestId) &&
                Objects.equals(hasToken, inspectResponse.hasToken) &&
                Objects.equals(timestampToken, inspectResponse.timestampToken)
    }

    override fun hashCode(): Int {
        return Objects.hash(requestId, hasToken, timestampToken)
    }

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("class InspectResponse {\n")

        sb.append("    requestId: ").append(toIndentedString(requestId)).append("\n")
        sb.append("    hasToken: ").append(toIndentedString(hasToken)).append("\n")
        sb.append("    timestampToken: ").append(toIndentedString(timestampToken)).append("\n")
        sb.append("}")
        return sb.toString()
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private fun toIndentedString(o: Any?): String {
        // A null argument yields the text "null"; a nested value "a\nb" becomes "a\n    b", so its
        // lines sit under the field label.
        return o.toString().replace("\n", "\n    ")
    }
}
