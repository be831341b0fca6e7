/*
 * Stand-in for iText 7's PdfPKCS7 (iText is not used here): the CMS SignedData in a signature's
 * Contents, read with BouncyCastle. Only the members that the service calls.
 */
package com.itextpdf.signatures;

import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.Time;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.tsp.TimeStampToken;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;

public class PdfPKCS7 {
    private final boolean tsp;
    private final TimeStampToken timeStampToken;
    private final Calendar signDate;
    private final List<Certificate> certificates = new ArrayList<>();
    private Certificate signingCertificate;

    PdfPKCS7(PDSignature signature) throws Exception {
        CMSSignedData signedData = new CMSSignedData(signature.getContents());
        SignerInformation signer = signedData.getSignerInfos().getSigners().iterator().next();
        JcaX509CertificateConverter converter = new JcaX509CertificateConverter();
        for (X509CertificateHolder holder : signedData.getCertificates().getMatches(null)) {
            Certificate certificate = converter.getCertificate(holder);
            certificates.add(certificate);
            if (signer.getSID().match(holder)) {
                signingCertificate = certificate;
            }
        }
        tsp = "ETSI.RFC3161".equals(signature.getSubFilter());
        if (tsp) {
            timeStampToken = new TimeStampToken(signedData);
        } else {
            Attribute stamp = attribute(signer.getUnsignedAttributes(), PKCSObjectIdentifiers.id_aa_signatureTimeStampToken);
            timeStampToken = stamp == null ? null
                    : new TimeStampToken(new CMSSignedData(stamp.getAttrValues().getObjectAt(0).toASN1Primitive().getEncoded()));
        }
        Attribute signingTime = attribute(signer.getSignedAttributes(), CMSAttributes.signingTime);
        if (tsp) {
            signDate = getTimeStampDate();
        } else if (signingTime != null) {
            signDate = Calendar.getInstance();
            signDate.setTime(Time.getInstance(signingTime.getAttrValues().getObjectAt(0)).getDate());
        } else {
            signDate = signature.getSignDate();
        }
    }

    private static Attribute attribute(AttributeTable table, ASN1ObjectIdentifier oid) {
        return table == null ? null : table.get(oid);
    }

    /** True for a document timestamp (SubFilter ETSI.RFC3161). */
    public boolean isTsp() {
        return tsp;
    }

    public TimeStampToken getTimeStampToken() {
        return timeStampToken;
    }

    /**
     * With no token this stub returns null, while iText's getTimeStampDate returns its
     * undefined-timestamp constant instead of null.
     */
    public Calendar getTimeStampDate() {
        if (timeStampToken == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(timeStampToken.getTimeStampInfo().getGenTime());
        return calendar;
    }

    /**
     * For a signature that is not a document timestamp, this stub returns the signed signingTime
     * attribute, or else the dictionary's date, even when a signature timestamp token is present.
     * iText's getSignDate returns the token's date whenever there is one.
     */
    public Calendar getSignDate() {
        return signDate;
    }

    public Certificate[] getCertificates() {
        return certificates.toArray(new Certificate[0]);
    }

    /** The certificate of the signer, for LtvVerification. */
    Certificate getSigningCertificate() {
        return signingCertificate;
    }
}
