/*
 * Tests the counterparty library bill and list: the info query that fills the bill from the
 * company API and records each check, reuse of a recent check record, the fallback from API 1116
 * to 1117, name search with each API error, external links, master-data sync, the rules for a
 * person-type counterparty, the data check and the workflow check. api.calls() counts requests
 * that reach the API server, which lets a test tell a fresh query from a reused check record. The
 * stored check result of record 860003 is what the workflow tests compare after each run.
 */
package lbht.basic.counterparty;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.host.Store;
import kd.host.servers.CompanyApiServer;

/** The counterparty library bill and list, its data check and its workflow check. */
class OtherSideLibraryTest extends CounterpartyTest {
    static final String XH = "北京星河数码科技有限公司";
    /**
     * Command that runs the workflow plugin against library record 860003.
     */
    static final String WORKFLOW = "workflow lbht.basic.workflow.WorkflowOtherSideLibraryPlugin 860003";

    @Test
    void infoQueryFillsTheBillAndRecordsTheCheck() {
        // A query without a name fails before any API call.
        printed(run("open fxyz_othersidelibrary", "item fxyz_infoquery"), "error: ", "名称没有填写，请填写名称再查询");
        run("set fxyz_mulname " + XH, "item fxyz_infoquery");
        assertEquals("北京市海淀区中关村大街18号8层801", value("fxyz_address"));
        assertEquals("王立新", value("fxyz_legalrepresentativd"));
        assertEquals("91110108MA01XH2K3Q", value("fxyz_unifiedsocial"));
        assertEquals("技术开发、技术咨询、技术服务；销售计算机软件及辅助设备。", value("fxyz_businessscope"));
        List<DynamicObject> records = Store.all("fxyz_skyeyecheckrecord");
        // The query appends a check record after the one already seeded, so the new record is at
        // index 1 and carries the queried name and score.
        assertEquals(2, records.size());
        assertEquals(XH, records.get(1).getString("fxyz_name"));
        assertEquals("8712", records.get(1).getString("fxyz_percentilescore"));
    }

    @Test
    void checkRecordWithinTheReviewDaysIsUsedInsteadOfTheApi() {
        // With 100000 review days, any stored check record counts as recent. The query takes the
        // address from that record and makes no API call.
        change("fxyz_reviewrules", 830001, "fxyz_days", 100000);
        run("open fxyz_othersidelibrary", "set fxyz_mulname " + XH, "item fxyz_infoquery");
        assertEquals("缓存的注册地址", value("fxyz_address"));
        assertEquals(0, api.calls());
        // With 7 review days, the same query goes to the API exactly once and fills the address
        // from the response.
        change("fxyz_reviewrules", 830001, "fxyz_days", 7);
        run("item fxyz_infoquery");
        assertEquals("北京市海淀区中关村大街18号8层801", value("fxyz_address"));
        assertEquals(1, api.calls());
    }

    @Test
    void institutionsComeFrom1117WhenThe1116HasNoData() {
        // For this institution, API 1116 returns no data and the query falls back to 1117; that
        // makes two calls in total. A name unknown to both APIs ends in a no-data error.
        run("open fxyz_othersidelibrary", "set fxyz_mulname 杭州市城市规划研究院", "item fxyz_infoquery");
        assertEquals("12330100470012345K", value("fxyz_unifiedsocial"));
        assertEquals("周明远", value("fxyz_legalrepresentativd"));
        assertEquals(2, api.calls());
        printed(run("set fxyz_mulname 杭州无此单位", "item fxyz_infoquery"), "error: ", "无数据");
    }

    @Test
    void institutionsFrom1117KeepTheirCreditCodeAndScope() throws Exception {
        JSONObject data;
        try (InputStream in = getClass().getResourceAsStream("/" + CompanyApiServer.DEFAULT_DATA)) {
            data = JSON.parseObject(IOUtils.toString(in, "UTF-8"));
        }
        // The company at index 3 has its creditCode and businessScope removed, and a second server
        // serves this data behind token 810002's URL for the 1117 endpoint. The bill and the check
        // record must still receive the credit code and scope.
        JSONObject institute = data.getJSONArray("companies").getJSONObject(3);
        institute.remove("creditCode");
        institute.remove("businessScope");
        CompanyApiServer api1117 = CompanyApiServer.start(0, data);
        change("fxyz_token", 810002, "fxyz_url", api1117.url() + "1117?keyword=");
        run("open fxyz_othersidelibrary", "set fxyz_mulname 杭州市城市规划研究院", "item fxyz_infoquery");
        // The second server is stopped right after the query, before the asserts, which only read
        // the bill and the store.
        api1117.stop();
        assertEquals("12330100470012345K", value("fxyz_unifiedsocial"));
        assertEquals("城市规划编制与研究，相关技术咨询服务。", value("fxyz_businessscope"));
        assertEquals("12330100470012345K", Store.all("fxyz_skyeyecheckrecord").get(1).getString("fxyz_creditcode"));
    }

