/*
 * Moves attachment-panel entries between the page cache, the temporary file cache, the attachment
 * file service and target bills, and can turn Word files into PDF on the way. Each entry is a map
 * with keys such as uid, name, url, size, type, lastModified and description. The upload methods
 * resolve each entry's file, stage it in the temp cache where needed, and store it through
 * saveTempToFileService. They rewrite the entry's url and lastModified in place and then pass the
 * whole list to AttachmentServiceHelper.upload, so the caller's maps change. The copy methods
 * build fresh entries with a new uid and an encrypted temp URL, and getDynObj maps a finished
 * entry onto a bos_attachment record.
 */
package lbht.basic.util;

import com.spire.doc.Document;
import com.spire.doc.FileFormat;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;

import org.apache.commons.io.IOUtils;

import kd.bos.algo.olap.util.ByteArrayInputStream;
import kd.bos.cache.CacheFactory;
import kd.bos.cache.TempFileCache;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.fileservice.FileService;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.form.IPageCache;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.servicehelper.AttachmentDto;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.util.DynamicObjectSerializeUtil;
import kd.bos.session.EncreptSessionUtils;
import kd.bos.util.io.ByteArrayOutputStream;

public class AttachmentUtil {
    private static final Log logger = LogFactory.getLog(AttachmentUtil.class);

    /**
     * 获取临时的附件面板数据
     *
     * @param pageCache
     * @param pageId
     * @return
     */
    public static List<Map<String, Object>> getTempAttachments(IPageCache pageCache, String pageId) {
        // The cache key is "TampAttCache" plus the page id, and its JSON value maps each panel key
        // to that panel's list of entries; an empty string or an empty map makes the method return
        // null.
        String cacheJsonString = pageCache.get("TampAttCache" + pageId);
        Map<String, Object> allAttachmentsInfo = null;
        if (!StringUtils.isEmpty(cacheJsonString)) {
            allAttachmentsInfo = SerializationUtils.fromJsonString(cacheJsonString, Map.class);
        }
        if (null != allAttachmentsInfo && allAttachmentsInfo.size() > 0) {
            List<Map<String, Object>> attachments = null;
            // Each pass overwrites attachments, so the result is the list stored under the last
            // key in the map's iteration order; with a single panel that is simply that panel's
            // list.
            for (String attachmentPanelKey : allAttachmentsInfo.keySet()) {
                attachments = (List<Map<String, Object>>) allAttachmentsInfo.get(attachmentPanelKey);
            }
            return attachments;
        }
        return null;
    }


    /**
     * 单据操作复制、另存为务完全复制
     *
     * @param targetBillNo
     * @param targetPkid
     * @param attachKey
     * @param attachments
     */
    public static void uploadTargetAttachmentsSameUrl(String targetBillNo, Object targetPkid, String attachKey,
                                                      List<Map<String, Object>> attachments) {
        for (Map<String, Object> attachItem : attachments) {
            // The uid is resolved to its stored attachment record, and the record's primary key
            // gives the AttachmentDto whose resource path is reused.
            DynamicObject obj = AttachmentServiceHelper.getAttCreatorByUID((String) attachItem.get("uid"));
            AttachmentDto attachmentDto = AttachmentServiceHelper.getAttachmentInfoByAttPk(obj.getPkValue());

            String resourcePath = attachmentDto.getResourcePath();
            // The target entry points at the same stored resource path as the source, so no file
            // bytes are copied here.
            attachItem.put("url", resourcePath);
            // lastModified must arrive as a Timestamp (any other type fails the cast) and is
            // replaced by its epoch milliseconds, e.g. a Timestamp for 1700000000000 ms becomes
            // the Long 1700000000000.
            attachItem.put("lastModified", ((Timestamp) attachItem.get("lastModified")).getTime());

            // Putting the value back ensures the description key exists in every entry, holding
            // null when the source had none.
            Object description = attachItem.get("description");
            attachItem.put("description", description);
        }
        // Upload runs once, after every entry has been rewritten; if an entry fails in the loop
        // nothing is uploaded, but the earlier maps are already changed.
        AttachmentServiceHelper.upload(targetBillNo, targetPkid, attachKey, attachments);
    }

