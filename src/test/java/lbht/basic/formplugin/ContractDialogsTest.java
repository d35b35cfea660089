/*
 * Tests contract dialogs and lists. The contract seed is loaded before each test. Covered here:
 * the organisation F7 on the default-value form, the level filters of the category dialog, pushing
 * a contract from a purchase bill through both the list and the bill form, the accrual list's
 * department default, and the group rule of the variable library.
 */
package lbht.basic.formplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.host.Host;
import lbht.HostTest;

/** Default-value org F7, contract category dialog and the push from a purchase bill, accrual list, variable library. */
public class ContractDialogsTest extends HostTest {

    @BeforeEach
    void seed() {
        run("seed seed/contract.json");
    }

    @Test
    void defaultValueOrgF7OffersSecondLevelOrgs() {
        // The F7 opens the organisation list as a modal with function 15 and limits it to
        // organisation 100002.
        List<String> l = run("open fxyz_contractdefaultvalue", "f7 fxyz_orgld");
        printed(l, "form:", "bos_org list (Modal) {\"orgFuncId\":\"15\"}");
        printed(l, "filter:", "id in (100002)");
    }

    @Test
    void categoryDialogFiltersByLevel() {
        run("open fxyz_contractclassify");
        // The first level filters on level 1 with the fxyz_is_jcyg flag. The second level filters
        // on parent YW, and its tree filter also shows the YW node itself. The third level filters
        // on group GG, and its tree keeps both the GG and YW nodes.
        List<String> l = run("f7 fxyz_firstlevel 500401");
        printed(l, "filter:", "level = 1 AND (fxyz_is_jcyg = true)");
        printed(l, "treefilter:", "level = 1 AND (fxyz_is_jcyg = true)");
        l = run("f7 fxyz_secondlevel 500402");
        printed(l, "filter:", "parent.number = 'YW'");
        printed(l, "treefilter:", "parent.number = 'YW' OR (number = 'YW')");
        l = run("f7 fxyz_threelevel 300002");
        printed(l, "filter:", "group.number = 'GG'");
        printed(l, "treefilter:", "parent.number = 'GG' OR (number = 'GG') OR (number = 'YW')");
        // choosing the first level again clears the lower levels
        l = run("f7 fxyz_firstlevel", "show");
        // Neither the second-level nor the third-level choice should still appear in the shown
        // values.
        assertFalse(String.join("\n", l).contains("广告合同"));
        assertFalse(String.join("\n", l).contains("灯箱"));
    }

    @Test
    void pushContractFromPurchaseBill() {
        run("list fxyz_singlepurchase");
        // Pushing with no row selected is refused.
        printed(run("item fxyz_edit"), "tip:", "请选择一条合同数据!");
        // The category dialog receives the selected bill's pk and form id.
        printed(run("select 500801", "item fxyz_edit"), "form:", "fxyz_contractclassify (Modal) {\"pk\":\"500801\",\"billFormId\":\"fxyz_singlepurchase\"}");
        // OK is refused without a second level, and then without a third.
        printed(run("click btnok"), "tip:", "请选择二级分类！");
        printed(run("f7 fxyz_secondlevel 500402", "click btnok"), "tip:", "请选择三级分类！");
        List<String> l = run("f7 fxyz_secondlevel 500402", "f7 fxyz_threelevel 300002", "click btnok");
        // The flow gets the bill pk, the target form and the third-level number. The new contract
        // opens in a new tab, and the source bill moves to status B.
        printed(l, "flow:", "execute contract_from_jcyg_create [\"500801\",\"fxyz_adrental\",\"DX\"]");
        printed(l, "form:", "fxyz_adrental (MainNewTabPage)");
        assertEquals("B", load("fxyz_singlepurchase", 500801L).getString("billstatus"));
        // Host.top() is now the opened contract form, and its pk loads the stored contract. That
        // contract's number equals its billno, and its type is DX.
        DynamicObject c = load("fxyz_adrental", Host.top().getModel().getDataEntity().getPkValue());
        assertEquals(c.getString("billno"), c.getString("fxyz_contractno"));
        assertEquals("DX", c.getDynamicObject("fxyz_types").getString("number"));
        printed(run("show"), "value:", "form = fxyz_adrental [EDIT]");
        // already pushed: the bill form refuses again
        printed(run("close", "close", "open fxyz_singlepurchase 500801", "item fxyz_edit"), "tip:", "该数据已下推过合同！");
    }

    @Test
    void pushFromTheBillFormSavesItAsSubmitted() {
        // Started from the bill form, the push saves the contract, reports the save, and also
        // moves the bill to status B.
        run("open fxyz_singlepurchase 500801");
        printed(run("item fxyz_edit"), "form:", "fxyz_contractclassify (Modal)");
        List<String> l = run("f7 fxyz_secondlevel 500402", "f7 fxyz_threelevel 300002", "click btnok");
        printed(l, "success:", "保存成功");
        printed(l, "form:", "fxyz_adrental (MainNewTabPage)");
        assertEquals("B", load("fxyz_singlepurchase", 500801L).getString("billstatus"));
    }

    @Test
    void accrualListDefaultsToTheUsersDepartments() {
        // The list defaults to department 100001 for the current user, so only JT-01 shows. User
        // 200002 sees JT-02.
        List<String> l = run("list fxyz_contractaccrual", "show");
        printed(l, "value:", "filter: fxyz_dept.id in (100001)");
        printed(l, "value:", "500901 JT-01");
        assertFalse(String.join("\n", l).contains("JT-02"));
        printed(run("user 200002", "list fxyz_contractaccrual", "show"), "value:", "500902 JT-02");
    }

    @Test
    void variableNeedsGroupUnlessGlobal() {
        // Saving without a group is refused unless the variable is marked global; a second
        // variable with a group set saves normally.
        run("open fxyz_variablelibrary", "set number V01", "set name 甲方名称");
        printed(run("op save"), "tip:", "分组不能为空！");
        printed(run("set fxyz_isglobal true", "op save"), "success:", "保存成功");
        run("open fxyz_variablelibrary", "set number V02", "set name 乙方名称", "set group 500951");
        printed(run("op save"), "success:", "保存成功");
    }
}
