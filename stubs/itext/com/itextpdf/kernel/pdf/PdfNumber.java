/*
 * Stand-in for iText 7's PdfNumber (iText is not used here), over PDFBox's COSNumber.
 */
package com.itextpdf.kernel.pdf;

import org.apache.pdfbox.cos.COSNumber;

public class PdfNumber {
    private final COSNumber number;

    PdfNumber(COSNumber number) {
        this.number = number;
    }

    public int intValue() {
        return number.intValue();
    }
}
