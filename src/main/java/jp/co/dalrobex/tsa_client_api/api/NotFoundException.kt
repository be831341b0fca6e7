/*
 * Wraps ApiException and keeps the given code in a private field.
 */
package jp.co.dalrobex.tsa_client_api.api

class NotFoundException : ApiException{
    private val code: Int
    constructor(code: Int, msg: String) : super(code, msg) {
        this.code = code
    }
}
