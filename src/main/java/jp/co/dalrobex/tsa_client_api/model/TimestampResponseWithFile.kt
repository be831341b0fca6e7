/*
 * Holds the response to a timestamp request that returns the stamped file: the caller's request
 * ID, a nested TimestampToken and the file as a base64 string. Jackson maps each property to the
 * JSON key named in its @JsonProperty. The fluent setters return the same instance, so calls can
 * be chained in any order. equals, hashCode and toString all cover the same three properties, and
 * toString nests the token's own multi-line text.
 */
package jp.co.dalrobex.tsa_client_api.model

import com.fasterxml.jackson.annotation.JsonProperty
import io.swagger.annotations.ApiModelProperty
import java.util.Objects
import javax.validation.Valid
import org.jetbrains.annotations.NotNull
import org.springframework.validation.annotation.Validated

/**
 * TimestampResponseWithFile
 */
@Validated
class TimestampResponseWithFile {
  @JsonProperty("requestId")
  @get:ApiModelProperty("リクエスト時に送信したID。")
  var requestId: String? = null

  @JsonProperty("timestampToken")
  @get:ApiModelProperty("")
  @get:Valid
  @NotNull
  var timestampToken: TimestampToken = TimestampToken()

  @JsonProperty("file")
  @get:ApiModelProperty("base64エンコードされたファイル（タイムスタンプ署名埋め込み済み）")
  var file: String? = null

  @NotNull
  fun requestId(requestId: String): TimestampResponseWithFile {
    this.requestId = requestId
    return this
  }

  @NotNull
  fun timestampToken(timestampToken: TimestampToken): TimestampResponseWithFile {
    this.timestampToken = timestampToken
    return this
  }

  @NotNull
  fun file(file: String): TimestampResponseWithFile {
    this.file = file
    return this
  }

  override fun equals(o: Any?): Boolean {
    if (this === o) {
      return true
    }
    // Comparing runtime classes rather than using an is check means an instance is never equal to
    // an instance of a subclass.
    if (o == null || javaClass != o.javaClass) {
      return false
    }
    val timestampResponseWithFile = o as TimestampResponseWithFile
    return requestId == timestampResponseWithFile.requestId && timestampToken == timestampResponseWithFile.timestampToken && file == timestampResponseWithFile.file
  }

  override fun hashCode(): Int {
    return Objects.hash(requestId, timestampToken, file)
  }

  @NotNull
  override fun toString(): String {
    val sb = StringBuilder()
    sb.append("class TimestampResponseWithFile {\n")
    sb.append("    requestId: ").append(toIndentedString(requestId)).append("\n")
    sb.append("    timestampToken: ").append(toIndentedString(timestampToken)).append("\n")
    sb.append("    file: ").append(toIndentedString(file)).append("\n")
    sb.append("}")
    return sb.toString()
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private fun toIndentedString(o: Any?): String {
    // For a value whose text is the two lines a and b, the second line gets four leading spaces,
    // so it lines up under the field label in the outer block.
    return if (o == null) {
      "null"
    } else o.toString().replace("\n", "\n    ")
  }
}
