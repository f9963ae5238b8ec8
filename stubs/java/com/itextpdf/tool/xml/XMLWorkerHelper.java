/*
 * STAND-IN for iText 5 XMLWorker (com.itextpdf.tool.xml.XMLWorkerHelper), written for this
 * project (com.wellelia.marcam). It is not iText 5 / XMLWorker (AGPL) and contains no code from
 * them. Only the members the app calls: getInstance() and parseXHtml(writer, document, reader).
 *
 * parseXHtml reads the app's generated HTML with the MPL iText 2.1.7 HTML parser
 * (com.lowagie.text.html.simpleparser.HTMLWorker, see HtmlElements) and adds the resulting
 * paragraphs and tables to the document, which must be open.
 */
package com.itextpdf.tool.xml;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.pdf.PdfWriter;
import com.lowagie.text.Element;

import java.io.IOException;
import java.io.Reader;

public class XMLWorkerHelper {

    private static final XMLWorkerHelper INSTANCE = new XMLWorkerHelper();

    private XMLWorkerHelper() {
    }

    public static XMLWorkerHelper getInstance() {
        return INSTANCE;
    }

    /**
     * @param writer the writer from PdfWriter.getInstance(document, ...); the PDF output already
     *               goes through it, so it is not used here
     */
    public void parseXHtml(PdfWriter writer, Document document, Reader in)
            throws IOException, DocumentException {
        for (Element element : HtmlElements.toElements(in)) {
            try {
                document.add(element);
            } catch (com.lowagie.text.DocumentException e) {
                throw new DocumentException(e);
            }
        }
    }
}
