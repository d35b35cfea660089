// Stand-in for Spire.Doc's com.spire.doc.Document: reads .docx (Apache POI) / .doc text, writes the text as PDF (PDFBox).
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
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.xwpf.usermodel.IBodyElement;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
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
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            int n;
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            load(buf.toByteArray(), format);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read document: " + e.getMessage(), e);
        }
    }

    public void saveToFile(OutputStream out, FileFormat format) {
        try {
            if (format == FileFormat.Txt) {
                out.write(String.join("\r\n", paragraphs).getBytes(StandardCharsets.UTF_8));
            } else if (format == FileFormat.Docx) {
                XWPFDocument d = new XWPFDocument();
                for (String p : paragraphs) {
                    d.createParagraph().createRun().setText(p);
                }
                d.write(out);
                d.close();
            } else if (format == FileFormat.PDF) {
                writePdf(out);
            } else {
                throw new IllegalArgumentException("saveToFile: unsupported format " + format);
            }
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
            readDoc(bytes);
        } else if (format == FileFormat.Auto || format == FileFormat.Txt) {
            for (String line : new String(bytes, StandardCharsets.UTF_8).split("\r?\n", -1)) {
                paragraphs.add(line);
            }
        } else {
            throw new IllegalArgumentException("not a Word document (" + format + ")");
        }
    }

    // Word 97-2003 binary: text of the main document from the piece table (FIB fcClx/lcbClx, ccpText)
    private void readDoc(byte[] bytes) throws IOException {
        POIFSFileSystem fs = new POIFSFileSystem(new ByteArrayInputStream(bytes));
        try {
            byte[] word = read(fs.createDocumentInputStream("WordDocument"));
            int flags = u16(word, 0x0A);
            if ((flags & 0x0004) != 0) {
                throw new IllegalArgumentException("complex (fast-saved) .doc is not supported");
            }
            byte[] table = read(fs.createDocumentInputStream((flags & 0x0200) != 0 ? "1Table" : "0Table"));
            int ccpText = i32(word, 0x4C);
            int fcClx = i32(word, 0x1A2);
            int lcbClx = i32(word, 0x1A6);
            int pos = fcClx;
            StringBuilder text = new StringBuilder();
            while (pos < fcClx + lcbClx) {
                int clxt = table[pos] & 0xFF;
                if (clxt == 1) {
                    pos += 3 + u16(table, pos + 1);
                } else if (clxt == 2) {
                    int lcb = i32(table, pos + 1);
                    int base = pos + 5;
                    int n = (lcb - 4) / 12;
                    for (int i = 0; i < n; i++) {
                        int cpStart = i32(table, base + i * 4);
                        int cpEnd = i32(table, base + (i + 1) * 4);
                        int fcRaw = i32(table, base + (n + 1) * 4 + i * 8 + 2);
                        boolean compressed = (fcRaw & 0x40000000) != 0;
                        int fc = fcRaw & 0x3FFFFFFF;
                        int len = cpEnd - cpStart;
                        if (compressed) {
                            text.append(new String(word, fc / 2, len, Charset.forName("windows-1252")));
                        } else {
                            text.append(new String(word, fc, len * 2, StandardCharsets.UTF_16LE));
                        }
                    }
                    break;
                } else {
                    throw new IllegalArgumentException("bad .doc piece table");
                }
            }
            String all = text.length() > ccpText ? text.substring(0, ccpText) : text.toString();
            StringBuilder para = new StringBuilder();
            int field = 0;
            boolean code = false;
            for (int i = 0; i < all.length(); i++) {
                char c = all.charAt(i);
                if (c == 0x13) {
                    field++;
                    code = true;
                } else if (c == 0x14) {
                    code = false;
                } else if (c == 0x15) {
                    field = Math.max(0, field - 1);
                    code = false;
                } else if (code && field > 0) {
                    continue;
                } else if (c == '\r' || c == 0x0C || c == 0x0B) {
                    paragraphs.add(para.toString());
                    para.setLength(0);
                } else if (c == 0x07) {
                    para.append("    ");
                } else if (c >= 0x20 || c == '\t') {
                    para.append(c);
                }
            }
            if (para.length() > 0) {
                paragraphs.add(para.toString());
            }
        } finally {
            fs.close();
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

    private static byte[] read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            int n;
            while ((n = in.read(b)) > 0) {
                out.write(b, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static int u16(byte[] b, int off) {
        return (b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8;
    }

    private static int i32(byte[] b, int off) {
        return (b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8 | (b[off + 2] & 0xFF) << 16 | (b[off + 3] & 0xFF) << 24;
    }
}
