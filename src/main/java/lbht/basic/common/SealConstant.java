/*
 * Names the seal form fxyz_seal_manager and its field keys as string constants, so code reading or
 * writing those records shares one spelling. DT loads the form's DynamicObjectType through the
 * platform's EntityMetadataCache, and ALLPROPERTY joins the keys into a single select list.
 */
package lbht.basic.common;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;

public class SealConstant {
    public final static String FORMBILLID = "fxyz_seal_manager";

    /**
     * Runs once, when the class is first initialized. The String constants here are compile-time
     * constants that Java inlines, so reading SealConstant.ID does not trigger that; reading DT
     * does, and if the lookup throws, initialization fails with ExceptionInInitializerError and
     * later uses get NoClassDefFoundError.
     */
    public final static DynamicObjectType DT = EntityMetadataCache.getDataEntityType(FORMBILLID);

    public final static String ID = "id";

    public final static String NUMBER = "number";

    public final static String CREATEORG = "createorg";

    public final static String ORG = "org";

    public final static String USEORG = "useorg";

    public final static String CTRLSTRATEGY = "ctrlstrategy";

    public final static String SOURCEDATA = "sourcedata";

    public final static String BITINDEX = "bitindex";

    public final static String SRCINDEX = "srcindex";

    public final static String FXYZ_SEAL_STATUS = "fxyz_seal_status";

    public final static String FXYZ_SEAL_TYPE = "fxyz_seal_type";

    public final static String FXYZ_SEAL_SPEC = "fxyz_seal_spec";

    public final static String FXYZ_SEAL_FID = "fxyz_seal_fid";

    public final static String FXYZ_SEAL_PICTURE = "fxyz_seal_picture";

    public final static String FXYZ_SEAL_SHAPE = "fxyz_seal_shape";

    public final static String FXYZ_FOOT = "fxyz_foot";

    public final static String FXYZ_ENTERPRISECODE = "fxyz_enterprisecode";

    public final static String FXYZ_ENCONTENT = "fxyz_encontent";

    public final static String FXYZ_EDGEWIDTH = "fxyz_edgewidth";
    public final static String FXYZ_SEAL_USER = "fxyz_seal_user";

    public final static String FXYZ_SYNC_STATUS = "fxyz_sync_status";

    public final static String FXYZ_SEAL_STYLE = "fxyz_seal_style";

    public final static String FXYZ_SEAL_STYLE_MODEL = "fxyz_seal_style_model";

    public final static String FXYZ_GROUPFIELD = "fxyz_groupfield";

    public final static String NAME = "name";

    public final static String STATUS = "status";

    public final static String CREATOR = "creator";

    public final static String MODIFIER = "modifier";

    public final static String ENABLE = "enable";

    public final static String CREATETIME = "createtime";

    public final static String MODIFYTIME = "modifytime";

    public final static String MASTERID = "masterid";

    /**
     * Lists all 32 field-key constants above, from ID to MASTERID in declaration order, joined by
     * commas without spaces. It is a literal rather than built from them, so renaming a key means
     * editing it here too.
     */
    public final static String ALLPROPERTY = "id,number,createorg,org,useorg,ctrlstrategy,sourcedata,bitindex,srcindex,fxyz_seal_status,fxyz_seal_type,fxyz_seal_spec,fxyz_seal_fid,fxyz_seal_picture,fxyz_seal_shape,fxyz_foot,fxyz_enterprisecode,fxyz_encontent,fxyz_edgewidth,fxyz_seal_user,fxyz_sync_status,fxyz_seal_style,fxyz_seal_style_model,fxyz_groupfield,name,status,creator,modifier,enable,createtime,modifytime,masterid";
    /**
     * Not included in ALLPROPERTY.
     */
    public final static String UPDATE_SEAL = "fxyz_update_seal";
}
