/*
 * Stand-in for iText 7's ITSAClient (iText is not used here): what PdfSigner.timestamp asks of a
 * time-stamp authority client.
 */
package com.itextpdf.signatures;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;

public interface ITSAClient {
    int getTokenSizeEstimate();

    MessageDigest getMessageDigest() throws GeneralSecurityException;

    byte[] getTimeStampToken(byte[] imprint) throws Exception;
}
