/*
 * Date format that writes dates through ISO8601Utils, appends the text to the caller's buffer and
 * ignores fieldPosition.
 */
package jp.co.dalrobex.tsa_client_api

import com.fasterxml.jackson.databind.util.ISO8601DateFormat
import com.fasterxml.jackson.databind.util.ISO8601Utils
import java.text.FieldPosition
import java.util.Date

class RFC3339DateFormat : ISO8601DateFormat() {
    override fun format(date: Date, toAppendTo: StringBuffer, fieldPosition: FieldPosition?): StringBuffer {
        // Output is in UTC with milliseconds, e.g. the epoch gives 1970-01-01T00:00:00.000Z.
        val value = ISO8601Utils.format(date, true)
        toAppendTo.append(value)
        return toAppendTo
    }

    companion object {
        private const val serialVersionUID = 1L
    }
}
