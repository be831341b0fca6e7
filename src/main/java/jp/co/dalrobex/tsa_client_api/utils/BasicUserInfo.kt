/*
 * Pairs a user name and password as one immutable value.
 */
package jp.co.dalrobex.tsa_client_api.utils

data class BasicUserInfo (
        val name : String,
        val password : String
)
