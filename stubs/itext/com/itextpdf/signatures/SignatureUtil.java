/*
 * Stand-in for iText 7's SignatureUtil (iText is not used here): reads the signatures of a
 * PdfDocument through PDFBox. Only the members that the service calls.
 */
package com.itextpdf.signatures;

import com.itextpdf.kernel.pdf.PdfDictionary;
import com.itextpdf.kernel.pdf.PdfDocument;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;

public class SignatureUtil {
    private final PdfDocument document;

    public SignatureUtil(PdfDocument document) {
        this.document = document;
    }

    /** The signature fields that hold a signature, oldest revision (shortest ByteRange) first. */
    private List<PDSignatureField> signedFields() {
        return document.getPDDocument().getSignatureFields().stream()
                .filter(field -> field.getSignature() != null)
                .sorted(Comparator.comparingLong(field -> coveredLength(field.getSignature())))
                .collect(Collectors.toList());
    }

    private static long coveredLength(PDSignature signature) {
        int[] byteRange = signature.getByteRange();
        return (long) byteRange[2] + byteRange[3];
    }

    private PDSignature signature(String name) {
        return signedFields().stream()
                .filter(field -> field.getFullyQualifiedName().equals(name))
                .map(PDSignatureField::getSignature)
                .findFirst().orElse(null);
    }

    public List<String> getSignatureNames() {
        return signedFields().stream().map(PDSignatureField::getFullyQualifiedName).collect(Collectors.toList());
    }

    public PdfDictionary getSignatureDictionary(String name) {
        PDSignature signature = signature(name);
        return signature == null ? null : new PdfDictionary(signature.getCOSObject());
    }

    public PdfPKCS7 verifySignature(String name) throws Exception {
        return new PdfPKCS7(signature(name));
    }

    /** The file as it was when the signature was added: up to the end of its ByteRange. */
    public InputStream extractRevision(String name) {
        return new ByteArrayInputStream(document.getReader().getBytes(), 0, (int) coveredLength(signature(name)));
    }

    public int getRevision(String name) {
        return getSignatureNames().indexOf(name) + 1;
    }
}
