package jp.co.dalrobex.tsa_client_api.utils

/**
 * The regex must match the whole subject, hence .* on both sides. \s accepts any whitespace
 * between the words.
 */
fun isCyberTSA(subject: String): Boolean {
    //This is for cyber tsa
    val regex = """.*O=CYBERLINKS\sCo\.\sLtd\..*""".toRegex()
    return regex matches subject
}
