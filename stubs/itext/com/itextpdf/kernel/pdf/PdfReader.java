/*
 * Stand-in for iText 7's PdfReader (iText is not used here): holds the bytes of a PDF for the
 * PDFBox-backed stand-ins. Only the members that the service calls.
 */
package com.itextpdf.kernel.pdf;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class PdfReader {
    private final byte[] bytes;

    public PdfReader(InputStream is) throws IOException {
        this(is.readAllBytes());
    }

    public PdfReader(String filename) throws IOException {
        this(new File(filename));
    }

    public PdfReader(File file) throws IOException {
        this(Files.readAllBytes(file.toPath()));
    }

    private PdfReader(byte[] bytes) throws IOException {
        // like iText, look for the header in the first kilobyte
        String head = new String(bytes, 0, Math.min(bytes.length, 1024), StandardCharsets.ISO_8859_1);
        if (!head.contains("%PDF-")) {
            throw new IOException("PDF header not found.");
        }
        this.bytes = bytes;
    }

    public long getFileLength() {
        return bytes.length;
    }

    /** The whole file, for the other stand-ins. */
    public byte[] getBytes() {
        return bytes;
    }
}
