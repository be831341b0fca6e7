/*
 * Stand-in for iText 7's CrlClientOnline (iText is not used here): fetches CRLs over HTTP from the
 * URLs it was given (the service reads them from the certificates' CRL distribution points).
 */
package com.itextpdf.signatures;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CrlClientOnline {
    private final List<String> urls;

    public CrlClientOnline(String... crls) {
        this.urls = List.of(crls);
    }

    public Collection<byte[]> getEncoded(X509Certificate checkCert, String url) throws IOException {
        List<byte[]> result = new ArrayList<>();
        for (String source : urls) {
            try (InputStream in = new URL(source).openStream()) {
                result.add(in.readAllBytes());
            }
        }
        return result;
    }
}
