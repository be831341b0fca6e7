/*
 * Stand-in for iText 7's OcspClientBouncyCastle (iText is not used here). The service asks
 * LtvVerification for CRLs only, so nothing calls more than the constructor.
 */
package com.itextpdf.signatures;

public class OcspClientBouncyCastle {
    public OcspClientBouncyCastle(Object verifier) {
    }
}
