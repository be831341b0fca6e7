/*
 * Wraps the outcome of a verification request: the caller's optional request ID and a nested
 * VerifyResult. The result is never null and starts as a default VerifyResult whose status is
 * Failed, so a response that is never filled in reports failure rather than success. Fluent
 * setters return this, and equals, hashCode and toString cover both properties.
 */
package jp.co.dalrobex.tsa_client_api.model

import com.fasterxml.jackson.annotation.JsonProperty
import io.swagger.annotations.ApiModelProperty
import java.util.Objects
import javax.validation.Valid
import org.jetbrains.annotations.NotNull
import org.springframework.validation.annotation.Validated

/**
 * VerifyResponse
 */
@Validated
class VerifyResponse {

  @JsonProperty("requestId")
  @get:ApiModelProperty("リクエスト時に送信したID。")
  var requestId: String? = null

  @JsonProperty("result")
  @get:ApiModelProperty("")
  @get:Valid
  @NotNull
  var result: VerifyResult = VerifyResult()

  @NotNull
  fun requestId(requestId: String): VerifyResponse {
    this.requestId = requestId
    return this
  }

  @NotNull
  fun result(result: VerifyResult): VerifyResponse {
    this.result = result
    return this
  }


  override fun equals(o: Any?): Boolean {
    if (this === o) {
      return true
    }
    if (o == null || javaClass != o.javaClass) {
      return false
    }
    val verifyResponse = o as VerifyResponse
    return requestId == verifyResponse.requestId && result == verifyResponse.result
  }

  override fun hashCode(): Int {
    return Objects.hash(requestId, result)
  }

  @NotNull
  override fun toString(): String {
    val sb = StringBuilder()
    sb.append("class VerifyResponse {\n")
    sb.append("    requestId: ").append(toIndentedString(requestId)).append("\n")
    // toIndentedString shifts the nested VerifyResult block, including its error list, four spaces
    // to the right under this label.
    sb.append("    result: ").append(toIndentedString(result)).append("\n")
    sb.append("}")
    return sb.toString()
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private fun toIndentedString(o: Any?): String {
    return if (o == null) {
      "null"
    } else o.toString().replace("\n", "\n    ")
  }
}
