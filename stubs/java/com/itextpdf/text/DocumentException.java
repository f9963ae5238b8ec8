/*
 * STAND-IN for iText 5 (com.itextpdf.text.DocumentException), written for this project
 * (com.wellelia.marcam). It is not iText 5 (AGPL) and contains no iText 5 code. It is the checked
 * exception the app catches around its PDF export; this stand-in throws it from
 * PdfWriter.getInstance and XMLWorkerHelper.parseXHtml, wrapping the MPL iText 2.1.7
 * com.lowagie.text.DocumentException that does the real work. The app only calls getMessage().
 */
package com.itextpdf.text;

public class DocumentException extends Exception {

    private static final long serialVersionUID = 1L;

    public DocumentException(Exception cause) {
        super(cause.getMessage(), cause);
    }
}
