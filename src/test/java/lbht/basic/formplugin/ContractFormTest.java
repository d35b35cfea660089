/*
 * Drives the contract form through the HostTest command runner: each test opens a form, issues
 * set, newrow or op commands, and checks the printed output lines or the record reloaded from the
 * store. The contract seed is loaded before every test, so defaults, counterparties and the stored
 * contracts 400101 and 400102 always start from the same state. The tests cover the defaults of a
 * new bill, the amount written in Chinese capitals, the counterparty risk message, payment-row
 * ratios, the save checks and the texts built on save, and the contract number chosen by change
 * type.
 */
package lbht.basic.formplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.host.Host;
import lbht.HostTest;

/** Contract form: TemplateEdit (+ MoneyUtil), ContractPayFormPlugin, BasicContractLogicShowFormPlugin. */
public class ContractFormTest extends HostTest {

    /**
     * Runs before each test so that edits saved by one test never reach the next one.
     */
    @BeforeEach
    void seed() {
        run("seed seed/contract.json");
    }

    @Test
    void newContractTakesCodeBuyerAndOrgDefaults() {
        // "show" prints the current field values, and the printed checks below match those lines
        // by prefix and text.
        List<String> l = run("open fxyz_adrental", "show");
        printed(l, "value:", "fxyz_coding = CONTRACTCODE");
        printed(l, "value:", "fxyz_buyer = zhangsan");
        // the default-value record of the contract's org (100001), not the branch's
        printed(l, "value:", "fxyz_payment = YH");
        printed(l, "value:", "fxyz_settlement = YJ");
        printed(l, "value:", "fxyz_category = GG");
    }

    @Test
    void amountInChineseCapitals() {
        run("open fxyz_adrental");
        // Each pair is an input total and the expected fxyz_amountlower text. 0.004 is below one
        // fen and still yields a zero-yuan text, while exactly 0 expects the literal null.
        String[][] cases = {
            {"1234.56", "壹仟贰佰叁拾肆元伍角陆分"}, {"100", "壹佰元整"}, {"100.05", "壹佰元零伍分"},
            {"1001.5", "壹仟零壹元伍角"}, {"0.05", "伍分"}, {"100000001", "壹亿零壹元整"}, {"10050000", "壹仟零伍万元整"},
            {"0.004", "零元整"}, {"0", "null"}};
        for (String[] c : cases) {
            // Every case runs on the same open form, so each set overwrites the previous total.
            printed(run("set fxyz_totalamount " + c[0]), "value: fxyz_amountlower = ", c[1]);
        }
    }

    @Test
    void riskMessageForCounterpartyWithRecords() {
        run("open fxyz_adrental");
        // Counterparty 500601 is expected to raise the risk message, while 500602 must print no
        // message line at all.
        printed(run("set fxyz_party 500601"), "message:", "平台检测到此相对方有失信人,法律诉讼,具体信息请查看详情！");
        assertFalse(out("set fxyz_party 500602").contains("message:"));
    }

    @Test
    void paymentRatioOverHundredClearsTheRow() {
        // Worked numbers: a total of 10000 with a ratio of 30 gives 3000 payable, and raising the
        // total to 20000 recomputes the same row to 6000.
        run("open fxyz_adrental", "set fxyz_totalamount 10000", "newrow fxyz_thetemplatentry", "set fxyz_paymenttype 500101");
        printed(run("set fxyz_column 30"), "value: fxyz_amountpayable[0] = ", "3000");
        printed(run("set fxyz_totalamount 20000"), "value: fxyz_amountpayable[0] = ", "6000");
        run("newrow fxyz_thetemplatentry");
        // A second row at 80 brings the ratios to 30 + 80 = 110, which is over 100, so the tip
        // appears and the new row's ratio is reset to 0.
        List<String> l = run("set fxyz_column 80");
        printed(l, "tip:", "付款比例，不可大于 百分之百");
        printed(l, "value: fxyz_column[1] = ", "0");
        // Once the row has a payment type, 71 makes 30 + 71 = 101, and this time the expected
        // result is that the row's payment type is cleared to null.
        l = run("set fxyz_paymenttype 500101", "set fxyz_column 71");
        printed(l, "value: fxyz_paymenttype[1] = ", "null");
    }

    @Test
    void totalAmountRecalculatesEveryPaymentRow() {
        run("open fxyz_adrental", "set fxyz_totalamount 10000", "newrow fxyz_thetemplatentry", "set fxyz_paymenttype 500101",
            "set fxyz_column 30", "newrow fxyz_thetemplatentry", "set fxyz_paymenttype 500101", "set fxyz_column 20");
        // Changing the total also recalculates rows that were not just edited: 30% of the new
        // 20000 is 6000.
        printed(run("set fxyz_totalamount 20000"), "value: fxyz_amountpayable[0] = ", "6000");
    }

