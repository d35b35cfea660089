// Stand-in for Kingdee Cosmic kd.bos.servicehelper.AttachmentServiceHelper: attachment-panel files as bos_attachment rows in the store, files in kd.host.Files.
package kd.bos.servicehelper;

import java.io.InputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.url.UrlService;
import kd.host.Files;
import kd.host.Store;

public class AttachmentServiceHelper {
    public static final String ENTITY = "bos_attachment";

    public static List<Map<String, Object>> getAttachments(String formId, Object pkId, String attachKey) {
        return getAttachments(formId, pkId, attachKey, true);
    }

    public static List<Map<String, Object>> getAttachments(String formId, Object pkId, String attachKey, boolean enableTempAccess) {
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        if (pkId == null || "".equals(pkId.toString()) || "0".equals(pkId.toString())) return data;
        for (DynamicObject obj : rows(formId, pkId, attachKey)) data.add(toMap(obj, attachKey, enableTempAccess));
        return data;
    }

    /** Saves panel attachments of a bill: each map's url is a temp URL, an attachment URL or a file-service path. */
    public static void upload(String formId, Object pkId, String attachKey, List<Map<String, Object>> attachments) {
        if (attachments == null) return;
        for (Map<String, Object> att : attachments) {
            String name = str(att.get("name"));
            String url = str(att.get("url"));
            String path;
            if (url.contains("id=tempfile-")) {
                path = saveTempToFileService(url, "host", formId, pkId, name.isEmpty() ? Files.tempName(url) : name);
            } else if (url.contains("path=")) {
                path = pathOfUrl(url);
            } else {
                path = url;
            }
            if (name.isEmpty()) name = path.substring(path.lastIndexOf('/') + 1);
            String uid = str(att.get("uid"));
            if (uid.isEmpty()) uid = Files.newUid(System.currentTimeMillis());
            DynamicObject row = null;
            for (DynamicObject o : rows(formId, pkId, null)) {
                if (uid.equals(o.getString("FNUMBER"))) row = o;
            }
            if (row == null) row = BusinessDataServiceHelper.newDynamicObject(ENTITY);
            long size = att.get("size") != null && !str(att.get("size")).isEmpty()
                    ? Long.parseLong(str(att.get("size")).replaceAll("\\..*$", "")) : Files.size(path);
            row.set("FNUMBER", uid);
            row.set("FBillType", formId);
            row.set("FInterID", String.valueOf(pkId));
            row.set("FFileId", path);
            row.set("FAttachmentName", name);
            row.set("FaliasFileName", name);
            int dot = name.lastIndexOf('.');
            row.set("FExtName", dot >= 0 ? name.substring(dot + 1) : "");
            row.set("FATTACHMENTSIZE", String.valueOf(size));
            row.set("FModifyTime", time(att.get("lastModified")));
            if (row.get("fcreatetime") == null) row.set("fcreatetime", time(att.get("uploadTime")));
            if (row.get("FCREATEMEN") == null) row.set("FCREATEMEN", currentUserId());
            row.set("fattachmentpanel", attachKey);
            row.set("fdescription", att.get("description") == null ? null : str(att.get("description")));
            Store.save(row);
        }
    }

    public static DynamicObject getAttCreatorByUID(String uid) {
        if (uid == null) return null;
        for (DynamicObject o : Store.all(ENTITY)) {
            if (uid.equals(o.getString("FNUMBER"))) return o;
        }
        return null;
    }

    public static AttachmentDto getAttachmentInfoByAttPk(Object attPk) {
        if (attPk == null) return null;
        DynamicObject o = Store.load(ENTITY, attPk);
        if (o == null) return null;
        AttachmentDto d = new AttachmentDto();
        d.setResourcePath(o.getString("FFileId"));
        d.setSize(parseLong(o.get("FATTACHMENTSIZE")));
        return d;
    }

    /** Copies a temp file (by its URL) into the file service; answers the file-service path. */
    public static String saveTempToFileService(String tempUrl, String appId, String formId, Object pkId, String name) {
        String n = name == null || name.isEmpty() ? Files.tempName(tempUrl) : name;
        String path = "/" + (appId == null || appId.isEmpty() ? "host" : appId) + "/" + formId + "/" + pkId + "/"
                + UUID.randomUUID().toString().replace("-", "").substring(0, 12) + "/" + n;
        InputStream in = Files.open(tempUrl);
        try {
            return Files.write(path, in);
        } finally {
            try { in.close(); } catch (IOException ignored) { }
        }
    }

