/*
 * Gives a position for a signature on one document, either by page or by a keyword with x and y
 * offsets and, when the keyword occurs more than once, the occurrence to use. Setters return this;
 * every field is boxed and stays null until set.
 */
package lbht.basic.common;

public class QYSSignatoryRect {

    // 文档ID
    private Long documentId;

    // 签章坐标类型
    private String rectType;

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

    /**
     * The document id is a Long here but a String in QYSStamper, which otherwise has the same
     * position fields.
     */
    public QYSSignatoryRect setDocumentId(Long documentId) {
        this.documentId = documentId;
        return this;
    }

    public QYSSignatoryRect setRectType(String rectType) {
        this.rectType = rectType;
        return this;
    }

    public QYSSignatoryRect setPage(Integer page) {
        this.page = page;
        return this;
    }

    public QYSSignatoryRect setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public QYSSignatoryRect setOffsetX(Double offsetX) {
        this.offsetX = offsetX;
        return this;
    }

    public QYSSignatoryRect setOffsetY(Double offsetY) {
        this.offsetY = offsetY;
        return this;
    }

    /**
     * Chooses among repeated keyword matches, so it works together with setKeyword.
     */
    public QYSSignatoryRect setKeywordIndex(Integer keywordIndex) {
        this.keywordIndex = keywordIndex;
        return this;
    }

    public Long getDocumentId() {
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
}
