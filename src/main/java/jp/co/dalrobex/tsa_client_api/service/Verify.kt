/*
 * Checks time-stamp tokens and PAdES PDFs that carry document time-stamps, and builds a
 * VerifyResponse with a status and a list of VerifyError entries. verifyTstByBinary hashes raw
 * data and hands off to verifyTstByHash. verifyTstByHash checks the token's signature, message
 * imprint, certificate expiry, PKIX path, OCSP state and downloaded CRLs. verifyPadesByBinary
 * walks the PDF's signatures from newest to oldest. It checks each inner document time-stamp
 * against the DSS CRLs and the time of the next-newer signature. It then passes the outermost
 * time-stamp to verifyTstByHash and merges in the inner errors.
 */
package jp.co.dalrobex.tsa_client_api.service

import com.google.common.io.ByteStreams
import com.itextpdf.kernel.pdf.PdfDocument
import com.itextpdf.kernel.pdf.PdfName
import com.itextpdf.kernel.pdf.PdfReader
import com.itextpdf.signatures.PdfPKCS7
import com.itextpdf.signatures.SignatureUtil

import java.io.ByteArrayInputStream
import java.net.URL
import java.security.MessageDigest
import java.security.Security
import java.security.Signature
import java.security.cert.CertPathBuilder
import java.security.cert.CertPathValidatorException
import java.security.cert.CertStore
import java.security.cert.CertificateFactory
import java.security.cert.CollectionCertStoreParameters
import java.security.cert.PKIXBuilderParameters
import java.security.cert.PKIXCertPathBuilderResult
import java.security.cert.X509CRL
import java.security.cert.X509CertSelector
import java.security.cert.X509Certificate
import java.util.ArrayList
import java.util.Date

import jp.co.dalrobex.tsa_client_api.model.VerifyError
import jp.co.dalrobex.tsa_client_api.model.VerifyResponse
import jp.co.dalrobex.tsa_client_api.utils.ClGetCertExtention
import jp.co.dalrobex.tsa_client_api.utils.getCertificate
import jp.co.dalrobex.tsa_client_api.utils.getKeyStore
import jp.co.dalrobex.tsa_client_api.utils.getPdfHashTarget
import jp.co.dalrobex.tsa_client_api.utils.TsaClient

import org.bouncycastle.asn1.ASN1ObjectIdentifier
import org.bouncycastle.asn1.DEROctetString
import org.bouncycastle.asn1.cms.CMSAttributes
import org.bouncycastle.asn1.x509.AlgorithmIdentifier
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter
import org.bouncycastle.cms.CMSSignedData
import org.bouncycastle.cms.DefaultCMSSignatureAlgorithmNameGenerator
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder
import org.bouncycastle.tsp.TimeStampToken
import org.bouncycastle.tsp.TimeStampTokenInfo

/**
 * The keystore path and password are read again on each getKeyStore call; in verifyTstByHash that
 * keystore supplies the PKIX trust anchors.
 */
class Verify(var path_to_keystore:String,var keystore_password:String) {
    /**
     * Digests the whole array in one call; algorithm is a JCA digest name such as "SHA-256", and
     * an unknown name throws NoSuchAlgorithmException.
     */
    private fun getHash(file:ByteArray,algorithm:String):ByteArray{
        val md=MessageDigest.getInstance(algorithm)
        md.reset()
        return md.digest(file)
    }

