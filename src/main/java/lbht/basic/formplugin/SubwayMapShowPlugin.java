/*
 * Shows a bill inside a step-by-step process view. On creation it embeds the bill passed in the
 * custom parameters, finds where that bill's form sits among the points of a configured workflow
 * record, then walks backwards and forwards from it to find the related bill at each other point.
 * Each point's label and picture reflect how far the process has got. The reached range, the
 * highlighted point and the per-point bill ids and form ids go into the page cache.
 * registerListener, click and afterBindData read that cache later, so clicking a reached point
 * swaps the embedded bill and recolours the path.
 */
package lbht.basic.formplugin;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.property.ComboProp;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.form.control.Image;
import kd.bos.form.control.Label;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

import org.apache.commons.lang3.StringUtils;

/**
 * The form layout has numbered controls for up to ten points (fxyz_flex_point, fxyz_point_name,
 * fxyz_imageap and the two placeholders), addressed by appending a 1-based point number.
 */
public class SubwayMapShowPlugin extends AbstractFormPlugin {
    /**
     * Reads the form id, primary key and workflow number from the custom parameters, embeds that
     * bill, and fills a slot list with one bill per point. It then sets labels and pictures and
     * caches the results for the click handling.
     */
    @Override
    public void afterCreateNewData(EventObject e) {
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        String billFormId = (String) formShowParameter.getCustomParams().get("page_identify");
        Long pkId = (Long) formShowParameter.getCustomParams().get("point_bill_id");
        String subwayMapNumber = (String) formShowParameter.getCustomParams().get("subway_map_number");
        // The bill is embedded before any workflow lookup, so it is shown even when the lookup
        // fails; closing it closes this form through closedCallBack.
        this.showBillInContainer(billFormId, pkId, ShowType.InContainer, "fxyz_flex_bill", "closePage");
        // 修改标题
        this.getView().setFormTitle(new LocaleString(BusinessDataServiceHelper.load("bos_entityobject", "name", new QFilter("number", "=", billFormId).toArray())[0].getString("name")));
        try {
            // Looks up the id by bill number, then reloads the full record so its entry rows are
            // available; if no workflow matches, the chain throws and control goes to the catch at
            // the end.
            DynamicObject subwayMapDynamicObject = BusinessDataServiceHelper.loadSingle(BusinessDataServiceHelper.loadSingle("fxyz_subway_map_workflow", "id", new QFilter("billno", "=", subwayMapNumber).toArray()).getLong("id"), "fxyz_subway_map_workflow");
            DynamicObjectCollection dynamicObjectCollection = subwayMapDynamicObject.getDynamicObjectCollection("entryentity");
            // The slot list and both walks use this count as the number of entry rows, and point
            // numbers run from 1 to this count.
            int totalPointCount = subwayMapDynamicObject.getInt("fxyz_points_count");
            Map<Integer, Map<String, Object>> subwayMapEntry = new HashMap<>();
            String numberFields = "entryentity.fxyz_subsequence_num";
            String billNumber = "entryentity.fxyz_bills_on_point.fbasedataid.number";
            // Returns one row per entry whose bill list contains the current form id, giving the
            // points where this bill type may sit.
            DynamicObjectCollection sequenceCollection = QueryServiceHelper.query("fxyz_subway_map_workflow", numberFields, new QFilter("billno", "=", subwayMapNumber).and(new QFilter(billNumber, "=", billFormId)).toArray());
            Map<Integer, Boolean> isCurrentBillMap = new HashMap<>();
            // 记录最后一个有ins单据的节点
            int endPoint = 1;
            for (int i = 0; i < sequenceCollection.size(); i++) {
                int sequence = sequenceCollection.get(i).getInt(numberFields);
                isCurrentBillMap.put(sequence, Boolean.TRUE);
            }
            // The bill's form is on no point of this workflow, so it is reopened as a normal tab
            // and this view closes.
            if (0 == isCurrentBillMap.size()) {
                this.showBillInContainer(billFormId, pkId, ShowType.MainNewTabPage, null, null);
                this.getView().close();
                return;
            }
            DynamicObject billObject = BusinessDataServiceHelper.loadSingle(pkId, billFormId);
            // One slot per point, indexed by point number minus one; null means no bill was found
            // for that point.
            List<DynamicObject> pointOnBillDynamicObject = new ArrayList<>();
            for (int i = 0; i < totalPointCount; i++) {
                pointOnBillDynamicObject.add(null);
            }
            // preFilter collects the conditions the bill at the previous point must meet, and
            // preIdentification names that bill's form. nextIdentification plays the same role for
            // the next point.
            QFilter preFilter = QFilter.of("1 = 1"), nextFilter = QFilter.of("1 = 1");
            String preIdentification = "", nextIdentification = "";
            // Copies each entry row into a map keyed by its point number, so later loops can reach
            // a point by number rather than by row order.
            for (int i = 0; i < totalPointCount; i++) {
                int subsequence = dynamicObjectCollection.get(i).getInt("fxyz_subsequence_num");
                Map<String, Object> entryPoint = new HashMap<>();
                subwayMapEntry.put(subsequence, entryPoint);
                entryPoint.put("fxyz_bills_on_point", dynamicObjectCollection.get(i).getDynamicObjectCollection("fxyz_bills_on_point"));
                entryPoint.put("fxyz_is_last_bill", dynamicObjectCollection.get(i).getBoolean("fxyz_is_last_bill"));
                entryPoint.put("fxyz_select_column_1", dynamicObjectCollection.get(i).getString("fxyz_select_column_1"));
                entryPoint.put("fxyz_select_column_2", dynamicObjectCollection.get(i).getString("fxyz_select_column_2"));
                entryPoint.put("fxyz_select_column_3", dynamicObjectCollection.get(i).getString("fxyz_select_column_3"));
                entryPoint.put("fxyz_origin_column_1", dynamicObjectCollection.get(i).getString("fxyz_origin_column_1"));
                entryPoint.put("fxyz_origin_column_2", dynamicObjectCollection.get(i).getString("fxyz_origin_column_2"));
                entryPoint.put("fxyz_origin_column_3", dynamicObjectCollection.get(i).getString("fxyz_origin_column_3"));
                entryPoint.put("fxyz_column_type_1", dynamicObjectCollection.get(i).getString("fxyz_column_type_1"));
                entryPoint.put("fxyz_column_type_2", dynamicObjectCollection.get(i).getString("fxyz_column_type_2"));
                entryPoint.put("fxyz_column_type_3", dynamicObjectCollection.get(i).getString("fxyz_column_type_3"));
                entryPoint.put("fxyz_column_class_1", dynamicObjectCollection.get(i).getString("fxyz_column_class_1"));
                entryPoint.put("fxyz_column_class_2", dynamicObjectCollection.get(i).getString("fxyz_column_class_2"));
                entryPoint.put("fxyz_column_class_3", dynamicObjectCollection.get(i).getString("fxyz_column_class_3"));
                entryPoint.put("isCurrentPoint", false);
                entryPoint.put("fxyz_is_final_content", dynamicObjectCollection.get(i).getBoolean("fxyz_is_final_content"));
                entryPoint.put("fxyz_status", dynamicObjectCollection.get(i).getString("fxyz_status"));
                entryPoint.put("fxyz_status_name", dynamicObjectCollection.get(i).getString("fxyz_status_name"));
                entryPoint.put("fxyz_status_formula", dynamicObjectCollection.get(i).getString("fxyz_status_formula"));
                entryPoint.put("fxyz_point_picture_wait", dynamicObjectCollection.get(i).getString("fxyz_point_picture_wait"));
                entryPoint.put("fxyz_point_picture_finish", dynamicObjectCollection.get(i).getString("fxyz_point_picture_finish"));
                // A point where the current bill's form sits takes the current bill itself.
                if (null != isCurrentBillMap.get(subsequence)) {
                    pointOnBillDynamicObject.set(subsequence - 1, billObject);
                    for (int j = 1; j < 4; j++) {
                        // Each point has three column settings. For "column", the previous point's
                        // bill field named by origin must equal this bill's field named by select.
                        // The identification types read the form id of the previous or next bill
                        // from the named field. "final" is handled only in the walks.
                        switch ((String) entryPoint.get("fxyz_column_type_" + j)) {
                            case "column":
                                preFilter = preFilter.and(new QFilter((String) entryPoint.get("fxyz_origin_column_" + j), "=", billObject.get((String)entryPoint.get("fxyz_select_column_" + j))));
                                break;
                            case "identification_pre":
                                preIdentification = billObject.getString((String)entryPoint.get("fxyz_select_column_" + j));
                                break;
                            case "identification_next":
                                nextIdentification = billObject.getString((String)entryPoint.get("fxyz_select_column_" + j));
                                break;
                            case "final":
                            default:
                        }
                    }
                    // endPoint ends up as the highest such point whose status formula the bill
                    // meets. For example, if the form sits at points 3 and 4 and only point 3's
                    // formula matches, endPoint is 3, so the backward walk starts at 2 and the
                    // forward walk starts at 4.
                    QFilter qFilter = QFilter.of((String) entryPoint.get("fxyz_status_formula"));
                    qFilter = qFilter.and(new QFilter("id", "=", pkId));
                    DynamicObject[] isCurrentShowPointObject = BusinessDataServiceHelper.load(billFormId, "id", qFilter.toArray());
                    if(isCurrentShowPointObject.length > 0) {
                        endPoint = subsequence;
                    }
                }
            }
            // Walks back from the point before endPoint to point 1. Each step searches with
            // conditions built from the bill one point later.
            for (int i = endPoint - 1; i > 0; i--) {
                Map<String, Object> entryPoint = subwayMapEntry.get(i);
                if(null != pointOnBillDynamicObject.get(i - 1)) {
                    // A set last-bill flag on point i means point i-1 holds the same bill, so it
                    // is copied back without a search.
                    if((boolean) entryPoint.get("fxyz_is_last_bill") && 0 <= i-2) {
                        pointOnBillDynamicObject.set(i - 2, pointOnBillDynamicObject.get(i - 1));
                    }
                } else {
                    // The conditions are taken and then reset, so each set only constrains the
                    // single point directly before the bill it came from.
                    QFilter qFilter = preFilter.copy();
                    preFilter = QFilter.of("1 = 1");
                    DynamicObjectCollection pointBills = (DynamicObjectCollection) entryPoint.get("fxyz_bills_on_point");
                    String identification;
                    // A point listing exactly one bill form searches that form; otherwise it uses
                    // the form id read from the later point's bill.
                    if(pointBills.size() == 1) {
                        identification = pointBills.get(0).getString("fbasedataid.number");
                    } else {
                        identification = preIdentification;
                    }
                    for (int j = 1; j < 4; j++) {
                        switch ((String) entryPoint.get("fxyz_column_type_" + j)) {
                            case "final":
                                // A "final" column is a fixed condition: the select field must
                                // equal the literal text stored in origin.
                                qFilter = qFilter.and(new QFilter((String) entryPoint.get("fxyz_select_column_" + j), "=", (String) entryPoint.get("fxyz_origin_column_" + j)));
                                break;
                            default:
                        }
                    }
                    DynamicObject[] pointDataCollection = BusinessDataServiceHelper.load(identification, "id", qFilter.toArray());
                    // No matching bill means the process has not got this far back, so the walk
                    // stops and earlier slots stay null.
                    if(pointDataCollection.length <= 0) {
                        break;
                    }
                    pointOnBillDynamicObject.set(i - 1, BusinessDataServiceHelper.loadSingle(pointDataCollection[0].getLong("id"), identification));
                    // 再往前一个节点的条件取自刚找到的本节点单据
                    for (int j = 1; j < 4; j++) {
                        switch ((String) entryPoint.get("fxyz_column_type_" + j)) {
                            case "column":
                                preFilter = preFilter.and(new QFilter((String) entryPoint.get("fxyz_origin_column_" + j), "=", pointOnBillDynamicObject.get(i - 1).get((String)entryPoint.get("fxyz_select_column_" + j))));
                                break;
                            case "identification_pre":
                                preIdentification = pointOnBillDynamicObject.get(i - 1).getString((String)entryPoint.get("fxyz_select_column_" + j));
                                break;
                            default:
                        }
                    }
                    if((boolean) entryPoint.get("fxyz_is_last_bill") && i - 2 >= 0) {
                        pointOnBillDynamicObject.set(i - 2, pointOnBillDynamicObject.get(i - 1));
                    }
                }
            }
            // Walks forward from the point after endPoint, deriving each bill from the bill one
            // point earlier.
            for (int i = endPoint + 1; i <= totalPointCount; i++) {
                Map<String, Object> entryPoint = subwayMapEntry.get(i);
                if(null == pointOnBillDynamicObject.get(i - 1)) {
                    if((boolean) entryPoint.get("fxyz_is_last_bill")) {
                        // With the last-bill flag set, this point shares the previous point's
                        // bill.
                        pointOnBillDynamicObject.set(i - 1, pointOnBillDynamicObject.get(i - 2));
                    } else {
                        DynamicObjectCollection pointBills = (DynamicObjectCollection) entryPoint.get("fxyz_bills_on_point");
                        String identification;
                        if(pointBills.size() == 1) {
                            identification = pointBills.get(0).getString("fbasedataid.number");
                        } else {
                            identification = nextIdentification;
                        }
                        QFilter qFilter = nextFilter.copy();
                        nextFilter = QFilter.of("1 = 1");
                        for (int j = 1; j < 4; j++) {
                            switch ((String) entryPoint.get("fxyz_column_type_" + j)) {
                                case "column":
                                    // Forward matching reverses the backward roles: this point's
                                    // select field must equal the previous bill's origin field.
                                    qFilter = qFilter.and(new QFilter((String) entryPoint.get("fxyz_select_column_" + j), "=", pointOnBillDynamicObject.get(i - 2).getString((String)entryPoint.get("fxyz_origin_column_" + j))));
                                    break;
                                case "final":
                                    qFilter = qFilter.and(new QFilter((String) entryPoint.get("fxyz_select_column_" + j), "=", entryPoint.get("fxyz_origin_column_" + j)));
                                    break;
                                default:
                            }
                        }
                        // Sorting by creation time descending makes index 0 the newest matching
                        // bill.
                        DynamicObject[] currentObject = BusinessDataServiceHelper.load(identification, "id", qFilter.toArray(), "createtime desc");
                        if(currentObject.length > 0) {
                            pointOnBillDynamicObject.set(i - 1, BusinessDataServiceHelper.loadSingle(currentObject[0].getLong("id"), identification));
                            // 再往后一个节点的单据标识取自刚找到的本节点单据
                            for (int j = 1; j < 4; j++) {
                                if ("identification_next".equals(entryPoint.get("fxyz_column_type_" + j))) {
                                    nextIdentification = pointOnBillDynamicObject.get(i - 1).getString((String)entryPoint.get("fxyz_select_column_" + j));
                                }
                            }
                        } else {
                            // The first point without a matching bill ends the walk, so later
                            // points stay unfilled.
                            break;
                        }
                    }
                }
            }
            // Panels beyond the configured point count are hidden, up to the ten the layout
            // provides.
            for (int i = totalPointCount + 1; i <= 10; i++) {
                this.getView().setVisible(false, "fxyz_flex_point" + i);
            }
            int currentPoint = 1;
            // Every label starts with the configured status name. currentPoint becomes the last
            // filled point whose status formula its bill meets, and it starts at 1. For example,
            // if points 1 to 3 have bills but only point 2 matches, currentPoint is 2.
            for (int i = 1; i <= totalPointCount; i++) {
                Map<String, Object> entryPoint = subwayMapEntry.get(i);
                String pointStatus = (String) entryPoint.get("fxyz_status_name");
                Label pointLabel = this.getControl("fxyz_point_name" + i);
                pointLabel.setText(pointStatus);

                if (null != pointOnBillDynamicObject.get(i - 1)) {
                    String pointCondition = (String) entryPoint.get("fxyz_status_formula");
                    QFilter qFilter = QFilter.of(pointCondition);
                    qFilter = qFilter.and(new QFilter("id", "=", pointOnBillDynamicObject.get(i - 1).getLong("id")));
                    DynamicObject[] result = BusinessDataServiceHelper.load(pointOnBillDynamicObject.get(i-1).getDataEntityType().getName(), "id", qFilter.toArray());
                    if (result.length > 0) {
                        currentPoint = i;
                    }
                    // currentPoint is at least i only when i is 1 or point i just matched. For
                    // those points, unless the entry is marked final content, the label shows the
                    // display text of the bill's status combo value.
                    if (currentPoint >= i && !(boolean) entryPoint.get("fxyz_is_final_content")) {
                        pointStatus = (String) entryPoint.get("fxyz_status");
                        String pointTitle = pointOnBillDynamicObject.get(i-1).getString(pointStatus);
                        ComboProp statusProperty = (ComboProp) pointOnBillDynamicObject.get(i-1).getDataEntityType().getProperties().get(pointStatus);
                        pointLabel.setText(statusProperty.getItemByName(pointTitle));
                    }
                }
                // 修改图片
                Image image = this.getControl("fxyz_imageap" + i);
                image.setUrl((String) subwayMapEntry.get(i).get("fxyz_point_picture_wait"));
            }
            // lastPoint starts as endPoint and is then used by click and afterBindData as the
            // highlighted point.
            this.getPageCache().put("currentPoint", String.valueOf(currentPoint));
            this.getPageCache().put("lastPoint", String.valueOf(endPoint));
            this.getPageCache().put("totalPoint", String.valueOf(totalPointCount));
            // Points up to currentPoint count as reached: their bill ids are cached for click, and
            // they get the finish picture or a default icon.
            for (int i = 1; i <= currentPoint; i++) {
                if(null != pointOnBillDynamicObject.get(i - 1)) {
                    Long pkid = (Long) pointOnBillDynamicObject.get(i - 1).getPkValue();
                    this.getPageCache().put("pkId" + i, String.valueOf(pkid));
                    String bill = pointOnBillDynamicObject.get(i - 1).getDataEntityType().getName();
                    this.getPageCache().put("bill" + i, bill);
                }
                Image image = this.getControl("fxyz_imageap" + i);
                String url = (String) subwayMapEntry.get(i).get("fxyz_point_picture_finish");
                if(StringUtils.isEmpty(url)) {
                    url = "/icons/pc/state/already_processed.png";
                }
                image.setUrl(url);
            }
        } catch (Exception exception) {
            // Any failure in the lookup hides the process panel, tells the user no matching
            // process was found, and logs the exception, leaving only the embedded bill.
            this.getView().setVisible(false, "fxyz_flexpanelap");
            this.getView().showTipNotification("找不到对应流程，请联系管理员查看具体原因进行处理！");
            Log logger = LogFactory.getLog(SubwayMapShowPlugin.class);
            logger.error(exception);
        }
    }