    /**
     * 下推通过附件id找到源附件，并第一时间保存到临时，再由临时转存
     *
     * @param targetBillNo
     * @param targetPkid
     * @param attachKey
     * @param attachments
     */
    public static void uploadTargetAttachments(String targetBillNo, Object targetPkid, String attachKey,
                                               List<Map<String, Object>> attachments) {
        for (Map<String, Object> attachItem : attachments) {
            DynamicObject obj = AttachmentServiceHelper.getAttCreatorByUID((String) attachItem.get("uid"));
            AttachmentDto attachmentDto = AttachmentServiceHelper.getAttachmentInfoByAttPk(obj.getPkValue());

            String resourcePath = attachmentDto.getResourcePath();

            // Unlike the same-URL variant, the stored file is copied: it is read from the
            // attachment file service and staged in the temp cache before being saved again for
            // the target.
            TempFileCache cache = CacheFactory.getCommonCacheFactory().getTempFileCache();

            FileService fs = FileServiceFactory.getAttachmentFileService();
            InputStream inputStream = fs.getInputStream(resourcePath);
            // The stream is stored under the entry's name with a timeout argument of 60 * 60 * 2 =
            // 7200, and closed right after it has been consumed.
            String tempUrl = cache.saveAsUrl((String) attachItem.get("name"), inputStream, 60 * 60 * 2);
            IOUtils.closeQuietly(inputStream);

            // The temp URL is session-encrypted before being joined to the client context path,
            // which gets a trailing slash when missing so that path and temp URL do not run
            // together.
            tempUrl = EncreptSessionUtils.encryptSession(tempUrl);

            String address = RequestContext.get().getClientFullContextPath();
            if (!address.endsWith("/")) {
                address = address + "/";
            }

            String fullTempUrl = address + tempUrl;

            // The app id of the target bill's entity type is needed by saveTempToFileService,
            // which copies the temp file into permanent storage and returns the path that replaces
            // url.
            MainEntityType dataEntityType = MetadataServiceHelper.getDataEntityType(targetBillNo);
            String appId = dataEntityType.getAppId();

            String name = (String) attachItem.get("name");

            String path = AttachmentServiceHelper.saveTempToFileService(fullTempUrl, appId, targetBillNo, targetPkid, name);

            attachItem.put("url", path);
            attachItem.put("lastModified", ((Timestamp) attachItem.get("lastModified")).getTime());


            Object description = attachItem.get("description");
            attachItem.put("description", description);
        }

        AttachmentServiceHelper.upload(targetBillNo, targetPkid, attachKey, attachments);
    }

    /**
     * 下推通过附件临时url进行转化
     *
     * @param targetBillNo
     * @param targetPkid
     * @param attachKey
     * @param attachments
     */
    public static void uploadTargetTempAttachments(String targetBillNo, Object targetPkid, String attachKey,
                                                   List<Map<String, Object>> attachments) {

        for (Map<String, Object> attachItem : attachments) {
            // Here url must already hold a usable temp URL (for example one produced by
            // copyAttachment); an entry without url fails on toString.
            String tempUrl = attachItem.get("url").toString();

            MainEntityType dataEntityType = MetadataServiceHelper.getDataEntityType(targetBillNo);
            String appId = dataEntityType.getAppId();

            String name = (String) attachItem.get("name");

            String path = AttachmentServiceHelper.saveTempToFileService(tempUrl, appId, targetBillNo, targetPkid, name);

            attachItem.put("url", path);
            // lastModified must already be a Long in this variant; wrapping it in a Timestamp and
            // reading getTime back leaves the same millisecond value.
            Timestamp lastModified = new Timestamp((Long) attachItem.get("lastModified"));
            attachItem.put("lastModified", lastModified.getTime());

            Object description = attachItem.get("description");
            attachItem.put("description", description);
        }

        AttachmentServiceHelper.upload(targetBillNo, targetPkid, attachKey, attachments);
    }


    /**
     * 复制附件到临时缓存，生成新的名称、uid和url
     *
     * @param attachment
     */

