/*
 * Message body that pairs a numeric code with a type label and text. The code is left out of XML
 * output, and the constructor derives the label from the code.
 */
package jp.co.dalrobex.tsa_client_api.api

import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlTransient

@XmlRootElement
class ApiResponseMessage {
    @get:XmlTransient
    var code: Int = 0
    var type: String? = null
    var message: String? = null

    constructor() {}
    /**
     * Codes 1 to 5 map to error, warning, info, ok and too busy; e.g. 0 or 6 becomes unknown.
     */
    constructor(code: Int, message: String) {
        this.code = code
        if (code == ERROR)
            type = "error"
        else if (code == WARNING)
            type = "warning"
        else if (code == INFO)
            type = "info"
        else if (code == OK)
            type = "ok"
        else if (code == TOO_BUSY)
            type = "too busy"
        else
            type = "unknown"
        this.message = message
    }

    companion object {
        val ERROR = 1
        val WARNING = 2
        val INFO = 3
        val OK = 4
        val TOO_BUSY = 5
    }
}
