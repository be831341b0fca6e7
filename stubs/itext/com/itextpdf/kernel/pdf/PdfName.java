/*
 * Stand-in for iText 7's PdfName (iText is not used here), over PDFBox's COSName. Only the names
 * that the service uses.
 */
package com.itextpdf.kernel.pdf;

import org.apache.pdfbox.cos.COSName;

public class PdfName {
    public static final PdfName DSS = new PdfName("DSS");
    public static final PdfName CRLs = new PdfName("CRLs");
    public static final PdfName Contents = new PdfName("Contents");
    public static final PdfName ByteRange = new PdfName("ByteRange");
    public static final PdfName Filter = new PdfName("Filter");
    public static final PdfName SubFilter = new PdfName("SubFilter");
    public static final PdfName Adobe_PPKLite = new PdfName("Adobe.PPKLite");
    public static final PdfName ETSI_RFC3161 = new PdfName("ETSI.RFC3161");

    final COSName name;

    public PdfName(String name) {
        this.name = COSName.getPDFName(name);
    }

    /** The PDFBox name, for the other stand-ins. */
    public COSName getCOSName() {
        return name;
    }
}
