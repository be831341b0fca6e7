/*
 * Represents one error from a verification: a code and a human-readable description. Both
 * constructor parameters default to empty strings, so Kotlin also generates a no-argument
 * constructor that Jackson can use before filling the properties, while callers can still build an
 * error in one call. Instances are collected in VerifyResult's error list, and two errors are
 * equal only when both strings match.
 */
package jp.co.dalrobex.tsa_client_api.model

import com.fasterxml.jackson.annotation.JsonProperty
import io.swagger.annotations.ApiModel
import io.swagger.annotations.ApiModelProperty
import java.util.Objects
import javax.validation.constraints.Pattern
import org.jetbrains.annotations.NotNull
import org.springframework.validation.annotation.Validated

/**
 * 検証結果のエラー情報
 */
@ApiModel(description = "検証結果のエラー情報")
@Validated
class VerifyError(code: String = "", description: String = "") {
  @JsonProperty("code")
  @get:ApiModelProperty(value = "エラーコード")
  @get:Pattern(regexp = "^(Expired|FalsifiedHash|InvalidCert|Other)$")
  @NotNull
  var code = code

  @JsonProperty("description")
  @get:ApiModelProperty(value = "エラー内容")
  @NotNull
  var description = description

  @NotNull
  fun code(code: String): VerifyError {
    this.code = code
    return this
  }

  @NotNull
  fun description(description: String): VerifyError {
    this.description = description
    return this
  }

  override fun equals(o: Any?): Boolean {
    if (this === o) {
      return true
    }
    if (o == null || javaClass != o.javaClass) {
      return false
    }
    val verifyError = o as VerifyError
    // The description counts as well as the code, so two errors with the same code but different
    // text are distinct entries when VerifyResult compares its lists.
    return code == verifyError.code && description == verifyError.description
  }

  override fun hashCode(): Int {
    return Objects.hash(code, description)
  }

  @NotNull
  override fun toString(): String {
    val sb = StringBuilder()
    sb.append("class VerifyError {\n")
    sb.append("    code: ").append(toIndentedString(code)).append("\n")
    sb.append("    description: ").append(toIndentedString(description)).append("\n")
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
