/*
 * Holds the string keys of a form entity's header fields and of its entry and sub-entry
 * collections, plus that entity's type metadata, so other code can read and write those fields by
 * name without repeating literals. The header keys are bare field names, while each entry or
 * sub-entry field appears as a bare key behind a constant prefixed with its collection.
 * ALLPROPERTY combines the header and entry keys into one comma-separated selection, writing each
 * entry field as collection key, dot, field key. No method or instance state is shared; everything
 * here is a static final value.
 */
package lbht.basic.common;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;

/**
 * Only static constants live here, so no instance is ever needed; the String fields are
 * compile-time constants that the compiler copies into callers.
 */
public class OtherSideConstant {

    /**
     * Entity key that DT is looked up with; every other key in this class names a property of this
     * entity or of one of its collections.
     */
    public static final String FORMBILLID = "fxyz_othersidelibrary";
    /**
     * Looked up once, during static initialization of this class. Because the String constants are
     * inlined, reading them alone never triggers that lookup; the first access to DT does, and a
     * failure there surfaces as an error in class initialization.
     */
    public static final DynamicObjectType DT = EntityMetadataCache.getDataEntityType(FORMBILLID);


    /**
     * Standard header keys shared by bill-style entities; "id" is the primary key and is also
     * requested per collection in ALLPROPERTY, as "fxyz_untrustworthy.id" for example.
     */
    public static final String ID = "id";
    public static final String BILLNO = "billno";
    public static final String BILLSTATUS = "billstatus";
    public static final String CREATOR = "creator";
    public static final String MODIFIER = "modifier";
    public static final String AUDITOR = "auditor";
    public static final String AUDITDATE = "auditdate";
    public static final String MODIFYTIME = "modifytime";
    public static final String CREATETIME = "createtime";
    /**
     * Custom header fields start here. Keys are used as written, including
     * FXYZ_LEGALREPRESENTATIVD whose value ends in "representativd"; renaming a value would point
     * callers at a field the entity does not have.
     */
    public static final String FXYZ_ADDRESS = "fxyz_address";
    public static final String FXYZ_LEGALREPRESENTATIVD = "fxyz_legalrepresentativd";
    public static final String FXYZ_AUTHORIZEDAGENT = "fxyz_authorizedagent";
    public static final String FXYZ_ACCOUNTBANK = "fxyz_accountbank";
    public static final String FXYZ_ACCOUNT = "fxyz_account";
    public static final String FXYZ_UNIFIEDSOCIAL = "fxyz_unifiedsocial";
    public static final String FXYZ_CONTACTNUMBER = "fxyz_contactnumber";
    public static final String FXYZ_QUALIFICATIONS = "fxyz_qualifications";
    public static final String FXYZ_CHECKRESULT = "fxyz_checkresult";
    public static final String FXYZ_MULNAME = "fxyz_mulname";
    public static final String FXYZ_BUSINESSSCOPE = "fxyz_businessscope";
    public static final String FXYZ_TYPE = "fxyz_type";
    public static final String FXYZ_MASTERDATA = "fxyz_masterdata";
    public static final String FXYZ_MERCHANTS = "fxyz_merchants";
    /**
     * FXYZ_SYNC and FXYZ_SYNRESULT are two separate header keys, "fxyz_sync" and "fxyz_synresult",
     * and each appears on its own in ALLPROPERTY.
     */
    public static final String FXYZ_SYNC = "fxyz_sync";
    public static final String FXYZ_CUSTOMER = "fxyz_customer";
    public static final String FXYZ_SUPPLIER = "fxyz_supplier";
    public static final String FXYZ_ORGANIZATION = "fxyz_organization";
    public static final String FXYZ_TAXRATE = "fxyz_taxrate";
    public static final String FXYZ_ORGFIELD = "fxyz_orgfield";
    public static final String FXYZ_ACCOUNTADDRESS = "fxyz_accountaddress";
    public static final String FXYZ_BNAME = "fxyz_bname";
    public static final String FXYZ_SYNRESULT = "fxyz_synresult";
    /**
     * 失信人
     */
    public static final String ENTRYENTITYID_FXYZ_UNTRUSTWORTHY = "fxyz_untrustworthy";

