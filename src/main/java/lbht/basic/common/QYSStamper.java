/*
 * Places one stamp: the document, action and signatory it belongs to, the coordinate and seal
 * types, and a position given by page or by keyword with offsets and occurrence index. QYSSend
 * collects these in its stampers list. Setters return this for chaining, and nothing is checked or
 * converted.
 */
package lbht.basic.common;

public class QYSStamper {

    // 文档ID
    private String documentId;

    /**
     * Like documentId and signatoryId it is a String, while QYSSignatoryRect keeps its documentId
     * as a Long, so a value copied from there needs converting.
     */
    private String actionId;
    // 签署人ID
    private String signatoryId;

    // 签章坐标类型
    private String rectType;

    // 印章类型
    private String type;

    // 签章页码
    private Integer page;

    // 根据关键字定位签章位置
    private String keyword;

    // 横向偏移
    private Double offsetX;

    // 纵向偏移
    private Double offsetY;

    // 如果关键字有多个,该参数表示签第几个关键字
    private Integer keywordIndex;

    public QYSStamper setDocumentId(String documentId) {
        this.documentId = documentId;
        return this;
    }

    public QYSStamper setRectType(String rectType) {
        this.rectType = rectType;
        return this;
    }

    /**
     * type holds the seal type while rectType holds the coordinate type; both are free text.
     */
    public QYSStamper setType(String type) {
        this.type = type;
        return this;
    }

    public QYSStamper setPage(Integer page) {
        this.page = page;
        return this;
    }

    public QYSStamper setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    /**
     * Offsets are boxed Doubles, null until set; unboxing an unset offset to double throws
     * NullPointerException.
     */
    public QYSStamper setOffsetX(Double offsetX) {
        this.offsetX = offsetX;
        return this;
    }

    public QYSStamper setOffsetY(Double offsetY) {
        this.offsetY = offsetY;
        return this;
    }

    public QYSStamper setKeywordIndex(Integer keywordIndex) {
        this.keywordIndex = keywordIndex;
        return this;
    }

    public QYSStamper setActionId(String actionId) {
        this.actionId = actionId;
        return this;
    }

    public QYSStamper setSignatoryId(String signatoryId) {
        this.signatoryId = signatoryId;
        return this;
    }

    public String getActionId() {
        return actionId;
    }

    public String getSignatoryId() {
        return signatoryId;
    }

    public String getDocumentId() {
        return documentId;
    }

    public String getRectType() {
        return rectType;
    }

    public Integer getPage() {
        return page;
    }

    public String getKeyword() {
        return keyword;
    }

    public Double getOffsetX() {
        return offsetX;
    }

    public Double getOffsetY() {
        return offsetY;
    }

    public Integer getKeywordIndex() {
        return keywordIndex;
    }

    public String getType() {
        return type;
    }
}
