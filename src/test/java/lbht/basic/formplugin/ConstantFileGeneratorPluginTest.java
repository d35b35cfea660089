/*
 * Runs the constant-file generator into a temporary directory, compiles the generated source with
 * the system Java compiler, and loads the class through a child class loader. Its constants are
 * then read by reflection and compared with OtherSideConstant and literal field keys.
 */
package lbht.basic.formplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import lbht.HostTest;
import lbht.basic.common.OtherSideConstant;

/** Constant-file generator (ConstantFileGeneratorPlugin, lbht.basic.util.AutoGenUtil). */
class ConstantFileGeneratorPluginTest extends HostTest {

    @Test
    void generatedConstantFileCompilesAndNamesTheEntries(@TempDir Path dir) throws Exception {
        // Without the misc seed and an entity id, generation fails; after seeding and choosing
        // fxyz_othersidelibrary, it succeeds.
        printed(run("open fxyz_constantgenerator", "set fxyz_classsrc gen.misc", "set fxyz_filepath " + dir, "item bar_generate"),
                "message:", "生成失败");
        printed(run("seed seed/misc.json", "open fxyz_constantgenerator", "set fxyz_classsrc gen.misc",
                "set fxyz_filepath " + dir, "set fxyz_entityid fxyz_othersidelibrary", "item bar_generate"), "message:", "生成成功");
        // The file name comes from the entity id: the prefix is dropped, the rest is capitalized,
        // and Constant is appended.
        File src = dir.resolve("OthersidelibraryConstant.java").toFile();
        assertTrue(src.isFile(), "file named after the entity");
        String text = new String(Files.readAllBytes(src.toPath()), StandardCharsets.UTF_8);
        // Each entry carries a Javadoc block holding its caption.
        assertTrue(text.contains("    /**\n     * 法律诉讼\n     */"), "entries carry their caption");

        // Surefire exposes the test class path under its own property; outside Surefire, the
        // standard java.class.path is used.
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        // The compiler returns 0 on success. -proc:none turns off annotation processing, and -d
        // writes the class under gen/misc inside the same directory.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-proc:none", "-cp", cp,
                "-d", dir.toString(), src.getPath()), "compiles");
        // Using the test's loader as parent lets the generated class resolve the same
        // dependencies; try-with-resources closes the loader.
        try (URLClassLoader cl = new URLClassLoader(new URL[] { dir.toUri().toURL() }, getClass().getClassLoader())) {
            Class<?> c = cl.loadClass("gen.misc.OthersidelibraryConstant");
            // get(null) reads a static field.
            assertEquals("fxyz_othersidelibrary", c.getField("FORMBILLID").get(null));
            assertEquals(OtherSideConstant.ENTRYENTITYID_FXYZ_LEGALACTION, c.getField("ENTRYENTITYID_FXYZ_LEGALACTION").get(null));
            assertEquals(OtherSideConstant.SUBENTRYENTITYID_FXYZ_LEGALPROCEEDINGS,
                    c.getField("SUBENTRYENTITYID_FXYZ_LEGALPROCEEDINGS").get(null));
            assertEquals("fxyz_untrustworthy", c.getField("ENTRYENTITYID_FXYZ_UNTRUSTWORTHY").get(null));
            assertEquals("fxyz_address", c.getField("FXYZ_ADDRESS").get(null));
            assertEquals(OtherSideConstant.FXYZ_LEGALACTION_FXYZ_CASEMONEY, c.getField("FXYZ_LEGALACTION_FXYZ_CASEMONEY").get(null));
            // ALLPROPERTY is a comma-joined list that starts with id, billno and billstatus and
            // names entry ids such as fxyz_legalaction.id.
            String all = (String) c.getField("ALLPROPERTY").get(null);
            assertTrue(all.startsWith("id,billno,billstatus,"), all);
            assertTrue(all.contains(",fxyz_legalaction.id,"), all);
        }
    }
}
