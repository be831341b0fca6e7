/*
 * Decodes an HTTP Basic Authorization header value into a user name and password, falling back to
 * two empty strings on any malformed input.
 */
package jp.co.dalrobex.tsa_client_api.utils

import java.util.Base64

import kotlin.text.Charsets

fun getBasicUserInfo (basicAuthValue: String) : BasicUserInfo  {
    val defaultUserInfo : BasicUserInfo = BasicUserInfo(
            "",
            ""
    )
    try{
        val strSplit = basicAuthValue.split("Basic ")
        val decodedBytes = Base64.getDecoder().decode(strSplit[1])
        val base64Decoded = String(decodedBytes, Charsets.UTF_8)
        // Limit 2 keeps colons inside the password, so "u:p:q" gives name u and password p:q.
        val usernameAndPassword = base64Decoded.split(":", limit = 2)
        return BasicUserInfo(
                usernameAndPassword[0],
                usernameAndPassword[1]
        )
    }
    catch (ex: Exception){
        return defaultUserInfo
    }
}