    public static Map<String, Object> copyAttachment(Map<String, Object> attachment) {
        TempFileCache tempFileCache = CacheFactory.getCommonCacheFactory().getTempFileCache();
        // String.valueOf turns a missing key into the text "null" instead of failing here.
        String tempUrl = String.valueOf(attachment.get("url"));
        String uid = String.valueOf(attachment.get("uid"));
        String fileName = String.valueOf(attachment.get("name"));

        // The one stream opened here is used twice: first for the size estimate, then as the
        // source that saveAsUrl copies.
        InputStream inputStream = tempFileCache.getInputStream(tempUrl);
        Map<String, Object> newAttachment = new HashMap<>();
        //设置时间戳
        long time = new Date().getTime();
        newAttachment.put("lastModified", time);
        //修改名字
        StringBuffer newNameBuffer = new StringBuffer(fileName);
        // "-新" goes before the last dot, or at the end when there is none: "report.docx" becomes
        // "report-新.docx" and "readme" becomes "readme-新".
        int dotIndex = fileName.lastIndexOf(".");
        newNameBuffer.insert(dotIndex >= 0 ? dotIndex : fileName.length(), "-新");
        newAttachment.put("name", newNameBuffer.toString());
        //修改大小
        try {
            // available() gives the byte count readable without blocking; if it throws, the entry
            // simply has no size key.
            newAttachment.put("size", inputStream.available());
        } catch (IOException ignored) {

        }
        //顶值属性
        newAttachment.put("status", "success");
        newAttachment.put("type", String.valueOf(attachment.get("type")));
        //修改id
        StringBuffer newUid = new StringBuffer("rc-upload-");
        newUid.append(time);
        newUid.append("-");
        String uidIndex = null;
        int index = uid.lastIndexOf("-");
        if (index > 0) {
            uidIndex = uid.substring(index + 1);
        }
        newUid.append(uidIndex);
        newAttachment.put("uid", newUid.toString());
        //修改url
        //修改url前缀
        StringBuffer newUrl = new StringBuffer(RequestContext.get().getClientFullContextPath());
        if (!newUrl.toString().endsWith("/")) {
            newUrl.append("/");
        }

        // The copy lives in the temp cache under the new name with the same 7200 timeout argument;
        // the source stream is closed once it has been copied.
        String tempNewUrl = tempFileCache.saveAsUrl(newNameBuffer.toString(), inputStream, 60 * 60 * 2);
        IOUtils.closeQuietly(inputStream);

        tempNewUrl = EncreptSessionUtils.encryptSession(tempNewUrl);

        newUrl.append(tempNewUrl);
        newAttachment.put("url", newUrl.toString());

        return newAttachment;
    }


    /**
     * doc, docx等转pdf并保存
     *
     * @throws Exception
     */