    @Test
    void saveChecksSignDateAndBuildsTheTexts() {
        // With fxyz_delidates later than fxyz_chargedate the save fails. Moving it to 2024-02-01
        // below lets the second save pass.
        run("open fxyz_adrental", "set fxyz_chargedate 2024-03-01", "set fxyz_delidates 2024-03-02");
        List<String> l = run("op save");
        printed(l, "error:", "合同的签订日期不能大于生效日期！");
        // The refused save must not also print the success text.
        assertFalse(String.join("\n", l).contains("保存成功"));

        // Fills every entry that the save turns into text: two quality rows, two payment rows (the
        // second one without a payment type), two pickup rows and one material row.
        run("set fxyz_delidates 2024-02-01", "set fxyz_totalamount 10000",
            "newrow fxyz_qualitystaentry", "set fxyz_value 国标一级", "newrow fxyz_qualitystaentry", "set fxyz_value 无锈",
            "newrow fxyz_thetemplatentry", "set fxyz_paymenttype 500101", "set fxyz_column 30",
            "newrow fxyz_thetemplatentry", "set fxyz_column 20",
            "newrow fxyz_pick", "set fxyz_pickstat 2024-03-01", "set fxyz_pickend 2024-03-10", "set fxyz_pickqty 5",
            "set fxyz_pickunit 500201",
            "newrow fxyz_pick", "set fxyz_pickstat 2024-03-11", "set fxyz_pickend 2024-03-20", "set fxyz_pickqty 6",
            "set fxyz_pickunit 500201",
            "newrow fxyz_bdw", "set fxyz_material 500251", "set fxyz_materialname 钢材A", "set fxyz_qtys 3");
        printed(run("op save"), "success:", "保存成功");
        DynamicObject c = load("fxyz_adrental", Host.top().getModel().getDataEntity().getPkValue());
        assertTrue(c.getString("billno").startsWith("ADRENTAL"));
        assertEquals(c.getString("billno"), c.getString("fxyz_contractno"));
        assertEquals("国标一级;无锈;", c.getString("fxyz_zlbzremark"));
        // Row one is 30% of 10000, so it shows 3000.00 with its capitals. Row two has no payment
        // type, so it renders 0.00 and an empty capitals part.
        assertEquals("30%(3000.00元      叁仟元整)作为预付款;20%(0.00元       )", c.getString("fxyz_paymentplan"));
        // Pickup rows are joined with ";" and the text ends with "。". Quantities print with one
        // decimal, so 5 becomes 5.0.
        assertEquals("需方于2024年03月01日开始提货;2024年03月10日前提完5.0吨;2024年03月11日至2024年03月20日提完6.0吨。",
            c.getString("fxyz_pickuptime"));
        // The end date is the last pickup row's end, 2024-03-20.
        assertEquals("2024年03月20日", c.getString("fxyz_picktimeend"));
        // the first material row shown in the header
        assertEquals(500251L, c.getDynamicObject("fxyz_material_show").getPkValue());
        assertEquals("钢材A", c.getString("fxyz_materialname_show"));
        assertEquals(3, c.getBigDecimal("fxyz_qtys_show").intValue());
    }

    @Test
    void failedSaveWritesNothingToTheContract() {
        // The seeded contract 400101 is expected to be refused on save with the audited-data
        // error.
        run("open fxyz_adrental 400101", "set fxyz_contractname 改名");
        printed(run("op save"), "error:", "数据已审核，不能保存。");
        // Reloading from the store shows that the rename never reached the record.
        assertFalse("改名".equals(load("fxyz_adrental", 400101L).getString("fxyz_contractname")));
    }

    @Test
    void contractNumberAfterSaveFollowsChangeType() {
        // Change type 0 keeps HT-0102 as the contract number, and change type 1 yields ADR-0102
        // for the same record.
        run("open fxyz_adrental 400102", "set fxyz_changetype 0", "op save");
        assertEquals("HT-0102", load("fxyz_adrental", 400102L).getString("fxyz_contractno"));
        run("set fxyz_changetype 1", "op save");
        assertEquals("ADR-0102", load("fxyz_adrental", 400102L).getString("fxyz_contractno"));
        // a sales contract keeps its bill number as the original number
        printed(run("open fxyz_pointofsale", "op save", "show"), "value:", "fxyz_originalcontract = POINTOFSALE");
    }
}
