/*
 * Tests attachment copying and conversion. A temp attachment copied by AttachmentUtil keeps its
 * content, gets a new name, and gets a uid that ends with the source uid's last segment. A .docx
 * copied with PDF conversion becomes a PDF whose text contains the document's words. A second test
 * uploads a .docx to one bill, lists it through ContractAttachmentServiceHelper, copies it to
 * another bill as PDF, and checks name, uid, content and size. It then checks that a null or empty
 * bill id lists nothing.
 */
package lbht.basic.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import lbht.HostTest;

/** Attachment copy, temp save and .docx to PDF (AttachmentUtil); attachment listing
 *  (ContractAttachmentServiceHelper). */
class AttachmentUtilTest extends HostTest {

    /**
     * Builds a one-paragraph .docx in the temp folder, and that sentence is later searched for in
     * the converted PDF's text.
     */
    private static File docx(Path dir) throws Exception {
        File f = dir.resolve("contract.docx").toFile();
        try (XWPFDocument d = new XWPFDocument(); OutputStream out = new FileOutputStream(f)) {
            d.createParagraph().createRun().setText("Contract ABC 2026");
            d.write(out);
        }
        return f;
    }

    /**
     * Extracts the PDF's plain text with PDFBox, so a conversion can be checked by its content.
     */
    private static String pdfText(byte[] pdf) throws Exception {
        try (PDDocument d = Loader.loadPDF(pdf)) {
            return new PDFTextStripper().getText(d);
        }
    }

    @Test
    void copyAndPdfCopyGoToTheTempCache(@TempDir Path dir) throws Exception {
        File txt = dir.resolve("note.txt").toFile();
        Files.write(txt.toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        Map<String, Object> att = kd.host.Files.tempAttachment(txt);
        Map<String, Object> copy = AttachmentUtil.copyAttachment(att);
        // The copy's name gets the 新 suffix before the extension, and its size is the 5 bytes of
        // "hello".
        assertEquals("note-新.txt", copy.get("name"));
        assertEquals(5, copy.get("size"));
        String uid = (String) att.get("uid");
        // Compares the part from the last '-' of the source uid. For example, a source uid
        // "abc-123" requires the copy's uid to end in "-123".
        assertTrue(((String) copy.get("uid")).endsWith(uid.substring(uid.lastIndexOf('-'))), copy.toString());
        assertEquals("hello", new String(kd.host.Files.read((String) copy.get("url")), StandardCharsets.UTF_8));

        Map<String, Object> pdf = AttachmentUtil.copyAttachmentWithPDF(kd.host.Files.tempAttachment(docx(dir)));
        // PDF conversion only swaps the extension for .pdf, without the suffix, and the size must
        // equal the stored PDF's byte count.
        assertEquals("contract.pdf", pdf.get("name"));
        byte[] bytes = kd.host.Files.read((String) pdf.get("url"));
        assertEquals(bytes.length, pdf.get("size"));
        assertTrue(pdfText(bytes).contains("Contract ABC 2026"));
    }

    @Test
    void billAttachmentsCopyToAnotherBillAsPdf(@TempDir Path dir) throws Exception {
        run("seed seed/misc.json");
        File doc = docx(dir);
        kd.host.Files.upload("fxyz_adrental", 500001L, "attachmentpanel", doc);
        List<Map<String, Object>> src = ContractAttachmentServiceHelper.getAttachments("fxyz_adrental", 500001L, "attachmentpanel");
        assertEquals(1, src.size());
        assertEquals("contract.docx", src.get(0).get("name"));
        assertEquals("docx", src.get(0).get("type"));
        assertEquals(doc.length(), src.get(0).get("size"));
        assertEquals("张三", String.valueOf(src.get(0).get("creator")));

        // The returned map links source and new uids, and its single value must be the uid listed
        // on the target bill.
        Map<String, String> rel = AttachmentUtil.uploadTargetAttachmentsWithCopy("fxyz_cancelcon", 520001L, "attachmentpanel", src);
        List<Map<String, Object>> dst = ContractAttachmentServiceHelper.getAttachments("fxyz_cancelcon", 520001L, "attachmentpanel");
        assertEquals(1, dst.size());
        assertEquals("contract.pdf", dst.get(0).get("name"));
        assertEquals(rel.values().iterator().next(), dst.get(0).get("uid"));
        // The listed entry's FFileId is the location of the stored PDF file.
        byte[] pdf = kd.host.Files.read((String) dst.get(0).get("FFileId"));
        assertTrue(pdfText(pdf).contains("Contract ABC 2026"));
        // The size may come back as any Number, so both sides are compared as long.
        assertEquals((long) pdf.length, ((Number) dst.get(0).get("size")).longValue());

        // A null bill id and an empty one both give an empty list.
        assertTrue(ContractAttachmentServiceHelper.getAttachments("fxyz_cancelcon", null, "attachmentpanel").isEmpty());
        assertTrue(ContractAttachmentServiceHelper.getAttachments("fxyz_cancelcon", "", "attachmentpanel").isEmpty());
    }
}
