/*
 * Round-trips text and files through AESTool with its shared IV. Also checks that blank text is
 * not encrypted, that a file encrypted with a given seed decrypts with that seed, and that a wrong
 * seed fails with the tool's own message.
 */
package lbht.basic.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** AES/CBC/PKCS7 encryption of text and files (AESTool). */
class AESToolTest {
    /**
     * Every call in this class reuses AESTool's own IV.
     */
    private static final String IV = AESTool.IV;

    @Test
    void textRoundTrip() {
        String secret = AESTool.encrypt("合同编号 HT-001", IV);
        assertNotEquals("合同编号 HT-001", secret);
        assertEquals("合同编号 HT-001", AESTool.decrypt(secret, IV));
        // A single space encrypts to the empty string rather than to cipher text.
        assertEquals("", AESTool.encrypt(" ", IV), "blank text is not encrypted");
    }

    @Test
    void fileRoundTripWithTheGlobalAndAGivenKey(@TempDir Path dir) throws Exception {
        byte[] content = "PDF-1.4 contract body\n签章".getBytes(StandardCharsets.UTF_8);
        File plain = dir.resolve("a.txt").toFile();
        Files.write(plain.toPath(), content);
        File enc = dir.resolve("a.enc").toFile();
        File dec = dir.resolve("a.dec").toFile();
        // The three-argument overloads take only the IV. The four-argument ones below also take a
        // seed and work on byte arrays.
        AESTool.encryptFile(IV, plain, enc);
        AESTool.decryptFile(IV, enc, dec);
        assertArrayEquals(content, Files.readAllBytes(dec.toPath()));

        File enc2 = dir.resolve("b.enc").toFile();
        File dec2 = dir.resolve("b.dec").toFile();
        AESTool.encryptFile("other-seed", IV, content, enc2);
        AESTool.decryptFile("other-seed", IV, Files.readAllBytes(enc2.toPath()), dec2);
        assertArrayEquals(content, Files.readAllBytes(dec2.toPath()));

        // Decrypting with a different seed must throw, and the exception carries the message
        // checked below.
        Exception e = assertThrows(Exception.class,
                () -> AESTool.decryptFile("wrong-seed", IV, Files.readAllBytes(enc2.toPath()), dir.resolve("c").toFile()));
        assertEquals("文件解密失败！", e.getMessage());
    }
}
