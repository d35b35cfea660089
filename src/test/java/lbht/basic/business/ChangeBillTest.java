/*
 * Exercises the contract change bills (cancel, relieve, termination and side agreement) through
 * console commands on a seeded host. Each test starts from the base seed plus seed/change.json,
 * drives list and form actions, then checks the printed lines or reloads stored records to compare
 * status letters, amounts, attachments and started flows. The assertions rely on fixed ids in the
 * seed, such as contract 400001 numbered HT-0001, ledger record 500001, and relieve bills 710001
 * to 710003.
 */
package lbht.basic.business;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.list.BillList;
import kd.host.Console;
import kd.host.Host;
import kd.host.Store;
import lbht.HostTest;

/** Contract change bills: cancel, relieve, termination and side agreement of a contract. */
class ChangeBillTest extends HostTest {

    /**
     * JUnit runs HostTest's freshHost first, so this seed is loaded on top of the base seed.
     */
    @BeforeEach
    void seed() {
        run("seed seed/change.json");
    }

    /**
     * The offending line is the failure message.
     */
    private static void none(List<String> lines, String prefix) {
        for (String l : lines) assertFalse(l.startsWith(prefix), l);
    }

    private static void amount(String expected, DynamicObject o, String field) {
        // compareTo ignores scale, so "565" matches a stored 565.00.
        assertEquals(0, new BigDecimal(expected).compareTo(o.getBigDecimal(field)), field);
    }

    /** Change ops for one contract after a Yes; *list ops open the change-bill list filtered to the selection. */
    @Test
    void contractListChangeOperations() {
        // The list op passes the selected ids and the source entity as custom params and shows the
        // single cancel bill 700001 (ZF-1).
        List<String> l = run("list fxyz_adrental", "select 400001", "op cancelconlist", "show");
        printed(l, "form: fxyz_cancelcon list", "{\"srcbillids\":[400001],\"fxyz_srcbillentity\":\"fxyz_adrental\"}");
        printed(l, "value: rows: 1", "");
        printed(l, "value:", "700001 ZF-1");

        // Selecting two rows is refused before any confirm is asked.
        printed(run("close", "select 400001 400002", "op termagree"), "tip:", "仅支持单张单据操作");
        printed(run("select 400001", "op termagree"), "confirm:", "生成终止协议");
        // Answering no opens no form.
        none(run("confirm no"), "form:");
        l = run("op termagree", "confirm yes");
        // The new termination bill gets the source id, the source entity and the contract number
        // from the selected contract.
        printed(l, "form: fxyz_termagree (MainNewTabPage)", "\"fxyz_srcbillid\":400001,\"fxyz_srcbillentity\":\"fxyz_adrental\",\"fxyz_contractnum\":\"HT-0001\"");
    }

    /** A new bill takes the source from the params and shows it in the layout's panel; draw, contract text, submit checks. */
    @Test
    void changeBillForm() {
        // Opening with params fills the source fields, and show lists the source contract 400002
        // in an embedded view.
        List<String> l = run("open fxyz_termagree fxyz_srcbillid=400002 fxyz_srcbillentity=fxyz_adrental fxyz_contractnum=HT-0002 fxyz_type=300001", "show");
        printed(l, "form: fxyz_adrentalview (InContainer)", "pk=400002");
        printed(l, "value: fxyz_contractnum = HT-0002", "");
        // The basedata field shows both its number GGW and its primary key 300001.
        printed(l, "value: fxyz_type = GGW", "300001");
        // draw needs an org, so it is refused after org is cleared.
        printed(run("set org null", "op draw"), "tip:", "请先选择组织");
        // The contract text needs a saved bill first.
        printed(run("op contracttext"), "tip:", "请先保存当前合同！");
        // With fxyz_issample set, submit requires a contract-text attachment.
        printed(run("set fxyz_issample true", "op submit"), "tip:", "请保存合同正文附件!");
        // A saved bill without a template is refused by contracttext.
        printed(run("set org 100001", "op save", "op contracttext"), "tip:", "请先保存套用范本!");
        // contracttext opens in edit mode before submit and in view mode after it, matching the
        // mode parameter set by TKContractOfficeUtil.
        l = run("set fxyz_template 630001", "op save", "op contracttext", "op submit", "op contracttext", "op recalleip");
        printed(l, "url: http://docs/t1.docx?mode=edit&formId=fxyz_termagree", "");
        printed(l, "success:", "提交成功");
        printed(l, "url: http://docs/t1.docx?mode=view", "");
        printed(l, "form: fxyz_adrentalview (InContainer)", "pk=400002");
        // The edit open stored the template's document path on the bill, as
        // OpenContractWebOfficeFile does when the contract has none.
        DynamicObject bill = load("fxyz_termagree", Host.top().getModel().getValue("id"));
        assertEquals("http://docs/t1.docx", bill.getString("fxyz_contdocurl"));

        // The relieve bill's submit needs an attachment, and after attach it succeeds.
        printed(run("open fxyz_relievecon 710001", "op submit"), "tip:", "请上传合同附件!");
        printed(run("attach seed/change.json", "op submit"), "success:", "提交成功");
    }

