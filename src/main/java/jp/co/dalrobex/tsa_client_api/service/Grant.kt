/*
 * Gets timestamp tokens from the TSA at tsa_url and turns them into response objects.
 * createTokenByBinary hashes the file and hands the hash to createTokenByHash, which sends it
 * through TsaClient, parses the reply as CMS SignedData and a TimeStampToken, and copies its
 * fields into a TimestampResponse. The three PDF methods each build an ITextClient from the same
 * URL, algorithm and policy and return its result. tsa_hash_algorithm and tsa_req_policy are
 * mutable, so later calls use whatever values they hold at that time.
 */
package jp.co.dalrobex.tsa_client_api.service

import java.net.URL
import java.security.MessageDigest
import java.util.Base64
import java.util.Date

import jp.co.dalrobex.tsa_client_api.model.TimestampResponse
import jp.co.dalrobex.tsa_client_api.model.TimestampResponseWithFile
import jp.co.dalrobex.tsa_client_api.utils.ITextClient
import jp.co.dalrobex.tsa_client_api.utils.TsaClient
import jp.co.dalrobex.tsa_client_api.utils.getCertificate
import jp.co.dalrobex.tsa_client_api.utils.isCyberTSA

import org.bouncycastle.cms.CMSSignedData
import org.bouncycastle.tsp.TimeStampToken

/**
 * tsa_hash_algorithm must be a name MessageDigest.getInstance accepts, such as "SHA-256"; any
 * other name throws NoSuchAlgorithmException before the TSA is contacted.
 */
class Grant(val tsa_url:String,var  tsa_hash_algorithm: String,var tsa_req_policy: String){

    fun createTokenByBinary(requestId: String, user: String, pass: String, file: ByteArray): TimestampResponse {
        val digest: MessageDigest = MessageDigest.getInstance(this.tsa_hash_algorithm)
        digest.reset()
        // The whole array is hashed in one pass; an empty file still gives a full-length digest,
        // for example 32 bytes with SHA-256.
        val hash = digest.digest(file)
        return this.createTokenByHash(requestId,user,pass,hash)
    }

    fun createTokenByHash(requestId: String, user: String, pass: String, hash: ByteArray): TimestampResponse {
        val tsa = TsaClient()
        val responseTSAtoken = tsa.getTsaTokenByHash(URL(tsa_url),user,pass,tsa_hash_algorithm,tsa_req_policy,hash)
        // The reply is parsed as CMS; bytes that are not valid CMS make this throw, and no
        // response is built.
        val _cms = CMSSignedData(responseTSAtoken)
        val _ts = TimeStampToken(_cms).timeStampInfo
        val _x509 = getCertificate(_cms)

        val timestampResponse = TimestampResponse()
        timestampResponse.requestId = requestId
        timestampResponse.timestampToken.token = Base64.getEncoder().encodeToString(responseTSAtoken)
        // The subject DN of the certificate from getCertificate decides the isCyberTSA flag.
        timestampResponse.timestampToken.isCyberTSA = isCyberTSA(_x509.subjectDN.name)
        timestampResponse.timestampToken.stampedDate = _ts.genTime
        // The expiration date is the certificate's notAfter, not a date carried inside the token.
        timestampResponse.timestampToken.expirationDate = _x509.notAfter
        timestampResponse.timestampToken.hashAlgorithm = tsa.getHashAlgorithmName(_ts.hashAlgorithm.algorithm)
        // The imprint is read back from the token the TSA signed, not copied from the hash
        // argument.
        timestampResponse.timestampToken.hash = Base64.getEncoder().encodeToString(_ts.messageImprintDigest)

        return timestampResponse

    }


     fun createEsTFile(requestId: String, user: String, pass: String, file: ByteArray, path_to_tmp: String):TimestampResponseWithFile{

        var pdfCli = ITextClient(path_to_tmp,requestId,user,pass,tsa_url,tsa_hash_algorithm,tsa_req_policy)

        val returnPdf = pdfCli.convertpdf2esT(file)
        var now = Date()
        val datevalue = returnPdf.timestampToken.stampedDate
        // Writes the current time and the token's stamped date to standard output, so the two can
        // be compared in logs.
        println(now.toString())
        println(datevalue.toString())
        return returnPdf
    }

    fun addPadesLtv(requestId: String, user: String, pass: String, file: ByteArray, path_to_tmp: String):TimestampResponseWithFile{

        var pdfCli = ITextClient(path_to_tmp,requestId,user,pass,tsa_url,tsa_hash_algorithm,tsa_req_policy)

        val returnPdf = pdfCli.convertes2Ltv(file)
        var now = Date()
        val datevalue = returnPdf.timestampToken.stampedDate
        println(now.toString())
        println(datevalue.toString())
        return returnPdf
    }

    fun createPadesFile(requestId: String, user: String, pass: String, file: ByteArray, path_to_tmp: String):TimestampResponseWithFile{

        val digest: MessageDigest = MessageDigest.getInstance(tsa_hash_algorithm)
        digest.reset()

        var pdfCli = ITextClient(path_to_tmp,requestId,user,pass,tsa_url,tsa_hash_algorithm,tsa_req_policy)

        // convertpdf2ltv does the PDF work here; the digest set up above is not passed to it.
        val returnPdf = pdfCli.convertpdf2ltv(file)
        var now = Date()
        val datevalue = returnPdf.timestampToken.stampedDate
        println(now.toString())
        println(datevalue.toString())
        return returnPdf
    }

}
