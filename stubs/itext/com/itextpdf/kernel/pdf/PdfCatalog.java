/*
 * Stand-in for iText 7's PdfCatalog (iText is not used here): the document catalog's dictionary.
 */
package com.itextpdf.kernel.pdf;

public class PdfCatalog {
    private final PdfDictionary pdfObject;

    PdfCatalog(PdfDictionary pdfObject) {
        this.pdfObject = pdfObject;
    }

    public PdfDictionary getPdfObject() {
        return pdfObject;
    }
}
