/*
 * Carries the outcome of a verification: a Success or Failed status, the time it was produced and
 * a list of VerifyError entries. A new instance reads as Failed, is stamped with its construction
 * time and has an empty error list. Errors can be replaced as a whole through errors or setErrors,
 * or appended one at a time with addErrorsItem, which creates the list if it is missing. Both
 * errors and setErrors keep the passed list itself rather than a copy.
 */
package jp.co.dalrobex.tsa_client_api.model

import com.fasterxml.jackson.annotation.JsonProperty
import io.swagger.annotations.ApiModelProperty
import java.util.ArrayList
import java.util.Date
import java.util.Objects
import javax.validation.Valid
import javax.validation.constraints.Pattern
import org.jetbrains.annotations.NotNull
import org.springframework.validation.annotation.Validated

/**
 * VerifyResult
 */
@Validated
class VerifyResult {

  @JsonProperty("status")
  @get:ApiModelProperty(value = "検証結果")
  @get:Pattern(regexp = "^(Success|Failed)$")
  @NotNull
  var status = "Failed"

  @JsonProperty("verifiedDate")
  @get:ApiModelProperty(value = "検証日時")
  @get:Valid
  @NotNull
  var verifiedDate: Date = Date()


  @NotNull
  fun status(status: String): VerifyResult {
    this.status = status
    return this
  }

  @NotNull
  fun verifiedDate(verifiedDate: Date): VerifyResult {
    this.verifiedDate = verifiedDate
    return this
  }

  @NotNull
  fun errors(errors: MutableList<VerifyError>): VerifyResult {
    // Stores the caller's list itself, so items added later through addErrorsItem also appear in
    // that list.
    this.errors = errors
    return this
  }

  @NotNull
  fun addErrorsItem(errorsItem: VerifyError): VerifyResult {
    // The field type allows null, so the list is created here before the first add; with the
    // ArrayList default it is normally already present.
    if (errors == null) {
      errors = ArrayList()
    }
    errors!!.add(errorsItem)
    return this
  }


  @JsonProperty("errors")
  @Valid
  private var errors: MutableList<VerifyError>? = ArrayList()

  @ApiModelProperty("")
  @Valid
  fun getErrors(): List<VerifyError>? {
    return errors
  }

  fun setErrors(errors: MutableList<VerifyError>) {
    this.errors = errors
  }

  override fun equals(o: Any?): Boolean {
    if (this === o) {
      return true
    }
    if (o == null || javaClass != o.javaClass) {
      return false
    }
    val verifyResult = o as VerifyResult
    // List equality compares errors pairwise in order, so the same errors in a different order
    // make two results unequal.
    return status == verifyResult.status && verifiedDate == verifyResult.verifiedDate && errors == verifyResult.errors
  }

  override fun hashCode(): Int {
    return Objects.hash(status, verifiedDate, errors)
  }

  @NotNull
  override fun toString(): String {
    val sb = StringBuilder()
    sb.append("class VerifyResult {\n")
    sb.append("    status: ").append(toIndentedString(status)).append("\n")
    sb.append("    verifiedDate: ").append(toIndentedString(verifiedDate)).append("\n")
    sb.append("    errors: ").append(toIndentedString(errors)).append("\n")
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
