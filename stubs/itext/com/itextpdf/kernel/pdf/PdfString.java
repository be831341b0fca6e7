/*
 * Stand-in for iText 7's PdfString (iText is not used here), over PDFBox's COSString.
 */
package com.itextpdf.kernel.pdf;

import org.apache.pdfbox.cos.COSString;

public class PdfString {
    private final COSString string;

    PdfString(COSString string) {
        this.string = string;
    }

    public byte[] getValueBytes() {
        return string.getBytes();
    }
}
