// Stand-in for Spire.Doc's com.spire.doc.Document: reads .docx / .doc text (Apache POI XWPF / HWPF), writes the text as PDF (PDFBox).
package com.spire.doc;

import org.apache.fontbox.ttf.TrueTypeCollection;
import org.apache.fontbox.ttf.TrueTypeFont;
import org.apache.pdfbox.io.RandomAccessReadBufferedFile;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.extractor.WordExtractor;
import org.apache.poi.hwpf.usermodel.Paragraph;
import org.apache.poi.hwpf.usermodel.Range;
import org.apache.poi.util.IOUtils;
import org.apache.poi.xwpf.usermodel.IBodyElement;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Document {
    private static final float SIZE = 11f;
    private static final float LEADING = 16f;
    private static final float MARGIN = 56f;
    private static String fontPath;
    private static boolean fontSearched;

    private final List<String> paragraphs = new ArrayList<>();

    public Document() {
    }

    public void loadFromStream(InputStream in, FileFormat format) {
        try {
            load(IOUtils.toByteArray(in), format);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read document: " + e.getMessage(), e);
        }
    }

    public void saveToFile(OutputStream out, FileFormat format) {
        if (format != FileFormat.PDF) {
            throw new IllegalArgumentException("saveToFile: unsupported format " + format);
        }
        try {
            writePdf(out);
            out.flush();
        } catch (IOException e) {
            throw new IllegalStateException("cannot write document: " + e.getMessage(), e);
        }
    }

    private void load(byte[] bytes, FileFormat format) throws IOException {
        paragraphs.clear();
        boolean zip = bytes.length > 3 && bytes[0] == 'P' && bytes[1] == 'K';
        boolean ole = bytes.length > 8 && (bytes[0] & 0xFF) == 0xD0 && (bytes[1] & 0xFF) == 0xCF && (bytes[2] & 0xFF) == 0x11 && (bytes[3] & 0xFF) == 0xE0;
        if (zip) {
            XWPFDocument d = new XWPFDocument(new ByteArrayInputStream(bytes));
            try {
                for (IBodyElement e : d.getBodyElements()) {
                    if (e instanceof XWPFParagraph) {
                        paragraphs.add(((XWPFParagraph) e).getText());
                    } else if (e instanceof XWPFTable) {
                        for (XWPFTableRow row : ((XWPFTable) e).getRows()) {
                            StringBuilder sb = new StringBuilder();
                            for (XWPFTableCell cell : row.getTableCells()) {
                                sb.append(sb.length() > 0 ? "    " : "").append(cell.getText());
                            }
                            paragraphs.add(sb.toString());
                        }
                    }
                }
            } finally {
                d.close();
            }
        } else if (ole) {
            // Word 97-2003 binary: a table row becomes one line, like the .docx tables above
            try (HWPFDocument d = new HWPFDocument(new ByteArrayInputStream(bytes))) {
                Range r = d.getRange();
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < r.numParagraphs(); i++) {
                    Paragraph p = r.getParagraph(i);
                    String text = WordExtractor.stripFields(p.text()).replaceAll("[\r\n\u0007]+$", "");
                    if (p.isTableRowEnd()) {
                        paragraphs.add(row.toString());
                        row.setLength(0);
                    } else if (p.isInTable()) {
                        row.append(row.length() > 0 ? "    " : "").append(text);
                    } else {
                        paragraphs.add(text);
                    }
                }
            }
        } else if (format == FileFormat.Auto || format == FileFormat.Txt) {
            for (String line : new String(bytes, StandardCharsets.UTF_8).split("\r?\n", -1)) {
                paragraphs.add(line);
            }
        } else {
            throw new IllegalArgumentException("not a Word document (" + format + ")");
        }
    }

    private void writePdf(OutputStream out) throws IOException {
        PDDocument pdf = new PDDocument();
        try {
            PDFont font = font(pdf);
            Map<Integer, Boolean> known = new HashMap<>();
            float width = PDRectangle.A4.getWidth() - 2 * MARGIN;
            List<String> lines = new ArrayList<>();
            for (String p : paragraphs) {
                String text = printable(font, p == null ? "" : p.replace("\t", "    "), known);
                lines.addAll(wrap(font, text, width));
            }
            PDPageContentStream cs = null;
            float y = 0;
            for (int i = 0; i < lines.size() || cs == null; i++) {
                if (cs == null || y < MARGIN) {
                    if (cs != null) {
                        cs.endText();
                        cs.close();
                    }
                    PDPage page = new PDPage(PDRectangle.A4);
                    pdf.addPage(page);
                    cs = new PDPageContentStream(pdf, page);
                    cs.beginText();
                    cs.setFont(font, SIZE);
                    y = PDRectangle.A4.getHeight() - MARGIN;
                    cs.newLineAtOffset(MARGIN, y);
                } else {
                    cs.newLineAtOffset(0, -LEADING);
                }
                if (i < lines.size()) {
                    cs.showText(lines.get(i));
                }
                y -= LEADING;
            }
            cs.endText();
            cs.close();
            pdf.save(out);
        } finally {
            pdf.close();
        }
    }

    private static String printable(PDFont font, String s, Map<Integer, Boolean> known) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); ) {
            int cp = s.codePointAt(i);
            i += Character.charCount(cp);
            if (cp < 0x20) {
                continue;
            }
            Boolean ok = known.get(cp);
            if (ok == null) {
                try {
                    font.encode(new String(Character.toChars(cp)));
                    ok = Boolean.TRUE;
                } catch (Exception e) {
                    ok = Boolean.FALSE;
                }
                known.put(cp, ok);
            }
            if (ok) {
                sb.appendCodePoint(cp);
            }
        }
        return sb.toString();
    }

    private static List<String> wrap(PDFont font, String text, float width) throws IOException {
        List<String> lines = new ArrayList<>();
        int start = 0;
        while (start < text.length()) {
            int end = start;
            int lastSpace = -1;
            while (end < text.length()) {
                int next = end + Character.charCount(text.codePointAt(end));
                if (font.getStringWidth(text.substring(start, next)) / 1000f * SIZE > width && end > start) {
                    break;
                }
                if (text.charAt(end) == ' ') {
                    lastSpace = end;
                }
                end = next;
            }
            if (end < text.length() && lastSpace > start) {
                end = lastSpace + 1;
            }
            lines.add(text.substring(start, end));
            start = end;
        }
        if (lines.isEmpty()) {
            lines.add("");
        }
        return lines;
    }

    // a TrueType font with CJK glyphs (system property spire.doc.font, else searched under the font folders), else Helvetica
    private static PDFont font(PDDocument pdf) {
        String path = cjkFontPath();
        if (path != null) {
            try {
                if (path.toLowerCase().endsWith(".ttc")) {
                    TrueTypeCollection ttc = new TrueTypeCollection(new File(path));
                    final TrueTypeFont[] found = new TrueTypeFont[1];
                    ttc.processAllFonts(f -> {
                        if (found[0] == null && hasCjk(f)) {
                            found[0] = f;
                        }
                    });
                    if (found[0] != null) {
                        return PDType0Font.load(pdf, found[0], true);
                    }
                } else {
                    return PDType0Font.load(pdf, new File(path));
                }
            } catch (Exception e) {
                // fall back below
            }
        }
        return new PDType1Font(Standard14Fonts.FontName.HELVETICA);
    }

    private static synchronized String cjkFontPath() {
        if (fontSearched) {
            return fontPath;
        }
        fontSearched = true;
        String own = System.getProperty("spire.doc.font");
        if (own != null && new File(own).isFile()) {
            fontPath = own;
            return fontPath;
        }
        String[] roots = {"/usr/share/fonts", "/usr/local/share/fonts", System.getProperty("user.home") + "/.fonts", "C:/Windows/Fonts", "/System/Library/Fonts", "/Library/Fonts"};
        for (String r : roots) {
            fontPath = search(new File(r));
            if (fontPath != null) {
                break;
            }
        }
        return fontPath;
    }

    private static String search(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return null;
        }
        java.util.Arrays.sort(files);
        for (File f : files) {
            String name = f.getName().toLowerCase();
            if (f.isDirectory()) {
                String s = search(f);
                if (s != null) {
                    return s;
                }
            } else if (name.endsWith(".ttf") || name.endsWith(".ttc")) {
                try {
                    if (name.endsWith(".ttc")) {
                        TrueTypeCollection ttc = new TrueTypeCollection(f);
                        final boolean[] ok = new boolean[1];
                        ttc.processAllFonts(t -> ok[0] = ok[0] || hasCjk(t));
                        ttc.close();
                        if (ok[0]) {
                            return f.getPath();
                        }
                    } else {
                        TrueTypeFont t = new org.apache.fontbox.ttf.TTFParser().parse(new RandomAccessReadBufferedFile(f));
                        boolean ok = hasCjk(t);
                        t.close();
                        if (ok) {
                            return f.getPath();
                        }
                    }
                } catch (Exception | Error e) {
                    // not a usable font
                }
            }
        }
        return null;
    }

    private static boolean hasCjk(TrueTypeFont f) {
        try {
            return f.getUnicodeCmapLookup(false) != null && f.getUnicodeCmapLookup(false).getGlyphId('中') > 0;
        } catch (Exception e) {
            return false;
        }
    }
}