    /**
     * Verify PAdES(PDF)
     *
     * Checks the validity period and the CRLs stored in the DSS for the certificates of every
     * timestamped signature, then verifies the last (outermost) document timestamp.
     *
     * @param requestId the request id set on the response
     * @param file the signed PDF
     * @return VerifyResponse
     */
    fun verifyPadesByBinary(requestId:String,file:ByteArray):VerifyResponse{
        val pdfdoc=PdfDocument(PdfReader(ByteArrayInputStream(file)))
        val signames=SignatureUtil(pdfdoc).signatureNames
        // A PDF with no signature fields is rejected with an exception rather than a Failed
        // response.
        if(signames.size == 0){throw Exception("There is no Signature")}
        // Starts at the current time and is lowered to the earliest inner time-stamp date; it
        // becomes the reported verifiedDate only when inner errors exist.
        var valdate= Date()
        getKeyStore(path_to_keystore,keystore_password)
        val catalog = pdfdoc.catalog.pdfObject
        catalog.setModified()
        val dss = catalog.getAsDictionary(PdfName.DSS)
        // With no DSS dictionary or no CRLs array, crls is null and the loop below runs over the
        // empty range 0..-1.
        val crls=dss?.getAsArray(PdfName.CRLs)
        val crl_list= arrayListOf<X509CRL>()
        for (index in (0..((crls?.size() ?: 0)-1))) {
            val aCrl=crls!!.getAsStream(index)
            val bsi=ByteArrayInputStream(aCrl.bytes)
            val crl=CertificateFactory.getInstance("X.509").generateCRL(bsi) as X509CRL
            crl_list.add(crl)
        }
        // The names are reversed so the outermost revision comes first, which lets bfdate carry
        // each newer signature's time down to the older one.
        val rvsigs=signames.reversed()
        var bfdate=Date()
        val errorlist=rvsigs.map { sig_name ->
            val currentSignature = SignatureUtil(pdfdoc).verifySignature(sig_name)
            val errs = arrayListOf<VerifyError>()
            if (currentSignature.isTsp) {
                // The outermost time-stamp only sets the reference time here; its own checks run
                // later through verifyTstByHash.
                if (sig_name == signames.last()){
                    bfdate=currentSignature.timeStampDate.time
                }else{
                    val signDate =
                        with(currentSignature) {
                            if (this.timeStampToken != null) {
                                // Tracks the earliest inner time-stamp date; for example, with
                                // inner stamps on day 3 and day 5, valdate ends at day 3.
                                if(valdate > currentSignature.timeStampDate.time){
                                    valdate=currentSignature.timeStampDate.time
                                }
                                currentSignature.timeStampDate
                            } else {
                                currentSignature.signDate
                            }
                        }
                    // Each certificate in the signature must be valid at bfdate, which is the time
                    // of the next-newer signature, not now.
                    val dateerrs = currentSignature.certificates.filter { cert -> !certdaychk(cert as X509Certificate, bfdate) }.map { VerifyError("InvalidCert", "署名が失効しています。") }
                    if (dateerrs.size != 0) {
                        errs.addAll(dateerrs)
                    }
                    if(crl_list.isNotEmpty()){
                        // Every DSS CRL is checked against every certificate with isdss=true, so a
                        // CRL whose update window misses bfdate counts as a pass rather than an
                        // error.
                        val crlerrs=crl_list.map{ crl_item ->
                            currentSignature.certificates.filter { x509 -> !crlcheck(crl_item,x509 as X509Certificate,bfdate,signDate.time,true) }.map { VerifyError("InvalidCert", "署名が失効しています。") }
                        }.flatten()
                        if(crlerrs.size != 0){
                            errs.addAll(crlerrs)
                        }
                    }
                    // The hash comparison runs only when the date and CRL checks found nothing, so
                    // one signature yields either certificate errors or a FalsifiedHash error, not
                    // both.
                    if (errs.isEmpty()) {
                        val signatureDictionary = SignatureUtil(pdfdoc).getSignatureDictionary(sig_name)
                        val sig = signatureDictionary.getAsString(PdfName.Contents)
                        val cmsSignedData = CMSSignedData(sig.valueBytes)
                        if (currentSignature.timeStampToken != null) {
                            val originalHash = getHashByTsSig(pdfdoc, sig_name, currentSignature)
                            if (!stampcheck(cmsSignedData, originalHash)) {
                                errs.add(VerifyError("FalsifiedHash", "内容が改ざんされています。"))
                            }
                        }
                    }
                }
            }
            // Sets the reference time for the next (older) signature. For names [A, B, C], C is
            // handled first, B's certificates are checked at C's time, and A's at B's time.
            // Non-time-stamp signatures also move bfdate forward, though they are not checked.
            bfdate=(currentSignature.timeStampDate ?: currentSignature.signDate).time
            errs
        }.flatten()
        // The outermost signature's revision hash and its raw Contents bytes go to
        // verifyTstByHash, which decides the base status and errors.
        val pkcs7=SignatureUtil(pdfdoc).verifySignature(signames.last())
        var outer_sig=SignatureUtil(pdfdoc).getSignatureDictionary(signames.last())
        var checkhash=getHashByTsSig(pdfdoc,signames.last(),pkcs7)
        val sig=outer_sig.getAsString(PdfName.Contents)
        var response = verifyTstByHash(requestId,checkhash, sig.valueBytes)
        response.requestId = requestId
        // Inner errors override a Success from the outer check and replace its verifiedDate with
        // valdate.
        if(errorlist.isNotEmpty()){
            response.result.status = "Failed"
            response.result.verifiedDate = valdate
            errorlist.map { response.result.addErrorsItem(it) }
        }
        return response
    }
    /**
     * Any exception from checkValidity, expired or not yet valid, counts as invalid at bfdate.
     */
    private fun certdaychk(certs:X509Certificate,bfdate:Date):Boolean{
        try{
            certs.checkValidity(bfdate)
            return true
        }catch(e:Exception){
            return false
        }
    }
    /**
     * Hashes the bytes that getPdfHashTarget picks from the revision that ends at this signature.
     */
    private fun getHashByTsSig(doc:PdfDocument,signame: String,signature: PdfPKCS7):ByteArray{
        val revisionStream = SignatureUtil(doc).extractRevision(signame)
        val pdfDocumentRevision = ByteStreams.toByteArray(revisionStream)
        SignatureUtil(doc).getRevision(signame)
        val hashTarget = getPdfHashTarget(pdfDocumentRevision, signame)
        val cl=TsaClient()
        // The digest algorithm is the one named by the time-stamp token's message imprint, so the
        // result can be compared directly with messageImprintDigest.
        return MessageDigest.getInstance(cl.getHashAlgorithmName(signature.timeStampToken.timeStampInfo.hashAlgorithm.algorithm)).digest(hashTarget)
    }
    /**
     * Verify TST Signature
     *
     * Hashes the file with the algorithm named in the token and verifies the token against that hash.
     *
     * @param requestId the request id set on the response
     * @param file the timestamped data
     * @param token the TST signature (`Timestamp`) binary
     * @return a Verify Response object
     */
    fun verifyTstByBinary(requestId:String, file: ByteArray, token: ByteArray): VerifyResponse {

        val cmsSignedData=CMSSignedData(token)
        val tsi= TimeStampToken(cmsSignedData).timeStampInfo
        val cl=TsaClient()
        // The data is hashed with the token's own imprint algorithm, so the comparison in
        // verifyTstByHash matches like with like.
        val hash=getHash(file,cl.getHashAlgorithmName(tsi.hashAlgorithm.algorithm))
        return verifyTstByHash(requestId,hash, token)
    }