    public static long getCompressPicSize() { return Long.getLong("host.compressPicSize", 0L); }

    public static Map<String, Object> genBindingParam(String formId, Object pkId, List<AttDto> attDtos) {
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("formId", formId);
        m.put("pkId", pkId == null ? null : pkId.toString());
        m.put("attDtos", attDtos == null ? new ArrayList<AttDto>() : attDtos);
        return m;
    }

    static List<DynamicObject> rows(String formId, Object pkId, String attachKey) {
        List<DynamicObject> out = new ArrayList<DynamicObject>();
        String pk = String.valueOf(pkId);
        for (DynamicObject o : Store.all(ENTITY)) {
            if (!String.valueOf(formId).equalsIgnoreCase(o.getString("FBillType"))) continue;
            if (!pk.equals(o.getString("FInterID"))) continue;
            String panel = o.getString("fattachmentpanel");
            if (attachKey != null && panel != null && !panel.isEmpty() && !attachKey.equals(panel)) continue;
            out.add(o);
        }
        return out;
    }

    static Map<String, Object> toMap(DynamicObject obj, String attachKey, boolean temp) {
        Map<String, Object> map = new HashMap<String, Object>();
        String path = obj.getString("FFileId");
        String url;
        try {
            url = UrlService.getAttachmentFullUrl(URLEncoder.encode(path == null ? "" : path, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            url = UrlService.getAttachmentFullUrl(path);
        }
        if (temp) url = Files.withSession(url);
        map.put("lastModified", ts(obj.get("FModifyTime")));
        map.put("name", obj.getString("FAttachmentName"));
        map.put("size", parseLong(obj.get("FATTACHMENTSIZE")));
        map.put("uid", obj.getString("FNUMBER"));
        map.put("url", url);
        map.put("attPkId", obj.getPkValue());
        map.put("entityNum", obj.getString("FBillType"));
        map.put("billPkId", obj.getString("FInterID"));
        map.put("type", obj.getString("FExtName"));
        map.put("description", obj.get("fdescription"));
        map.put("status", "success");
        map.put("fattachmentpanel", attachKey == null ? obj.getString("fattachmentpanel") : attachKey);
        Object sort = obj.get("sort");
        if (sort != null) map.put("sort", sort);
        Timestamp created = ts(obj.get("fcreatetime"));
        if (created != null) map.put("createdate", created.getTime());
        Object creator = obj.get("FCREATEMEN");
        if (creator instanceof DynamicObject) map.put("creator", ((DynamicObject) creator).get("name") == null ? null
                : ((DynamicObject) creator).get("name").toString());
        return map;
    }

    private static String pathOfUrl(String url) {
        int i = url.indexOf("path=");
        String p = url.substring(i + 5);
        int j = p.indexOf('&');
        if (j >= 0) p = p.substring(0, j);
        for (int k = 0; k < 3 && p.contains("%"); k++) {
            try { p = java.net.URLDecoder.decode(p, "UTF-8"); } catch (Exception e) { break; }
        }
        return p;
    }

    private static Timestamp ts(Object v) {
        if (v == null) return null;
        if (v instanceof Timestamp) return (Timestamp) v;
        if (v instanceof Date) return new Timestamp(((Date) v).getTime());
        if (v instanceof Number) return new Timestamp(((Number) v).longValue());
        return null;
    }

    private static Timestamp time(Object v) {
        Timestamp t = ts(v);
        if (t == null && v != null) {
            try { t = new Timestamp(Long.parseLong(v.toString())); } catch (NumberFormatException ignored) { }
        }
        return t == null ? new Timestamp(System.currentTimeMillis()) : t;
    }

    private static long parseLong(Object v) {
        if (v == null) return 0L;
        if (v instanceof Number) return ((Number) v).longValue();
        try { return Long.parseLong(v.toString().trim()); } catch (NumberFormatException e) { return 0L; }
    }

    private static Object currentUserId() {
        try {
            RequestContext rc = RequestContext.get();
            return rc == null ? null : Long.valueOf(rc.getCurrUserId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String str(Object o) { return o == null ? "" : o.toString(); }
}
