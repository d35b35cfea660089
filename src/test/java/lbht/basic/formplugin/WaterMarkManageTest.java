/*
 * Checks that the watermark list's tree, rooted at node 0, lists only contract types whose entity
 * is an fxyz one, and leaves out the type bound to bos_user.
 */
package lbht.basic.formplugin;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;

import org.junit.jupiter.api.Test;

import lbht.HostTest;

/** The watermark list's tree of contract types (WaterMarkManage). */
class WaterMarkManageTest extends HostTest {

    @Test
    void treeShowsTheContractTypesOfFxyzEntities() {
        List<String> l = run("seed seed/misc.json", "list fxyz_watermark", "show");
        printed(l, "value:   0", "水印管理");
        printed(l, "value:     560001", "广告位场租业务合同");
        assertFalse(String.join("\n", l).contains("560002"), "bos_user's type is not a fxyz entity");
    }
}
