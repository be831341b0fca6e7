/*
 * Finds the first URI-form entry in an X.509 certificate's CRL distribution points extension,
 * returning an empty string when none is found or parsing fails.
 */
package jp.co.dalrobex.tsa_client_api.utils

import java.net.URI
import java.security.cert.X509Certificate

import org.bouncycastle.asn1.x509.CRLDistPoint
import org.bouncycastle.asn1.x509.GeneralName
import org.bouncycastle.asn1.x509.GeneralNames
import org.bouncycastle.asn1.x509.X509Extensions
import org.bouncycastle.x509.extension.X509ExtensionUtil

class ClGetCertExtention {
    fun get_crlurl(x509Cert: X509Certificate): String {
        var result = ""
        try {
            val cdp =
                    CRLDistPoint.getInstance(X509ExtensionUtil.fromExtensionValue(x509Cert.getExtensionValue(X509Extensions.CRLDistributionPoints.id)))

            for (dp in cdp.distributionPoints) {
                val dpn = dp.distributionPoint
                // should be a GeneralNames instance
                val name = dpn.name as GeneralNames

                for (gn in name.names) {
                    // look for a URI
                    if (gn.tagNo == GeneralName.uniformResourceIdentifier) {
                        val uri = URI(gn.name.toString())
                        // validates that the URI can be turned into a URL
                        uri.toURL()
                        result = uri.toString()
                        return result
                    }
                }
            }
        } catch (e: Exception) {
            println(e.toString())
        }
        return result
    }
}