    /** List links open the bill and its source contract; list submit checks each row; recalleip clears the selection. */
    @Test
    void changeBillList() {
        // 710001 gets its attachment first, so its list submit below can succeed.
        run("open fxyz_relievecon 710001", "attach seed/change.json", "close");
        // The billno link opens the bill itself, and the contract-number link opens source
        // contract 400001.
        List<String> l = run("list fxyz_relievecon", "select 710001", "link billno", "close", "link fxyz_contractnum", "close");
        printed(l, "form: fxyz_relievecon (MainNewTabPage)", "pk=710001");
        printed(l, "form: fxyz_adrental (MainNewTabPage)", "pk=400001");
        // 710002 has no source, so its contract-number link opens nothing.
        none(run("select 710002", "link fxyz_contractnum"), "form:");
        // The list submit checks each selected row, and the tip names the failing row's bill
        // number.
        printed(run("select 710001 710002", "op submit"), "tip:", "编号为JC-2的数据，请上传合同附件!");
        printed(run("select 710001", "op submit"), "success:", "提交成功");
        run("op recalleip");
        // After recalleip no list row is selected.
        assertTrue(((BillList) Host.top().getControl("billlistap")).getSelectedRows().isEmpty());
    }

    /** Save/submit mark the source contract E/G/I; a bill without source is refused; audit binds its attachments to the contract. */
    @Test
    void saveSubmitAndAuditOfChangeBill() {
        // Each change type sets its own status letter on the source contract: submitting a cancel
        // bill gives E, saving a relieve bill gives G, saving a termination bill gives I.
        run("open fxyz_cancelcon 700002", "op submit");
        assertEquals("E", load("fxyz_adrental", 400002L).getString("fxyz_changestatus"));
        run("open fxyz_relievecon 710001", "op save");
        assertEquals("G", load("fxyz_adrental", 400001L).getString("fxyz_changestatus"));
        run("open fxyz_termagree 720001", "op save");
        assertEquals("I", load("fxyz_adrental", 400001L).getString("fxyz_changestatus"));
        run("open fxyz_sideagree 730001", "op save");
        assertEquals("I", load("fxyz_adrental", 400001L).getString("fxyz_changestatus"));

        // 710002 has no source, so its source panel is hidden and save is refused.
        List<String> l = run("open fxyz_relievecon 710002", "show", "op save");
        printed(l, "value: state fxyz_flexpanelap ", "visible=false");
        printed(l, "error:", "请选择需要操作的单据。");
        // submitted together from the list, every bill without a source is refused
        l = run("attach seed/change.json", "close", "open fxyz_relievecon 710003", "attach seed/change.json", "close",
                "list fxyz_relievecon", "select 710002 710003", "op submit");
        // One error is printed per bill without a source, and both bills stay in status A.
        assertEquals(2, l.stream().filter(s -> s.equals("error: 请选择需要操作的单据。")).count(), String.join("\n", l));
        assertEquals("AA", load("fxyz_relievecon", 710002L).getString("billstatus") + load("fxyz_relievecon", 710003L).getString("billstatus"));

        // Auditing a cancel bill re-binds its attachment to contract 400001, so one bos_attachment
        // record shows the contract id and a file id under the cancel bill's path.
        l = run("open fxyz_cancelcon 700001", "attach seed/change.json", "op audit", "query bos_attachment FBillType = 'fxyz_adrental'");
        printed(l, "value: bos_attachment 1 records", "");
        printed(l, "value:", "FInterID = 400001, FFileId = /host/fxyz_cancelcon/700001/");
    }

    /** Audit of cancel / relieve / termination writes back the contract and its ledger. */
    @Test
    void auditWritesBackContractAndLedger() {
        // Each case pairs a bill with the change-status letter it should leave on the contract
        // after audit.
        String[][] cases = {{"fxyz_cancelcon 700001", "F"}, {"fxyz_relievecon 710001", "H"}, {"fxyz_termagree 720001", "J"}};
        for (String[] c : cases) {
            // seed/change.json is loaded again before each case.
            printed(run("seed seed/change.json", "open " + c[0], "op audit"), "success:", "审核成功");
            DynamicObject contract = load("fxyz_adrental", 400001L);
            DynamicObject ledger = load("fxyz_contractparameter", 500001L);
            // For cancel, the contract must read F, D, A and the ledger F, D, with the ledger not
            // archived.
            assertEquals(c[1] + "DA", contract.getString("fxyz_changestatus") + contract.getString("fxyz_status") + contract.getString("fxyz_filestatus"), c[0]);
            assertEquals(c[1] + "D", ledger.getString("fxyz_processtatus") + ledger.getString("fxyz_status"), c[0]);
            assertFalse(ledger.getBoolean("fxyz_is_archive"), c[0]);
        }
        DynamicObject contract = load("fxyz_adrental", 400001L);
        DynamicObject ledger = load("fxyz_contractparameter", 500001L);
        // After the loop, both the contract and the ledger hold a total of 565.
        amount("565", contract, "fxyz_totalamount");
        amount("565", ledger, "fxyz_amount");
        assertEquals("2024-06-30|2024-06-30", Console.fmt(contract.get("fxyz_delidatee")) + "|" + Console.fmt(ledger.get("fxyz_delidatee")));
    }

