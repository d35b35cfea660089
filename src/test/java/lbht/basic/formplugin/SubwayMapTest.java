/*
 * Covers the subway map of a contract's process. Linking a contract's bill number opens the map.
 * The map finds the bills of earlier points by searching backwards and the bills of later points
 * by searching forwards, and writes them into the page cache as pkIdN/billN pairs with
 * currentPoint, lastPoint and totalPoint. Points are painted by state: clicking a point whose bill
 * was found opens that bill, and a point not reached shows a tip. Further tests start from a later
 * bill, use a second seed for the forward search, check that no listener errors are logged, handle
 * a bill without a map point and an unknown map number, and set a point picture.
 */
package lbht.basic.formplugin;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.host.Store;
import lbht.HostTest;

/** Subway map of a contract's process (ContractTemplateListSubwayMapPlugin, SubwayMapShowPlugin, SubwayEditPlugin). */
class SubwayMapTest extends HostTest {

    @Test
    void contractLinkOpensMapWithPointsFoundBackwardsAndForwards() {
        List<String> l = run("seed seed/misc.json", "list fxyz_adrental", "select 500001", "link billno", "show");
        // The map opens in a new tab with the page, the bill id and the map number, and the bill
        // itself opens inside it.
        printed(l, "form: fxyz_subway_map (MainNewTabPage)",
                "{\"page_identify\":\"fxyz_adrental\",\"point_bill_id\":500001,\"subway_map_number\":\"SW-001\"}");
        printed(l, "form: fxyz_adrental (InContainer)", "pk=500001");
        // point 1 (purchase) found backwards through the contract's identification/column, point 3 (cancel bill) forwards
        printed(l, "value: pagecache", "currentPoint=3, lastPoint=2, totalPoint=4, pkId1=510001, bill1=fxyz_singlepurchase, "
                + "pkId2=500001, bill2=fxyz_adrental, pkId3=520001, bill3=fxyz_cancelcon}");
        printed(l, "value: control fxyz_point_name1", "{text=已审核}");
        printed(l, "value: control fxyz_point_name2", "{text=正常}");
        printed(l, "value: control fxyz_point_name4", "{text=终止}");
        printed(l, "value: control fxyz_imageap1", "{url=/p/done1.png}");
        printed(l, "value: control fxyz_imageap3", "{url=/icons/pc/state/already_processed.png}");
        // The map has four points, so the fifth slot is hidden.
        printed(l, "value: state fxyz_flex_point5", "{visible=false}");
        printed(l, "value: state fxyz_point_name2", "{fc=themeColor}");
        printed(l, "value: state fxyz_point_name1", "{fc=#40bd6e}");

        printed(run("click fxyz_flex_point1"), "form: fxyz_singlepurchase (InContainer)", "pk=510001");
        printed(run("click fxyz_flex_point3"), "form: fxyz_cancelcon (InContainer)", "pk=520001");
        // Point 4 has no bill, so clicking it shows a tip instead of opening a form.
        printed(run("click fxyz_flex_point4"), "message:", "该节点未达到！");

        // no later bill yet: the forward search stops at the first point not found
        Store.delete("fxyz_cancelcon", 520001);
        // With 520001 deleted, the reopened map stops at point 2 and point 3 shows its waiting
        // image.
        l = run("close", "link billno", "show");
        printed(l, "value: pagecache", "currentPoint=2, lastPoint=2, totalPoint=4, pkId1=510001, bill1=fxyz_singlepurchase, "
                + "pkId2=500001, bill2=fxyz_adrental}");
        printed(l, "value: control fxyz_imageap3", "{url=/p/wait3.png}");
    }

    @Test
    void pointsFoundBackwardsFromTheBillTwoPointsOn() {
        // Starting from the cancel bill, the backward search reaches both point 1 and point 2.
        printed(run("seed seed/misc.json", "open fxyz_subway_map page_identify=fxyz_cancelcon point_bill_id=520001 subway_map_number=SW-001",
                "show"), "value: pagecache", "pkId1=510001, bill1=fxyz_singlepurchase, pkId2=500001, bill2=fxyz_adrental");
    }

    @Test
    void pointsFoundForwardsTakeTheNextEntityFromThePointFound() {
        // The second seed adds map SW-002, where the bill after 500002 is looked up in the entity
        // of the point just found, giving fxyz_termagree at point 3.
        printed(run("seed seed/misc.json", "seed seed/subway-forward.json",
                "open fxyz_subway_map page_identify=fxyz_adrental point_bill_id=500002 subway_map_number=SW-002", "show"),
                "value: pagecache", "pkId3=540002, bill3=fxyz_termagree");
    }

    @Test
    void openingTheMapRegistersItsListenersWithoutFailing() {
        // System.err is captured only for the link run and restored in finally, so other tests
        // keep the console.
        PrintStream err = System.err;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setErr(new PrintStream(buf, true));
        try {
            run("seed seed/misc.json", "list fxyz_adrental", "select 500001", "link billno");
        } finally {
            System.setErr(err);
        }
        // Any stderr text that mentions registerListener fails the test, and the captured text is
        // shown as the failure message.
        assertFalse(buf.toString().contains("registerListener"), buf.toString());
    }

    @Test
    void mapWithoutTheBillsPointShowsTheBillAloneAndUnknownMapTips() {
        List<String> l = run("seed seed/misc.json",
                "open fxyz_subway_map page_identify=bos_user point_bill_id=200001 subway_map_number=SW-001");
        // bos_user has no point in SW-001, so the bill opens alone in a new tab and the map
        // closes.
        printed(l, "form: bos_user (MainNewTabPage)", "pk=200001");
        String shown = out("show");
        assertFalse(shown.contains("fxyz_subway_map"), "the map closes");
        assertTrue(shown.contains("value: form = bos_user"), "the bill's new tab stays open");

        // An unknown map number only shows a tip.
        l = run("open fxyz_subway_map page_identify=fxyz_adrental point_bill_id=500001 subway_map_number=NONE");
        printed(l, "tip:", "找不到对应流程");
    }

    @Test
    void pointPictureComesFromThePictureSelector() {
        // The click opens the picture selector for row 1, and the returned value is written to
        // that row's field.
        List<String> l = run("seed seed/misc.json", "open fxyz_subway_map_workflow 530001",
                "click fxyz_point_picture_on 1", "return value=/p/on.png", "show");
        printed(l, "form: ide_pictureselector (Modal)", "");
        printed(l, "value: entryentity[1].fxyz_point_picture_on", "= /p/on.png");
    }
}
