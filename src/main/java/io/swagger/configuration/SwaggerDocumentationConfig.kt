/*
 * Builds the Springfox Swagger 2 Docket bean, which documents only handlers in the
 * tsa_client_api.api package. It attaches the title, license and contact metadata produced by
 * apiInfo.
 */
package io.swagger.configuration

import java.util.Date
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration
import org.threeten.bp.LocalDate
import org.threeten.bp.OffsetDateTime
import springfox.documentation.builders.ApiInfoBuilder
import springfox.documentation.builders.RequestHandlerSelectors
import springfox.documentation.service.ApiInfo
import springfox.documentation.service.Contact
import springfox.documentation.spi.DocumentationType
import springfox.documentation.spring.web.plugins.Docket

@Configuration
open class SwaggerDocumentationConfig {

  /**
   * Metadata for the header of the generated documentation; customImplementation calls this once
   * when it builds the Docket.
   */
  internal fun apiInfo(): ApiInfo {
    return ApiInfoBuilder()
        .title("TSA Client API")
        .description("タイムスタンプ局(TSA)からのタイムスタンプ取得を仲介します。")
        .license("Apache 2.0")
        .licenseUrl("http://www.apache.org/licenses/LICENSE-2.0.html")
        .termsOfServiceUrl("")
        .version("1.0.0")
        .contact(Contact("", "", "apiteam@timestamp.example"))
        .build()
  }

  @Bean
  open fun customImplementation(): Docket {
    return Docket(DocumentationType.SWAGGER_2)
        .select()
        .apis(RequestHandlerSelectors.basePackage("jp.co.dalrobex.tsa_client_api.api"))
        .build()
        .directModelSubstitute(LocalDate::class.java, java.sql.Date::class.java)
        .directModelSubstitute(OffsetDateTime::class.java, Date::class.java)
        .apiInfo(apiInfo())
  }
}
