/*
 * Builds a tree of response fields from properties picked in an object-property dialog, and
 * previews query output as JSON in a page embedded in this form. Before binding and after new
 * data, it loads a JSON form into a container. Later steps find that embedded view through the
 * page id cached under JSON_PAGE_ID. The contract-type and group selections, and the init_page
 * operation, copy their numbers into the embedded page's cache. The addrespfromobj operation opens
 * the property dialog, and closedCallBack passes the returned rows through getPid, getParamName,
 * getParamType and setDefaultValue to create entry rows. The test operation asks a dispatched
 * service for the selected fields and writes the formatted result into the embedded code editor.
 */
package lbht.basic.formplugin;

import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.base.AbstractBasePlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.CodeEdit;
import kd.bos.form.control.Control;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.AfterF7SelectEvent;
import kd.bos.form.field.events.AfterF7SelectListener;
import kd.bos.instance.Instance;
import kd.bos.openapi.common.constant.DataType;
import kd.bos.openapi.common.exception.OpenApiException;
import kd.bos.openapi.common.util.ComparatorUtil;
import kd.bos.openapi.common.util.DataUtil;
import kd.bos.openapi.common.util.JsonUtil;
import kd.bos.openapi.common.util.StringUtil;
import kd.bos.openapi.form.util.FormOpener;
import kd.bos.orm.query.QFilter;
import kd.bos.service.DispatchService;
import kd.bos.service.lookup.ServiceLookup;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.xdb.util.Pair;
import kd.sdk.annotation.SdkPlugin;
import kd.sdk.plugin.Plugin;

