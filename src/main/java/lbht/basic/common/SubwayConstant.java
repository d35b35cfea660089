/*
 * Gathers the string keys of the subway-map feature as public static final String values: entity
 * and form identifiers, field and control names, column-type words and map keys. Several keys come
 * as a prefix ending in an underscore plus numbered variants 1 to 3. Each numbered constant equals
 * its prefix followed by the digit, so a key built by joining the prefix and an index matches the
 * spelled-out constant. The class holds no state and has no methods.
 */
package lbht.basic.common;

/**
 * @Description: 基础常量
 */
public class SubwayConstant {

    /**
     * 地铁图元数据
     */
    public static final String KEY_FORM_SUBWAY_MAP = "fxyz_subway_map";


    /**
     * 地铁图流程元数据
     */
    public static final String KEY_BILL_SUBWAY_MAP_WORKFLOW = "fxyz_subway_map_workflow";

    /**
     * 业务基础资料
     */
    public static final String KEY_BASEDATA_BOS_ENTITYOBJECT = "bos_entityobject";

    /**
     * 分录
     */
    public static final String KEY_ENTRYENTITY = "entryentity";

    /**
     * 页面标识
     */
    public static final String KEY_PAGE_IDENTIFY = "page_identify";

    /**
     * 点号
     */
    public static final String KEY_POINT = ".";

    /**
     * 点号来源单据id
     */
    public static final String KEY_POINT_BILL_ID = "point_bill_id";

    /**
     * 单据上的字段，表示设置了地铁图的编号
     */
    public static final String KEY_SUBWAY_MAP_NUMBER = "subway_map_number";
    /**
     * 点接收人子序列编码
     */
    public static final String KEY_SUBSEQUENCE_NUM = "fxyz_subsequence_num";

    /**
     * 基础资料id
     */
    public static final String KEY_FBASEDATAID = "fbasedataid";

    /**
     * id
     */
    public static final String KEY_ID = "id";

    /**
     * name
     */
    public static final String KEY_NAME = "name";

    /**
     * 地铁面板标识
     */
    public static final String KEY_SUBWAY_PANEL = "fxyz_flexpanelap";

    /**
     * 单据编码
     */
    public static final String KEY_BILLNO = "billno";

    /**
     * 单据编号
     */
    public static final String KEY_NUMBER = "number";

    /**
     * 单据节点数
     */
    public static final String KEY_POINTS_COUNT = "fxyz_points_count";

    /**
     * 单据流到的节点
     */
    public static final String KEY_BILLS_ON_POINT = "fxyz_bills_on_point";

    /**
     * 判断实体后续是否有单据
     */
    public static final String KEY_IS_LAST_BILL = "fxyz_is_last_bill";

    /**
     * 选择项
     */
    public static final String KEY_SELECT_COLUMN = "fxyz_select_column_";

    /**
     * Equals KEY_SELECT_COLUMN + "1"; the prefix and its three numbered forms must change
     * together, or a key built from the prefix and an index stops matching these constants.
     */
    public static final String KEY_SELECT_COLUMN_1 = "fxyz_select_column_1";

    /**
     * Equals KEY_SELECT_COLUMN + "2".
     */
    public static final String KEY_SELECT_COLUMN_2 = "fxyz_select_column_2";

    /**
     * Equals KEY_SELECT_COLUMN + "3"; no fourth variant is declared.
     */
    public static final String KEY_SELECT_COLUMN_3 = "fxyz_select_column_3";

    /**
     * 单据原始字段
     */
    public static final String KEY_ORIGIN_COLUMN = "fxyz_origin_column_";

    /**
     * Equals KEY_ORIGIN_COLUMN + "1"; as with the select-column keys, keep the prefix and the
     * numbered forms in step.
     */
    public static final String KEY_ORIGIN_COLUMN_1 = "fxyz_origin_column_1";

