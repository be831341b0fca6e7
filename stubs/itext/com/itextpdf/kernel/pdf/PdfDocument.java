/*
 * Stand-in for iText 7's PdfDocument (iText is not used here), over PDFBox's PDDocument. With a
 * writer, close() saves the document to it as an incremental update, so the signatures already in
 * it stay valid. Only the members that the service calls.
 */
package com.itextpdf.kernel.pdf;

import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;

public class PdfDocument implements Closeable {
    private final PdfReader reader;
    private final PdfWriter writer;
    private final PDDocument document;

    public PdfDocument(PdfReader reader) throws IOException {
        this(reader, null, null);
    }

    public PdfDocument(PdfReader reader, PdfWriter writer, StampingProperties properties) throws IOException {
        this.reader = reader;
        this.writer = writer;
        this.document = Loader.loadPDF(reader.getBytes());
    }

    public PdfCatalog getCatalog() {
        return new PdfCatalog(new PdfDictionary(document.getDocumentCatalog().getCOSObject()));
    }

    public PdfReader getReader() {
        return reader;
    }

    /** The PDFBox document, for the other stand-ins. */
    public PDDocument getPDDocument() {
        return document;
    }

    @Override
    public void close() throws IOException {
        try {
            if (writer != null) {
                try (OutputStream out = new FileOutputStream(writer.file)) {
                    document.saveIncremental(out);
                }
            }
        } finally {
            document.close();
        }
    }
}
