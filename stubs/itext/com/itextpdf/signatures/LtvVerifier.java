/*
 * Stand-in for iText 7's LtvVerifier (iText is not used here): the open class that the service's
 * MyLtvVerifyer extends; nothing calls more than the constructor.
 */
package com.itextpdf.signatures;

import com.itextpdf.kernel.pdf.PdfDocument;

public class LtvVerifier {
    public LtvVerifier(PdfDocument document, String securityProviderCode) {
    }
}