@SdkPlugin(name = "QuerySelectPlugin")
public class QuerySelectPlugin extends AbstractBasePlugIn implements Plugin, AfterF7SelectListener {
    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        // Called from both beforeBindData and afterCreateNewData, so the embedded JSON page is
        // shown for existing records and for new ones.
        showJSONPanel();
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        showJSONPanel();
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);

    }

    /**
     * Opens form fxyz_json_code in container fxyz_json_show of this page, so it runs as a child
     * view rather than a separate window.
     */
    private void showJSONPanel() {

        FormShowParameter showParameter = new FormShowParameter();
        //设置加载页面的标识
        showParameter.setFormId("fxyz_json_code");
        showParameter.getOpenStyle().setShowType(ShowType.InContainer);
        //设置加载到页面容器
        showParameter.getOpenStyle().setTargetKey("fxyz_json_show");
        //在容器中显示页面
        this.getView().showForm(showParameter);
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        this.addClickListeners("tbmain");
        // 选择合同类型时操作
        BasedataEdit be = this.getControl("fxyz_contract");
        // This plugin is registered as the F7 listener for both the contract-type and group
        // fields, and afterF7Select tells them apart by control key.
        be.addAfterF7SelectListener(this);

        // 选择分组时操作
        be = this.getControl("group");
        be.addAfterF7SelectListener(this);
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String opKey = afterDoOperationEventArgs.getOperateKey();


        DynamicObject dynamicObject = (DynamicObject) this.getModel().getValue("fxyz_contract");
        DynamicObject group = (DynamicObject) this.getModel().getValue("group");
        // Both selections are checked before the operation key, so every operation reaching here
        // stops with a tip when either field is empty, even keys not handled below.
        if (null == dynamicObject) {
            this.getView().showTipNotification("请选择合同类型！");
            return;
        }
        if (null == group) {
            this.getView().showTipNotification("请选择分组！");
            return;
        }
        if ("addrespfromobj".equals(opKey)) {
            // Dialog parameters: entityId is the selected contract type's primary key, and
            // $isBatch allows several properties to be picked at once. The chosen rows come back
            // through closedCallBack.
            HashMap param = new HashMap<>();
            param.put("$type", "fxyz_query_column");
            param.put("$ShowProperty", "REF_ENTRIES");
            param.put("entityId", dynamicObject.getPkValue());
            param.put("$isBatch", Boolean.TRUE);
            param.put("enable_ref", Boolean.TRUE);

            FormOpener.showForm(this, "openapi_entity_property", "选择对象属性", param, "getPropFromObj");
        } else if ("test".equals(opKey)) {

            // The bill number is read from the embedded page's model, not from this form.
            String jsonPageId = getView().getPageCache().get("JSON_PAGE_ID");
            IFormView jsonView = this.getView().getView(jsonPageId);
            CodeEdit jsonControl = jsonView.getControl("fxyz_json_show");

            String jsonFormat = null;
            String billno = (String) jsonView.getModel().getValue("fxyz_bill_no");
            // The empty-object text is used when the bill number is empty, or when no record with
            // that bill number exists in the entity named by the contract type's number. The
            // service is called only when neither case applies.
            if (StringUtil.isEmpty(billno)) {
                jsonFormat = "{\n" +
                        "}";
            }

            boolean exists = QueryServiceHelper.exists(dynamicObject.getString("number"), new QFilter[]{
                    new QFilter("billno", "=", billno)
            });

            if (!exists) {
                jsonFormat = "{\n" +
                        "}";
            }

            try {
                if (StringUtil.isEmpty(jsonFormat)) {

                    DispatchService dispatchService = ServiceLookup.lookup(DispatchService.class, "base");

                    // 通过服务工厂调用查询字段服务
                    String factory = String.format("lbht.contract.serviceHelper.ServiceFactory", "fxyz_contract", Instance.getAppName());
                    // Calls getSelectField on ISelectFieldQueryService with the group number, the
                    // contract number and the bill number, and formats the returned map as JSON.
                    Map info = (Map) dispatchService.invoke(factory,
                            "ISelectFieldQueryService", "getSelectField", new Object[]{group.getString("number"), dynamicObject.getString("number"), billno});
                    jsonFormat = JsonUtil.format(info);

                }
                // The editor belongs to the embedded view, so the text is set and refreshed there,
                // and that view's actions are sent through this view.
                jsonControl.setText(jsonFormat);
                jsonView.updateView("fxyz_json_show");
                this.getView().sendFormAction(jsonView);
            } catch (Exception ex) {
                ex.printStackTrace();
                // Any failure in the lookup, call or formatting is caught here and shown as an
                // error notification, and the operation still returns normally.
                this.getView().showErrorNotification("测试失败:" + ex.getMessage());
            }

        } else if ("init_page".equals(opKey)) {
            // Does the same as afterF7Select, pushing the contract and group numbers into the
            // embedded page cache under the keys contract and system.
            String jsonPageId = getView().getPageCache().get("JSON_PAGE_ID");
            this.getView().getView(jsonPageId).getPageCache().put("contract", dynamicObject.getString("number"));
            this.getView().getView(jsonPageId).getPageCache().put("system", ((DynamicObject) this.getModel().getValue("group")).getString("number"));
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent event) {
        super.closedCallBack(event);
        Object object = event.getReturnData();
        if (null != object) {
            // The casts are unchecked: the return data is expected to be a map whose $data is a
            // list of property maps and whose $type names the target entry. Another shape throws
            // ClassCastException here or later.
            Map<String, Object> returnData = (Map<String, Object>) object;
            List<Map<String, Object>> dataList = (List<Map<String, Object>>) returnData.get("$data");
            String entryKey = DataUtil.s(returnData.get("$type"));

            addTreeEntryProps(entryKey, dataList);
        }
    }

    /**
     * 拼接Tree分录的参数数据
     *
     * @param entryKey
     * @param dataList
     */
    private void addTreeEntryProps(String entryKey, List<Map<String, Object>> dataList) {
        // These are field keys on the entry rows. objPropName holds the property's full dotted
        // path, which later serves as the lookup key for parent rows.
        String paramName = "fxyz_respparamname";
        String objPropName = "fxyz_respobjpropname";
        String paramType = "fxyz_respparamtype";
        String isMust = "fxyz_respparammust";
        String example = "fxyz_respexample";
        String desc = "fxyz_respdes";

        // 新字段的
        String levelName = "fxyz_resp_level";
        String dataModel = "fxyz_resp_data_model";

        DynamicObjectCollection entryList = this.getModel().getDataEntity(true).
                getDynamicObjectCollection(entryKey);
        // Holds the full paths already present in the entry. A returned property whose full_number
        // is in this set is skipped, so adding the same property again creates no second row.
        Set<String> propSet = entryList.stream().map(it -> it.getString(objPropName)).collect(Collectors.toSet());
        DynamicObjectType objectType = this.getModel().getEntryEntity(entryKey).getDynamicObjectType();

        // This cache lives for one call only and is shared across loop iterations. Later children
        // of the same parent therefore skip rescanning the entry.
        Map<String, Pair<Long, Integer>> parentPid = new HashMap<>(); // k:上级属性，v:此属性应在的pid和层级

        for (int i = 0; i < dataList.size(); i++) {
            Map<String, Object> data = dataList.get(i);
            String fullNumber = DataUtil.s(data.get("full_number"));
            if (propSet.contains(fullNumber)) { // 如果属性已存在，略过
                continue;
            }

            // If getPid finds no parent row it throws OpenApiException, which ends the loop. Rows
            // created for earlier items stay in place.
            Pair<Long, Integer> pair = getPid(entryKey, data, objPropName, paramType, levelName, parentPid);
            DynamicObject entry = new DynamicObject(objectType);
            entry.set(paramName, getParamName(fullNumber, pair.getValue(), data));
            entry.set(objPropName, fullNumber);
            String type = getParamType(DataUtil.s(data.get("data_type")));
            entry.set(paramType, type);
            // The required flag is stored as the text "1" or "0".
            entry.set(isMust, DataUtil.x(data.get("required")) ? "1" : "0");
            Object value;
            // Flex types get "-" as their example. Other types keep the supplied value, or the
            // JSON of the type's default when that value is null.
            if (DataType.FLEX.type().equals(type)) {
                value = "-";
            } else {
                value = setDefaultValue(type, data.get("value"));
            }
            entry.set(example, value);
            entry.set(desc, DataUtil.s(data.get("name")));
            // pid and level place the row in the tree. A pid of 0 with level 1 marks a top-level
            // row.
            entry.set("pid", pair.getKey());
            entry.set(levelName, pair.getValue());
            entry.set(dataModel, data.get("data_schema"));

            this.getModel().createNewEntryRow(entryKey, entry);
        }
    }

    /**
     * 获取当前属性的pid
     *
     * @return
     */
    private Pair<Long, Integer> getPid(String entryKey, Map<String, Object> map, String objPropName, String paramTypeName, String levelName,
                                       Map<String, Pair<Long, Integer>> parentPid) {
        // parent_data_type has the form "A@B". A is treated as the grandparent's type and B as the
        // parent's type. For example, "a.b.c" with "X@Entries" is not first level unless
        // parent_all_type holds only REF, so the parent path "a.b" is looked up.
        String fullNumber = DataUtil.s(map.get("full_number"));
        Pair<String, String> dataType = getParentDataType(DataUtil.s(map.get("parent_data_type")));
        String ppDataType = dataType.getKey();
        String parentDataType = dataType.getValue();
        String[] nums = fullNumber.split("\\.");

        String parentAllType = DataUtil.s(map.get("parent_all_type"));
        // 是不是第一级的数据
        if (isFirstLevel(ppDataType, parentDataType, nums, parentAllType)) {
            // A top-level property has no parent row, so it gets pid 0 and level 1.
            return new Pair<>(0L, 1);
        }
        // 获取当前属性父属性的属性编码
        String parentNum = fullNumber.substring(0, fullNumber.lastIndexOf('.'));
        Pair<Long, Integer> pair = parentPid.get(parentNum);
        if (pair != null) {
            return pair;
        }

        // A Stream can be consumed only once, so each lookup gets a fresh stream over the entry's
        // current rows.
        Supplier<Stream<DynamicObject>> supplier = () ->
                this.getModel().getDataEntity(true).getDynamicObjectCollection(entryKey).stream();

        // When the parent is itself an entry, the child's pid is that parent row's id and its
        // level is one deeper. A missing parent row throws.
        if ("Entries".equals(parentDataType)) {
            Optional<DynamicObject> optional = supplier.get().filter(it -> it.getString(objPropName).equals(parentNum)).findFirst();
            if (optional.isPresent()) {
                pair = new Pair<>(optional.get().getLong("id"), optional.get().getInt(levelName) + 1);
                parentPid.put(parentNum, pair);
                return pair;
            } else {
                throw new OpenApiException("请先添加上级属性 %s。", parentNum);
            }
        } else {
            /*
             * 截取当前属性上级分录之间的最靠近 @ 的数据属性，
             *      如果上级分录之间只有一层属性，则为分录的pid,
             *      否则多次@调用时应该是所在的分录的pid的上两级属性的pid
             *      eg: @REF@REF数据属性：在REF数据属性上在层级
             */
            int dotCount = getDotCount(ppDataType, parentDataType, parentAllType);

            // Drops dotCount trailing segments to reach the nearest data property above. For
            // example, "a.b.c.d" with dotCount 2 gives "a.b".
            String upNum = String.join(".", Arrays.copyOfRange(nums, 0, nums.length - dotCount));
            pair = parentPid.get(upNum);
            if (pair != null) {
                return pair;
            }
            Optional<DynamicObject> optional = supplier.get().filter(it -> it.getString(objPropName).equals(upNum)).findFirst();
            if (optional.isPresent()) {
                DynamicObject up = optional.get();
                // If the found row is an entry, the property goes under it. Otherwise the property
                // becomes that row's sibling, sharing its pid and level.
                pair = "Entries".equals(up.getString(paramTypeName)) ? new Pair<>(up.getLong("id"), up.getInt(levelName) + 1)
                        : new Pair<>(up.getLong("pid"), up.getInt(levelName));
                parentPid.put(upNum, pair);
                return pair;
            } else {
                throw new OpenApiException("请先添加上级分录 %s。", upNum);
            }
        }

    }

    /**
     * 获取参数名
     *
     * @param name
     * @param level
     * @param data
     * @return
     */
    public String getParamName(String name, int level, Map<String, Object> data) {
        // A null name gives null. Level 1 turns every dot into an underscore, e.g. "a.b" becomes
        // "a_b".
        if (name == null) {
            return null;
        }
        String[] nums = name.split("\\.");
        if (level < 2) { // 只有1级时层级没变，原样输出
            return name.replace('.', '_');
        }
        // Split the same way as in getParentDataType. A value with nothing after the '@' gives a
        // one-element array and throws ArrayIndexOutOfBoundsException on the next lines.
        String[] dataType = DataUtil.s(data.get("parent_data_type")).split("@");
        String ppDataType = dataType[0];
        String parentDataType = dataType[1];
        // 再往上 '_'数量即是深度
        int from;
        // 自定义分录和基础资料都是两层一个数据属性的形式，所以跳过两个
        if ("Entries".equals(ppDataType) && ("REF".equals(parentDataType) || "ml_string".equals(parentDataType))) {
            from = nums.length - 2;
        } else if ("ml_string".equals(parentDataType)) {
            from = nums.length - 3;
        } else if ("Entries".equals(parentDataType)) {
            from = nums.length - 1;
        } else {
            from = level - 1;
        }
        // Joins the trailing segments from index from. For example, "e.r.n" at level 2 with
        // "Entries@REF" gives from 1 and the name "r_n".
        return String.join("_", Arrays.copyOfRange(nums, from, nums.length));
    }

    /**
     * 获取上级的parentDataType
     *
     * @param parentDataType
     * @return
     */
    public static Pair<String, String> getParentDataType(String parentDataType) {
        // Needs text on both sides of the '@'. Otherwise the second index is out of bounds.
        String[] dataType = parentDataType.split("@");
        return new Pair<>(dataType[0], dataType[1]);
    }

    /**
     * 判断数据属性是不是一级属性
     *
     * @param ppDataType    上上级属性的parentDataType
     * @param parentDataType 上级属性的parentDataType
     * @param nums          当前属性fullNumber分割后的数组
     * @param parentAllType
     * @return 是否是一级属性
     */
    public static boolean isFirstLevel(String ppDataType, String parentDataType, String[] nums, String parentAllType) {
        // A single-segment path is always top level.
        if (nums.length == 1) {
            return true;
        }
        // Collects the distinct non-empty type names in parent_all_type. For example, "@REF@REF"
        // gives just REF, and that counts as first level.
        List<String> list = Arrays.stream(parentAllType.split("@")).filter(StringUtil::isNotEmpty).distinct().collect(Collectors.toList());
        if (list.size() == 1 && "REF".equals(list.get(0))) {
            return true;
        }

        // A property directly under a REF or ml_string parent is first level with two segments.
        // With three segments it is first level only if the grandparent is also REF or ml_string.
        if ("REF".equals(parentDataType) || "ml_string".equals(parentDataType)) {
            if (nums.length == 2) {
                return true;
            } else {
                // nums.length == 3 而且前层属性是游离基础资料的情况下
                if (nums.length == 3 && ("REF".equals(ppDataType) || "ml_string".equals(ppDataType))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 在父属性字段下面截取“数据属性”
     *
     * @param ppDataType
     * @param parentDataType
     * @param parentAllType
     * @return
     */
    public static int getDotCount(String ppDataType, String parentDataType, String parentAllType) {
        int dotCount;
        // Chooses how many trailing path segments to strip. It is 3 for ml_string under REF, 2 for
        // other ml_string or REF parents, and 1 otherwise.
        if ("ml_string".equals(parentDataType)) {
            if ("REF".equals(ppDataType)) {
                dotCount = 3;
            } else {
                dotCount = 2;
            }
        } else if ("REF".equals(ppDataType) && "REF".equals(parentDataType)) {
            // For REF under REF, each '@' in parent_all_type counts one segment. For example,
            // "@Entries@Entries@REF@REF" has four '@' and so yields 3 after the adjustment below.
            dotCount = StringUtil.countMatches(parentAllType, '@');
            if (parentAllType.startsWith("@Entries@Entries")) {
                dotCount -= 1;
            }
        } else if ("REF".equals(parentDataType)) {
            dotCount = 2;
        } else {
            dotCount = 1;
        }
        return dotCount;
    }

    /**
     * Leaves a supplied value unchanged. Only a null value is replaced by the JSON text of the
     * type's default.
     */
    private Object setDefaultValue(String dataType, Object obj) {
        return obj != null ?
                obj : JsonUtil.toJsonString(DataType.getDefaultValue(dataType));
    }

    /**
     * ml_string is shown as String and REF as Long, and every other type name passes through
     * unchanged.
     */
    public String getParamType(String type) {
        switch (type) {
            case "ml_string":
                return "String";
            case "REF":
                return "Long";
            default:
                return type;
        }
    }

    /**
     * 对key进行分组
     *
     * @param newSelectSet
     * @return
     */
    private Map<String, Set<String>> getPrefixMap(Set<String> newSelectSet) {
        // Sorts the keys and groups them by the text before the last dot, using "$" for keys
        // without a dot. Each group keeps the last segments in sorted order, e.g. "a.b", "a.c" and
        // "x" give a to [b, c] and $ to [x].
        return newSelectSet.stream().sorted(ComparatorUtil.getStringComparator())
                .collect(Collectors.groupingBy(it -> {
                            int endIndex = it.lastIndexOf('.');
                            return endIndex != -1 ? it.substring(0, endIndex) : "$";
                        },
                        LinkedHashMap::new,
                        Collectors.mapping(it -> {
                                    int indexOf = it.lastIndexOf('.');
                                    return indexOf != -1 ? it.substring(indexOf + 1) : it;
                                },
                                Collectors.toCollection(LinkedHashSet::new))));
    }

    @Override
    public void afterF7Select(AfterF7SelectEvent afterF7SelectEvent) {
        // Stores the newly selected number in the embedded page's cache, under contract or system
        // depending on which field fired.
        String jsonPageId = getView().getPageCache().get("JSON_PAGE_ID");
        Control control = (Control) afterF7SelectEvent.getSource();
        if ("fxyz_contract".equals(control.getKey())) {
            DynamicObject dynamicObject = (DynamicObject) this.getModel().getValue("fxyz_contract");
            this.getView().getView(jsonPageId).getPageCache().put("contract", dynamicObject.getString("number"));
        } else if ("group".equals(control.getKey())) {
            DynamicObject system = (DynamicObject) this.getModel().getValue("group");
            this.getView().getView(jsonPageId).getPageCache().put("system", system.getString("number"));
        }
    }
}
