/*
 * Boots the Spring application with Swagger 2 enabled and scans io.swagger.configuration so the
 * configuration classes load. Because the class is a CommandLineRunner, run executes once the
 * context has started and can abort startup.
 */
package jp.co.dalrobex.tsa_client_api

import org.springframework.boot.CommandLineRunner
import org.springframework.boot.ExitCodeGenerator
import org.springframework.boot.SpringApplication
import org.springframework.boot.autoconfigure.SpringBootApplication
import org.springframework.context.annotation.ComponentScan
import springfox.documentation.swagger2.annotations.EnableSwagger2

@SpringBootApplication
@EnableSwagger2
@ComponentScan(basePackages = arrayOf("jp.co.dalrobex.tsa_client_api", "jp.co.dalrobex.tsa_client_api.api", "io.swagger.configuration"))
open class TsaClientApiApplication : CommandLineRunner {

    @Throws(Exception::class)
    override fun run(vararg args: String) {
        // The exception is thrown only when the first argument is exactly "exitcode"; with no
        // arguments or any other value, startup completes normally.
        if (args.size > 0 && args[0] == "exitcode") {
            throw ExitException()
        }
    }

    /**
     * Spring Boot takes the exit code from a thrown ExitCodeGenerator, so the process ends with
     * status 10.
     */
    internal class ExitException : RuntimeException(), ExitCodeGenerator {
        override fun getExitCode(): Int = 10

        companion object {
            private val serialVersionUID = 1L
        }
    }

    companion object {

        @JvmStatic
        @Throws(Exception::class)
        fun main(args: Array<String>) {
            SpringApplication.run(TsaClientApiApplication::class.java, *args)
        }
    }
}
