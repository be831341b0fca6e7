/*
 * Stand-in for iText 7's PdfSigner (iText is not used here): adds a signature or a document
 * timestamp to a PDF through PDFBox's external signing, as an incremental update, and closes the
 * output stream when done. Only the members that the service calls.
 */
package com.itextpdf.signatures;

import com.itextpdf.kernel.pdf.PdfDictionary;
import com.itextpdf.kernel.pdf.PdfName;
import com.itextpdf.kernel.pdf.PdfReader;
import com.itextpdf.kernel.pdf.StampingProperties;
import java.io.InputStream;
import java.io.OutputStream;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.ExternalSigningSupport;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.SignatureOptions;

public class PdfSigner {
    private interface ContentsMaker {
        byte[] make(InputStream coveredBytes) throws Exception;
    }

    private final PdfReader reader;
    private final OutputStream outputStream;

    public PdfSigner(PdfReader reader, OutputStream outputStream, StampingProperties properties) {
        this.reader = reader;
        this.outputStream = outputStream;
    }

    public PdfSigner(PdfReader reader, OutputStream outputStream, boolean append) {
        this(reader, outputStream, new StampingProperties());
    }

    /** Adds a signature whose dictionary entries and Contents come from the container. */
    public void signExternalContainer(IExternalSignatureContainer container, int estimatedSize) throws Exception {
        PdfDictionary dictionary = new PdfDictionary();
        container.modifySigningDictionary(dictionary);
        sign(dictionary, estimatedSize, container::sign);
    }

    /**
     * Adds a document timestamp whose Contents is the token the TSA grants for the digest of the
     * bytes the ByteRange covers. PDFBox names the new field (the service passes no name).
     */
    public void timestamp(ITSAClient tsa, String signatureName) throws Exception {
        PdfDictionary dictionary = new PdfDictionary();
        dictionary.put(new PdfName("Type"), new PdfName("DocTimeStamp"));
        dictionary.put(PdfName.Filter, PdfName.Adobe_PPKLite);
        dictionary.put(PdfName.SubFilter, PdfName.ETSI_RFC3161);
        sign(dictionary, tsa.getTokenSizeEstimate(),
                covered -> tsa.getTimeStampToken(tsa.getMessageDigest().digest(covered.readAllBytes())));
    }

    private void sign(PdfDictionary dictionary, int estimatedSize, ContentsMaker contents) throws Exception {
        try (PDDocument document = Loader.loadPDF(reader.getBytes());
             SignatureOptions options = new SignatureOptions();
             OutputStream out = outputStream) {
            PDSignature signature = new PDSignature();
            signature.getCOSObject().addAll(dictionary.getCOSObject());
            options.setPreferredSignatureSize(estimatedSize);
            document.addSignature(signature, options);
            ExternalSigningSupport externalSigning = document.saveIncrementalForExternalSigning(out);
            externalSigning.setSignature(contents.make(externalSigning.getContent()));
        }
    }
}
