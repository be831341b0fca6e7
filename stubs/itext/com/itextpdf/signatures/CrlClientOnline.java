/*
 * Stand-in for iText 7's CrlClientOnline (iText is not used here): fetches CRLs over HTTP from the
 * URLs it was given, or else from the certificate's own CRL distribution points.
 */
package com.itextpdf.signatures;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils;

public class CrlClientOnline {
    private final List<String> urls;

    public CrlClientOnline(String... crls) {
        this.urls = List.of(crls);
    }

    public Collection<byte[]> getEncoded(X509Certificate checkCert, String url) throws IOException {
        List<String> sources = new ArrayList<>(urls);
        if (url != null) {
            sources.add(url);
        }
        if (sources.isEmpty() && checkCert != null) {
            sources.addAll(distributionPoints(checkCert));
        }
        List<byte[]> result = new ArrayList<>();
        for (String source : sources) {
            try (InputStream in = new URL(source).openStream()) {
                result.add(in.readAllBytes());
            }
        }
        return result;
    }

    private static List<String> distributionPoints(X509Certificate cert) throws IOException {
        List<String> result = new ArrayList<>();
        byte[] value = cert.getExtensionValue(Extension.cRLDistributionPoints.getId());
        if (value == null) {
            return result;
        }
        for (DistributionPoint point : CRLDistPoint.getInstance(JcaX509ExtensionUtils.parseExtensionValue(value)).getDistributionPoints()) {
            if (point.getDistributionPoint() != null && point.getDistributionPoint().getName() instanceof GeneralNames) {
                for (GeneralName name : ((GeneralNames) point.getDistributionPoint().getName()).getNames()) {
                    if (name.getTagNo() == GeneralName.uniformResourceIdentifier) {
                        result.add(name.getName().toString());
                    }
                }
            }
        }
        return result;
    }
}