    /**
     * Keys inside the fxyz_untrustworthy entry. The value holds only the field key, so a
     * single-object selection must qualify it, e.g. "fxyz_untrustworthy" + "." +
     * FXYZ_UNTRUSTWORTHY_FXYZ_CASECODE gives "fxyz_untrustworthy.fxyz_casecode", exactly as
     * ALLPROPERTY writes it.
     */
    public static final String FXYZ_UNTRUSTWORTHY_FXYZ_BUSINESSENTITY = "fxyz_businessentity";
    public static final String FXYZ_UNTRUSTWORTHY_FXYZ_AREANAME = "fxyz_areaname";
    public static final String FXYZ_UNTRUSTWORTHY_FXYZ_COURTNAME = "fxyz_courtname";
    public static final String FXYZ_UNTRUSTWORTHY_FXYZ_INAME = "fxyz_iname";
    public static final String FXYZ_UNTRUSTWORTHY_FXYZ_DISRUPTTYPENAME = "fxyz_disrupttypename";
    public static final String FXYZ_UNTRUSTWORTHY_FXYZ_CASECODE = "fxyz_casecode";
    public static final String FXYZ_UNTRUSTWORTHY_FXYZ_CARDNUM = "fxyz_cardnum";
    public static final String FXYZ_UNTRUSTWORTHY_FXYZ_PERFORMANCE = "fxyz_performance";
    public static final String FXYZ_UNTRUSTWORTHY_FXYZ_UNPERFORMPART = "fxyz_unperformpart";
    public static final String FXYZ_UNTRUSTWORTHY_FXYZ_DISHONESTTYPE = "fxyz_dishonesttype";
    public static final String FXYZ_UNTRUSTWORTHY_FXYZ_PERFORMEDPART = "fxyz_performedpart";
    public static final String FXYZ_UNTRUSTWORTHY_FXYZ_REGDATE = "fxyz_regdate";
    public static final String FXYZ_UNTRUSTWORTHY_FXYZ_PUBLISHDATE = "fxyz_publishdate";
    public static final String FXYZ_UNTRUSTWORTHY_FXYZ_GISTUNIT = "fxyz_gistunit";
    public static final String FXYZ_UNTRUSTWORTHY_FXYZ_DUTY = "fxyz_duty";
    public static final String FXYZ_UNTRUSTWORTHY_FXYZ_GISTID = "fxyz_gistid";

    /**
     * 失信人变更信息
     */
    public static final String SUBENTRYENTITYID_FXYZ_UNTRUSTWORTHYPERSON = "fxyz_untrustworthyperson";

    /**
     * Keys of the fxyz_untrustworthyperson sub-entry. Neither these keys nor the sub-entry key
     * occur in ALLPROPERTY, so a selection built from that string carries none of them.
     */
    public static final String FXYZ_UNTRUSTWORTHYPERSON_FXYZ_ROLE = "fxyz_role";
    public static final String FXYZ_UNTRUSTWORTHYPERSON_FXYZ_CODE = "fxyz_code";
    public static final String FXYZ_UNTRUSTWORTHYPERSON_FXYZ_NAME = "fxyz_name";

    /**
     * 法律诉讼
     */
    public static final String ENTRYENTITYID_FXYZ_LEGALACTION = "fxyz_legalaction";

    /**
     * Keys inside the fxyz_legalaction entry; ALLPROPERTY requests each one as
     * "fxyz_legalaction.<key>" together with "fxyz_legalaction.id".
     */
    public static final String FXYZ_LEGALACTION_FXYZ_RELEVANTID = "fxyz_relevantid";
    public static final String FXYZ_LEGALACTION_FXYZ_CASEMONEY = "fxyz_casemoney";
    public static final String FXYZ_LEGALACTION_FXYZ_SUBMITTIME = "fxyz_submittime";
    public static final String FXYZ_LEGALACTION_FXYZ_DOCTYPE = "fxyz_doctype";
    public static final String FXYZ_LEGALACTION_FXYZ_LAWSUITURL = "fxyz_lawsuiturl";
    public static final String FXYZ_LEGALACTION_FXYZ_LAWSUITH5URL = "fxyz_lawsuith5url";
    public static final String FXYZ_LEGALACTION_FXYZ_UUID = "fxyz_uuid";
    public static final String FXYZ_LEGALACTION_FXYZ_TITLE = "fxyz_title";
    public static final String FXYZ_LEGALACTION_FXYZ_COURT = "fxyz_court";
    public static final String FXYZ_LEGALACTION_FXYZ_JUDGETIME = "fxyz_judgetime";
    public static final String FXYZ_LEGALACTION_FXYZ_CASENO = "fxyz_caseno";
    public static final String FXYZ_LEGALACTION_FXYZ_CASETYPE = "fxyz_casetype";
    public static final String FXYZ_LEGALACTION_FXYZ_CASEREASON = "fxyz_casereason";

