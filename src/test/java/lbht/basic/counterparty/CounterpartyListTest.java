/*
 * Exercises the counterparty list's toolbar items: moving a record into and out of the blacklist
 * through a modal reason dialog, opening the completion view, the update job for one to five
 * selected rows, and the default filters a label link sets. Results are read both from the printed
 * output and from the records reloaded from the store.
 */
package lbht.basic.counterparty;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.filter.FilterColumn;
import kd.bos.mvc.list.ListView;
import kd.host.Host;
import kd.host.Store;

/** The counterparty list (RelativeObjectBillListPlugin, task/UpdateRelativeInfoTask). */
class CounterpartyListTest extends CounterpartyTest {

    @Test
    void blacklistMovesInAndOutWithALogRow() {
        // Blacklisting with nothing selected is refused before any dialog opens.
        printed(run("list fxyz_otherside", "item fxyz_moveblacklist"), "tip: ", "请选择一条合同数据!");
        printed(run("select 870001", "item fxyz_moveblacklist"), "form: fxyz_openblacklist (Modal)", "\"state\":true");
        printed(run("set fxyz_blacklistreason 合同违约", "click btnok"), "success: ", "操作成功!");
        DynamicObject o = load("fxyz_otherside", 870001);
        assertTrue(o.getBoolean("fxyz_blacklist"));
        DynamicObject row = o.getDynamicObjectCollection("fxyz_blacklistlog").get(0);
        assertEquals("0", row.getString("fxyz_operatestate"));
        assertEquals("合同违约", row.getString("fxyz_operationlog"));
        assertEquals(200001L, row.getDynamicObject("fxyz_operator").getPkValue());
        printed(run("item fxyz_removeblacklist"), "form: fxyz_openblacklist (Modal)", "\"state\":false");
        // Cancel closes the dialog without writing anything: after the second move-out is
        // confirmed, the log holds only two rows.
        run("click btncancel", "item fxyz_removeblacklist", "set fxyz_blacklistreason 已整改", "click btnok");
        o = load("fxyz_otherside", 870001);
        assertFalse(o.getBoolean("fxyz_blacklist"));
        DynamicObjectCollection log = o.getDynamicObjectCollection("fxyz_blacklistlog");
        assertEquals(2, log.size());
        assertEquals("1", log.get(1).getString("fxyz_operatestate"));
    }

    @Test
    void completeInfoAndUpdateJobOfOneToFiveRows() {
        printed(run("list fxyz_otherside", "item fxyz_updaterelativeinfo"), "tip: ", "请选择需要更新的相对方数据！");
        // Six selections exceed the limit of five, so the job does not start.
        printed(run("select 870001 870002 870003 870004 870005 870006", "item fxyz_updaterelativeinfo"), "tip: ", "最多只能选择5条");
        printed(run("select 870002", "item fxyz_complete_msg"), "form: fxyz_otherside_view (Modal)", "pk=870002");
        // Closes the completion modal and selects two rows, then deletes 870002 from the store.
        // The job therefore finds one record and misses the other, giving one success and one
        // failure.
        run("close", "select 870001 870002");
        Store.delete("fxyz_otherside", 870002);
        List<String> out = run("item fxyz_updaterelativeinfo");
        printed(out, "flow: start updateRelativeInfoNew", "870001");
        printed(out, "message: ", "\"成功条数\":1");
        printed(out, "message: ", "\"失败条数\":1");
    }

    @Test
    void labelLinkSetsTheDefaultFilters() {
        Calendar now = Calendar.getInstance();
        // createtime is set to now so that 870001 passes the current-year filter that the label
        // link adds.
        change("fxyz_otherside", 870001, "createtime", new Date());
        // The link parameters add three filters: createtime from 1 January of this year, status C
        // and enable 1. Together with rating "不设置", these leave one row.
        List<String> out = run("list fxyz_otherside labelap=x fxyz_rating=不设置", "show");
        printed(out, "value: filter: ", "createtime >= '" + now.get(Calendar.YEAR) + "-01-01'");
        printed(out, "value: filter: ", "status in ('C')");
        printed(out, "value: filter: ", "enable in ('1')");
        printed(out, "value: rows: ", "1");
        // With rating A, the default values of the fxyz_rating filter column become a single
        // space.
        run("list fxyz_otherside labelap=x fxyz_rating=A");
        for (FilterColumn c : ((ListView) Host.top()).getFilterColumns()) {
            if ("fxyz_rating".equals(c.getFieldName())) assertEquals(Arrays.asList(" "), c.getDefaultValues());
        }
        // A plain list without link parameters applies none of these filters and shows all six
        // seeded counterparties.
        printed(run("list fxyz_otherside", "show"), "value: rows: ", "6");
    }
}