    @Test
    void searchSuggestsNamesAndShowsEachErrorOfTheApi() {
        List<String> out = run("open fxyz_othersidelibrary", "search 星河");
        printed(out, "search: ", XH);
        printed(out, "search: ", "深圳前海星河贸易有限公司");
        // Each case gives a token key, a URL suffix, a search word and the error expected. A
        // suffix with an empty word, or a wrong path, produces the missing-parameter and URL
        // errors.
        String[][] cases = {
            {"tyc-demo-token", "816?word=keyword", "无此公司", "无数据！"},
            {"no-such-token", "816?word=keyword", "星河", "账号失效！"},
            {"tyc-expired-token", "816?word=keyword", "星河", "账号过期！"},
            {"tyc-no-816", "816?word=keyword", "星河", "无权限访问此api!"},
            {"tyc-used-up", "816?word=keyword", "星河", "剩余次数不足!"},
            {"tyc-demo-token", "816?word=", "星河", "缺少必要参数!"},
            {"tyc-demo-token", "nothing?word=keyword", "星河", "URL不存在!"}};
        for (String[] c : cases) {
            // Token 810001 gets the case's key and URL before each search, so every case runs
            // against fresh settings.
            change("fxyz_token", 810001, "fxyz_tokenkey", c[0], "fxyz_url", api.url() + c[1]);
            printed(run("search " + c[2]), "error: ", c[3]);
        }
    }

    @Test
    void linksOpenTheConfiguredUrlsAndSyncNeedsASuccessfulCheck() {
        // Record 860003 opens the three configured site links, but its sync is refused because its
        // check result is not a success.
        List<String> out = run("open fxyz_othersidelibrary 860003", "item fxyz_tyc", "item fxyz_qcc", "item fxyz_xdfcx",
                "item fxyz_syncmaindata");
        printed(out, "url: ", "https://www.tianyancha.com");
        printed(out, "url: ", "https://www.qcc.com");
        printed(out, "url: ", "http://zxgk.court.gov.cn");
        printed(out, "error: ", "核对结果为校验成功，才能同步主数据！");
        // Record 860001 syncs, and its success text is printed with the "error: " prefix. The
        // returned master-data code KH000001 is stored on the record.
        printed(run("open fxyz_othersidelibrary 860001", "item fxyz_syncmaindata"), "error: ", "成功！");
        assertEquals("KH000001", load("fxyz_othersidelibrary", 860001).getString("fxyz_masterdata"));
    }

    @Test
    void aPersonNeedsAnAttachmentAnEighteenCharacterIdAndNoTwin() throws Exception {
        printed(run("open fxyz_othersidelibrary", "set fxyz_type 0", "show"), "value: state fxyz_unifiedsocial", "身份证号");
        // A 14-character ID. Submit first fails for the missing attachment; after attaching, it
        // fails on the ID length, and an 18-character ID submits.
        run("set fxyz_mulname 李四", "set fxyz_unifiedsocial 33010619900101");
        printed(run("item bar_submit"), "error: ", "相对方性质为个人时，必须上传附件！");
        File card = File.createTempFile("idcard", ".pdf");
        Files.write(card.toPath(), "id card".getBytes("UTF-8"));
        printed(run("attach " + card.getPath(), "item bar_submit"), "error: ", "身份证位数不正确！");
        printed(run("set fxyz_unifiedsocial 330106199001011234", "item bar_submit"), "success: ", "提交成功");
        // A second bill with the same person name and ID is refused on save as a duplicate, and
        // switching it back to type 1 restores the credit-code caption.
        printed(run("open fxyz_othersidelibrary", "set fxyz_type 0", "set fxyz_mulname 李四", "set fxyz_unifiedsocial 330106199001011234",
                "op save"), "error: ", "在此相对方已经存在于新增相对方列表中了！");
        printed(run("set fxyz_type 1", "show"), "value: state fxyz_unifiedsocial", "统一社会信用代码");
    }

    @Test
    void listSyncSendsTheCheckedRecordsToMasterData() {
        printed(run("list fxyz_othersidelibrary", "item fxyz_syncmaindata"), "error: ", "请选择数据！");
        // Of the three selected records, 860001 syncs with sync state "0" and 860002 fails with
        // state "1" and the service's message. Only one record reaches the master-data server.
        List<String> out = run("select 860001 860002 860003", "item fxyz_syncmaindata");
        printed(out, "error: ", "成功！");
        DynamicObject customer = load("fxyz_othersidelibrary", 860001);
        assertEquals("KH000001", customer.getString("fxyz_masterdata"));
        assertEquals("0", customer.getString("fxyz_sync"));
        DynamicObject supplier = load("fxyz_othersidelibrary", 860002);
        assertEquals("1", supplier.getString("fxyz_sync"));
        assertEquals("CATEGORYNAME不能为空", supplier.getString("fxyz_synresult"));
        assertEquals(1, mdm.records().size());
        // Syncing 860001 again reports its existing code and sets sync state "4".
        printed(run("select 860001", "item fxyz_syncmaindata"), "error: ", "数据已存在，主数据编码KH000001");
        assertEquals("4", load("fxyz_othersidelibrary", 860001).getString("fxyz_sync"));
        // A wrong password on method 820001 is reported for the same selection.
        change("fxyz_maindatamethod", 820001, "fxyz_password", "wrong");
        printed(run("item fxyz_syncmaindata"), "error: ", "用户名或密码错误");
    }

