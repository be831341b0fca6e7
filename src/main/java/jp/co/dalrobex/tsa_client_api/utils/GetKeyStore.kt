/*
 * Loads a JKS keystore from a file path with the given password; use closes the stream even when
 * loading fails.
 */
package jp.co.dalrobex.tsa_client_api.utils

import java.io.BufferedInputStream
import java.io.FileInputStream
import java.security.KeyStore

fun getKeyStore(pathToKeystore : String,keystorePassword: String) : KeyStore {
    val ks = KeyStore.getInstance("JKS")
    val bis = BufferedInputStream(FileInputStream(pathToKeystore))
    bis.use { ks.load(bis, keystorePassword.toCharArray()) }

    return ks
}
