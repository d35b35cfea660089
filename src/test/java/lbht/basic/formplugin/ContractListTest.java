/*
 * Exercises the contract list with list commands: selecting rows, clicking toolbar items, running
 * operations, then reading the tips, opened forms, filters and page-cache values that come back.
 * The seeded contracts 400101 to 400104 each meet the submit checks differently, so one list
 * covers the submit rules. The management-org test runs across two users to show that both the
 * function permission and the record lock apply, and that closing the dialog frees the lock.
 */
package lbht.basic.formplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.host.Host;
import lbht.HostTest;

/** Contract list: ContractDraftingTemplateListPlugin and its management-org dialog OrgPermChangePlugin. */
public class ContractListTest extends HostTest {

    /**
     * The list is reseeded before each test because managementOrgChange moves 400102 to another
     * org.
     */
    @BeforeEach
    void seed() {
        run("seed seed/contract.json");
    }

    @Test
    void viewSubContractsOfOneMainContract() {
        run("list fxyz_adrental billFormId=fxyz_adrental");
        // Two selected rows are refused before any main-contract check runs. 400102 alone is then
        // refused as not a main contract.
        printed(run("select 400101 400102", "item fxyz_viewsubcontract"), "tip:", "请选择一条主合同数据!");
        printed(run("select 400102", "item fxyz_viewsubcontract"), "tip:", "请选择主合同数据!");
        // The sub-contract list opens in a new tab with the main contract's bill number as a
        // parameter, and that number becomes the list filter shown below.
        printed(run("select 400101", "item fxyz_viewsubcontract"), "form:", "fxyz_adrental list (MainNewTabPage) {\"maincontractbillno\":\"ADR-0101\"}");
        List<String> l = run("show");
        printed(l, "value:", "filter: fxyz_maincontract = 'ADR-0101'");
        printed(l, "value:", "rows: 1");
        // The sub-contract list hides the view-sub-contracts button.
        printed(l, "value:", "state fxyz_viewsubcontract {visible=false}");
    }

    @Test
    void renewalRulesOfContractStatusControl() {
        run("list fxyz_adrental");
        // 400101: fxyz_status B breaks "= C", fxyz_changestatus E breaks "!= E"
        printed(run("select 400101", "item fxyz_contractrenewal"), "tip:", "合同未履行完毕;合同作废中;");
        // A refused renewal writes nothing to the page cache. An accepted one stores the renewal
        // flag and the source bill id as strings.
        assertEquals(null, Host.top().getPageCache().get("contractrenewal"));
        assertFalse(out("select 400102", "item fxyz_contractrenewal").contains("tip:"));
        assertEquals("true", Host.top().getPageCache().get("contractrenewal"));
        assertEquals("400102", Host.top().getPageCache().get("sourcebillid"));
    }

    @Test
    void submitChecksFiltersAndOpening() {
        run("list fxyz_adrental");
        // 400101 to 400103 each stop at a different submit check, and 400104 passes.
        printed(run("select 400101", "op submit"), "tip:", "请进入单据详情内确认签署规则后提交！");
        printed(run("select 400102", "op submit"), "tip:", "编号为ADR-0102的数据，请上传合同附件!");
        printed(run("select 400103", "op submit"), "tip:", "编号为ADR-0103的数据，请保存合同正文附件!");
        printed(run("select 400104", "op submit"), "success:", "提交成功");
        // Without a bizType parameter the new operation is refused.
        printed(run("op new"), "tip:", "请先配置'广告位场租业务合同'合同的业务类型!");
        printed(run("select 400101", "link billno", "show"), "value:", "form = fxyz_adrental [VIEW]");
        run("close", "close");

        // With bizType=GGW the list filters on business type 300001 and on department 100001, and
        // new opens with that type id.
        List<String> l = run("list fxyz_adrental bizType=GGW", "show");
        printed(l, "value:", "filter: fxyz_types = 300001");
        printed(l, "value:", "filter: fxyz_department.id in (100001)");
        printed(l, "value:", "rows: 2");
        printed(run("op new"), "form:", "fxyz_adrental (MainNewTabPage) {\"bizTypeId\":300001}");
        run("close", "close");
        // An unknown business-type code is reported only when new is pressed.
        printed(run("list fxyz_adrental bizType=XX", "op new"), "tip:", "通过编码:'XX'找不到对应的业务类型，请检查入口参数配置!");
        run("close");
        // A billno parameter narrows the list to that one contract.
        l = run("list fxyz_adrental billno=ADR-0103", "show");
        printed(l, "value:", "rows: 1");
        printed(l, "value:", "400103 ADR-0103");
    }

    @Test
    void managementOrgChange() {
        run("list fxyz_adrental");
        // With no selection the item only shows a tip.
        printed(run("item fxyz_orgpermchange"), "tip:", "请选择要执行的数据。");
        List<String> l = run("select 400102", "item fxyz_orgpermchange");
        printed(l, "form:", "fxyz_orgpermchangepage (Modal)");
        // The dialog receives the create org and the selected ids. The F7 on the target org then
        // leaves that same org out.
        printed(l, "form:", "\"createOrg\":100001,\"ids\":[400102]");
        printed(run("f7 fxyz_targetorg"), "filter:", "id <> 100001");
        l = run("set fxyz_targetorg 100002", "click fxyz_save");
        printed(l, "success:", "操作成功。");
        // Reloading the record confirms that the org moved to 100002.
        assertEquals(100002L, load("fxyz_adrental", 400102L).getDynamicObject("org").getPkValue());

        // no function permission: refused, nothing saved
        run("select 400101", "user 200002", "item fxyz_orgpermchange", "set fxyz_targetorg 100002");
        printed(run("click fxyz_save"), "error:", "您没有“广告位场租业务合同”的“管理权转让”操作的功能权限。");
        assertEquals(100001L, load("fxyz_adrental", 400101L).getDynamicObject("org").getPkValue());

        // the open dialog holds the lock: a second user's dialog can't save
        l = run("user 200001", "list fxyz_adrental", "select 400101", "item fxyz_orgpermchange", "show");
        printed(l, "tip:", "数据(400101)正被用户“李四”执行“modify”操作，已锁定，请稍后再试。");
        printed(l, "value:", "state fxyz_save {enable=false}");
        // closing the dialog releases its lock
        l = run("close", "close", "close", "select 400101", "item fxyz_orgpermchange", "show");
        assertFalse(String.join("\n", l).contains("已锁定"));
        assertFalse(String.join("\n", l).contains("enable=false"));
    }
}
