/*
 * Describes one timestamp token: when it was stamped, when its certificate expires, a boolean
 * flag, the base64 token itself, and the hash algorithm name with the base64 file hash. It is
 * embedded in TimestampResponseWithFile, whose @get:Valid cascades into the constraints here.
 * Every property has a non-null default, so a freshly built instance is complete: both dates are
 * the construction time, the strings are empty and the algorithm is SHA-256. Fluent setters return
 * this for chaining, and equals, hashCode and toString all use the same six properties.
 */
package jp.co.dalrobex.tsa_client_api.model

import com.fasterxml.jackson.annotation.JsonProperty
import io.swagger.annotations.ApiModel
import io.swagger.annotations.ApiModelProperty
import java.util.Date
import java.util.Objects
import javax.validation.Valid
import javax.validation.constraints.Pattern
import org.jetbrains.annotations.NotNull
import org.springframework.validation.annotation.Validated

/**
 * タイムスタンプトークン情報
 */
@ApiModel(description = "タイムスタンプトークン情報")
@Validated
class TimestampToken {

  @JsonProperty("stampedDate")
  @get:ApiModelProperty(value = "スタンプされた日時")
  @get:Valid
  @NotNull
  var stampedDate: Date = Date()

  @JsonProperty("expirationDate")
  @get:ApiModelProperty(value = "証明書の有効期限（日時）")
  @get:Valid
  @NotNull
  var expirationDate: Date = Date()

  @JsonProperty("isCyberTSA")
  @get:ApiModelProperty(value = "サンプル社のTSAにて作成されたトークンかどうか")
  var isCyberTSA = false

  @JsonProperty("token")
  @get:ApiModelProperty(value = "タイムスタンプトークン(base64エンコード)")
  @NotNull
  var token = ""

  @JsonProperty("hashAlgorithm")
  @get:ApiModelProperty(value = "ハッシュアルゴリズム名。（MD2、MD5、SHA1、SHA224、SHA256、SHA384、SHA512をサポート）")
  @get:Pattern(regexp = "^(MD2|MD5|SHA-1|SHA-224|SHA-256|SHA-384|SHA-512)$")
  @NotNull
  var hashAlgorithm = "SHA-256"

  @JsonProperty("hash")
  @get:ApiModelProperty(value = "ファイルのハッシュ(base64エンコード)")
  @NotNull
  var hash = ""

  @NotNull
  fun stampedDate(stampedDate: Date): TimestampToken {
    this.stampedDate = stampedDate
    return this
  }

  @NotNull
  fun expirationDate(expirationDate: Date): TimestampToken {
    this.expirationDate = expirationDate
    return this
  }

  @NotNull
  fun isCyberTSA(isCyberTSA: Boolean): TimestampToken {
    this.isCyberTSA = isCyberTSA
    return this
  }

  @NotNull
  fun token(token: String): TimestampToken {
    this.token = token
    return this
  }

  @NotNull
  fun hashAlgorithm(hashAlgorithm: String): TimestampToken {
    this.hashAlgorithm = hashAlgorithm
    return this
  }


  @NotNull
  fun hash(hash: String): TimestampToken {
    this.hash = hash
    return this
  }

  override fun equals(o: Any?): Boolean {
    if (this === o) {
      return true
    }
    if (o == null || javaClass != o.javaClass) {
      return false
    }
    val timestampToken = o as TimestampToken
    // Dates compare by their millisecond value, so two tokens left with default dates are unequal
    // unless both were created within the same millisecond.
    return stampedDate == timestampToken.stampedDate && expirationDate == timestampToken.expirationDate && isCyberTSA == timestampToken.isCyberTSA && token == timestampToken.token && hashAlgorithm == timestampToken.hashAlgorithm && hash == timestampToken.hash
  }

  override fun hashCode(): Int {
    // Hashes exactly the properties equals compares, so equal tokens always get equal hash codes;
    // isCyberTSA is boxed for the varargs call.
    return Objects.hash(stampedDate, expirationDate, isCyberTSA, token, hashAlgorithm, hash)
  }

  @NotNull
  override fun toString(): String {
    val sb = StringBuilder()
    sb.append("class TimestampToken {\n")
    sb.append("    stampedDate: ").append(toIndentedString(stampedDate)).append("\n")
    sb.append("    expirationDate: ").append(toIndentedString(expirationDate)).append("\n")
    sb.append("    isCyberTSA: ").append(toIndentedString(isCyberTSA)).append("\n")
    sb.append("    token: ").append(toIndentedString(token)).append("\n")
    sb.append("    hashAlgorithm: ").append(toIndentedString(hashAlgorithm)).append("\n")
    sb.append("    hash: ").append(toIndentedString(hash)).append("\n")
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
