/*
 * Checked exception that keeps a numeric code privately alongside its message.
 */
package jp.co.dalrobex.tsa_client_api.api

open class ApiException(private val code: Int, msg: String) : Exception(msg)