    public static Map<String, Object> copyAttachmentWithPDF(Map<String, Object> uploadData) throws Exception {

        String type = String.valueOf(uploadData.get("type"));

        TempFileCache tempFileCache = CacheFactory.getCommonCacheFactory().getTempFileCache();

        FileService fileService = FileServiceFactory.getAttachmentFileService();

        String tempUrl = String.valueOf(uploadData.get("url"));
        String uid = String.valueOf(uploadData.get("uid"));
        String fileName = String.valueOf(uploadData.get("name"));

        Map<String, Object> newAttachment = new HashMap<>();
        InputStream inputStream;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        // With attPkId the bytes come from the saved bos_attachment record's FFileId in the
        // attachment file service; without it they come from the temp cache through url.
        Object attPkId = uploadData.get("attPkId");

        if (null == attPkId) {
            inputStream = tempFileCache.getInputStream(tempUrl);
        } else {
            DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(attPkId, "bos_attachment");
            inputStream = fileService.getInputStream(dynamicObject.getString("FFileId"));
        }

        // The incoming size is kept for files that are not converted; for Word files it is
        // overwritten below with the PDF's size.
        newAttachment.put("size", uploadData.get("size"));

        // Only the exact lower-case types "doc" and "docx" are converted; any other type keeps its
        // original name and bytes.
        if ("doc".equals(type) || "docx".equals(type)) {
            StringBuffer newNameBuffer = new StringBuffer(fileName);
            // Everything after the last dot is replaced by pdf, e.g. "plan.v2.docx" becomes
            // "plan.v2.pdf".
            newNameBuffer = newNameBuffer.delete(fileName.lastIndexOf(".") + 1, fileName.length()).append("pdf");
            newAttachment.put("name", newNameBuffer.toString());
            Document document = new Document();
            // Spire.Doc detects the input format itself, writes the PDF into the in-memory buffer,
            // and inputStream is then pointed at those PDF bytes, so saveAsUrl below stores the
            // PDF rather than the Word file.
            document.loadFromStream(inputStream, FileFormat.Auto);
            document.saveToFile(byteArrayOutputStream, FileFormat.PDF);
            inputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
            try {
                newAttachment.put("size", inputStream.available());
            } catch (IOException ignored) {

            }
        } else {
            newAttachment.put("name", fileName);
        }
        //设置时间戳
        long time = new Date().getTime();
        newAttachment.put("lastModified", time);
        //顶值属性
        newAttachment.put("status", "success");
        newAttachment.put("type", type);
        //修改id
        StringBuffer newUid = new StringBuffer("rc-upload-");
        newUid.append(time);
        newUid.append("-");
        String uidIndex = null;
        int index = uid.lastIndexOf("-");
        if (index > 0) {
            uidIndex = uid.substring(index + 1);
        }
        newUid.append(uidIndex);
        newAttachment.put("uid", newUid.toString());
        //修改url
        //修改url前缀
        StringBuffer newUrl = new StringBuffer(RequestContext.get().getClientFullContextPath());
        if (!newUrl.toString().endsWith("/")) {
            newUrl.append("/");
        }
        // The file is saved under the name chosen above, so converted files reach the temp cache
        // with a .pdf name.
        String tempNewUrl = tempFileCache.saveAsUrl(newAttachment.get("name").toString(), inputStream, 60 * 60 * 2);

        logger.info("输出源文件: " + tempUrl);
        tempNewUrl = EncreptSessionUtils.encryptSession(tempNewUrl);

        newUrl.append(tempNewUrl);
        newAttachment.put("url", newUrl.toString());

        logger.info("附件临时保存: " + tempUrl);

        // Closing is best effort: an IOException here is only logged, and the new entry is still
        // returned.
        try {
            if (null != byteArrayOutputStream) {
                byteArrayOutputStream.close();
            }
            if (null != inputStream) {
                inputStream.close();
            }
        } catch (IOException e) {
            logger.info("输出PDF错误: " + e.getMessage());
        }

        return newAttachment;
    }

