/*
 * Stand-in for iText 7's StampingProperties (iText is not used here). The PDFBox-backed stand-ins
 * always write incremental updates, so append mode is what they do anyway.
 */
package com.itextpdf.kernel.pdf;

public class StampingProperties {
    public StampingProperties useAppendMode() {
        return this;
    }
}
