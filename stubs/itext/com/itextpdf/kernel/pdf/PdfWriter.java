/*
 * Stand-in for iText 7's PdfWriter (iText is not used here): names the file that
 * PdfDocument.close() writes. Only the members that the service calls.
 */
package com.itextpdf.kernel.pdf;

import java.io.File;

public class PdfWriter {
    final File file;

    public PdfWriter(String filename) {
        this(new File(filename));
    }

    public PdfWriter(File file) {
        this.file = file;
    }
}