    /**
     * 复制附件到目标单据，doc、docx转为pdf
     * 返回<包含旧uid-新uid>的键值对
     *
     * @param formId
     * @param targetPkid
     * @param attachKey
     * @param attachments
     * @return
     */
    public static Map<String, String> uploadTargetAttachmentsWithCopy(String formId, Object targetPkid, String attachKey,
                                                                      List<Map<String, Object>> attachments) {
        // Maps each original uid to the uid given to its copy, so callers can match old entries to
        // new ones.
        Map<String, String> relationship = new HashMap<>(); // 新旧附件关联关系
        // The collection starts empty with the bos_attachment type; its size chooses between the
        // two save paths at the end of the method.
        DynamicObjectCollection dynColl = new DynamicObjectCollection( // 爱数文档附件集合
                (DynamicObjectType) ORM.create().getDataEntityType("bos_attachment"), null);
        for (Map<String, Object> attachItem : attachments) {
            String originUid = (String) attachItem.get("uid");
            DynamicObject obj = AttachmentServiceHelper.getAttCreatorByUID((String) attachItem.get("uid"));
            AttachmentDto attachmentDto = AttachmentServiceHelper.getAttachmentInfoByAttPk(obj.getPkValue());
            attachmentDto.getResourcePath();
            TempFileCache tempFileCache = CacheFactory.getCommonCacheFactory().getTempFileCache();
            FileService fileService = FileServiceFactory.getAttachmentFileService(); // 获取服务器中的附件
            Object attPkId = attachItem.get("attPkId");
            String tempUrl = String.valueOf(attachItem.get("url"));
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            InputStream inputStream = null;
            // The source is picked as in copyAttachmentWithPDF: the saved record's FFileId when
            // attPkId is set, otherwise the temp cache through url.
            if (null == attPkId) { // 没有附件id时从临时缓存读取
                inputStream = tempFileCache.getInputStream(tempUrl);
            } else {
                DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(attPkId, "bos_attachment");
                inputStream = fileService.getInputStream(dynamicObject.getString("FFileId"));
            }

            // cloneInputStream reads inputs[0] fully into memory, places the copy in inputs[1] and
            // closes inputs[0]; it is called only for Word types, so other files are saved
            // straight from the original stream.
            InputStream[] inputs = new InputStream[2];
            inputs[0] = inputStream;

            InputStream pdfInputStream = null;
            //doc, docx等转pdf并保存
            String type = String.valueOf(attachItem.get("type"));
            String fileName = String.valueOf(attachItem.get("name"));
            if ("doc".equals(type) || "docx".equals(type)) {
                StringBuffer newNameBuffer = new StringBuffer(fileName);
                newNameBuffer = newNameBuffer.delete(fileName.lastIndexOf(".") + 1, fileName.length()).append("pdf");
                attachItem.put("name", newNameBuffer.toString());
                Document document = new Document();
                cloneInputStream(inputs);
                document.loadFromStream(inputs[1], FileFormat.Auto);
                document.saveToFile(byteArrayOutputStream, FileFormat.PDF);
                // For converted files size becomes the PDF byte count as a long, replacing the
                // source file's size.
                attachItem.put("size", (long) byteArrayOutputStream.size());
                pdfInputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
            } else {
                attachItem.put("name", fileName);
            }
            //设置时间戳
            long time = new Date().getTime();
            attachItem.put("lastModified", time);
            //顶值属性
            attachItem.put("status", "success");
            //修改id
            StringBuffer newUid = new StringBuffer("rc-upload-");
            newUid.append(time);
            newUid.append("-");
            String uidIndex = null;
            int index = originUid.lastIndexOf("-");
            if (index > 0) {
                uidIndex = originUid.substring(index + 1);
            }
            newUid.append(uidIndex);
            attachItem.put("uid", newUid.toString());

            attachItem.put("type", type);
            // Word types save the PDF stream; all other types save the original stream, which has
            // not been read yet in that branch.
            if ("doc".equals(type) || "docx".equals(type)) {
                tempUrl = tempFileCache.saveAsUrl((String) attachItem.get("name"), pdfInputStream, 60 * 60 * 2);
            } else {
                tempUrl = tempFileCache.saveAsUrl((String) attachItem.get("name"), inputStream, 60 * 60 * 2);
            }

            tempUrl = EncreptSessionUtils.encryptSession(tempUrl);

            String address = RequestContext.get().getClientFullContextPath();
            if (!address.endsWith("/")) {
                address = address + "/";
            }

            tempUrl = address + tempUrl;

            MainEntityType dataEntityType = MetadataServiceHelper.getDataEntityType(formId);
            String appId = dataEntityType.getAppId();

            String name = (String) attachItem.get("name");

            // url holds the absolute temp URL only until saveTempToFileService returns the
            // permanent path, which then replaces it.
            attachItem.put("url", tempUrl);
            String path = AttachmentServiceHelper.saveTempToFileService(tempUrl, appId, formId, targetPkid, name);
            attachItem.put("url", path);

            Object description = attachItem.get("description");
            attachItem.put("description", description);

            // The uid recorded here is the one just written into the entry, so the returned map
            // matches what is uploaded.
            relationship.put(originUid, newUid.toString());

            // Closing failures are only logged and do not stop the loop over the remaining
            // attachments.
            try {
                if (null != pdfInputStream) {
                    pdfInputStream.close();
                }
                if (null != byteArrayOutputStream) {
                    byteArrayOutputStream.close();
                }
                if (null != inputs[1]) {
                    inputs[1].close();
                }
                if (null != inputStream) {
                    inputStream.close();
                }
            } catch (IOException e) {
                logger.info("输出PDF错误!");
            }
        }

        // With no records in dynColl the rewritten entries go through the normal upload; otherwise
        // the records are saved directly to the attachment table.
        if (0 == dynColl.size()) {
            logger.info("附件面板数据正常的保存！");
            AttachmentServiceHelper.upload(formId, targetPkid, attachKey, attachments);
        } else { // 直接向附件表保存数据
            logger.info("带爱数文档id的保存: "
                    + DynamicObjectSerializeUtil.serialize(dynColl.toArray(new DynamicObject[]{}), dynColl.getDynamicObjectType()));
            SaveServiceHelper.save(dynColl.toArray(new DynamicObject[]{}));	//存到附件表
        }
        return relationship;
    }

