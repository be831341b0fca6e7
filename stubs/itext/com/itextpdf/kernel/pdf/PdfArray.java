/*
 * Stand-in for iText 7's PdfArray (iText is not used here), over PDFBox's COSArray. Only the
 * members that the service calls.
 */
package com.itextpdf.kernel.pdf;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSNumber;
import org.apache.pdfbox.cos.COSStream;

public class PdfArray {
    private final COSArray array;

    PdfArray(COSArray array) {
        this.array = array;
    }

    public int size() {
        return array.size();
    }

    public PdfStream getAsStream(int index) {
        COSBase value = array.getObject(index);
        return value instanceof COSStream ? new PdfStream((COSStream) value) : null;
    }

    public PdfNumber getAsNumber(int index) {
        COSBase value = array.getObject(index);
        return value instanceof COSNumber ? new PdfNumber((COSNumber) value) : null;
    }
}
