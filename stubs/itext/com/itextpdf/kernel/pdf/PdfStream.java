/*
 * Stand-in for iText 7's PdfStream (iText is not used here), over PDFBox's COSStream.
 */
package com.itextpdf.kernel.pdf;

import java.io.IOException;
import java.io.InputStream;
import org.apache.pdfbox.cos.COSStream;

public class PdfStream {
    private final COSStream stream;

    PdfStream(COSStream stream) {
        this.stream = stream;
    }

    /** The stream's data with its filters decoded. */
    public byte[] getBytes() throws IOException {
        try (InputStream in = stream.createInputStream()) {
            return in.readAllBytes();
        }
    }
}
