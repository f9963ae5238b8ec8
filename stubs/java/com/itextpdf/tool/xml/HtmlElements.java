/*
 * Part of this project's STAND-IN for iText 5 XMLWorker (see XMLWorkerHelper), written for
 * com.wellelia.marcam; not a class of iText 5, XMLWorker or any other library, and not used by
 * the app directly.
 *
 * Turns the app's generated HTML into com.lowagie.text elements (Paragraph, PdfPTable, ...) with
 * the MPL iText 2.1.7 HTML parser (com.lowagie.text.html.simpleparser.HTMLWorker), adding what
 * that parser lacks for the app's reports:
 *  - the text of <style>, <script> and <title> is not printed; the rules in <style> are applied
 *    for tag, .class and descendant selectors, in the order written, with inline style="" last
 *    (they set the cells' font size, so the text wraps as in the report);
 *  - on td/th, padding (in px) gives the cell padding;
 *  - a table is as wide as its widest row (iText 2.1.7 drops the cells beyond its first row's);
 *  - a bare '&' is printed, and so is a space after it or after a character reference (&amp; ...)
 *    (iText 2.1.7's parser drops that space).
 * Text properties (font-size, font-weight, color, text-align, ...) are handled by HTMLWorker
 * itself from the style attribute this class passes on.
 */
package com.itextpdf.tool.xml;

import com.lowagie.text.Element;
import com.lowagie.text.html.simpleparser.HTMLWorker;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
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

    private final List<Rule> rules = new ArrayList<>();
    private final Deque<Node> openElements = new ArrayDeque<>();
    private String notPrintedTag;
    private final StringBuilder css = new StringBuilder();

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
        if (notPrintedTag != null) {
            return;
        }
        if (NOT_PRINTED.contains(tag)) {
            notPrintedTag = tag;
            css.setLength(0);
            return;
        }
        Node node = new Node(tag, (String) attributes.get("class"));
        Map<String, String> style = new LinkedHashMap<>();
        for (Rule rule : rules) {
            if (rule.matches(node, openElements)) {
                style.putAll(rule.declarations);
            }
        }
        if (attributes.get("style") != null) {
            style.putAll(parseDeclarations((String) attributes.get("style")));
        }
        if (!style.isEmpty()) {
            StringBuilder s = new StringBuilder();
            for (Map.Entry<String, String> e : style.entrySet()) {
                s.append(e.getKey()).append(':').append(e.getValue()).append(';');
            }
            attributes.put("style", s.toString());
        }
        String padding = style.get("padding");
        if (padding != null && ("td".equals(tag) || "th".equals(tag))) {
            // The first length, in px (0.75 pt each).
            attributes.put("cellpadding", String.valueOf(Float.parseFloat(padding.split("px")[0]) * 0.75f));
        }
        openElements.push(node);
        super.startElement(tag, attributes);
    }

    @Override
    public void endElement(String tag) {
        if (notPrintedTag != null) {
            if (tag.equals(notPrintedTag)) {
                if ("style".equals(tag)) {
                    addCss(css.toString());
                }
                notPrintedTag = null;
            }
            return;
        }
        // Void tags (col) are never ended, and HTMLWorker ends a p that may not be open.
        for (Node n : openElements) {
            if (n.tag.equals(tag)) {
                while (!openElements.pop().tag.equals(tag)) {
                }
                break;
            }
        }
        super.endElement(tag);
    }

    @Override
    public void text(String text) {
        if (notPrintedTag != null) {
            if ("style".equals(notPrintedTag)) {
                css.append(text);
            }
            return;
        }
        super.text(text);
    }

    private void addCss(String sheet) {
        for (String block : sheet.split("}")) {
            int open = block.indexOf('{');
            if (open < 0) {
                continue;
            }
            Map<String, String> declarations = parseDeclarations(block.substring(open + 1));
            for (String selector : block.substring(0, open).split(",")) {
                rules.add(new Rule(selector.trim().split("\\s+"), declarations));
            }
        }
    }

    private static Map<String, String> parseDeclarations(String text) {
        Map<String, String> declarations = new LinkedHashMap<>();
        for (String declaration : text.split(";")) {
            int colon = declaration.indexOf(':');
            if (colon > 0) {
                declarations.put(declaration.substring(0, colon).trim(), declaration.substring(colon + 1).trim());
            }
        }
        return declarations;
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

    /** An open element, as seen by selectors. */
    private static final class Node {
        final String tag;
        final List<String> classes;

        Node(String tag, String classAttribute) {
            this.tag = tag;
            this.classes = classAttribute == null
                    ? Collections.<String>emptyList() : Arrays.asList(classAttribute.trim().split("\\s+"));
        }

        /** Whether part (a tag or a .class) matches this element. */
        boolean matches(String part) {
            return part.startsWith(".") ? classes.contains(part.substring(1)) : part.equals(tag);
        }
    }

    /** One selector (its parts, outermost first, e.g. .tg td) with its declarations. */
    private static final class Rule {
        final String[] parts;
        final Map<String, String> declarations;

        Rule(String[] parts, Map<String, String> declarations) {
            this.parts = parts;
            this.declarations = declarations;
        }

        /** Whether this selector matches node, whose ancestors are ancestors (innermost first). */
        boolean matches(Node node, Deque<Node> ancestors) {
            int i = parts.length - 1;
            if (!node.matches(parts[i])) {
                return false;
            }
            Iterator<Node> up = ancestors.iterator();
            for (i--; i >= 0; i--) {
                boolean found = false;
                while (!found && up.hasNext()) {
                    found = up.next().matches(parts[i]);
                }
                if (!found) {
                    return false;
                }
            }
            return true;
        }
    }
}
