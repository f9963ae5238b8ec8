/*
 * STAND-IN for iText 5 (com.itextpdf.text.pdf.PdfWriter), written for this project
 * (com.wellelia.marcam). It is not iText 5 (AGPL) and contains no iText 5 code. Only the member
 * the app calls: getInstance(document, outputStream), which hands on to the MPL iText 2.1.7
 * com.lowagie.text.pdf.PdfWriter.getInstance; that writer produces the PDF when the document is
 * opened, filled and closed. The returned object is only passed back to
 * XMLWorkerHelper.parseXHtml by the app.
 */
package com.itextpdf.text.pdf;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;

import java.io.OutputStream;

public class PdfWriter {

    private final com.lowagie.text.pdf.PdfWriter writer;

    private PdfWriter(com.lowagie.text.pdf.PdfWriter writer) {
        this.writer = writer;
    }

    public static PdfWriter getInstance(Document document, OutputStream os)
            throws DocumentException {
        try {
            return new PdfWriter(com.lowagie.text.pdf.PdfWriter.getInstance(document, os));
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }
}
