/*
 * Part of this project's STAND-IN for iText 5 XMLWorker (see XMLWorkerHelper), written for
 * com.wellelia.marcam; not a class of iText 5, XMLWorker or any other library, and not used by
 * the app directly.
 *
 * Turns the app's generated HTML into com.lowagie.text elements (Paragraph, PdfPTable, ...) with
 * the MPL iText 2.1.7 HTML parser (com.lowagie.text.html.simpleparser.HTMLWorker), adding what
 * that parser lacks for the app's reports:
 *  - the text of <style>, <script> and <title> is not printed; the rules in <style> are applied
 *    for simple selectors (tag, .class, #id, tag.class and descendant combinations of those;
 *    rules with pseudo-classes, attribute selectors or > + ~ are ignored), ordered by
 *    specificity, with inline style="" last;
 *  - th cells are bold and centred by default, as in a browser;
 *  - on td/th: border / border-width / border-style give the cell border width, padding the cell
 *    padding, vertical-align the vertical alignment; background(-color) on table/tr/td/th gives
 *    the cell background;
 *  - margin(-top/-bottom) of a top-level table becomes its spacing before/after; a table that
 *    follows text gets 6 pt more, so the text's descenders do not touch it;
 *  - a space after a character reference (&amp; ...) or after a bare '&' is kept (iText 2.1.7's
 *    parser drops it).
 * Text properties (font-size, font-weight, color, text-align, ...) are handled by HTMLWorker
 * itself from the style attribute this class passes on.
 */
package com.itextpdf.tool.xml;

