/*
 * Stand-in for iText 7's LtvVerification (iText is not used here): gathers the CRLs of a
 * signature's certificates and merges them into the DSS of the document's catalog, through
 * PDFBox. Only the members and values that the service uses.
 */
package com.itextpdf.signatures;

import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.kernel.pdf.PdfName;
import java.io.IOException;
import java.io.OutputStream;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSStream;
import org.apache.pdfbox.pdmodel.PDDocument;

public class LtvVerification {
    public enum CertificateOption { SIGNING_CERTIFICATE, WHOLE_CHAIN }

    public enum Level { CRL }

    public enum CertificateInclusion { NO }

    private final PdfDocument document;
    private final List<byte[]> crls = new ArrayList<>();

    public LtvVerification(PdfDocument document) {
        this.document = document;
    }

    /** Gathers the CRLs that crl fetches for the signature's signing certificate or whole chain. */
    public boolean addVerification(String signatureName, OcspClientBouncyCastle ocsp, CrlClientOnline crl,
            CertificateOption certOption, Level level, CertificateInclusion certInclude) throws Exception {
        PdfPKCS7 pkcs7 = new SignatureUtil(document).verifySignature(signatureName);
        List<Certificate> certificates = certOption == CertificateOption.SIGNING_CERTIFICATE
                ? List.of(pkcs7.getSigningCertificate()) : Arrays.asList(pkcs7.getCertificates());
        for (Certificate certificate : certificates) {
            for (byte[] encoded : crl.getEncoded((X509Certificate) certificate, null)) {
                if (crls.stream().noneMatch(known -> Arrays.equals(known, encoded))) {
                    crls.add(encoded);
                }
            }
        }
        return true;
    }

    /** Writes the gathered CRLs into the catalog's DSS, after the CRLs it already holds. */
    public void merge() throws IOException {
        PDDocument pdf = document.getPDDocument();
        COSDictionary catalog = pdf.getDocumentCatalog().getCOSObject();
        COSDictionary dss = catalog.getCOSDictionary(PdfName.DSS.getCOSName());
        if (dss == null) {
            dss = new COSDictionary();
            catalog.setItem(PdfName.DSS.getCOSName(), dss);
        }
        COSArray array = dss.getCOSArray(PdfName.CRLs.getCOSName());
        if (array == null) {
            array = new COSArray();
            dss.setItem(PdfName.CRLs.getCOSName(), array);
        }
        for (byte[] encoded : crls) {
            COSStream stream = pdf.getDocument().createCOSStream();
            try (OutputStream out = stream.createOutputStream(COSName.FLATE_DECODE)) {
                out.write(encoded);
            }
            array.add(stream);
        }
        catalog.setNeedToBeUpdated(true);
        dss.setNeedToBeUpdated(true);
        array.setNeedToBeUpdated(true);
    }
}
