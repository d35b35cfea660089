/*
 * Drives the counterparty form, its grade bill and the tenant detail dialog through text commands
 * on the host, then checks the printed output lines and the records stored afterwards. Within one
 * test, each run keeps acting on whatever view the previous run left open, so the order of runs
 * matters.
 */
package lbht.basic.counterparty;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;

/** The counterparty form, its grade and the counterparty detail dialog. */
class CounterpartyFormTest extends CounterpartyTest {

    @Test
    void blacklistLogNewestFirstAndCodeCaptionFollowsTheType() {
        // Rows 0 and 1 of the seeded blacklist log are checked in a fixed order, which pins the
        // sort the form applies when it shows the log.
        List<String> out = run("open fxyz_otherside 870002", "show");
        printed(out, "value: fxyz_blacklistlog[0].fxyz_operationlog", "已结清");
        printed(out, "value: fxyz_blacklistlog[1].fxyz_operationlog", "逾期未付款");
        printed(out, "value: state fxyz_codes", "统一社会信用代码");
        // Switching the counterparty type to 0 changes the caption of fxyz_codes from the
        // credit-code text checked just above to the ID-number text.
        printed(run("set fxyz_type 0", "show"), "value: state fxyz_codes", "身份证号");
    }

    @Test
    void completedInfoSavesWithExactlyOneDefaultBank() {
        // Opens the completion dialog from the list for 870002; the runs below edit rows of its
        // fxyz_customerbank entry and save that dialog.
        run("list fxyz_otherside", "select 870002", "item fxyz_complete_msg");
        // Marking row 1 as a default bank on top of the existing default is refused on save,
        // because more than one row would be the default.
        printed(run("set fxyz_isdefault_bank true 1", "op save"), "tip: ", "银行信息默认只能有一个！");
        // Clearing both rows leaves no default bank, which the save refuses with the opposite
        // message.
        printed(run("set fxyz_isdefault_bank false 0", "set fxyz_isdefault_bank false 1", "op save"), "tip: ", "银行信息必须设置一个默认！");
        // With exactly one default (row 1), the save goes through and copies that row's account
        // and bank onto the counterparty header fields read below.
        run("set fxyz_isdefault_bank true 1", "op save");
        DynamicObject o = load("fxyz_otherside", 870002);
        assertEquals("6227000011112222333", o.getString("fxyz_accounta"));
        assertEquals("建设银行文三路支行", o.getString("fxyz_bank"));
    }

    @Test
    void completeInfoDialogRefreshesWhateverTheDefaultBanks() {
        run("list fxyz_otherside", "select 870002", "item fxyz_complete_msg", "set fxyz_isdefault_bank false 0");
        // Refresh reloads the stored rows, so the unsaved clearing of row 0 is dropped and row 0
        // shows as the default again.
        printed(run("op refresh", "show"), "value: fxyz_customerbank[0].fxyz_isdefault_bank", "true");
    }

    @Test
    void gradeCopiesTheCreditEntriesAndAuditSetsTheRating() {
        // Choosing counterparty 870002 on a new grade bill copies its dishonest-executee rows,
        // together with their person subentry, and its administrative penalties into the grade's
        // entries.
        List<String> out = run("open fxyz_relativegrade", "set fxyz_rgrade 870002", "show");
        printed(out, "value: fxyz_untrustworthy[0].fxyz_casecode", "(2023)浙0106执123号");
        printed(out, "value: fxyz_untrustworthy[0].fxyz_untrustworthyperson[0].fxyz_name", "赵六");
        printed(out, "value: fxyz_administrativepenal[0].fxyz_punishnumber", "杭市监罚〔2023〕45号");
        // Counterparty 870001 has no such rows, so switching to it leaves the entry empty rather
        // than keeping the rows copied for 870002.
        printed(run("set fxyz_rgrade 870001", "show"), "value: fxyz_untrustworthy", "0 rows");
        // Auditing grades 890001 and 890002 writes each grade's rating back onto its counterparty:
        // 870002 ends with "1", 870001 with "4", and 870002 keeps exactly one dishonest row.
        run("open fxyz_relativegrade 890001", "op audit", "open fxyz_relativegrade 890002", "op audit");
        assertEquals("1", load("fxyz_otherside", 870002).getString("fxyz_rating"));
        assertEquals("4", load("fxyz_otherside", 870001).getString("fxyz_rating"));
        assertEquals(1, load("fxyz_otherside", 870002).getDynamicObjectCollection("fxyz_dishonest").size());
    }

    @Test
    void gradeCopiesALawsuitWithoutSubmitTime() {
        // Adds a lawsuit row whose submit time is explicitly null and saves it; the grade copy
        // must still carry that row into fxyz_legalaction.
        run("open fxyz_otherside 870002", "newrow fxyz_lawsuit", "set fxyz_caseno (2024)浙0106民初1号 0", "set fxyz_submittime null 0", "op save");
        printed(run("open fxyz_relativegrade", "set fxyz_rgrade 870002", "show"), "value: fxyz_legalaction[0].fxyz_caseno", "(2024)浙0106民初1号");
    }

    @Test
    void detailDialogFillsFromAndReturnsToTheContract() {
        // Opens the dialog as an edit with the contract's values passed as parameters. The tenant
        // pk is shown as the tenant's name, and the account comes through unchanged.
        List<String> l = run("open fxyz_tenantdetail isNew=false tenant=870001 class=880001 address=杭州市西湖区文三路88号 bank=工商银行"
                + " account='6222020200011112222' codes=91310115MA1K4B7C2X agent=王五 legal=李建国 phone='13800000000' row=2", "show");
        printed(l, "value: fxyz_tenant =", "上海蓝海物流有限公司");
        printed(l, "value: fxyz_account =", "6222020200011112222");
        // OK returns the dialog's values as JSON. Parameters the user did not touch (tenant,
        // class, legal, row) come back as passed, and the agent carries the edit.
        l = run("set fxyz_agent 钱七", "click btnok");
        printed(l, "returned:", "\"tenant\":870001");
        printed(l, "returned:", "\"class\":880001");
        printed(l, "returned:", "\"agent\":\"钱七\"");
        printed(l, "returned:", "\"legal\":\"李建国\"");
        printed(l, "returned:", "\"row\":2");
        // OK also closes the dialog, so nothing is left to show.
        printed(run("show"), "error:", "no open view");
        // A new dialog starts with an empty tenant, and OK without a tenant is refused.
        l = run("open fxyz_tenantdetail isNew=true", "show");
        assertTrue(l.contains("value: fxyz_tenant ="));
        printed(run("click btnok"), "tip: ", "请填写相对方信息！");
    }
}
