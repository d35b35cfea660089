/*
 * Names the form fxyz_query_templete, its header fields, and its entry entity fxyz_query_column
 * with that entry's fields, as string constants. DT loads the form's DynamicObjectType once at
 * class initialization, as in SealConstant, and ALLPROPERTY joins every key into one select list.
 */
package lbht.basic.common;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;

public class SelectFieldConstant {
    public final static String FORMBILLID = "fxyz_query_templete";

    public final static DynamicObjectType DT = EntityMetadataCache.getDataEntityType(FORMBILLID);

    public final static String ID = "id";

    public final static String NUMBER = "number";

    public final static String GROUP = "group";

    public final static String FXYZ_CONTRACT = "fxyz_contract";

    /**
     * The entry's field constants below hold bare names such as pid, while ALLPROPERTY writes them
     * prefixed with this key, as fxyz_query_column.pid, so the bare constants do not match the
     * select-list form.
     */
    public final static String ENTRYENTITYID_FXYZ_QUERY_COLUMN = "fxyz_query_column";

    public final static String FXYZ_QUERY_COLUMN_PID = "pid";

    /**
     * Kept in camel case as isGroupNode, unlike the lower-case keys around it, and ALLPROPERTY
     * uses the same spelling.
     */
    public final static String FXYZ_QUERY_COLUMN_ISGROUPNODE = "isGroupNode";

    public final static String FXYZ_QUERY_COLUMN_FXYZ_RESPPARAMNAME = "fxyz_respparamname";

    public final static String FXYZ_QUERY_COLUMN_FXYZ_RESPOBJPROPNAME = "fxyz_respobjpropname";

    public final static String FXYZ_QUERY_COLUMN_FXYZ_RESPPARAMTYPE = "fxyz_respparamtype";

    public final static String FXYZ_QUERY_COLUMN_FXYZ_RESPPARAMMUST = "fxyz_respparammust";

    public final static String FXYZ_QUERY_COLUMN_FXYZ_RESPDES = "fxyz_respdes";

    public final static String FXYZ_QUERY_COLUMN_FXYZ_RESP_LEVEL = "fxyz_resp_level";

    public final static String FXYZ_QUERY_COLUMN_FXYZ_RESPEXAMPLE = "fxyz_respexample";

    public final static String FXYZ_QUERY_COLUMN_FXYZ_IS_RESP_MUL_VALUE = "fxyz_is_resp_mul_value";

    public final static String FXYZ_QUERY_COLUMN_FXYZ_IS_RESP_CUSTOM = "fxyz_is_resp_custom";
    //响应参数扩展数据建模
    public final static String FXYZ_QUERY_COLUMN_FXYZ_RESP_DATA_MODEL = "fxyz_resp_data_model";

    public final static String NAME = "name";

    public final static String STATUS = "status";

    public final static String CREATOR = "creator";

    public final static String MODIFIER = "modifier";

    public final static String ENABLE = "enable";

    public final static String CREATETIME = "createtime";

    public final static String MODIFYTIME = "modifytime";

    public final static String MASTERID = "masterid";

    /**
     * Holds 25 keys: four header keys, then the entry's id and its 12 fields each prefixed with
     * fxyz_query_column, then eight header keys from name to masterid. The entry id has no
     * constant of its own, and the list is a literal, so a renamed key must be edited here too.
     */
    public final static String ALLPROPERTY = "id,number,group,fxyz_contract,fxyz_query_column.id,fxyz_query_column.pid,fxyz_query_column.isGroupNode,fxyz_query_column.fxyz_respparamname,fxyz_query_column.fxyz_respobjpropname,fxyz_query_column.fxyz_respparamtype,fxyz_query_column.fxyz_respparammust,fxyz_query_column.fxyz_respdes,fxyz_query_column.fxyz_resp_level,fxyz_query_column.fxyz_respexample,fxyz_query_column.fxyz_is_resp_mul_value,fxyz_query_column.fxyz_is_resp_custom,fxyz_query_column.fxyz_resp_data_model,name,status,creator,modifier,enable,createtime,modifytime,masterid";
}