    @Test
    void syncShowsWhyTheMasterDataServiceCannotBeReached() {
        // Port 1 on the loopback address refuses connections, so the sync reports the call
        // failure.
        change("fxyz_maindatamethod", 820001, "fxyz_url", "http://127.0.0.1:1/HT_TO_MDM_KH");
        printed(run("open fxyz_othersidelibrary 860001", "item fxyz_syncmaindata"), "error: ", "接口调用失败");
    }

    @Test
    void dataCheckRefusesDuplicatesThenRunsTheCheckFlow() {
        // Record 860003 already exists in the library, and a new bill with that name and credit
        // code duplicates a pending record. Both are refused before any flow starts.
        List<String> out = run("open fxyz_othersidelibrary 860003", "item fxyz_data_check");
        printed(out, "error: ", "相对方库中已存在此相对方了！");
        out.addAll(run("open fxyz_othersidelibrary", "set fxyz_mulname " + XH, "set fxyz_unifiedsocial 91110108MA01XH2K3Q",
                "item fxyz_data_check"));
        printed(out, "error: ", "在此相对方已经存在于新增相对方列表中了！");
        assertFalse(String.join("\n", out).contains("flow: "));
        // A changed credit code passes the duplicate checks: the check flow runs, reports a new
        // customer and stores the success result.
        out = run("open fxyz_othersidelibrary 860003", "set fxyz_unifiedsocial 91310115MA1K4B7C2Y", "item fxyz_data_check");
        printed(out, "flow: execute", "fxyz_otherside_check_excute");
        printed(out, "tip: ", "集团主数据无此客户信息，此客户为新增客户!");
        assertEquals("校验成功", load("fxyz_othersidelibrary", 860003).getString("fxyz_checkresult"));
        // A four-character credit code is rejected by the format check.
        printed(run("set fxyz_unifiedsocial 9131", "item fxyz_data_check"), "tip: ", "统一社会信用代码格式不正确！");
    }

    @Test
    void dataCheckRunsNoCheckFlowWhenTheSaveFails() {
        // The save inside the data check fails on the ID length, so the check flow is never
        // started.
        List<String> out = run("open fxyz_othersidelibrary", "set fxyz_type 0", "set fxyz_mulname 王五", "set fxyz_unifiedsocial 3301061990",
                "item fxyz_data_check");
        printed(out, "error: ", "身份证位数不正确！");
        assertFalse(String.join("\n", out).contains("flow: "));
    }

    @Test
    void workflowChecksTheRecordAgainstTheCompanyApi() {
        // The first run queries the API and stores success. The second run reuses that check and
        // makes no further call.
        run(WORKFLOW);
        assertEquals("校验成功", checkResult());
        assertEquals(1, api.calls());
        run(WORKFLOW);
        assertEquals(1, api.calls());
        // A changed credit code yields a failed check, and an unknown name yields no data. Type 0
        // is reported as a success, and the five runs make three API calls in total.
        change("fxyz_othersidelibrary", 860003, "fxyz_unifiedsocial", "91310115MA1K4B7C2Y");
        run(WORKFLOW);
        assertEquals("校验失败", checkResult());
        change("fxyz_othersidelibrary", 860003, "fxyz_mulname", "上海无此物流公司");
        run(WORKFLOW);
        assertEquals("无数据", checkResult());
        change("fxyz_othersidelibrary", 860003, "fxyz_type", "0");
        run(WORKFLOW);
        assertEquals("校验成功", checkResult());
        assertEquals(3, api.calls());
    }

    @Test
    void workflowAsksTheApiWhenTheRecordIsOlderThanTheRuleDays() {
        // Seeded record 840001 is set 3 days back and a second record for the same name and code 8
        // days back. The workflow still queries the API once.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -3);
        change("fxyz_skyeyecheckrecord", 840001, "createtime", day.getTime());
        DynamicObject old = BusinessDataServiceHelper.newDynamicObject("fxyz_skyeyecheckrecord");
        old.set("fxyz_name", "上海蓝海物流有限公司");
        old.set("fxyz_creditcode", "91310115MA1K4B7C2X");
        day.add(Calendar.DATE, -5);
        old.set("createtime", day.getTime());
        Store.save(old);
        run(WORKFLOW);
        assertEquals(1, api.calls());
    }

    private static String checkResult() {
        return load("fxyz_othersidelibrary", 860003).getString("fxyz_checkresult");
    }
}
