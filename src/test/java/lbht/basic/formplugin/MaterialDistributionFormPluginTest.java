/*
 * Opens the material distribution dialog from the material list, checks its two validations, and
 * checks the return to the list. One to five materials and at least one org must be chosen before
 * OK proceeds.
 */
package lbht.basic.formplugin;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;

import org.junit.jupiter.api.Test;

import lbht.HostTest;

/** Material distribution dialog (MaterialDistributionFormPlugin) opened from and returning to the material list
 *  (MaterialDataListPlugin). */
class MaterialDistributionFormPluginTest extends HostTest {

    @Test
    void oneToFiveMaterialsAndAnOrgReturnToTheList() {
        List<String> l = run("seed seed/misc.json", "list fxyz_material", "item fxyz_mastermaterial");
        printed(l, "form: fxyz_materialdistribution (Floating)", "");

        // With nothing selected both errors appear at once, so both checks run before the dialog
        // refuses.
        l = run("click btnok");
        printed(l, "error:", "请至少选择一条物料或者至多选五条物料！");
        printed(l, "error:", "请至少选择一条组织！");

        // Six materials exceed the limit of five. An org is now picked, so only the material error
        // remains.
        l = run("select fxyz_billlistap 550001 550002 550003 550004 550005 550006", "select fxyz_billlistap1 100001",
                "click btnok");
        printed(l, "error:", "请至少选择一条物料或者至多选五条物料！");
        assertFalse(String.join("\n", l).contains("请至少选择一条组织"));

        // Five materials is within the limit, and the org picked before is still selected.
        l = run("select fxyz_billlistap 550001 550002 550003 550004 550005", "click btnok");
        printed(l, "success:", "物料同步中！");
        // The dialog has closed and the material list is on top again.
        printed(run("show"), "value: form = fxyz_material list", "");
    }
}