import com.lowagie.text.Element;
import com.lowagie.text.html.simpleparser.HTMLWorker;
import com.lowagie.text.pdf.PdfPTable;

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
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class HtmlElements extends HTMLWorker {

    private static final Set<String> NOT_PRINTED =
            new HashSet<>(Arrays.asList("style", "script", "title"));
    private static final Set<String> VOID_TAGS = new HashSet<>(Arrays.asList(
            "br", "hr", "img", "col", "meta", "link", "input", "area", "base", "param", "wbr"));

    private static final String ENTITY = "(?:#[0-9]+|#[xX][0-9a-fA-F]+|[A-Za-z][A-Za-z0-9]*);";
    private static final Pattern BARE_AMPERSAND = Pattern.compile("&(?!" + ENTITY + ")");
    private static final Pattern ENTITY_THEN_SPACE = Pattern.compile("(&" + ENTITY + ")[ \\t\\r\\n]");
    private static final Pattern COMPOUND =
            Pattern.compile("([A-Za-z][A-Za-z0-9]*|\\*)?((?:[.#][-_A-Za-z0-9]+)*)");
    private static final Pattern LENGTH = Pattern.compile("(-?[0-9]*\\.?[0-9]+)(px|pt|em)?");
    private static final float TEXT_TABLE_GAP = 6f;

    /** Parses the HTML read from in into top-level iText 2.1.7 elements, in document order. */
    static List<Element> toElements(Reader in) throws IOException {
        String html = readAll(in);
        html = BARE_AMPERSAND.matcher(html).replaceAll("&amp;");
        html = ENTITY_THEN_SPACE.matcher(html).replaceAll("$1&#32;");
        html = padRows(html);

        HtmlElements worker = new HtmlElements();
        worker.parse(new StringReader(html));
        List<Element> elements = new ArrayList<>();
        int table = 0;
        for (Object o : worker.objectList) {
            Element element = (Element) o;
            if (element instanceof PdfPTable) {
                float[] margins = table < worker.tableMargins.size()
                        ? worker.tableMargins.get(table) : new float[] {0f, 0f};
                table++;
                Element previous = elements.isEmpty() ? null : elements.get(elements.size() - 1);
                // iText 2.1.7 starts a table at the baseline of the text before it, so that
                // text's descenders would touch the table: keep a small gap.
                float gap = previous != null && !(previous instanceof PdfPTable) ? TEXT_TABLE_GAP : 0f;
                PdfPTable pdfTable = (PdfPTable) element;
                pdfTable.setSpacingBefore(margins[0] + gap);
                pdfTable.setSpacingAfter(margins[1]);
            }
            elements.add(element);
        }
        return elements;
    }

    private final List<Rule> rules = new ArrayList<>();
    private final Deque<Node> openElements = new ArrayDeque<>();
    private String notPrintedTag;
    private final StringBuilder css = new StringBuilder();
    /** CSS margin-top / margin-bottom (points, not negative) of each top-level table. */
    private final List<float[]> tableMargins = new ArrayList<>();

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
        tag = tag.toLowerCase(Locale.ROOT);
        if (notPrintedTag != null) {
            return;
        }
        if (NOT_PRINTED.contains(tag)) {
            notPrintedTag = tag;
            css.setLength(0);
            return;
        }
        HashMap<String, String> attrs = new HashMap<>();
        for (Object o : attributes.entrySet()) {
            Map.Entry<?, ?> e = (Map.Entry<?, ?>) o;
            attrs.put(String.valueOf(e.getKey()).toLowerCase(Locale.ROOT), String.valueOf(e.getValue()));
        }
        Node node = new Node(tag, attrs.get("id"), attrs.get("class"));
        Map<String, String> style = computeStyle(node, attrs.get("style"));
        applyStyle(tag, style, attrs);
        if ("table".equals(tag) && !insideTable()) {
            tableMargins.add(verticalMargins(style));
        }
        if (!VOID_TAGS.contains(tag)) {
            openElements.push(node);
        }
        super.startElement(tag, attrs);
    }

    @Override
    public void endElement(String tag) {
        tag = tag.toLowerCase(Locale.ROOT);
        if (notPrintedTag != null) {
            if (tag.equals(notPrintedTag)) {
                if ("style".equals(tag)) {
                    addCss(css.toString());
                }
                notPrintedTag = null;
            }
            return;
        }
        if (!VOID_TAGS.contains(tag)) {
            boolean open = false;
            for (Node n : openElements) {
                if (n.tag.equals(tag)) {
                    open = true;
                    break;
                }
            }
            while (open && !openElements.isEmpty()) {
                if (openElements.pop().tag.equals(tag)) {
                    break;
                }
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

    private boolean insideTable() {
        for (Node n : openElements) {
            if ("table".equals(n.tag)) {
                return true;
            }
        }
        return false;
    }

    // ---- style computation -------------------------------------------------------------

    /** {top, bottom} margin in points from margin-top / margin-bottom / margin. */
    private static float[] verticalMargins(Map<String, String> style) {
        Float top = null;
        Float bottom = null;
        String margin = style.get("margin");
        if (margin != null) {
            String[] values = margin.trim().split("\\s+");
            top = toPoints(values[0]);
            bottom = toPoints(values.length >= 3 ? values[2] : values[0]);
        }
        if (style.get("margin-top") != null) {
            top = toPoints(style.get("margin-top"));
        }
        if (style.get("margin-bottom") != null) {
            bottom = toPoints(style.get("margin-bottom"));
        }
        return new float[] {top == null ? 0f : Math.max(0f, top), bottom == null ? 0f : Math.max(0f, bottom)};
    }

    private Map<String, String> computeStyle(Node node, String inlineStyle) {
        Map<String, String> style = new LinkedHashMap<>();
        if ("th".equals(node.tag)) {
            style.put("font-weight", "bold");
            style.put("text-align", "center");
        }
        List<Rule> matched = new ArrayList<>();
        for (Rule rule : rules) {
            if (rule.matches(node, openElements)) {
                matched.add(rule);
            }
        }
        Collections.sort(matched, (a, b) -> a.specificity != b.specificity
                ? Integer.compare(a.specificity, b.specificity) : Integer.compare(a.order, b.order));
        for (Rule rule : matched) {
            style.putAll(rule.declarations);
        }
        if (inlineStyle != null) {
            style.putAll(parseDeclarations(inlineStyle));
        }
        return style;
    }

    /** Puts the computed style into the attributes that iText 2.1.7's HTMLWorker reads. */
    private static void applyStyle(String tag, Map<String, String> style, Map<String, String> attrs) {
        if (style.isEmpty()) {
            attrs.remove("style");
            return;
        }
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> e : style.entrySet()) {
            s.append(e.getKey()).append(':').append(e.getValue()).append(';');
        }
        attrs.put("style", s.toString());

        boolean cell = "td".equals(tag) || "th".equals(tag);
        if (cell || "tr".equals(tag) || "table".equals(tag)) {
            String bg = style.get("background-color");
            if (bg == null && style.get("background") != null) {
                bg = style.get("background").split("\\s+")[0];
            }
            if (bg != null && isColor(bg)) {
                attrs.put("bgcolor", bg);
            }
        }
        if (cell) {
            String border = borderWidth(style);
            if (border != null) {
                attrs.put("border", border);
            }
            String padding = style.get("padding");
            Float pad = padding == null ? null : toPoints(padding);
            if (pad != null) {
                attrs.put("cellpadding", String.valueOf(pad));
            }
            String valign = style.get("vertical-align");
            if ("top".equals(valign) || "middle".equals(valign) || "bottom".equals(valign)) {
                attrs.put("valign", valign);
            }
        }
    }

    private static boolean isColor(String value) {
        String v = value.toLowerCase(Locale.ROOT);
        return v.startsWith("#") ? v.matches("#[0-9a-f]{3}|#[0-9a-f]{6}") : v.matches("[a-z]+")
                && !v.equals("transparent") && !v.equals("none") && !v.equals("inherit")
                && !v.equals("initial");
    }

    /** Cell border width in points from the border properties, or null if none is set. */
    private static String borderWidth(Map<String, String> style) {
        String border = style.get("border");
        String width = style.get("border-width");
        String borderStyle = style.get("border-style");
        if (border == null && width == null && borderStyle == null) {
            return null;
        }
        float points = 0.75f;
        boolean none = false;
        if (border != null) {
            String b = border.toLowerCase(Locale.ROOT);
            none = b.contains("none") || b.contains("hidden");
            Float w = toPoints(b);
            if (w != null) {
                points = w;
            }
        }
        if (width != null) {
            Float w = toPoints(width);
            if (w != null) {
                points = w;
            }
        }
        if (borderStyle != null) {
            String b = borderStyle.toLowerCase(Locale.ROOT);
            none = b.contains("none") || b.contains("hidden");
        }
        return none ? "0" : String.valueOf(points);
    }

    /** First length in value, in points (px = 0.75 pt, em = 12 pt, plain number = px). */
    private static Float toPoints(String value) {
        Matcher m = LENGTH.matcher(value);
        if (!m.find()) {
            return null;
        }
        float number = Float.parseFloat(m.group(1));
        String unit = m.group(2);
        if ("pt".equals(unit)) {
            return number;
        }
        if ("em".equals(unit)) {
            return number * 12f;
        }
        return number * 0.75f;
    }

    // ---- CSS parsing ---------------------------------------------------------------------

    private void addCss(String text) {
        String sheet = text.replaceAll("(?s)/\\*.*?\\*/", " ");
        int pos = 0;
        while (pos < sheet.length()) {
            int open = sheet.indexOf('{', pos);
            if (open < 0) {
                break;
            }
            String selectors = sheet.substring(pos, open).trim();
            if (selectors.startsWith("@")) {
                // @media, @page, ...: skip the whole block, nested blocks included.
                int depth = 0;
                int i = open;
                for (; i < sheet.length(); i++) {
                    char c = sheet.charAt(i);
                    if (c == '{') {
                        depth++;
                    } else if (c == '}' && --depth == 0) {
                        break;
                    }
                }
                pos = i + 1;
                continue;
            }
            int close = sheet.indexOf('}', open);
            if (close < 0) {
                close = sheet.length();
            }
            Map<String, String> declarations = parseDeclarations(sheet.substring(open + 1, close));
            pos = close + 1;
            for (String selector : selectors.split(",")) {
                Rule rule = Rule.parse(selector.trim(), declarations, rules.size());
                if (rule != null) {
                    rules.add(rule);
                }
            }
        }
    }

    private static Map<String, String> parseDeclarations(String text) {
        Map<String, String> declarations = new LinkedHashMap<>();
        for (String declaration : text.split(";")) {
            int colon = declaration.indexOf(':');
            if (colon <= 0) {
                continue;
            }
            String name = declaration.substring(0, colon).trim().toLowerCase(Locale.ROOT);
            String value = declaration.substring(colon + 1).replaceAll("(?i)!\\s*important", "").trim();
            if (!name.isEmpty() && !value.isEmpty()) {
                declarations.put(name, value);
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
        final String id;
        final Set<String> classes = new HashSet<>();

        Node(String tag, String id, String classAttribute) {
            this.tag = tag;
            this.id = id;
            if (classAttribute != null) {
                for (String c : classAttribute.trim().split("\\s+")) {
                    if (!c.isEmpty()) {
                        classes.add(c);
                    }
                }
            }
        }
    }

    /** One simple selector part such as td, .tg, th.tg-8xqh or #total. */
    private static final class Compound {
        String tag;
        final List<String> ids = new ArrayList<>();
        final List<String> classes = new ArrayList<>();

        boolean matches(Node node) {
            return (tag == null || tag.equals(node.tag))
                    && (ids.isEmpty() || ids.size() == 1 && ids.get(0).equals(node.id))
                    && node.classes.containsAll(classes);
        }
    }

    /** One selector with its declarations. */
    private static final class Rule {
        final List<Compound> parts;
        final Map<String, String> declarations;
        final int specificity;
        final int order;

        private Rule(List<Compound> parts, Map<String, String> declarations, int order) {
            this.parts = parts;
            this.declarations = declarations;
            this.order = order;
            int s = 0;
            for (Compound c : parts) {
                s += c.ids.size() * 10000 + c.classes.size() * 100 + (c.tag != null ? 1 : 0);
            }
            this.specificity = s;
        }

        /** null for an empty or unsupported selector. */
        static Rule parse(String selector, Map<String, String> declarations, int order) {
            if (selector.isEmpty() || selector.matches(".*[:\\[\\]>+~].*")) {
                return null;
            }
            List<Compound> parts = new ArrayList<>();
            for (String text : selector.split("\\s+")) {
                Matcher m = COMPOUND.matcher(text);
                if (!m.matches() || text.isEmpty()) {
                    return null;
                }
                Compound c = new Compound();
                String tag = m.group(1);
                c.tag = (tag == null || tag.equals("*")) ? null : tag.toLowerCase(Locale.ROOT);
                Matcher sub = Pattern.compile("([.#])([-_A-Za-z0-9]+)").matcher(m.group(2));
                while (sub.find()) {
                    (sub.group(1).equals(".") ? c.classes : c.ids).add(sub.group(2));
                }
                parts.add(c);
            }
            return new Rule(parts, declarations, order);
        }

        /** Whether this selector matches node, whose ancestors are ancestors (innermost first). */
        boolean matches(Node node, Deque<Node> ancestors) {
            int i = parts.size() - 1;
            if (!parts.get(i).matches(node)) {
                return false;
            }
            Iterator<Node> up = ancestors.iterator();
            for (i--; i >= 0; i--) {
                boolean found = false;
                while (up.hasNext()) {
                    if (parts.get(i).matches(up.next())) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    return false;
                }
            }
            return true;
        }
    }
}