    private fun crlcheck(crl:X509CRL,cert:X509Certificate,today_date:Date,timestamp_date:Date):Boolean{
        return crlcheck(crl,cert,today_date,timestamp_date,false)
    }
    /**
     * Returns true when today_date lies within [thisUpdate, nextUpdate] and the certificate is
     * either not listed or was revoked at or after timestamp_date. Example: with window day 1 to
     * day 8 and today day 5, a revocation on day 3 with a time-stamp on day 2 passes, but with a
     * time-stamp on day 4 it fails.
     */
    private fun crlcheck(crl:X509CRL,cert:X509Certificate,today_date:Date,timestamp_date:Date,isdss:Boolean):Boolean{
        val crlstart=crl.thisUpdate
        val crlend=crl.nextUpdate
        var crlresult=crl.getRevokedCertificate(cert)
        if((crlend >= today_date && today_date >= crlstart)){
            if(crlresult!=null){
                if(crlresult.revocationDate>=timestamp_date){
                    return true
                }
                println(crlresult.revocationDate)
                return false
            }
            return true
        }
        // Outside the CRL's update window the result is isdss, so DSS checks pass while freshly
        // downloaded CRLs fail.
        return isdss
    }
    private fun dssCheck(ltv_date: Date, inner_date: Date, lvt: CMSSignedData) {

    }
    //正常でタイムスタンプに相違無しをチェックする
    private fun stampcheck(cmsSignedData: CMSSignedData, hash: ByteArray): Boolean {
        // Only the first SignerInfo is checked; the certificate comes from getCertificate on the
        // same signed data.
        val x509 = getCertificate(cmsSignedData)
        val tst= TimeStampToken(cmsSignedData).timeStampInfo
        val signer = cmsSignedData.signerInfos.iterator().next()
        // The JCA algorithm name is built from the signer's digest and encryption OIDs, and the
        // signature covers the DER-encoded signed attributes.
        val verifySign=Signature.getInstance(DefaultCMSSignatureAlgorithmNameGenerator().getSignatureName(signer.digestAlgorithmID, AlgorithmIdentifier(ASN1ObjectIdentifier(signer.encryptionAlgOID))))
        verifySign.initVerify(x509.publicKey)
        verifySign.update(signer.encodedSignedAttributes)
        val result = verifySign.verify(signer.signature)
        if (!result) {return false}


        // The messageDigest signed attribute must equal the digest of the encoded TSTInfo, which
        // binds the signed attributes to the token content.
        val attr = signer.signedAttributes[CMSAttributes.messageDigest]
        val attrs = attr.attrValues.getObjectAt(0) as DEROctetString
        val md = MessageDigest.getInstance(signer.digestAlgOID)
        val tstmd = md.digest(tst.encoded)
        if (!MessageDigest.isEqual(attrs.octets, tstmd)) {return false}

        // Finally the token's imprint must match the hash computed from the PDF revision.
        if (!MessageDigest.isEqual(hash, tst.messageImprintDigest)) {return false}
        return true
    }

