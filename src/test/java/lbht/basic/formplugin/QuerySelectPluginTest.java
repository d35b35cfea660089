package lbht.basic.formplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.form.IFormView;
import kd.bos.form.control.CodeEdit;
import kd.host.Host;
import lbht.HostTest;

/** Job 31: query template (QuerySelectPlugin, CodeEditPlugin, lbht.contract.serviceHelper). */
class QuerySelectPluginTest extends HostTest {

    private static IFormView jsonView() {
        for (IFormView v : Host.views()) if ("fxyz_json_code".equals(v.getFormShowParameter().getFormId())) return v;
        throw new AssertionError("no JSON preview");
    }

    @Test
    void previewShowsTheBillsSelectedFieldsAsJson() {
        printed(run("seed seed/misc.json", "open fxyz_query_templete 600010"), "form: fxyz_json_code (InContainer)", "");
        IFormView json = jsonView();

        run("item bar_test");
        assertEquals("{\n}", ((CodeEdit) json.getControl("fxyz_json_show")).getText(), "no bill number: empty object");

        Host.setValue(json, "fxyz_bill_no", "HT-001", -1);
        run("item bar_test");
        String text = ((CodeEdit) json.getControl("fxyz_json_show")).getText();
        assertEquals("{\"contractNo\":\"C-001\",\"amount\":\"88.5\",\"materials\":[{\"name\":\"灯箱\"},{\"name\":\"海报\"}],"
                + "\"source\":\"lbht\"}", text.replaceAll("\\s", ""));
    }

    @Test
    void responsePropertiesPickedFromTheEntityBecomeRows() {
        List<String> l = run("seed seed/misc.json", "open fxyz_query_templete 600010", "item bar_addrespfromobj");
        printed(l, "form: openapi_entity_property (Modal)", "\"entityId\":\"fxyz_adrental\"");
        l = run("set props fxyz_contractname,fxyz_bdw,fxyz_bdw.fxyz_qtys", "click btnok", "show");
        printed(l, "value: fxyz_query_column =", "7 rows");
        printed(l, "value: fxyz_query_column[5].fxyz_respobjpropname", "= fxyz_contractname");
        printed(l, "value: fxyz_query_column[5].pid", "= 0");
        printed(l, "value: fxyz_query_column[6].fxyz_respparamname", "= fxyz_bdw_fxyz_qtys");
        printed(l, "value: fxyz_query_column[6].pid", "= 600013");
        printed(l, "value: fxyz_query_column[6].fxyz_respparamtype", "= BigDecimal");
    }

    @Test
    void groupAndContractTypeAreRequired() {
        printed(run("seed seed/misc.json", "open fxyz_query_templete", "item bar_test"), "tip:", "请选择合同类型！");
    }
}
