/*
 * Loads the attachment rows that belong to one bill and one attachment panel, and turns each row
 * into a map of fields for display. Rows are read from bos_attachment in ascending file number
 * order. Each map gets a download URL, which is session-encrypted unless temporary access is
 * turned off, and a preview URL when ablePreView accepts the file. Rows whose panel key is blank
 * get the requested key written into them, and those changes are saved in one batch after the
 * loop.
 */
package lbht.basic.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.BasedataEntityType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.script.annotations.KSMethod;
import kd.bos.session.EncreptSessionUtils;
import kd.bos.url.UrlService;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * The type Attachment service helper.
 */
public class ContractAttachmentServiceHelper {
	private static Log log = LogFactory.getLog(ContractAttachmentServiceHelper.class);


	/**
	 * 获取单据型附件
	 */
	@KSMethod
	public static List<Map<String, Object>> getAttachments(String formId, Object pkId, String attachKey) {
		// Delegates with enableTempAccess set to true, so callers of this overload get encrypted
		// URLs.
		return getAttachments(formId, pkId, attachKey, true);
	}

	@KSMethod
	public static List<Map<String, Object>> getAttachments(String formId, Object pkId, String attachKey,
			boolean enableTempAccess) {

		List<Map<String, Object>> data = new ArrayList<>();

		//兼容基础资料类型的单据，或者附件控件。。。。。
		if (pkId != null) {
			// Non-string keys are turned into text so that a numeric 0, such as a Long, becomes
			// "0" and is caught by the check below.
			pkId = ((pkId instanceof String) ? pkId : "" + pkId);
		}
		// A null, blank or "0" key means there is no saved bill, so an empty list is returned
		// without running a query.
		if (StringUtils.isBlank(pkId) || "0".equals(pkId)) {
			return data;
		}


		ORM orm = ORM.create();
		// The three filters are combined with AND: bill type equals formId, bill pk equals pkId,
		// and panel key equals attachKey.
		QFilter[] filters = new QFilter[]{new QFilter("FBillType", "=", formId), new QFilter("FInterID", "=", pkId),
				new QFilter("fattachmentpanel", "=", attachKey)};

		//按照文件编码（number）升序排序
		DynamicObjectCollection dynColl = orm.getByFilter("bos_attachment", filters, "FNUMBER ASC");


		if (dynColl == null || dynColl.isEmpty()) {
			return data;
		}

		// Rows changed during the loop are collected here so they can be written back in a single
		// update.
		List<DynamicObject> upd = new ArrayList<>();
		Iterator<DynamicObject> iterator = dynColl.iterator();

		while (iterator.hasNext()) {
			DynamicObject obj = iterator.next();
			Map<String, Object> map = new HashMap<>(32);
			String name = (String) obj.get("FAttachmentName");
			String url = null;

			try {
				// The literal "?v=1" is removed before URL encoding. If encoding fails, url stays
				// null and is still passed to the URL service.
				url = URLEncoder.encode(removeUrlVersion(String.valueOf(obj.get("FFileId"))), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				log.error(e);
			}

			String attUrl = UrlService.getAttachmentFullUrl(url);
			if (enableTempAccess) {
				attUrl = getEncreptURL(attUrl);
			}


			map.put("FFileId", obj.get("FFileId"));
			map.put("lastModified", obj.get("FModifyTime"));
			map.put("name", name);
			// The size is stored as text and parsed to a long here; a non-numeric value throws
			// NumberFormatException and ends the whole call.
			map.put("size", Long.parseLong((String) obj.get("FATTACHMENTSIZE")));
			map.put("uid", obj.get("FNUMBER"));
			map.put("url", attUrl);
			map.put("attPkId", obj.getPkValue()); //attPkId:FID
			map.put("entityNum", obj.get("FBILLTYPE"));
			map.put("billPkId", pkId);
			Object sort=obj.get("sort");
			if (sort!=null) {
				map.put("sort", sort);
			}
			String type = (String) obj.get("FEXTNAME");
			map.put("type", type);
			// ablePreView reads the "type" and "size" entries, so both must be put in the map
			// before this call. The preview URL is the download URL with download.do replaced by
			// preview.do.
			if (ablePreView(map)) {
				map.put("previewurl", attUrl.replace("download.do", "preview.do"));
			}

			map.put("description", obj.get("fdescription")); //fdescription
			map.put("status","success");

			//为空的，赋值一下
			Object attachmentKey=obj.get("fattachmentpanel");
			// A row with a blank panel key is given the requested key and queued for saving.
			if (StringUtils.isBlank(attachmentKey)) {
				obj.set("fattachmentpanel",attachKey);
				upd.add(obj);
			}
			map.put("fattachmentpanel",attachKey);

			Timestamp createdate = (Timestamp)obj.get("fcreatetime");
			if (createdate != null) {
				map.put("createdate", createdate.getTime());
			}

			DynamicObject creator = (DynamicObject)obj.get("FCREATEMEN");
			if (creator != null) {
				// The creator's display value is read through the name property that its base-data
				// entity type declares.
				map.put("creator", creator.get(((BasedataEntityType)creator.getDataEntityType()).getNameProperty()));
			}
			data.add(map);
		}
		if(!upd.isEmpty()) {
			orm.update(upd);
		}

		return data;
	}


	public static String removeUrlVersion(String versionUrl) {
		// Only the exact text "?v=1" is removed, wherever it appears; any other version suffix is
		// left in place.
		return versionUrl.replace("?v=1", "");
	}

	public static String getEncreptURL(String url) {
		return EncreptSessionUtils.encryptSession(url);
	}

	/**
	 * 判断附件是否可预览：需开启预览、扩展名受支持且大小不超过限制
	 */
	public static boolean ablePreView(Map attMap) {
		log.info("kd.bos.servicehelper.AttachmentServiceHelper.ablePreview : "+SerializationUtils.toJsonString(attMap));
		// A "type" value that is not a String counts as blank, which makes the file not
		// previewable.
		String extName = attMap.get("type") instanceof String?(String)attMap.get("type"):"";
		Object size = attMap.get("size");
		long fileSize = 0L;
		// A missing or unparsable size leaves fileSize at 0, which also returns false below.
		if(size != null && NumberUtils.isParsable(String.valueOf(size))) {
			fileSize = Long.parseLong(String.valueOf(size));
		}

		if(StringUtils.isBlank(extName) || fileSize == 0L) {
			return false;
		}
		// Boolean.getBoolean reads a JVM system property and is true only when its value is
		// "true", ignoring case.
		boolean enablePreView = Boolean.getBoolean("fileserver.attachment.preview");
		if(!enablePreView) {
			return false;
		}
		boolean extCheck = kd.bos.fileservice.utils.FileUtil.isExtExist(extName);
		if(!extCheck) {
			return false;
		}

		// The limit is the smaller of preview.size.limit (default 0) and preview.size.limit.max
		// (default 1048576000), and 0 means no limit. For example, with the limit unset, min(0,
		// 1048576000) = 0, so any size passes. With the limit set to 5000000, a 6000000-byte file
		// is rejected.
		Long previewSizeLimit = Math.min(Long.parseLong(System.getProperty("preview.size.limit", "0")),Long.parseLong(System.getProperty("preview.size.limit.max","1048576000")));
		return previewSizeLimit == 0L || fileSize <= previewSizeLimit.longValue();
	}

}