    /**
     * Verify TST Signature
     *
     * Checks the message imprint, the TSA certificate's expiry, its certification path and its CRLs.
     *
     * @param requestId the request id set on the response
     * @param hash the hash of the timestamped data
     * @param token the TST signature binary
     * @return Verify Response object
     */
    fun verifyTstByHash(requestId:String, hash: ByteArray, token: ByteArray): VerifyResponse {
        val today_date=Date()
        var response_fin= VerifyResponse()
        response_fin.requestId = requestId
        // Starts as Success; each check below may set Failed and add an error, so several errors
        // can accumulate in one response.
        response_fin.result.status = "Success"
        response_fin.result.verifiedDate = today_date

        var timeStampInfo: TimeStampTokenInfo
        var cmsSignedData: CMSSignedData
        var x509:X509Certificate
        try {
            cmsSignedData = CMSSignedData(token)
            val timeStampToken = TimeStampToken(cmsSignedData)
            timeStampInfo = timeStampToken.timeStampInfo
            x509 = getCertificate(cmsSignedData)
            // validate throws if the signer certificate does not match the token or the signature
            // does not verify; any parse or validation failure ends the check at once with a
            // single FalsifiedHash error.
            timeStampToken.validate(JcaSimpleSignerInfoVerifierBuilder().build(x509))
        } catch (ex: Exception) {
            response_fin.result.status = "Failed"
            response_fin.result.addErrorsItem(
                VerifyError(
                    "FalsifiedHash",
                    "内容が改ざんされています。"
                )
            )
            return response_fin
        }
        if (!MessageDigest.isEqual(hash, timeStampInfo.messageImprintDigest)) {
            response_fin.result.status = "Failed"
            response_fin.result.addErrorsItem(VerifyError("FalsifiedHash", "内容が改ざんされています。"))
        }

        // Expiry is judged against the current time, not against the token's genTime.
        if(x509.notAfter< today_date){
            response_fin.result.status = "Failed"
            response_fin.result.addErrorsItem(VerifyError("Expired", "証明書の期限切れです。"))
        }
        try{
            // The selector targets the TSA certificate by issuer and serial number as the end of
            // the path to build.
            val certsel=X509CertSelector()
            certsel.setIssuer(x509.issuerX500Principal.encoded)
            certsel.serialNumber=x509.serialNumber

            val ks=getKeyStore(path_to_keystore,keystore_password)
            val cpbparam=PKIXBuilderParameters(ks,certsel)
            cpbparam.isRevocationEnabled=false
            // The path is validated as of today, and the first build skips revocation so that a
            // path can be found even without reachable status sources.
            cpbparam.date=today_date

            val x509set = ArrayList<X509Certificate>()
            // A null selector returns every certificate embedded in the token; these are the
            // intermediates available to the path builder.
            var x509s=cmsSignedData.certificates.getMatches(null)
            for (it in x509s) {
                x509set.add(JcaX509CertificateConverter().getCertificate(it))
            }
            val x509store=CertStore.getInstance("Collection",CollectionCertStoreParameters(x509set))
            val certStoreList=ArrayList<CertStore>()
            certStoreList.add(x509store)
            cpbparam.setCertStores(certStoreList)

            val cpb= CertPathBuilder.getInstance("PKIX")
            // A failure here, such as no path to a keystore anchor, goes to the outer catch as
            // InvalidCert with the exception's message.
            var cpbresult= cpb.build(cpbparam) as PKIXCertPathBuilderResult
            try{
                cpbparam.isRevocationEnabled=true
                // This sets a JVM-wide security property, so OCSP stays enabled for every later
                // PKIX validation in the process.
                Security.setProperty("ocsp.enable","true")
                cpbresult= cpb.build(cpbparam) as PKIXCertPathBuilderResult
            }catch (e:Exception){
                // only a revoked certificate fails here; a certificate whose revocation status no source tells is passed over
                if ((e.cause as? CertPathValidatorException)?.reason == CertPathValidatorException.BasicReason.REVOKED) throw e.cause!!
            }



            // Each embedded certificate with a CRL distribution URL has its CRL downloaded and
            // checked against the token's genTime.
            for(it in x509set){
                var crl_url=""
                try{
                    val getcrl=ClGetCertExtention()
                    crl_url=getcrl.get_crlurl(it)
                }catch (e:Exception){}
                if(crl_url.length>0){
                    try {
                        val url = URL(crl_url)
                        var urlcrl=url.openStream().use { CertificateFactory.getInstance("X.509").generateCRL(it) } as X509CRL
                        // the CRL must be signed by its issuer on the certification path built above
                        urlcrl.verify((cpbresult.certPath.certificates + cpbresult.trustAnchor.trustedCert).first { c -> (c as X509Certificate).subjectX500Principal == urlcrl.issuerX500Principal }.publicKey)
                        // With isdss=false, a CRL whose update window does not cover today also
                        // fails here.
                        if(crlcheck(urlcrl,it,today_date,timeStampInfo.genTime)==false){
                            response_fin.result.status = "Failed"
                            response_fin.result.addErrorsItem(VerifyError("EXPIRED", "証明書が失効しています。"))
                        }
                    }catch (e:Exception){
                        // Download, parsing, signature-verification failures and the case where no
                        // path certificate matches the CRL issuer are all reported as a CRL
                        // retrieval failure.
                        response_fin.result.status = "Failed"
                        response_fin.result.addErrorsItem(VerifyError("EXPIRED", "証明書の失効リストの取得に失敗しました。"))
                    }
                }
            }

        }catch (e:Exception){
            // An empty message is used when the exception carries none.
            response_fin.result.status="Failed"
            response_fin.result.addErrorsItem(VerifyError("InvalidCert",e.message.orEmpty()))
        }
        return response_fin
    }



}