    /**
     * 把附件数据构造成 DynamicObject, 以便插入到bos_attachment的附件表中
     *
     * @param formId 附件面板的单据业务表单id
     * @param pkId   主表的主键id
     * @param attach 处理后的附件数据
     * @param attachKey 附件面板控件标识
     * @return
     */
    private static DynamicObject getDynObj(String formId, Object pkId, Map<String, Object> attach, String attachKey) {
        // Builds an unsaved bos_attachment record from one processed entry; attach is also
        // changed, receiving extName and the possibly capped size.
        logger.info("构建后的附件面板data:" + JSON.toJSONString(attach));
        ORM orm = ORM.create();
        DynamicObjectType entityType = (DynamicObjectType) orm.getDataEntityType("bos_attachment");
        DynamicObject dynamicObject = new DynamicObject(entityType);
        // 主键
        long id = orm.genLongId(entityType);
        dynamicObject.set("id", id);
        // FNUMBER 存放唯一标识
        dynamicObject.set("FNUMBER", attach.get("uid"));
        dynamicObject.set("FBillType", formId);
        // FInterId 存放主键内码
        dynamicObject.set("FInterID", pkId);
        // 更新时间
        Object lastModified = attach.get("lastModified");
        // lastModified must be a Long holding epoch milliseconds, since the cast from Object
        // unboxes a Long; when it is absent the current time is used. uploadTime below follows the
        // same rule.
        if (lastModified != null) {
            dynamicObject.set("FModifyTime", new Date((long) lastModified));
        } else {
            dynamicObject.set("FModifyTime", new Date());
        }
        // 创建时间
        if (attach.containsKey("uploadTime")) {
            dynamicObject.set("fcreatetime", new Date((long) attach.get("uploadTime")));
        } else {
            dynamicObject.set("fcreatetime", new Date());
        }
        // 文件别名
        String name = (String) attach.get("name");
        dynamicObject.set("FaliasFileName", name);
        // 附件名
        dynamicObject.set("FAttachmentName", name);
        // 附件扩展名
        String extName = name != null ? name.substring(name.lastIndexOf('.') + 1) : "";
        dynamicObject.set("FExtName", extName);
        attach.put("extName", extName);
        // 附件大小，单位字节
        long compressPicSize = AttachmentServiceHelper.getCompressPicSize();
        Long size;
        // Capping applies only to image extensions and only when the compression setting is
        // non-zero, which is read as kilobytes: with a setting of 500 and a size of 800000 bytes,
        // 800000 > 512000, so 512000 is stored. size must be present, because it is parsed from
        // its text.
        if ("jpg,jpeg,png,gif,bmp,tiff,tga,ico,dib,rle,emf,jpe,jfif,pcx,dcx,pic,tif,wmf".contains(extName.toLowerCase())
                && compressPicSize != 0L
                && Long.parseLong(attach.get("size").toString()) > compressPicSize * 1024L) {
            size = compressPicSize * 1024L;
        } else {
            size = Long.parseLong(attach.get("size").toString());
        }

        dynamicObject.set("FATTACHMENTSIZE", size);
        attach.put("size", size);
        // 创建人
        dynamicObject.set("FCREATEMEN", RequestContext.get().getUserId());
        // 附件控件标识
        dynamicObject.set("fattachmentpanel", attachKey);
        dynamicObject.set("fdescription", attach.get("description"));
        // 附件排序
        Object sortObj = attach.get("sort");
        if (sortObj != null) {
            dynamicObject.set("sort", sortObj);
        }
        return dynamicObject;
    }

    /**
     * 拷贝 InputStream
     * 从inputs[0]读取全部数据，复制为新的流放入inputs[1]，并关闭inputs[0]
     *
     * @param inputs 流数组
     * @return 文件大小
     */
    private static long cloneInputStream(InputStream[] inputs) {
        // With fewer than two slots nothing is read and 0 is returned, leaving the source stream
        // open.
        if (inputs.length < 2) { // 至少需要两个流
            return 0;
        }
        long size = 0;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            InputStream input = inputs[0];
            int len;
            // Copies in 1024-byte chunks until read returns -1, keeping a running byte count as
            // the size.
            while ((len = input.read(buffer)) > -1) {
                baos.write(buffer, 0, len);
                size += len;
            }
            baos.flush();
            // The whole content is buffered in memory; the source is closed only after a full
            // copy, while an IOException prints the trace and returns the count copied so far,
            // with inputs[1] left unset.
            inputs[1] = new ByteArrayInputStream(baos.toByteArray());
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return size;
    }
}
