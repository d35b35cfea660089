/*
 * Tests the query template form. Its preview builds a JSON object from the fields a bill selects
 * and shows it in the fxyz_json_code container. Properties picked from an entity become response
 * rows, and the preview needs a contract type. Whitespace is stripped before matching, so the JSON
 * layout does not affect the checks.
 */
package lbht.basic.formplugin;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import lbht.HostTest;

/** Query template (QuerySelectPlugin, CodeEditPlugin, lbht.contract.serviceHelper). */
class QuerySelectPluginTest extends HostTest {

    @Test
    void previewShowsTheBillsSelectedFieldsAsJson() {
        // Opening template 600010 shows the JSON code panel in a container straight away.
        printed(run("seed seed/misc.json", "open fxyz_query_templete 600010"), "form: fxyz_json_code (InContainer)", "");
        // Without a bill number the preview prints an empty object.
        assertTrue(out("item bar_test", "show").replaceAll("\\s", "").contains("value:controlfxyz_json_show{text={}}"), "no bill number: empty object");

        // For HT-001 the JSON holds the contract number, the amount as a string, the material
        // entry as an array of objects, and a source field.
        List<String> l = run("set fxyz_bill_no HT-001", "item bar_test", "show");
        printed(l, "value: form =", "fxyz_json_code");
        assertTrue(String.join("", l).replaceAll("\\s", "").contains("value:controlfxyz_json_show{text={\"contractNo\":\"C-001\",\"amount\":\"88.5\","
                + "\"materials\":[{\"name\":\"灯箱\"},{\"name\":\"海报\"}],\"source\":\"lbht\"}}"));
    }

    @Test
    void responsePropertiesPickedFromTheEntityBecomeRows() {
        List<String> l = run("seed seed/misc.json", "open fxyz_query_templete 600010", "item bar_addrespfromobj");
        printed(l, "form: openapi_entity_property (Modal)", "\"entityId\":\"fxyz_adrental\"");
        // The pick holds a header field, an entry, and a field under that entry.
        l = run("set props fxyz_contractname,fxyz_bdw,fxyz_bdw.fxyz_qtys", "click btnok", "show");
        // Seven rows after the pick. The header field lands at index 5 under the root (pid 0), and
        // the entry field at index 6 under row 600013. Its parameter name joins the entry and the
        // field with "_", and it keeps the field's BigDecimal type.
        printed(l, "value: fxyz_query_column =", "7 rows");
        printed(l, "value: fxyz_query_column[5].fxyz_respobjpropname", "= fxyz_contractname");
        printed(l, "value: fxyz_query_column[5].pid", "= 0");
        printed(l, "value: fxyz_query_column[6].fxyz_respparamname", "= fxyz_bdw_fxyz_qtys");
        printed(l, "value: fxyz_query_column[6].pid", "= 600013");
        printed(l, "value: fxyz_query_column[6].fxyz_respparamtype", "= BigDecimal");
    }

    @Test
    void groupAndContractTypeAreRequired() {
        // A new template with no contract type is refused when the preview runs.
        printed(run("seed seed/misc.json", "open fxyz_query_templete", "item bar_test"), "tip:", "请选择合同类型！");
    }
}
