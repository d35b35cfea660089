package lbht.common.util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.AttDto;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * 附件静默绑定：把文件服务器上已有的文件绑定到指定单据的附件面板
 */
public class LBHTAttachmentServiceHelper {
    private static final Log logger = LogFactory.getLog(LBHTAttachmentServiceHelper.class);
    private static final String ATTACHMENT = "bos_attachment";
    private static final String FIELDS = "id,FNUMBER,FBillType,FInterID,FFileId,FAttachmentName,FaliasFileName,FExtName,"
            + "FATTACHMENTSIZE,fattachmentpanel,fdescription";

    /**
     * 按 AttachmentServiceHelper.genBindingParam(formId, pkId, attDtos) 生成的参数绑定附件
     *
     * @param param formId：目标单据标识，pkId：目标单据主键，attDtos：附件（路径、附件面板标识、大小）
     * @return 新绑定的附件数
     */
    public static int bindingAttachment(Map<String, Object> param) {
        if (param == null) {
            return 0;
        }
        // The camelCase key wins whenever it is present, even if its value is null.
        String formId = str(param.containsKey("formId") ? param.get("formId") : param.get("formid"));
        String pkId = str(param.containsKey("pkId") ? param.get("pkId") : param.get("pkid"));
        // With no "attDtos" key, the first List among the values is used. With several lists,
        // which one is used depends on the map's iteration order.
        List<?> attDtos = attDtos(param);
        if (formId == null || pkId == null || attDtos == null || attDtos.isEmpty()) {
            return 0;
        }
        List<DynamicObject> rows = new ArrayList<>();
        // One timestamp serves the whole call. FNUMBER stays distinct through the item index, and
        // skipped items leave gaps in the numbering.
        long time = System.currentTimeMillis();
        for (int i = 0; i < attDtos.size(); i++) {
            Object item = attDtos.get(i);
            String path;
            String attKey;
            String name;
            Object size;
            if (item instanceof AttDto) {
                AttDto attDto = (AttDto) item;
                path = attDto.getPath();
                attKey = attDto.getAttKey();
                name = attDto.getName();
                size = attDto.getSize();
            } else if (item instanceof Map) {
                Map<?, ?> map = (Map<?, ?>) item;
                path = str(map.get("path"));
                attKey = str(map.get("attKey"));
                name = str(map.get("name"));
                size = map.get("size");
            } else {
                continue;
            }
            if (attKey == null) {
                // An item without a panel key goes to the default attachment panel.
                attKey = "attachmentpanel";
            }
            if (path == null || path.isEmpty()) {
                // Items without a path are skipped and not counted.
                continue;
            }
            // 目标单据已绑定同一文件时不重复绑定
            DynamicObject[] exists = BusinessDataServiceHelper.load(ATTACHMENT, FIELDS, new QFilter[]{
                    new QFilter("FBillType", "=", formId), new QFilter("FInterID", "=", pkId),
                    new QFilter("FFileId", "=", path), new QFilter("fattachmentpanel", "=", attKey)});
            // Only saved records are checked. Rows are saved only after the loop, so two items
            // with the same path and panel in one call both get rows.
            if (exists != null && exists.length > 0) {
                continue;
            }
            // 取文件原附件记录上的名称、类型、描述
            DynamicObject[] sources = BusinessDataServiceHelper.load(ATTACHMENT, FIELDS, new QFilter[]{
                    new QFilter("FFileId", "=", path)});
            // The source is any existing attachment record with this file id, on any bill.
            DynamicObject source = sources != null && sources.length > 0 ? sources[0] : null;
            if ((name == null || name.isEmpty()) && source != null) {
                name = source.getString("FAttachmentName");
            }
            if (name == null || name.isEmpty()) {
                // The fallback name is the last path segment, so "/a/b/c.pdf" gives "c.pdf".
                name = path.substring(path.lastIndexOf('/') + 1);
            }
            // A size of "0" counts as unknown and is taken from the source record.
            if ((size == null || "0".equals(String.valueOf(size))) && source != null) {
                size = source.get("FATTACHMENTSIZE");
            }
            DynamicObject row = BusinessDataServiceHelper.newDynamicObject(ATTACHMENT);
            row.set("FNUMBER", "rc-upload-" + time + "-" + (i + 1));
            row.set("FBillType", formId);
            row.set("FInterID", pkId);
            row.set("FFileId", path);
            row.set("FAttachmentName", name);
            row.set("FaliasFileName", name);
            // "c.pdf" gives "pdf". A name without a dot gives an empty extension.
            row.set("FExtName", name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.') + 1) : "");
            row.set("FATTACHMENTSIZE", size == null ? "0" : String.valueOf(size));
            row.set("FModifyTime", new Date(time));
            row.set("fcreatetime", new Date(time));
            row.set("FCREATEMEN", RequestContext.get().getCurrUserId());
            row.set("fattachmentpanel", attKey);
            if (source != null) {
                row.set("fdescription", source.get("fdescription"));
            }
            rows.add(row);
        }
        if (!rows.isEmpty()) {
            // All new rows are saved in one call after the loop.
            SaveServiceHelper.save(rows.toArray(new DynamicObject[0]));
            logger.info("附件绑定成功：" + formId + "/" + pkId + "，共" + rows.size() + "个");
        }
        return rows.size();
    }

    private static List<?> attDtos(Map<String, Object> param) {
        Object value = param.get("attDtos");
        if (value instanceof List) {
            return (List<?>) value;
        }
        for (Object v : param.values()) {
            if (v instanceof List) {
                return (List<?>) v;
            }
        }
        return null;
    }

    private static String str(Object value) {
        // A blank value becomes null. Otherwise the untrimmed text is returned.
        return value == null || String.valueOf(value).trim().isEmpty() ? null : String.valueOf(value);
    }
}