    /**
     * 案件人员
     */
    public static final String SUBENTRYENTITYID_FXYZ_LEGALPROCEEDINGS = "fxyz_legalproceedings";

    /**
     * Keys of the fxyz_legalproceedings sub-entry. Like the other sub-entries, they are absent
     * from ALLPROPERTY and must be listed separately wherever they are needed.
     */
    public static final String FXYZ_LEGALPROCEEDINGS_FXYZ_CASEPERSONSROLE = "fxyz_casepersonsrole";
    public static final String FXYZ_LEGALPROCEEDINGS_FXYZ_CASEPERSONSTYPE = "fxyz_casepersonstype";
    public static final String FXYZ_LEGALPROCEEDINGS_FXYZ_CASEPERSONSNAME = "fxyz_casepersonsname";
    public static final String FXYZ_LEGALPROCEEDINGS_FXYZ_GID = "fxyz_gid";
    public static final String FXYZ_LEGALPROCEEDINGS_FXYZ_RESULT = "fxyz_result";
    public static final String FXYZ_LEGALPROCEEDINGS_FXYZ_EMOTION = "fxyz_emotion";

    /**
     * 诉讼详情
     */
    public static final String SUBENTRYENTITYID_FXYZ_LEGALACTIONDETAILS = "fxyz_legalactiondetails";

    /**
     * Keys of the fxyz_legalactiondetails sub-entry, the largest group here. Several pairs differ
     * only by a suffix, such as fxyz_courtconsider and fxyz_courtconsideroffirst, or
     * fxyz_plaintiffrequest and fxyz_plaintiffrequestoffi, and each is a separate field.
     */
    public static final String FXYZ_LEGALACTIONDETAILS_FXYZ_JUDGEDATE = "fxyz_judgedate";
    public static final String FXYZ_LEGALACTIONDETAILS_FXYZ_JUDGERESULT = "fxyz_judgeresult";
    public static final String FXYZ_LEGALACTIONDETAILS_FXYZ_LAWSUITTITLE = "fxyz_lawsuittitle";
    public static final String FXYZ_LEGALACTIONDETAILS_FXYZ_LAWSUITCASENO = "fxyz_lawsuitcaseno";
    public static final String FXYZ_LEGALACTIONDETAILS_FXYZ_LAWSUITUUID = "fxyz_lawsuituuid";
    public static final String FXYZ_LEGALACTIONDETAILS_FXYZ_COURTCONSIDER = "fxyz_courtconsider";
    public static final String FXYZ_LEGALACTIONDETAILS_FXYZ_COMPANIES = "fxyz_companies";
    public static final String FXYZ_LEGALACTIONDETAILS_FXYZ_PLAINTIFFREQUEST = "fxyz_plaintiffrequest";
    public static final String FXYZ_LEGALACTIONDETAILS_FXYZ_COURTINSPECT = "fxyz_courtinspect";
    public static final String FXYZ_LEGALACTIONDETAILS_FXYZ_TRIALPROCEDURE = "fxyz_trialprocedure";
    public static final String FXYZ_LEGALACTIONDETAILS_FXYZ_LAWFIRMS = "fxyz_lawfirms";
    public static final String FXYZ_LEGALACTIONDETAILS_FXYZ_PLAINTIFFREQUESTOFFI = "fxyz_plaintiffrequestoffi";
    public static final String FXYZ_LEGALACTIONDETAILS_FXYZ_DEFENDANTREPLYOFFIRS = "fxyz_defendantreplyoffirs";
    public static final String FXYZ_LEGALACTIONDETAILS_FXYZ_PLAINTEXT = "fxyz_plaintext";
    public static final String FXYZ_LEGALACTIONDETAILS_FXYZ_APPELLOR = "fxyz_appellor";
    public static final String FXYZ_LEGALACTIONDETAILS_FXYZ_LAWSUITCOURT = "fxyz_lawsuitcourt";
    public static final String FXYZ_LEGALACTIONDETAILS_FXYZ_URL = "fxyz_url";
    public static final String FXYZ_LEGALACTIONDETAILS_FXYZ_COURTCONSIDEROFFIRST = "fxyz_courtconsideroffirst";
    public static final String FXYZ_LEGALACTIONDETAILS_FXYZ_LAWSUITDOCTYPE = "fxyz_lawsuitdoctype";
    public static final String FXYZ_LEGALACTIONDETAILS_FXYZ_TRIALASSISTPERSON = "fxyz_trialassistperson";
    public static final String FXYZ_LEGALACTIONDETAILS_FXYZ_LAWSUITCASETYPE = "fxyz_lawsuitcasetype";
    public static final String FXYZ_LEGALACTIONDETAILS_FXYZ_APPELLANTREQUEST = "fxyz_appellantrequest";
    public static final String FXYZ_LEGALACTIONDETAILS_FXYZ_DEFENDANTREPLY = "fxyz_defendantreply";
    public static final String FXYZ_LEGALACTIONDETAILS_FXYZ_COURTINSPECTOFFIRST = "fxyz_courtinspectoffirst";
    public static final String FXYZ_LEGALACTIONDETAILS_FXYZ_APPELLEEARGUING = "fxyz_appelleearguing";
    public static final String FXYZ_LEGALACTIONDETAILS_FXYZ_TRIALPERSON = "fxyz_trialperson";

