/*
 * Sets and cancels the default flag on seeded signing-action records from their list, reading
 * fxyz_is_default back from the store after each item.
 */
package lbht.basic.formplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import lbht.HostTest;

/** Signing actions, set default (QYSActionDefaultOperatorPlugin) and cancel default (QYSActionListPlugin). */
class QYSActionListPluginTest extends HostTest {

    @Test
    void setAndCancelDefaultOfTheSelectedActions() {
        // One click flags both selected rows with "1".
        run("seed seed/misc.json", "list fxyz_qysaction", "select 540001 540002", "item fxyz_set_default");
        assertEquals("1", load("fxyz_qysaction", 540001L).getString("fxyz_is_default"));
        assertEquals("1", load("fxyz_qysaction", 540002L).getString("fxyz_is_default"));

        // Cancel changes only the selected row, so 540001 keeps "1".
        run("select 540002", "item fxyz_cancel_default");
        assertEquals("1", load("fxyz_qysaction", 540001L).getString("fxyz_is_default"));
        assertEquals("0", load("fxyz_qysaction", 540002L).getString("fxyz_is_default"));
    }

    @Test
    void cancelDefaultNeedsARow() {
        // With no row selected, the cancel item only shows a tip.
        printed(run("seed seed/misc.json", "list fxyz_qysaction", "item fxyz_cancel_default"), "tip:", "请至少选择一行数据！");
    }
}
