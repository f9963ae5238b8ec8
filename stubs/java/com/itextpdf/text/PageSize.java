/*
 * STAND-IN for iText 5 (com.itextpdf.text.PageSize), written for this project
 * (com.wellelia.marcam). It is not iText 5 (AGPL) and contains no iText 5 code. Only the member
 * the app uses: A4, taken from the MPL iText 2.1.7 com.lowagie.text.PageSize.
 */
package com.itextpdf.text;

import com.lowagie.text.Rectangle;

public final class PageSize {

    /** 595 x 842 points. */
    public static final Rectangle A4 = com.lowagie.text.PageSize.A4;

    private PageSize() {
    }
}