    /**
     * Opens the given bill read-only in the given show type. The target container and the close
     * callback are set only when they are non-null, so a main-tab open passes nulls.
     */
    private void showBillInContainer(String billFormId, Long pkId, ShowType type, String targetKey, String closeCallback) {
        BillShowParameter showParameter = new BillShowParameter();
        showParameter.setFormId(billFormId);
        showParameter.setPkId(pkId);
        showParameter.getOpenStyle().setShowType(type);
        if (null != targetKey) {
            showParameter.getOpenStyle().setTargetKey(targetKey);
        }
        showParameter.setStatus(OperationStatus.VIEW);
        showParameter.setSendToClient(true);
        if (null != closeCallback) {
            showParameter.setCloseCallBack(new CloseCallBack(this, closeCallback));
        }
        this.getView().showForm(showParameter);
    }

    /**
     * Puts a click listener on each configured point panel, using the count cached by
     * afterCreateNewData.
     */
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // 首次打开时页面缓存还没有节点总数，此时不注册
        int totalPoint = Integer.parseInt(StringUtils.defaultIfEmpty(this.getPageCache().get("totalPoint"), "0"));
        for (int i = 1; i <= totalPoint; i++) {
            Container pointContainer = this.getControl("fxyz_flex_point" + i);
            pointContainer.addClickListener(this);
        }
    }

    /**
     * Handles a click on a point panel by swapping the embedded bill to that point's bill when the
     * point is reached. It then moves the highlight from the previously highlighted point to the
     * clicked one.
     */
    @Override
    public void click(EventObject evt) {
        super.click(evt);
        int currentPoint = Integer.parseInt(this.getPageCache().get("currentPoint"));
        int lastPoint = Integer.parseInt(this.getPageCache().get("lastPoint"));
        String key = ((Control)evt.getSource()).getKey();
        if (key.startsWith("fxyz_flex_point")) {
            int clickPoint = Integer.parseInt(key.substring("fxyz_flex_point".length()));
            if (clickPoint <= currentPoint) {
                try {
                    // A point without cached ids makes the parsing throw, so the catch reports
                    // that the point has no data and nothing changes.
                    Long pkId = Long.valueOf(this.getPageCache().get("pkId" + clickPoint));
                    String billFormId = this.getPageCache().get("bill" + clickPoint);
                    Long pkIdLast = Long.valueOf(this.getPageCache().get("pkId" + lastPoint));
                    String billFormIdLast = this.getPageCache().get("bill" + lastPoint);
                    // The bill is reopened only when the clicked point's bill differs from the one
                    // on the highlighted point, either by id or by form.
                    if (0 != Long.compare(pkId, pkIdLast) || !billFormId.equals(billFormIdLast)) {
                        this.showBillInContainer(billFormId, pkId, ShowType.InContainer, "fxyz_flex_bill", "closePage");
                    }
                } catch (Exception e) {
                    this.getView().showMessage("该节点找不到数据！");
                    return;
                }
                // The clicked point becomes the highlighted one even when no new bill was opened.
                this.getPageCache().put("lastPoint", String.valueOf(clickPoint));
                if (clickPoint == lastPoint) {
                    return;
                }
                this.changeColor(clickPoint, "themeColor");
                this.changeColor(lastPoint, "#40bd6e");
            } else {
                this.getView().showMessage("该节点未达到！");
            }
        }
    }

    /**
     * Sets the given color on the point's name label as font color, and as a dashed one-pixel
     * border on both placeholder segments of that point.
     */
    private void changeColor(int clickPoint, String color) {
        // 字体颜色变化
        Map<String, Object> propertiesMap = new HashMap<>();
        propertiesMap.put("fc", color);
        this.getView().updateControlMetadata("fxyz_point_name" + clickPoint, propertiesMap);
        // 线段颜色变化
        propertiesMap = new HashMap<>();
        Map<String, Object> borderMap = new HashMap<>();
        borderMap.put("b", "1px_dashed_" + color);
        Map<String, Object> styleMap = new HashMap<>();
        styleMap.put("b", borderMap);
        propertiesMap.put("s", styleMap);
        this.getView().updateControlMetadata("fxyz_placehold_p" + clickPoint, propertiesMap);
        this.getView().updateControlMetadata("fxyz_placehold_b" + clickPoint, propertiesMap);
    }

    /**
     * Gives each reached panel a white background, with the highlighted point in the theme color
     * and the others in green. If the cache has no point data yet, the parsing throws and only a
     * stack trace is printed.
     */
    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        try {
            int currentPoint = Integer.parseInt(this.getPageCache().get("currentPoint"));
            int lastPoint = Integer.parseInt(this.getPageCache().get("lastPoint"));
            for (int i = 1; i <= currentPoint; i++) {
                Map<String, Object> propertiesMap = new HashMap<>();
                propertiesMap.put("bc", "#ffffff");
                this.getView().updateControlMetadata("fxyz_flex_point" + i, propertiesMap);
                this.changeColor(i, lastPoint == i ? "themeColor" : "#40bd6e");
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The embedded bill opens with the closePage action, so closing it also closes this
     * surrounding form.
     */
    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        String actionId = closedCallBackEvent.getActionId();
        if ("closePage".equals(actionId)) {
            this.getView().close();
        }
    }
}
