/*
 * Stand-in for iText 7's IExternalSignatureContainer (iText is not used here): makes the Contents
 * of a signature that PdfSigner.signExternalContainer adds.
 */
package com.itextpdf.signatures;

import com.itextpdf.kernel.pdf.PdfDictionary;
import java.io.InputStream;
import java.security.GeneralSecurityException;

public interface IExternalSignatureContainer {
    /** Returns the Contents for the bytes that the signature's ByteRange covers. */
    byte[] sign(InputStream data) throws GeneralSecurityException;

    /** Adds its entries, such as Filter and SubFilter, to the new signature's dictionary. */
    void modifySigningDictionary(PdfDictionary signDic);
}
