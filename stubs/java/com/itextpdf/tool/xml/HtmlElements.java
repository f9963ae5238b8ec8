/*
 * Part of this project's STAND-IN for iText 5 XMLWorker (see XMLWorkerHelper), written for
 * com.wellelia.marcam; not a class of iText 5, XMLWorker or any other library, and not used by
 * the app directly.
 *
 * Turns the app's generated HTML into com.lowagie.text elements (Paragraph, PdfPTable, ...) with
 * the MPL iText 2.1.7 HTML parser (com.lowagie.text.html.simpleparser.HTMLWorker), adding what
 * that parser lacks for the app's reports:
 *  - the text of <style>, <script> and <title> is not printed;
 *  - a table is as wide as its widest row (iText 2.1.7 drops the cells beyond its first row's);
 *  - a bare '&' is printed, and so is a space after it or after a character reference (&amp; ...)
 *    (iText 2.1.7's parser drops that space).
 * HTMLWorker applies the inline style attributes itself.
 */
package com.itextpdf.tool.xml;

import com.lowagie.text.Element;
import com.lowagie.text.html.simpleparser.HTMLWorker;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class HtmlElements extends HTMLWorker {

    private static final Set<String> NOT_PRINTED =
            new HashSet<>(Arrays.asList("style", "script", "title"));

    private static final String ENTITY = "(?:#[0-9]+|#[xX][0-9a-fA-F]+|[A-Za-z][A-Za-z0-9]*);";
    private static final Pattern BARE_AMPERSAND = Pattern.compile("&(?!" + ENTITY + ")");
    private static final Pattern ENTITY_THEN_SPACE = Pattern.compile("(&" + ENTITY + ")[ \\t\\r\\n]");

    /** Parses the HTML read from in into top-level iText 2.1.7 elements, in document order. */
    static List<Element> toElements(Reader in) throws IOException {
        String html = readAll(in);
        html = BARE_AMPERSAND.matcher(html).replaceAll("&amp;");
        html = ENTITY_THEN_SPACE.matcher(html).replaceAll("$1&#32;");
        html = padRows(html);

        HtmlElements worker = new HtmlElements();
        worker.parse(new StringReader(html));
        List<Element> elements = new ArrayList<>();
        for (Object o : worker.objectList) {
            elements.add((Element) o);
        }
        return elements;
    }

    private String notPrintedTag;

    private static final Pattern TABLE = Pattern.compile("(?is)<table\\b.*?</table>");
    private static final Pattern ROW_END = Pattern.compile("(?is)(<tr\\b.*?)(</tr>)");
    private static final Pattern CELL = Pattern.compile("(?i)<t[dh](?:\\s[^>]*?colspan\\s*=\\s*['\"]?(\\d+)['\"]?)?[\\s>]");

    /**
     * iText 2.1.7 takes a table's column count from its first row and drops cells beyond it;
     * a table is as wide as its widest row, so shorter rows get empty cells up to that width.
     */
    private static String padRows(String html) {
        Matcher table = TABLE.matcher(html);
        StringBuffer out = new StringBuffer();
        while (table.find()) {
            int widest = 0;
            Matcher row = ROW_END.matcher(table.group());
            while (row.find()) {
                widest = Math.max(widest, count(row.group(1)));
            }
            row.reset();
            StringBuffer padded = new StringBuffer();
            while (row.find()) {
                String cells = "<td></td>".repeat(widest - count(row.group(1)));
                row.appendReplacement(padded, Matcher.quoteReplacement(row.group(1) + cells + row.group(2)));
            }
            row.appendTail(padded);
            table.appendReplacement(out, Matcher.quoteReplacement(padded.toString()));
        }
        table.appendTail(out);
        return out.toString();
    }

    private static int count(String row) {
        Matcher cell = CELL.matcher(row);
        int n = 0;
        while (cell.find()) {
            n += cell.group(1) == null ? 1 : Integer.parseInt(cell.group(1));
        }
        return n;
    }

    private HtmlElements() {
        super(null);
        // As HTMLWorker.parseToList: collect the top-level elements in objectList.
        document = this;
        objectList = new ArrayList<Object>();
    }

    @Override
    public void startElement(String tag, HashMap attributes) {
        if (notPrintedTag == null && NOT_PRINTED.contains(tag)) {
            notPrintedTag = tag;
        }
        if (notPrintedTag == null) {
            super.startElement(tag, attributes);
        }
    }

    @Override
    public void endElement(String tag) {
        if (notPrintedTag == null) {
            super.endElement(tag);
        } else if (tag.equals(notPrintedTag)) {
            notPrintedTag = null;
        }
    }

    @Override
    public void text(String text) {
        if (notPrintedTag == null) {
            super.text(text);
        }
    }

    private static String readAll(Reader in) throws IOException {
        StringBuilder s = new StringBuilder();
        char[] buffer = new char[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            s.append(buffer, 0, n);
        }
        return s.toString();
    }
}