    /**
     * 行政处罚信息
     */
    public static final String ENTRYENTITYID_FXYZ_ADMINISTRATIVEPENAL = "fxyz_administrativepenal";

    /**
     * Keys inside the fxyz_administrativepenal entry; ALLPROPERTY requests all of them, each
     * prefixed with "fxyz_administrativepenal.".
     */
    public static final String FXYZ_ADMINISTRATIVEPENAL_FXYZ_DECISIONDATE = "fxyz_decisiondate";
    public static final String FXYZ_ADMINISTRATIVEPENAL_FXYZ_PUNISHNUMBER = "fxyz_punishnumber";
    public static final String FXYZ_ADMINISTRATIVEPENAL_FXYZ_REASON = "fxyz_reason";
    public static final String FXYZ_ADMINISTRATIVEPENAL_FXYZ_DEPARTMENTNAME = "fxyz_departmentname";
    public static final String FXYZ_ADMINISTRATIVEPENAL_FXYZ_SOURCE = "fxyz_source";
    public static final String FXYZ_ADMINISTRATIVEPENAL_FXYZ_LEGALPERSONNAME = "fxyz_legalpersonname";
    public static final String FXYZ_ADMINISTRATIVEPENAL_FXYZ_REMARK = "fxyz_remark";
    public static final String FXYZ_ADMINISTRATIVEPENAL_FXYZ_PUNISHSTATUS = "fxyz_punishstatus";
    public static final String FXYZ_ADMINISTRATIVEPENAL_FXYZ_PUNISHTYPE = "fxyz_punishtype";
    public static final String FXYZ_ADMINISTRATIVEPENAL_FXYZ_TYPESECOND = "fxyz_typesecond";
    public static final String FXYZ_ADMINISTRATIVEPENAL_FXYZ_EVIDENCE = "fxyz_evidence";
    public static final String FXYZ_ADMINISTRATIVEPENAL_FXYZ_CONTENT = "fxyz_content";
    public static final String FXYZ_ADMINISTRATIVEPENAL_FXYZ_PUNISHNAME = "fxyz_punishname";

    /**
     * 异常经营信息
     */
    public static final String ENTRYENTITYID_FXYZ_ABNORMALOPERATION = "fxyz_abnormaloperation";