    /** Audit of a side agreement appends its material rows and amounts to the contract and its ledger. */
    @Test
    void sideAgreementAuditAppendsMaterials() {
        // The side agreement audit gives the contract an amount of 1300 and a tax of 169 (13% of
        // 1300), so the total is 1469.
        printed(run("open fxyz_sideagree 730001", "op audit"), "success:", "审核成功");
        DynamicObject contract = load("fxyz_adrental", 400001L);
        amount("1300", contract, "fxyz_amount");
        amount("1469", contract, "fxyz_totalamount");
        amount("169", contract, "fxyz_tax");
        assertEquals("A", contract.getString("fxyz_filestatus"));
        DynamicObjectCollection bdw = contract.getDynamicObjectCollection("fxyz_bdw");
        // The appended material rows bring fxyz_bdw to three rows, and row index 1 is marked with
        // change type B.
        assertEquals(3, bdw.size());
        DynamicObject row = bdw.get(1);
        assertEquals("B|M1|展板|610001", row.getString("fxyz_bdwchangetype") + "|" + row.getString("fxyz_material_code") + "|"
                + row.getString("fxyz_materialname") + "|" + row.getDynamicObject("fxyz_unit").getPkValue());
        // The row totals add up as 200 + 26 tax = 226.
        amount("200", row, "fxyz_amountfield");
        amount("26", row, "fxyz_rowtax");
        amount("226", row, "fxyz_totalamountield");
        amount("100", row, "fxyz_price");

        DynamicObject ledger = load("fxyz_contractparameter", 500001L);
        amount("1300", ledger, "fxyz_amount");
        assertFalse(ledger.getBoolean("fxyz_is_archive"));
        // The ledger gets its own copy of the rows in fxyz_entryentity1, with the last row 100 +
        // 13 = 113.
        DynamicObjectCollection rows = ledger.getDynamicObjectCollection("fxyz_entryentity1");
        assertEquals(3, rows.size());
        DynamicObject lrow = rows.get(2);
        assertEquals("M2|P-B", lrow.getString("fxyz_materialnum") + "|" + lrow.getString("fxyz_model"));
        amount("100", lrow, "fxyz_amountof");
        amount("13", lrow, "fxyz_rowtax");
        amount("113", lrow, "fxyz_amounttotal");
    }

    /** Submit / audit items of the change bills and the contract's overrule start the source entity's flows. */
    @Test
    void toolbarItemsStartFlows() {
        // A started flow prints its key and arguments; the number differs by action: cancel 6,
        // relieve 3, termination 4, side agreement 7, overrule 1.
        String fluc = "flow: start advertising_space_rental_business_contract_information_fluc";
        String sync = "flow: start JCYG_contract_information_sync";
        // Submitting a cancel bill starts only the fluc flow; the sync flow starts only on audit.
        List<String> l = run("open fxyz_cancelcon 700001", "item bar_submit");
        printed(l, fluc, "[\"HT-0001\",6]");
        none(l, sync);
        l = run("item bar_audit");
        printed(l, sync, "[\"fxyz_adrental\",\"HT-0001\"]");
        printed(l, fluc, "[\"HT-0001\",6]");
        printed(run("open fxyz_relievecon 710001", "item bar_audit"), fluc, "[\"HT-0001\",3]");
        // a new bill without source entity: the audit goes on to its own check
        for (String f : new String[] {"fxyz_relievecon", "fxyz_cancelcon", "fxyz_termagree", "fxyz_sideagree"}) {
            printed(run("open " + f, "item bar_audit"), "error:", "只有已提交的数据才能审核。");
        }
        printed(run("open fxyz_termagree 720001", "item bar_audit"), fluc, "[\"HT-0001\",4]");
        l = run("open fxyz_sideagree 730001", "item bar_audit");
        printed(l, sync, "HT-0001");
        printed(l, fluc, "[\"HT-0001\",7]");
        printed(run("open fxyz_adrental 400001", "op overrule"), fluc, "[\"HT-0001\",1]");
        // With two rows selected, the check only requires the HT-0002 flow line to appear among
        // the printed lines.
        printed(run("list fxyz_adrental", "select 400001 400002", "op overrule"), fluc, "[\"HT-0002\",1]");
        // Bill 700003 starts a flow with a different key and contract number CD-0001.
        l = run("open fxyz_cancelcon 700003", "item bar_submit");
        printed(l, "flow: start venue_rental_business_contract_information_fult", "[\"CD-0001\",6]");
    }

    /** A contract without a ledger record still takes the side agreement's rows on audit. */
    @Test
    void sideAgreementAuditWithoutLedger() {
        // The ledger record is removed before the audit, yet the audit still succeeds and the
        // contract still gets three material rows.
        Store.delete("fxyz_contractparameter", 500001L);
        printed(run("open fxyz_sideagree 730001", "op audit"), "success:", "审核成功");
        assertEquals(3, load("fxyz_adrental", 400001L).getDynamicObjectCollection("fxyz_bdw").size());
    }
}