    /**
     * Equals KEY_ORIGIN_COLUMN + "2".
     */
    public static final String KEY_ORIGIN_COLUMN_2 = "fxyz_origin_column_2";

    /**
     * Equals KEY_ORIGIN_COLUMN + "3".
     */
    public static final String KEY_ORIGIN_COLUMN_3 = "fxyz_origin_column_3";

    /**
     * 节点字段类型
     */
    public static final String KEY_COLUMN_TYPE = "fxyz_column_type_";

    /**
     * Equals KEY_COLUMN_TYPE + "1"; the numbered forms run 1 to 3, as with the select and origin
     * keys.
     */
    public static final String KEY_COLUMN_TYPE_1 = "fxyz_column_type_1";

    public static final String KEY_COLUMN_TYPE_2 = "fxyz_column_type_2";

    public static final String KEY_COLUMN_TYPE_3 = "fxyz_column_type_3";

    /**
     * Unlike the fxyz_-prefixed field keys, this constant and the next three hold bare words with
     * no prefix.
     */
    public static final String KEY_COLUMN_TYPE_COLUMN = "column";

    public static final String KEY_COLUMN_TYPE_FINAL = "final";

    public static final String KEY_COLUMN_TYPE_IDENTIFICATION_PRE = "identification_pre";

    public static final String KEY_COLUMN_TYPE_IDENTIFICATION_NEXT = "identification_next";

    /**
     * Column-class keys exist only in numbered form; no unsuffixed prefix constant is declared for
     * them.
     */
    public static final String KEY_COLUMN_CLASS_1 = "fxyz_column_class_1";

    public static final String KEY_COLUMN_CLASS_2 = "fxyz_column_class_2";

    public static final String KEY_COLUMN_CLASS_3 = "fxyz_column_class_3";

    public static final String KEY_IS_FINAL_CONTENT = "fxyz_is_final_content";

    /**
     * 流程状态
     */
    public static final String KEY_STATUS = "fxyz_status";

    /**
     * 流程状态名称
     */
    public static final String KEY_STATUS_NAME = "fxyz_status_name";

    /**
     * 流程公式
     */
    public static final String KEY_STATUS_FORMULA = "fxyz_status_formula";

    /**
     * 节点图标, 待开始
     */
    public static final String KEY_POINT_PICTURE_WAIT = "fxyz_point_picture_wait";
    /**
     * 节点图标, 已结束
     */
    public static final String KEY_POINT_PICTURE_FINISH = "fxyz_point_picture_finish";

    /**
     * 关闭
     */
    public static final String KEY_CLOSEPAGE = "closePage";
    /**
     * 查询单据使用，根据createTime降序
     */
    public static final String QUERY_BILL_ORDER_CREATETIME_DESC = "createtime desc";

    /**
     * This key and the next four are camel-case words without the fxyz_ prefix that most field
     * keys here carry.
     */
    public static final String KEY_CURRENTPOINT = "currentPoint";

    public static final String KEY_IS_CURRENTPOINT = "isCurrentPoint";

    public static final String KEY_LASTPOINT = "lastPoint";

    public static final String KEY_TOTALPOINT = "totalPoint";

    public static final String KEY_BILL = "bill";

    /**
     * 单据pk
     */
    public static final String KEY_PKID = "pkId";

    /**
     * 地铁面板关联的点字段
     */
    public static final String KEY_FLEX_POINT = "fxyz_flex_point";

    /**
     * 地铁图点实体关联的点名称字段
     */
    public static final String KEY_POINT_NAME = "fxyz_point_name";

    /**
     * 地铁面板关联的单据字段
     */
    public static final String KEY_FLEX_BILL = "fxyz_flex_bill";

    /**
     * 地铁图点实体点编号参数占位符
     */
    public static final String KEY_PLACEHOLD_P = "fxyz_placehold_p";
    /**
     * 单据上的地铁图点实体点编号参数占位符
     */
    public static final String KEY_PLACEHOLD_B = "fxyz_placehold_b";

}
