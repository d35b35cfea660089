package lbht;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.host.Console;
import kd.host.Host;
import kd.host.Store;

/**
 * Base of the tests: a fresh host and store with the shared seed (seed/base.json: org, users, business type),
 * then console commands run as the user would type them.
 */
public abstract class HostTest {

    @BeforeEach
    void freshHost() {
        // Each test starts from an empty host and store, so no state carries over. The shared seed
        // is loaded and the tests run as user 200001.
        Host.reset();
        Store.clear();
        run("seed seed/base.json", "user 200001");
    }

    /** runs console commands and returns the lines they printed, without the echoed commands. */
    protected static List<String> run(String... commands) {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Everything printed by the commands goes into this buffer until the output is restored
        // below.
        Console.setOut(new PrintStream(buf, true));
        for (String c : commands) {
            Console.run(c);
        }
        Console.setOut(System.out);
        List<String> lines = new ArrayList<String>();
        for (String l : new String(buf.toByteArray(), StandardCharsets.UTF_8).split("\n")) {
            // Lines starting with "> " are echoed commands and are dropped. The rest are trimmed.
            if (!l.startsWith("> ")) lines.add(l.trim());
        }
        return lines;
    }

    /** the output as one text, for contains-checks. */
    protected static String out(String... commands) {
        return String.join("\n", run(commands));
    }

    protected static DynamicObject load(String entity, Object pk) {
        return BusinessDataServiceHelper.loadSingle(pk, entity);
    }

    /** asserts that a line with that prefix and text was printed. */
    protected static void printed(List<String> lines, String prefix, String text) {
        for (String l : lines) {
            // An empty text matches any line with the prefix, so this can check for the prefix
            // alone.
            if (l.startsWith(prefix) && l.contains(text)) return;
        }
        // The message lists every captured line.
        throw new AssertionError("no \"" + prefix + "..." + text + "\" in:\n" + String.join("\n", lines));
    }
}
