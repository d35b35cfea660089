/*
 * Finds the query template whose group and contract entity numbers match, loads the bill by
 * billno, then walks the template's column entry as a tree linked by pid. Each column's dotted
 * property path is resolved relative to the current context object. Columns with children become
 * nested maps, or lists of row maps, and leaf values are converted by toValue. LinkedHashMap keeps
 * the columns in entry order in the result.
 */
package lbht.contract.serviceHelper.impl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

import lbht.basic.common.SelectFieldConstant;
import lbht.contract.serviceHelper.ISelectFieldQueryService;

/**
 * 查询模板字段查询服务：按查询模板（fxyz_query_templete）的响应参数取单据的值
 */
public class SelectFieldQueryServiceImpl implements ISelectFieldQueryService {
    private static final String ENTRY = SelectFieldConstant.ENTRYENTITYID_FXYZ_QUERY_COLUMN;

    @Override
    public Map<String, Object> getSelectField(String groupNumber, String entityNumber, String billNo) {
        Map<String, Object> result = new LinkedHashMap<>();
        // 查询模板
        QFilter templateFilter = new QFilter(SelectFieldConstant.GROUP + ".number", "=", groupNumber)
                .and(new QFilter(SelectFieldConstant.FXYZ_CONTRACT + ".number", "=", entityNumber));
        // Only the ID is queried, and the full template is loaded next to read its column entry;
        // an empty map is returned when no template matches.
        DynamicObject templateId = QueryServiceHelper.queryOne(SelectFieldConstant.FORMBILLID, SelectFieldConstant.ID,
                new QFilter[]{templateFilter});
        if (templateId == null) {
            return result;
        }
        DynamicObject template = BusinessDataServiceHelper.loadSingle(templateId.get(SelectFieldConstant.ID),
                SelectFieldConstant.FORMBILLID);
        // 单据
        DynamicObject billId = QueryServiceHelper.queryOne(entityNumber, "id", new QFilter[]{new QFilter("billno", "=", billNo)});
        if (template == null || billId == null) {
            return result;
        }
        DynamicObject bill = BusinessDataServiceHelper.loadSingle(billId.get("id"), entityNumber);
        DynamicObjectCollection columns = template.getDynamicObjectCollection(ENTRY);
        // Top-level columns have pid 0.
        return build(bill, null, columns, 0L);
    }

    /**
     * 取 pid 下的响应参数；分录参数的值为分录行列表，行内是其下级参数
     *
     * @param context     取值的数据（单据或分录行）
     * @param contextPath context 相对单据的属性路径，单据本身为 null
     */
    private Map<String, Object> build(DynamicObject context, String contextPath, DynamicObjectCollection columns, long pid) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (DynamicObject column : columns) {
            // The whole column list is scanned at every level, and only columns under the current
            // parent are used.
            if (column.getLong(SelectFieldConstant.FXYZ_QUERY_COLUMN_PID) != pid) {
                continue;
            }
            String propName = column.getString(SelectFieldConstant.FXYZ_QUERY_COLUMN_FXYZ_RESPOBJPROPNAME);
            String key = column.getString(SelectFieldConstant.FXYZ_QUERY_COLUMN_FXYZ_RESPPARAMNAME);
            if (key == null || key.isEmpty()) {
                // The key falls back to the property path with dots replaced, so
                // fxyz_bdw.fxyz_price becomes fxyz_bdw_fxyz_price; with no path, the column's
                // primary key is used.
                key = propName == null ? String.valueOf(column.getPkValue()) : propName.replace('.', '_');
            }
            // A column without a property path returns its example value and is never expanded,
            // even if it has children.
            if (propName == null || propName.trim().isEmpty()) {
                // 自定义参数取示例值
                map.put(key, column.get(SelectFieldConstant.FXYZ_QUERY_COLUMN_FXYZ_RESPEXAMPLE));
                continue;
            }
            String relative = propName;
            // The parent's path prefix is removed, so the parent fxyz_bdw and the child
            // fxyz_bdw.fxyz_price resolve fxyz_price on each row; a path not under the parent is
            // resolved on the row as it is.
            if (contextPath != null && propName.startsWith(contextPath + ".")) {
                relative = propName.substring(contextPath.length() + 1);
            }
            Object value = resolve(context, relative.split("\\."), 0);
            long id = column.getLong("id");
            if (hasChildren(columns, id)) {
                if (value instanceof DynamicObject) {
                    map.put(key, build((DynamicObject) value, propName, columns, id));
                } else if (value instanceof Iterable) {
                    List<Object> rows = new ArrayList<>();
                    for (Object row : (Iterable<?>) value) {
                        if (row instanceof DynamicObject) {
                            rows.add(build((DynamicObject) row, propName, columns, id));
                        }
                    }
                    map.put(key, rows);
                } else {
                    // A parent whose value is neither a record nor a collection, such as null,
                    // groups its children on the same context.
                    map.put(key, build(context, contextPath, columns, id));
                }
            } else {
                map.put(key, toValue(value, column.getString(SelectFieldConstant.FXYZ_QUERY_COLUMN_FXYZ_RESPPARAMTYPE)));
            }
        }
        return map;
    }

    private boolean hasChildren(DynamicObjectCollection columns, long id) {
        for (DynamicObject column : columns) {
            // Id 0 is the root marker, so a column with id 0 counts as having no children;
            // otherwise every root column would look like its child.
            if (id != 0L && column.getLong(SelectFieldConstant.FXYZ_QUERY_COLUMN_PID) == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * 按属性路径取值，经过分录（集合）时取每行的值
     */
    private Object resolve(Object context, String[] path, int index) {
        // Returns the current value when the path is used up or the value is null.
        if (index == path.length || context == null) {
            return context;
        }
        if (context instanceof DynamicObject) {
            DynamicObject obj = (DynamicObject) context;
            // An unknown property name gives null instead of an exception.
            if (obj.getDataEntityType().getProperty(path[index]) == null) {
                return null;
            }
            return resolve(obj.get(path[index]), path, index + 1);
        }
        // A collection resolves the same path step on every row, so entry.field on the bill gives
        // a list with one value per row.
        if (context instanceof Iterable) {
            List<Object> values = new ArrayList<>();
            for (Object row : (Iterable<?>) context) {
                values.add(resolve(row, path, index));
            }
            return values;
        }
        return null;
    }

    /**
     * 转成 JSON 预览用的值：基础资料取主键，多语言取当前语言文本，日期格式化
     */
    private Object toValue(Object value, String type) {
        if (value == null) {
            return null;
        }
        if (value instanceof DynamicObject) {
            DynamicObject obj = (DynamicObject) value;
            // Rows carrying fbasedataid are unwrapped, and the referenced record is converted
            // again, which yields its primary key.
            if (obj.getDataEntityType().getProperty("fbasedataid") != null) {
                return toValue(obj.get("fbasedataid"), type);
            }
            return obj.getPkValue();
        }
        if (value instanceof OrmLocaleValue) {
            return String.valueOf(((OrmLocaleValue) value).getLocaleValue());
        }
        if (value instanceof LocaleString) {
            return ((LocaleString) value).getLocaleValue();
        }
        if (value instanceof Date) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) value);
        }
        if (value instanceof Iterable) {
            List<Object> values = new ArrayList<>();
            for (Object item : (Iterable<?>) value) {
                values.add(toValue(item, type));
            }
            return values;
        }
        // The String type only affects plain values that passed every check above, so a BigDecimal
        // 12.50 becomes "12.50".
        if ("String".equals(type)) {
            return String.valueOf(value);
        }
        return value;
    }
}