    /**
     * Keys inside the fxyz_abnormaloperation entry, paired as put and remove date, reason and
     * department; ALLPROPERTY requests all six plus the entry id.
     */
    public static final String FXYZ_ABNORMALOPERATION_FXYZ_REMOVEDATE = "fxyz_removedate";
    public static final String FXYZ_ABNORMALOPERATION_FXYZ_PUTREASON = "fxyz_putreason";
    public static final String FXYZ_ABNORMALOPERATION_FXYZ_PUTDEPARTMENT = "fxyz_putdepartment";
    public static final String FXYZ_ABNORMALOPERATION_FXYZ_REMOVEDEPARTMENT = "fxyz_removedepartment";
    public static final String FXYZ_ABNORMALOPERATION_FXYZ_REMOVEREASON = "fxyz_removereason";
    public static final String FXYZ_ABNORMALOPERATION_FXYZ_PUTDATE = "fxyz_putdate";

    /**
     * 主数据同步数据字段
     */
    public static final String FXYZ_VIRTUAL_SUPPLIER = "fxyz_virtual_supplier";
    /**
     * These master-data keys sit on the header, not in a collection, which is why ALLPROPERTY
     * lists them without a dot prefix. FXYZ_AUDITDATE ("fxyz_auditdate") is a different field from
     * AUDITDATE ("auditdate").
     */
    public static final String FXYZ_MDMID = "fxyz_mdmid";
    public static final String FXYZ_PREVIOUSNAME = "fxyz_previousname";
    public static final String FXYZ_MANAGEMENT_FORMS = "fxyz_management_forms";
    public static final String FXYZ_REGISTEREDCAPITAL = "fxyz_registeredcapital";
    public static final String FXYZ_FOUNDINGDATE = "fxyz_foundingdate";
    public static final String FXYZ_TIMELIMIT = "fxyz_timelimit";
    public static final String FXYZ_REGISTRYOFFICE = "fxyz_registryoffice";
    public static final String FXYZ_RECORDDATE = "fxyz_recorddate";
    public static final String FXYZ_TAXPAYER = "fxyz_taxpayer";
    public static final String FXYZ_CREATESYSTEM = "fxyz_createsystem";
    public static final String FXYZ_MODIFYSYSTEM = "fxyz_modifysystem";
    public static final String FXYZ_AUDITDATE = "fxyz_auditdate";
    public static final String FXYZ_PROVINCE = "fxyz_province";
    public static final String FXYZ_CITY = "fxyz_city";
    public static final String FXYZ_COUNTY = "fxyz_county";

    /**
     * 股东
     */
    public static final String ENTRYENTITYID_FXYZ_ENTRY_SHAREHOLDER = "fxyz_entry_shareholder";

    /**
     * Keys inside the fxyz_entry_shareholder entry, requested in ALLPROPERTY as
     * "fxyz_entry_shareholder.fxyz_shareholder_name" and "fxyz_entry_shareholder.fxyz_ratio".
     */
    public static final String FXYZ_ENTRY_SHAREHOLDER_FXYZ_SHAREHOLDER_NAME = "fxyz_shareholder_name";
    public static final String FXYZ_ENTRY_SHAREHOLDER_FXYZ_RATIO = "fxyz_ratio";
    /**
     * 董监高
     */
    public static final String ENTRYENTITYID_FXYZ_ENTRY_BOARD = "fxyz_entry_board";

    /**
     * Keys inside the fxyz_entry_board entry, the last group that ALLPROPERTY includes.
     */
    public static final String FXYZ_ENTRY_BOARD_FXYZ_POST = "fxyz_post";
    public static final String FXYZ_ENTRY_BOARD_FXYZ_BOARD_NAME = "fxyz_board_name";
    public static final String FXYZ_ENTRY_BOARD_FXYZ_TERM = "fxyz_term";
    /**
     * 基础主档数据检查
     */
    public static final String FXYZ_TBMAIN_DATA_CHECK = "fxyz_data_check";

