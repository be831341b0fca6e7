/*
 * Subclass of iText's LtvVerifier that adds nothing and passes both constructor arguments straight
 * through.
 */
package jp.co.dalrobex.tsa_client_api.utils

import com.itextpdf.kernel.pdf.PdfDocument
import com.itextpdf.signatures.LtvVerifier

class MyLtvVerifyer(document: PdfDocument?,securityProviderCode:String?) : LtvVerifier(document,securityProviderCode) {

}
