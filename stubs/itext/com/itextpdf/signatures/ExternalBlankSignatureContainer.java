/*
 * Stand-in for iText 7's ExternalBlankSignatureContainer (iText is not used here): gives the new
 * signature the entries of its dictionary and empty Contents, unless a subclass overrides sign.
 */
package com.itextpdf.signatures;

import com.itextpdf.kernel.pdf.PdfDictionary;
import java.io.InputStream;
import java.security.GeneralSecurityException;

public class ExternalBlankSignatureContainer implements IExternalSignatureContainer {
    private final PdfDictionary sigDic;

    public ExternalBlankSignatureContainer(PdfDictionary sigDic) {
        this.sigDic = sigDic;
    }

    @Override
    public byte[] sign(InputStream data) throws GeneralSecurityException {
        return new byte[0];
    }

    @Override
    public void modifySigningDictionary(PdfDictionary signDic) {
        signDic.putAll(sigDic);
    }
}