    /**
     * One literal rather than a join of the constants above, so adding or renaming a key needs an
     * edit here as well. It lists header keys bare and entry keys as "entry.key", each entry with
     * its own ".id". It contains "fxyz_company_type", which no constant here names, and it
     * contains no sub-entry keys and no fxyz_data_check.
     */
    public static final String ALLPROPERTY = "id,billno,billstatus,creator,modifier,auditor,auditdate,modifytime,createtime,fxyz_address,fxyz_legalrepresentativd,fxyz_authorizedagent,fxyz_accountbank,fxyz_account,fxyz_unifiedsocial,fxyz_contactnumber,fxyz_qualifications,fxyz_checkresult,fxyz_mulname,fxyz_businessscope,fxyz_type,fxyz_masterdata,fxyz_merchants,fxyz_sync,fxyz_customer,fxyz_supplier,fxyz_organization,fxyz_taxrate,fxyz_orgfield,fxyz_accountaddress,fxyz_bname,fxyz_synresult,fxyz_untrustworthy.id,fxyz_untrustworthy.fxyz_businessentity,fxyz_untrustworthy.fxyz_areaname,fxyz_untrustworthy.fxyz_courtname,fxyz_untrustworthy.fxyz_iname,fxyz_untrustworthy.fxyz_disrupttypename,fxyz_untrustworthy.fxyz_casecode,fxyz_untrustworthy.fxyz_cardnum,fxyz_untrustworthy.fxyz_performance,fxyz_untrustworthy.fxyz_unperformpart,fxyz_untrustworthy.fxyz_dishonesttype,fxyz_untrustworthy.fxyz_performedpart,fxyz_untrustworthy.fxyz_regdate,fxyz_untrustworthy.fxyz_publishdate,fxyz_untrustworthy.fxyz_gistunit,fxyz_untrustworthy.fxyz_duty,fxyz_untrustworthy.fxyz_gistid,fxyz_legalaction.id,fxyz_legalaction.fxyz_relevantid,fxyz_legalaction.fxyz_casemoney,fxyz_legalaction.fxyz_submittime,fxyz_legalaction.fxyz_doctype,fxyz_legalaction.fxyz_lawsuiturl,fxyz_legalaction.fxyz_lawsuith5url,fxyz_legalaction.fxyz_uuid,fxyz_legalaction.fxyz_title,fxyz_legalaction.fxyz_court,fxyz_legalaction.fxyz_judgetime,fxyz_legalaction.fxyz_caseno,fxyz_legalaction.fxyz_casetype,fxyz_legalaction.fxyz_casereason,fxyz_administrativepenal.id,fxyz_administrativepenal.fxyz_decisiondate,fxyz_administrativepenal.fxyz_punishnumber,fxyz_administrativepenal.fxyz_reason,fxyz_administrativepenal.fxyz_departmentname,fxyz_administrativepenal.fxyz_source,fxyz_administrativepenal.fxyz_legalpersonname,fxyz_administrativepenal.fxyz_remark,fxyz_administrativepenal.fxyz_punishstatus,fxyz_administrativepenal.fxyz_punishtype,fxyz_administrativepenal.fxyz_typesecond,fxyz_administrativepenal.fxyz_evidence,fxyz_administrativepenal.fxyz_content,fxyz_administrativepenal.fxyz_punishname,fxyz_abnormaloperation.id,fxyz_abnormaloperation.fxyz_removedate,fxyz_abnormaloperation.fxyz_putreason,fxyz_abnormaloperation.fxyz_putdepartment,fxyz_abnormaloperation.fxyz_removedepartment,fxyz_abnormaloperation.fxyz_removereason,fxyz_abnormaloperation.fxyz_putdate,fxyz_virtual_supplier,fxyz_mdmid,fxyz_previousname,fxyz_management_forms,fxyz_company_type,fxyz_registeredcapital,fxyz_foundingdate,fxyz_timelimit,fxyz_registryoffice,fxyz_recorddate,fxyz_taxpayer,fxyz_createsystem,fxyz_modifysystem,fxyz_auditdate,fxyz_province,fxyz_city,fxyz_county,fxyz_entry_shareholder.id,fxyz_entry_shareholder.fxyz_shareholder_name,fxyz_entry_shareholder.fxyz_ratio,fxyz_entry_board.id,fxyz_entry_board.fxyz_post,fxyz_entry_board.fxyz_board_name,fxyz_entry_board.fxyz_term";
}
