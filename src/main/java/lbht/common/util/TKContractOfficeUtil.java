/*
 * Opens a contract's body document by URL. It uses the contract's own document path, or else the
 * template's document path, or else the template's first attachment. It then adds mode, formId and
 * pkId query parameters. When opening for editing and the contract has no document, the template
 * path is stored on the contract, saved, and copied into the view's model.
 */
package lbht.common.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.servicehelper.AttachmentDto;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.url.UrlService;

/**
 * 合同正文在线编辑：暂存状态可编辑，其它状态只读
 */
public class TKContractOfficeUtil {
    private static final String DOC_URL = "fxyz_contdocurl";

    /**
     * 打开合同正文
     *
     * @param view     当前单据视图
     * @param contbill 合同单据（已保存）
     * @param formId   单据标识
     * @param readOnly true 只读打开，false 编辑打开
     */
    public static void OpenContractWebOfficeFile(IFormView view, DynamicObject contbill, String formId, boolean readOnly) {
        // text returns null both for a missing field and for a blank value, so either case falls
        // back to the template.
        String path = text(contbill, DOC_URL);
        if (path == null) {
            // 正文未生成，取套用范本的正文文件
            path = templateFile(contbill.getDynamicObject("fxyz_template"));
            if (path == null) {
                view.showTipNotification("套用范本没有正文文件！");
                return;
            }
            // A read-only open leaves the contract unchanged, so it falls back to the template
            // again the next time.
            if (!readOnly && contbill.getDataEntityType().getProperty(DOC_URL) != null) {
                // 编辑打开时由范本生成合同正文
                contbill.set(DOC_URL, path);
                SaveServiceHelper.update(new DynamicObject[]{contbill});
                // The field is checked again on the view's own entity type, because contbill and
                // the view's entity are checked separately.
                if (view.getModel().getDataEntity().getDataEntityType().getProperty(DOC_URL) != null) {
                    view.getModel().setValue(DOC_URL, path);
                }
            }
        }
        // A path starting with http is used as it is; any other path is URL-encoded and turned
        // into an attachment URL.
        String url = path.startsWith("http") ? path : UrlService.getAttachmentFullUrl(encode(path));
        // & is used when the URL already has a query, so an existing query string stays valid.
        url = url + (url.contains("?") ? "&" : "?") + "mode=" + (readOnly ? "view" : "edit")
                + "&formId=" + formId + "&pkId=" + contbill.getPkValue();
        view.openUrl(url);
    }

    /**
     * 范本的正文文件：范本的正文地址，否则范本附件面板的第一个文件
     */
    private static String templateFile(DynamicObject template) {
        if (template == null) {
            return null;
        }
        String path = text(template, DOC_URL);
        if (path != null) {
            return path;
        }
        List<Map<String, Object>> attachments = AttachmentServiceHelper.getAttachments(
                template.getDataEntityType().getName(), template.getPkValue(), "attachmentpanel");
        if (attachments == null || attachments.isEmpty()) {
            return null;
        }
        // Only the first attachment of the panel is used.
        AttachmentDto dto = AttachmentServiceHelper.getAttachmentInfoByAttPk(attachments.get(0).get("attPkId"));
        return dto == null ? null : dto.getResourcePath();
    }

    private static String text(DynamicObject obj, String field) {
        if (obj.getDataEntityType().getProperty(field) == null) {
            return null;
        }
        String value = obj.getString(field);
        return value == null || value.trim().isEmpty() ? null : value.trim();
    }

    private static String encode(String path) {
        try {
            return URLEncoder.encode(path, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this branch returns the path unencoded.
            return path;
        }
    }
}
