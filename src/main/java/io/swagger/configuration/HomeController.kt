/*
 * Answers the root path with a redirect view name that sends browsers to swagger-ui.html.
 */
package io.swagger.configuration

import org.springframework.stereotype.Controller
import org.springframework.web.bind.annotation.RequestMapping

@Controller
class HomeController {
    @RequestMapping("/")
    fun index(): String {
        println("swagger-ui.html")
        return "redirect:swagger-ui.html"
    }
}
