/*
 * Drives a contract bill form. On a new bill it puts a coding-rule number into fxyz_coding, sets
 * the buyer to the current user, and copies the payment, settlement and category defaults set up
 * for the same org and big category. While the bill is edited it writes the total amount in
 * Chinese capital form and warns when the chosen counterparty has risk records. Before save or
 * submit it checks the two contract dates, fills fxyz_contractno from billno on non-sales forms,
 * and flattens the quality, payment-plan and pick-up entry rows into text fields. After a
 * successful save or submit it writes billno into the contract-number or original-contract fields
 * and saves the bill again.
 */
package lbht.basic.formplugin;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.CodeRuleServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;

import lbht.basic.common.MoneyUtil;
import lbht.basic.common.TemplateUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * 合同模板 表单页面
 */
public class TemplateEdit extends AbstractBillPlugIn implements BeforeF7SelectListener {
    /**
     * Field keys of the pick-up entry fxyz_pick, read in beforeDoOperation: start date, end date,
     * quantity and unit.
     */
    private static String FXYZ_STAT = "fxyz_pickstat";
    private static String FXYZ_END = "fxyz_pickend";
    private static String FXYZ_QTY = "fxyz_pickqty";
    private static String FXYZ_UNIT = "fxyz_pickunit";

    /**
     * Points all three basedata pickers at beforeF7Select, but only fxyz_buyer gets extra handling
     * there; fxyz_template and fxyz_types open with their default parameters.
     */
    @Override
    public void registerListener(EventObject e) {
        BasedataEdit userEdit = this.getControl("fxyz_buyer");
        userEdit.addBeforeF7SelectListener(this);

        BasedataEdit template = this.getControl("fxyz_template");
        template.addBeforeF7SelectListener(this);

        BasedataEdit fxyz_types = this.getControl("fxyz_types");     //合同类型
        fxyz_types.addBeforeF7SelectListener(this);
    }

    /**
     * For the buyer picker, passes the bill org's primary key as initRootOrgId so the list opens
     * rooted at that org; when no org is set, nothing is added.
     */
    @Override
    public void beforeF7Select(BeforeF7SelectEvent f7Event) {
        String fieldKey = f7Event.getProperty().getName();
        if (StringUtils.equals(fieldKey, "fxyz_buyer")) {
            DynamicObject org = (DynamicObject) this.getModel().getValue("org");
            if (org != null) {
                f7Event.getFormShowParameter().setCustomParam("initRootOrgId", org.getPkValue());
            }
        }
    }


