/*
 * STAND-IN for iText 5 (com.itextpdf.text.Document), written for this project
 * (com.wellelia.marcam). It is not iText 5 (AGPL) and contains no iText 5 code.
 *
 * It is simply the MPL-licensed iText 2.1.7 document (com.lowagie.text.Document) under the name
 * the app imports, so it can be given to com.lowagie classes directly and accepts com.lowagie
 * elements (Paragraph, PdfPTable) in add(). Members the app calls, all inherited from
 * com.lowagie.text.Document: Document(), Document(PageSize.A4), open(), close(), addAuthor,
 * addCreator, addSubject, addTitle, addCreationDate.
 */
package com.itextpdf.text;

import com.lowagie.text.Rectangle;

public class Document extends com.lowagie.text.Document {

    /** A4 page with the default margins (as com.lowagie.text.Document()). */
    public Document() {
        super();
    }

    /** pageSize: PageSize.A4 in the app (a com.lowagie.text.Rectangle). */
    public Document(Rectangle pageSize) {
        super(pageSize);
    }
}
