/*
 * Returns the certificate of the first signer in CMS signed data, looked up in the data's own
 * certificate store and converted to a JCA X509Certificate.
 */
package jp.co.dalrobex.tsa_client_api.utils

import java.security.cert.X509Certificate

import org.bouncycastle.cert.X509CertificateHolder
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter
import org.bouncycastle.cms.CMSSignedData
import org.bouncycastle.cms.SignerInformationStore
import org.bouncycastle.util.Selector
import org.bouncycastle.util.Store

fun getCertificate(cmsSignedData: CMSSignedData) : X509Certificate {
    val certificatesStore : Store<X509CertificateHolder> = cmsSignedData.certificates
    val signerInfos : SignerInformationStore = cmsSignedData.signerInfos
    val signerInformations = signerInfos.signers
    val signerInformation = signerInformations.iterator().next()
    val sid = signerInformation.sid
    // The signer id selects the certificate by issuer and serial number or by subject key id; both
    // next() calls throw when no signer or no match exists.
    val matches = certificatesStore.getMatches(sid as Selector<X509CertificateHolder>)
    val certificateHolder = matches.iterator().next()
    return JcaX509CertificateConverter().getCertificate(certificateHolder)
}
