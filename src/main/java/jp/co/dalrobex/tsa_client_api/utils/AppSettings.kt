/*
 * Holds values Spring binds from the "settings" prefix for TSA requests, temp files and the
 * keystore; reading any property left unbound throws.
 */
package jp.co.dalrobex.tsa_client_api.utils

import org.springframework.boot.context.properties.ConfigurationProperties
import org.springframework.stereotype.Component

@Component
@ConfigurationProperties(prefix = "settings")
class AppSettings {
    lateinit var tsa_url: String
    lateinit var tsa_hash_algorithm: String
    lateinit var tsa_req_policy: String
    lateinit var path_to_tmp: String
    lateinit var path_to_keystore: String
    lateinit var keystore_password: String
}
