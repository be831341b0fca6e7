/*
 * Stand-in for iText 7's PdfDictionary (iText is not used here), over PDFBox's COSDictionary.
 * Only the members that the service calls.
 */
package com.itextpdf.kernel.pdf;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSString;

public class PdfDictionary {
    private final COSDictionary dictionary;

    public PdfDictionary() {
        this(new COSDictionary());
    }

    public PdfDictionary(COSDictionary dictionary) {
        this.dictionary = dictionary;
    }

    public PdfDictionary getAsDictionary(PdfName key) {
        COSDictionary value = dictionary.getCOSDictionary(key.name);
        return value == null ? null : new PdfDictionary(value);
    }

    public PdfArray getAsArray(PdfName key) {
        COSArray value = dictionary.getCOSArray(key.name);
        return value == null ? null : new PdfArray(value);
    }

    public PdfString getAsString(PdfName key) {
        COSBase value = dictionary.getDictionaryObject(key.name);
        return value instanceof COSString ? new PdfString((COSString) value) : null;
    }

    /**
     * Takes only a name as the value and returns nothing, unlike iText's put, which accepts any
     * PdfObject and returns the value the key held before.
     */
    public void put(PdfName key, PdfName value) {
        dictionary.setItem(key.name, value.name);
    }

    public void putAll(PdfDictionary other) {
        dictionary.addAll(other.dictionary);
    }

    public void setModified() {
        dictionary.setNeedToBeUpdated(true);
    }

    /** The PDFBox dictionary, for the other stand-ins. */
    public COSDictionary getCOSObject() {
        return dictionary;
    }
}