    /**
     * Only in ADDNEW status, and only when the form entity is not fxyz_pointofsale, does this take
     * a fresh fxyz_contractcode coding-rule number and refresh fxyz_coding. The number is
     * generated against a new, empty fxyz_contractcode object rather than this bill.
     */
    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        String viewentityId = this.getView().getEntityId();
        OperationStatus status = this.getView().getFormShowParameter().getStatus();
        if (status.name().equals("ADDNEW")) {
            if (viewentityId.equals("fxyz_pointofsale")) {//当且时销售合同时 不进行编码规则生成
            } else {//非销售合同
                String entityId = "fxyz_contractcode";
                MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType("fxyz_contractcode");
                DynamicObject dataInfo = new DynamicObject(dataEntityType);
                String newNum = CodeRuleServiceHelper.getNumber(entityId, dataInfo, null);
                this.getModel().setValue("fxyz_coding", newNum);
                this.getView().updateView("fxyz_coding");

            }
        }

    }

    /**
     * Sets up a new bill. On non-sales forms afterBindData in ADDNEW status also writes
     * fxyz_coding, so the number set here can be replaced by a second coding-rule call.
     */
    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);

        String entityId = "fxyz_contractcode";
        MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType("fxyz_contractcode");
        DynamicObject dataInfo = new DynamicObject(dataEntityType);
        String newNum = CodeRuleServiceHelper.getNumber(entityId, dataInfo, null);
        Long userId = UserServiceHelper.getCurrentUserId();
        BusinessDataServiceHelper.loadSingle(userId, "bos_user");
        this.getModel().setValue("fxyz_coding", newNum);
        this.getModel().setValue("fxyz_buyer", userId);

        // fxyz_bigcategory is read through toString, so it must not be null here; its trimmed text
        // is matched against fxyz_contractoftype below.
        String bigcategory = this.getModel().getValue("fxyz_bigcategory").toString().trim();
        //带出同组织合同默认值
        DynamicObject orgObj = (DynamicObject) this.getModel().getValue("org");   //使用组织

        // Defaults come only from an fxyz_contractdefaultvalue record for this org and big
        // category that is audited (status C) and enabled. When there is no org or no such record,
        // the payment, settlement and category fields keep their current values.
        if (orgObj != null) {
            QFilter qFilter2 = new QFilter("fxyz_orgld.id", "=", orgObj.getLong("id"));
            qFilter2.and(new QFilter("fxyz_contractoftype", "=", bigcategory));
            qFilter2.and(new QFilter("status", "=", "C"));
            qFilter2.and(new QFilter("enable", "=", "1"));
            DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle("fxyz_contractdefaultvalue", "fxyz_paymentmethod,fxyz_settlementmethod,fxyz_contracttype,fxyz_orgld,fxyz_contractoftype", new QFilter[]{qFilter2});
            if (dynamicObject != null) {
                this.getModel().setValue("fxyz_payment", dynamicObject.get("fxyz_paymentmethod")); //付款方式
                this.getModel().setValue("fxyz_settlement", dynamicObject.get("fxyz_settlementmethod")); //结算方式
                this.getModel().setValue("fxyz_category", dynamicObject.get("fxyz_contracttype"));//合同类别
            }
        }
    }

    /**
     * Handles two fields. A positive fxyz_totalamount is written to fxyz_amountlower as Chinese
     * capital money text through MoneyUtil.toChinese; zero or a negative value clears that field.
     */
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        String name = e.getProperty().getName();
        if ("fxyz_totalamount".equals(name)) {
            BigDecimal obj = (BigDecimal) this.getModel().getValue("fxyz_totalamount"); //合同总价
            if (obj.compareTo(new BigDecimal(0)) == 1) {
                String amountlower = MoneyUtil.toChinese(obj.toString());
                this.getModel().setValue("fxyz_amountlower", amountlower);

            } else {
                this.getModel().setValue("fxyz_amountlower", null);
            }
        } else if ("fxyz_party".equals(name)) {
            ChangeData[] changeData = e.getChangeSet();
            DynamicObject changedata = (DynamicObject) changeData[0].getNewValue();
            if (changedata != null) {
                List<String> list = new ArrayList<>();
                DynamicObjectCollection dishonest = changedata.getDynamicObjectCollection("fxyz_dishonest");
                if (dishonest != null && dishonest.size() > 0) {
                    list.add("失信人");
                }
                DynamicObjectCollection punishmentinfo = changedata.getDynamicObjectCollection("fxyz_punishmentinfo");
                if (punishmentinfo != null && punishmentinfo.size() > 0) {
                    list.add("行政处罚");
                }
                DynamicObjectCollection abnormal = changedata.getDynamicObjectCollection("fxyz_abnormal");
                if (abnormal != null && abnormal.size() > 0) {
                    list.add("经营分析");
                }
                DynamicObjectCollection lawsuit = changedata.getDynamicObjectCollection("fxyz_lawsuit");
                if (lawsuit != null && lawsuit.size() > 0) {
                    list.add("法律诉讼");
                }
                // The labels are joined with commas in check order; for example, a counterparty
                // with dishonest and lawsuit rows gets a message naming 失信人,法律诉讼.
                if (list.size() > 0) {
                    this.getView().showMessage("平台检测到此相对方有" + list.stream().collect(Collectors.joining(",")) + ",具体信息请查看详情！");
                }
            }
        }
    }

    /**
     * Runs only for save and submit, so the text fields derived below are filled in the model
     * before the operation runs.
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        if (StringUtils.equals("save", formOperate.getOperateKey()) || StringUtils.equals("submit", formOperate.getOperateKey())) {
            Date chargedate = (Date) this.getModel().getValue("fxyz_chargedate"); //合同生效日期
            Date delidates = (Date) this.getModel().getValue("fxyz_delidates"); //合同签订日期

            // The check applies only when both dates are filled, and equal dates pass because
            // after is strict. Cancelling does not return early, so the steps below still change
            // the model.
            if (delidates != null && chargedate != null) {
                if (delidates.after(chargedate)) {
                    // 进行提示警告，表示当前日期不可以选
                    this.getView().showErrorNotification("合同的签订日期不能大于生效日期！");
                    // 进行提示的时候/点击保存，取消直接保存
                    args.setCancel(true);
                }
            }
            String viewentityId = this.getView().getEntityId();
            if (viewentityId.equals("fxyz_pointofsale")) {//当且时销售合同时 不进行编码规则生成
            } else {//非销售合同
                //合同单据编号为空或新增时，用单据编号作为合同单据编号
                OperationStatus status = this.getView().getFormShowParameter().getStatus();

                // On non-sales forms, an empty contract number or ADDNEW status makes billno the
                // contract number, unless a non-empty change type is set; then the current
                // contract number stays. fxyz_contractno is dereferenced, so it must not be null
                // here.
                String fxyz_contractno = (String) this.getModel().getValue("fxyz_contractno");//合同单据编号
                if (fxyz_contractno.length() == 0 || status.name().equals("ADDNEW")) {
                    String billno = this.getModel().getValue("billno").toString();
                    Object changetype = this.getModel().getValue("fxyz_changetype");
                    if (changetype != null) {
                        String fxyz_changetype = (String) this.getModel().getValue("fxyz_changetype");//变更类型
                        if (fxyz_changetype.length() > 0) {
                            this.getModel().setValue("fxyz_contractno", this.getModel().getValue("fxyz_contractno"));
                        } else {
                            this.getModel().setValue("fxyz_contractno", billno);
                        }

                    } else {
                        this.getModel().setValue("fxyz_contractno", billno);
                    }
                }
            }


            // Joins the fxyz_value of each quality-standard row into fxyz_zlbzremark, adding ";"
            // after a row once the buffer has text. For example, values A and B give "A;B;". An
            // empty entry clears the field.
            DynamicObjectCollection qualitystaList = getModel().getEntryEntity("fxyz_qualitystaentry");
            if (qualitystaList != null) {
                if (qualitystaList.size() > 0) {
                    StringBuffer buffer = new StringBuffer();
                    qualitystaList.forEach(t -> {
                        if (t.get("fxyz_value") != null) {
                            buffer.append(t.get("fxyz_value"));
                        }
                        if (buffer.toString().length() > 0) {
                            buffer.append(";");
                        }
                    });
                    this.getModel().setValue("fxyz_zlbzremark", buffer.toString());
                } else {
                    this.getModel().setValue("fxyz_zlbzremark", null);
                }
            }
            // Each payment row adds the column text plus "%(", then the amount rounded half-up to
            // two decimals with "元", the Chinese capital text (only for positive amounts) and ")",
            // then "作为" and the payment type name. Rows are separated by ";" with none after the
            // last. For example, column 30, amount 1000 and one type give "30%(1000.00元
            // <capital text>)作为<type name>".
            DynamicObjectCollection thetemplatentry = getModel().getEntryEntity("fxyz_thetemplatentry");
            if (thetemplatentry != null) {
                if (thetemplatentry.size() > 0) {
                    StringBuffer buffer = new StringBuffer();
                    for (int i = 0; i < thetemplatentry.size(); i++) {
                        DynamicObject t = thetemplatentry.get(i);
                        if (t.get("fxyz_column") != null) {
                            buffer.append(t.getString("fxyz_column")).append("%(");
                        }
                        if (t.get("fxyz_amountpayable") != null) {
                            //获取中文大写
                            BigDecimal obj = t.getBigDecimal("fxyz_amountpayable"); //应付金额
                            if (obj.compareTo(new BigDecimal(0)) == 1) {
                                String amountlower = MoneyUtil.toChinese(obj.toString());
                                buffer.append(t.getBigDecimal("fxyz_amountpayable").setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()).append("元      ").append(amountlower).append(")");
                            } else {
                                buffer.append(t.getBigDecimal("fxyz_amountpayable").setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()).append("元       ").append("").append(")");
                            }

                        }
                        if (t.getDynamicObject("fxyz_paymenttype") != null) {
                            buffer.append("作为").append(t.getDynamicObject("fxyz_paymenttype").getString("name"));
                        }
                        if (buffer.toString().length() > 0) {
                            if (thetemplatentry.size() - 1 != i) {
                                buffer.append(";");
                            }
                        }
                    }
                    this.getModel().setValue("fxyz_paymentplan", buffer.toString());
                } else {
                    this.getModel().setValue("fxyz_paymentplan", null);
                }
            }

            // Dates in the pick-up text are formatted like 2024年03月05日 with this pattern.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");

            // The pick-up rows are read from the bill's data entity, not from getEntryEntity as
            // above.
            DynamicObject billObj = this.getModel().getDataEntity(true);
            DynamicObjectCollection rows = billObj.getDynamicObjectCollection("fxyz_pick");
            if (rows != null && rows.size() > 0) {
                StringBuffer pick = new StringBuffer();
                for (int index = 0; index < rows.size(); index++) {
                    Date stat = rows.get(index).getDate(FXYZ_STAT);//起
                    Date end = rows.get(index).getDate(FXYZ_END);//止
                    // The quantity goes through getBigDecimal(...).doubleValue(), so each row
                    // needs a non-null quantity, and it prints as a Double, for example 5.0.
                    Double qty = rows.get(index).getBigDecimal(FXYZ_QTY).doubleValue();//数量
                    DynamicObject unit = rows.get(index).getDynamicObject(FXYZ_UNIT);
                    // Rows missing a date, quantity or unit add no phrase. pickTimePj still
                    // receives the row's position among all rows, not among the rows that were
                    // included.
                    if (stat != null && end != null && qty != 0 && unit != null) {
                        StringBuffer sb = pickTimePj(index, rows.size() - 1, sdf.format(stat), sdf.format(end), qty, unit.getString("name"));
                        pick.append(sb.toString());
                    }
                    // fxyz_picktimeend takes the last row's end date even when that row added no
                    // phrase.
                    if (index == rows.size() - 1) {
                        if (end != null) {
                            this.getModel().setValue("fxyz_picktimeend", sdf.format(end));
                        }
                    }
                }
                this.getModel().setValue("fxyz_pickuptime", pick.toString());
            }

        }
    }

    //提货时间拼接
    private StringBuffer pickTimePj(int index, int rowsSize, String stat, String end, Double qty, String unit) {
        // The phrase depends on position. Index 0 gives 需方于<start>开始提货;<end>前提完<qty><unit>; with
        // ";"; middle rows give <start>至<end>提完<qty><unit>;; and index equal to rowsSize ends with
        // "。". Index 0 is tested first, so a single row (0 == rowsSize) takes the first form and
        // ends with ";".
        StringBuffer sb = new StringBuffer();
        String prefix = "需方于";
        String startPhrase = "开始提货;";
        String finishWord = "前提完";
        String toWord = "至";
        if (index == 0) {
            sb.append(prefix);
            sb.append(stat);
            sb.append(startPhrase);
            sb.append(end);
            sb.append(finishWord);
            sb.append(qty);
            sb.append(unit + ";");
        } else if (index < rowsSize) {
            finishWord = "提完";
            sb.append(stat);
            sb.append(toWord);
            sb.append(end);
            sb.append(finishWord);
            sb.append(qty);
            sb.append(unit + ";");

        } else if (index == rowsSize) {
            finishWord = "提完";
            sb.append(stat);
            sb.append(toWord);
            sb.append(end);
            sb.append(finishWord);
            sb.append(qty);
            sb.append(unit + "。");
        }
        return sb;
    }

    /**
     * Only after a successful save or submit does this write billno into fields on the model's
     * data entity and store it with SaveServiceHelper.update, then refresh fxyz_contractno.
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        FormOperate operate = (FormOperate) afterDoOperationEventArgs.getSource();
        String operateKey = operate.getOperateKey();
        if ((StringUtils.equals("save", operateKey) || StringUtils.equals("submit", operateKey))
                && afterDoOperationEventArgs.getOperationResult() != null && afterDoOperationEventArgs.getOperationResult().isSuccess()) {
            String billno = this.getModel().getValue("billno").toString();
            String fxyz_contractno = (String) this.getModel().getValue("fxyz_contractno");//旧单据编号名称
            String viewentityId = this.getView().getEntityId();//页面当前的id
            Object changetype = this.getModel().getValue("fxyz_changetype");//变更类型
            if (changetype != null) {
                String fxyz_changetype = (String) this.getModel().getValue("fxyz_changetype");//变更类型
                // Sales forms always record billno as fxyz_originalcontract, whatever the change
                // type.
                if (viewentityId.equals("fxyz_pointofsale")) {//判断是否时 销售合同
                    DynamicObject dynamicObject = this.getModel().getDataEntity();
                    dynamicObject.set("fxyz_originalcontract", billno);//原单据编号 销售合同不能发生变更 该字段的信息不可以变更
                    SaveServiceHelper.update(new DynamicObject[]{dynamicObject});
                } else {//非销售合同
                    // On non-sales forms with a change type, the contract number follows billno
                    // only when the two differ and the type is not "0".
                    if (!billno.equals(fxyz_contractno)) {
                        if (fxyz_changetype.equals("0")) {//不处理

                        } else {//时变更合同
                            DynamicObject dynamicObject = this.getModel().getDataEntity();
                            dynamicObject.set("fxyz_contractno", billno);//单据编号
                            SaveServiceHelper.update(new DynamicObject[]{dynamicObject});
                        }
                    }
                }
            } else {//变更类型为空时
                // In this branch changetype is already null, so this block always runs.
                if (changetype == null || changetype.toString().length() == 0) {
                    if (viewentityId.equals("fxyz_pointofsale")) {//判断是否时 销售合同
                        DynamicObject dynamicObject = this.getModel().getDataEntity();
                        dynamicObject.set("fxyz_originalcontract", billno);//原单据编号 销售合同不能发生变更 该字段的信息不可以变更
                        SaveServiceHelper.update(new DynamicObject[]{dynamicObject});
                    } else {//非销售合同
                        // Both branches end with contract number and original contract equal to
                        // billno; the first also rewrites a contract number that differed from
                        // billno.
                        if (!billno.equals(fxyz_contractno)) {
                            DynamicObject dynamicObject = this.getModel().getDataEntity();
                            dynamicObject.set("fxyz_contractno", billno);//合同单据编号
                            dynamicObject.set("fxyz_originalcontract", billno);//原单据编号 销售合同不能发生变更 该字段的信息不可以变更
                            SaveServiceHelper.update(new DynamicObject[]{dynamicObject});
                        } else {
                            DynamicObject dynamicObject = this.getModel().getDataEntity();
                            dynamicObject.set("fxyz_originalcontract", billno);//原单据编号 销售合同不能发生变更 该字段的信息不可以变更
                            SaveServiceHelper.update(new DynamicObject[]{dynamicObject});
                        }
                    }

                }
            }
            this.getView().updateView("fxyz_contractno");
        }

    }

    /**
     * 拼接单据编号
     */
    private String getBillno(DynamicObject orgDyn, String newNum, DynamicObject partya, DynamicObject partyb, String fxyz_bigcategory) {
        // Builds a number from optional segments, each followed by "-": the first-level org code,
        // party A's abbreviation, party B's abbreviation, the big category, then newNum. For
        // example, codes X, A and B, category C and number 001 give "X-A-B-C-001".
        StringBuffer buffer = new StringBuffer();
        List<Map<String, Object>> listMap = TemplateUtils.erLeverOrg(orgDyn);

        // Only the first map from TemplateUtils.erLeverOrg is used. Its key is either matched to
        // the given org or loaded as a bos_org record to look up the first-level code.
        if (listMap.size() > 0) {
            Map<String, Object> map = listMap.get(0);
            if (Long.valueOf(map.get("key").toString()) == Long.valueOf(map.get("value").toString())) {
                getFirstlevelCode(orgDyn, buffer);
            } else {
                DynamicObject org = BusinessDataServiceHelper.loadSingle(map.get("key").toString(), "bos_org");
                getFirstlevelCode(org, buffer);
            }
        }

        // A party adds its abbreviation only when fxyz_isthesubject is true and the abbreviation
        // is non-empty.
        if (partya != null) {
            boolean fxyz_isthesubject = partya.getBoolean("fxyz_isthesubject");
            if (fxyz_isthesubject) {
                String abbreviation = partya.getString("fxyz_abbreviation");
                if (abbreviation.length() > 0) {
                    buffer.append(abbreviation).append("-");
                }
            }
        }

        if (partyb != null) {
            boolean fxyz_isthesubject = partyb.getBoolean("fxyz_isthesubject");
            if (fxyz_isthesubject) {
                String abbreviation = partyb.getString("fxyz_abbreviation");
                if (abbreviation.length() > 0) {
                    buffer.append(abbreviation).append("-");
                }
            }
        }
        if (fxyz_bigcategory.length() > 0) {
            buffer.append(fxyz_bigcategory).append("-");
        }

        buffer.append(newNum);
        return buffer.toString();
    }

    /**
     * 一级编码
     */
    private void getFirstlevelCode(DynamicObject orgDyn, StringBuffer buffer) {
        // fxyz_primarycoding is matched by org name, not id. With several matches the first
        // abbreviation loaded is used; with none, nothing is appended.
        QFilter qFilter = new QFilter("name", "=", orgDyn.getString("name"));
        DynamicObject[] primarycoding = BusinessDataServiceHelper.load("fxyz_primarycoding", "name,fxyz_abbreviation,number", new QFilter[]{qFilter});
        if (primarycoding.length > 0) {
            buffer.append(primarycoding[0].getString("fxyz_abbreviation")).append("-");
        }
    }

}
