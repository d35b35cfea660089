/*
 * Acts as a workflow callback that checks a counterparty record against an external
 * business-information API and writes a result text onto that record. notify loads the record by
 * the process business key. Type "0" records are marked successful at once; any other type goes to
 * getSkyEyeCheck. getSkyEyeCheck reads the day count from active review rules and decides whether
 * recent local check records are enough or the API must be called through checkData. checkData
 * calls the API with the newest active token, stores the returned data through
 * createSkyeyecheckrecord, and sets the result either by comparing credit codes or by mapping the
 * error code. Every branch that sets a result saves the counterparty right away.
 */
package lbht.basic.workflow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.workflow.api.AgentExecution;
import kd.bos.workflow.engine.extitf.IWorkflowPlugin;

import lbht.basic.common.ApiUtils;

/**
 * packageName lbht.basic.workflow
 * 往来单位状态维护(天眼查)
 */
public class WorkflowOtherSideLibraryPlugin implements IWorkflowPlugin {

    /**
     * Runs when the workflow reaches this node. The business key is used as the pk of an
     * fxyz_othersidelibrary record.
     */
    @Override
    public void notify(AgentExecution agentExecution) {
        String businessKey = agentExecution.getBusinessKey();//领导审批往来单位状态维护表单的id值
        DynamicObject otherSideLibrary = BusinessDataServiceHelper.loadSingle(businessKey, "fxyz_othersidelibrary", "id,fxyz_mulname,fxyz_type,fxyz_unifiedsocial,fxyz_checkresult");
        // If no record exists for the key, no result is written, but the default notify still
        // runs.
        if (otherSideLibrary!=null) {
            // Only a type of "0" skips the external check; every other value, including other
            // codes, goes through rule matching.
            if (!otherSideLibrary.getString("fxyz_type").equals("0")) { //不等于境外
                //匹配规则
                getSkyEyeCheck(businessKey);
            }else {
                otherSideLibrary.set("fxyz_checkresult","校验成功");
                SaveServiceHelper.save(new DynamicObject[]{otherSideLibrary});
            }
        }
        // The default interface behaviour runs after the check, whichever branch was taken.
        IWorkflowPlugin.super.notify(agentExecution);
    }

    /**
     * Reloads the counterparty by id and decides between a local match and an API call. If no
     * active review rule exists, nothing is written.
     */
    private void getSkyEyeCheck(String id)
    {
        // The filter keeps rows with enable = "1" and status = "C". It is used for the review
        // rules here and is passed on to checkData, where the same conditions select the token
        // row.
        QFilter qFilter = new QFilter("enable", "=", "1");
        qFilter.and(new QFilter("status", "=", "C"));
        DynamicObject otherSideLibrary = BusinessDataServiceHelper.loadSingle(id, "fxyz_othersidelibrary", "id,fxyz_mulname,fxyz_unifiedsocial,fxyz_checkresult");
        // All spaces are removed from the counterparty name, and this stripped name is what gets
        // appended to the API URL.
        String fxyz_name = otherSideLibrary.getLocaleString("fxyz_mulname").getLocaleValue().replaceAll(" ", "");
        //根据往来单位类型、工商信息设计规则配置
        DynamicObject[] reviewrulesObj = BusinessDataServiceHelper.load("fxyz_reviewrules", "fxyz_days", new QFilter[]{qFilter});
        //工商信息校验记录表(fxyz_skyeyecheckrecord)
        if (reviewrulesObj.length>0) {
            // Loads at most one check record, the newest by createtime. No filter is given, so
            // this is the newest record for any company, not only for this counterparty.
            DynamicObject[] skyeyecheckrecordObj = BusinessDataServiceHelper.load("fxyz_skyeyecheckrecord", "fxyz_name,fxyz_creditcode,createtime,fxyz_taxnumber", null, "createtime desc", 1);
            //判断创建时间在规则设定的时间范围内的是否已存在，如果存在，则不再进行接口获取信息操作
            if (skyeyecheckrecordObj.length > 0) {
                Date businessdate = skyeyecheckrecordObj[0].getDate("createtime");
                // The day count comes from the first rule returned by the load.
                int days = reviewrulesObj[0].getInt("fxyz_days");
                //最近一条记录的创建时间加上规则天数，早于当天则重新调用接口，否则使用本地记录判断
                Date moveDate = moveTime(businessdate,days);
                Date date = new Date();
                // Dates are formatted to year-month-day so the comparison below can tell whether
                // two times fall on the same calendar day.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

                // The API is called only when the newest record plus the rule days lies before now
                // and on a different day. For example, a record created 10 days ago with a 7-day
                // rule moves to 3 days ago, so the API is called. With a 14-day rule it moves 4
                // days into the future, so the local records are checked instead.
                if (moveDate.getTime() < date.getTime() && !df.format(moveDate).equals(df.format(date))){
                    //如果较大就进行更新
                    checkData(qFilter, fxyz_name, otherSideLibrary);
                }else {
                    //如果不大于给的时间范围就进行本地数据维护
                    Date moveofDate = moveTime(date,-days);
                    // Selects check records created from "days" days before now onward. With days
                    // = 7, this means everything from one week ago until now.
                    QFilter cFilter = new QFilter("createtime", ">=", moveofDate);
                    DynamicObject[] skyeyecheckrecordObjs = BusinessDataServiceHelper.load("fxyz_skyeyecheckrecord", "fxyz_name,fxyz_creditcode,createtime,fxyz_taxnumber", new QFilter[]{cFilter});
                    if (skyeyecheckrecordObjs.length>0) {
                        //判断查询到的工商信息是否存在这个往来单位以及社会信用代码是否存在且一致
                        List<DynamicObject> temp = Arrays.asList(skyeyecheckrecordObjs).stream().filter(
                                t -> t.getString("fxyz_name").equals(otherSideLibrary.getLocaleString("fxyz_mulname").getLocaleValue())
                        ).collect(Collectors.toList());
                        // Name matching here uses the stored locale name with its spaces kept,
                        // unlike the stripped name sent to the API.
                        if (temp.size()>0) {
                            // Among the records whose name matches, one must also carry the same
                            // credit code as the counterparty's unified social code.
                            List<DynamicObject> tempList = temp.stream().filter(t -> t.getString("fxyz_creditcode").equals(otherSideLibrary.getString("fxyz_unifiedsocial"))).collect(Collectors.toList());
                            if (tempList.size()>0) {
                                // A local record with the same name and credit code is accepted as
                                // success without calling the API.
                                otherSideLibrary.set("fxyz_checkresult","校验成功");
                                SaveServiceHelper.save(new DynamicObject[]{otherSideLibrary});
                            }else {
                                // A name match with a different credit code falls back to querying
                                // the API.
                                checkData(qFilter, fxyz_name, otherSideLibrary);
                            }
                        }else {
                            // No recent record with this name, so the API is queried.
                            checkData(qFilter, fxyz_name, otherSideLibrary);
                        }
                    }else {
                        // No check records inside the day window, so the API is queried.
                        checkData(qFilter, fxyz_name, otherSideLibrary);
                    }
                }
            }else {
                // With no check records stored at all, the API is queried directly.
                checkData(qFilter,fxyz_name,otherSideLibrary);
            }
        }
    }

    /**
     * Calls the API and maps its reply onto fxyz_checkresult. If no token row matches the filter,
     * nothing is requested or written.
     */
    private void checkData(QFilter qFilter,String fxyz_name,DynamicObject otherSideLibrary) {
        //获取天眼查接口信息
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load("fxyz_token", "fxyz_tokenkey,fxyz_url,createtime", new QFilter[]{qFilter}, "createtime desc");
        if (dynamicObjects.length>0){
            DynamicObject dynamicObject = dynamicObjects[0];
            String token = dynamicObject.getString("fxyz_tokenkey");
            // The stripped counterparty name is appended directly to the stored URL prefix.
            String url = dynamicObject.getString("fxyz_url")+fxyz_name;
            String response = ApiUtils.executeGet(url,token);
            // If parsing gives null, no result is written.
            JSONObject object = (JSONObject) JSON.parse(response);
            if (object != null) {
                // Error code "0" counts as success only when reason is "ok"; code "0" with any
                // other reason writes nothing.
                if (object.get("error_code").toString().equals("0")) {
                    if (object.get("reason").equals("ok")) {
                        JSONObject obj = (JSONObject)object.get("result");
                        //新增工商信息校验记录
                        createSkyeyecheckrecord(obj);
                        if (otherSideLibrary!=null) {
                            // The result is success when the counterparty's unified social code
                            // equals the returned creditCode, and failure otherwise.
                            if (otherSideLibrary.getString("fxyz_unifiedsocial").equals(obj.getString("creditCode"))) {
                                otherSideLibrary.set("fxyz_checkresult","校验成功");
                                SaveServiceHelper.save(new DynamicObject[]{otherSideLibrary});
                            }else {
                                otherSideLibrary.set("fxyz_checkresult","校验失败");
                                SaveServiceHelper.save(new DynamicObject[]{otherSideLibrary});
                            }
                        }
                    }
                } else if (object.get("error_code").toString().equals("300000")) {
                    // Each error code from 300000 to 300012 maps to a fixed result text. A code
                    // not listed here leaves the result unchanged.
                    if (otherSideLibrary!=null) {
                        otherSideLibrary.set("fxyz_checkresult","无数据");
                        SaveServiceHelper.save(new DynamicObject[]{otherSideLibrary});
                    }
                } else if (object.get("error_code").toString().equals("300001")) {
                    if (otherSideLibrary!=null) {
                        otherSideLibrary.set("fxyz_checkresult", "请求失败");
                        SaveServiceHelper.save(new DynamicObject[]{otherSideLibrary});
                    }
                } else if (object.get("error_code").toString().equals("300002")) {
                    if (otherSideLibrary!=null) {
                        otherSideLibrary.set("fxyz_checkresult", "账号失效 ");
                        SaveServiceHelper.save(new DynamicObject[]{otherSideLibrary});
                    }
                } else if (object.get("error_code").toString().equals("300003")) {
                    if (otherSideLibrary!=null) {
                        otherSideLibrary.set("fxyz_checkresult", "账号过期 ");
                        SaveServiceHelper.save(new DynamicObject[]{otherSideLibrary});
                    }
                } else if (object.get("error_code").toString().equals("300004")) {
                    if (otherSideLibrary!=null) {
                        otherSideLibrary.set("fxyz_checkresult", "访问频率过快 ");
                        SaveServiceHelper.save(new DynamicObject[]{otherSideLibrary});
                    }
                } else if (object.get("error_code").toString().equals("300005")) {
                    if (otherSideLibrary!=null) {
                        otherSideLibrary.set("fxyz_checkresult", "无权限访问此api");
                        SaveServiceHelper.save(new DynamicObject[]{otherSideLibrary});
                    }
                } else if (object.get("error_code").toString().equals("300006")) {
                    if (otherSideLibrary!=null) {
                        otherSideLibrary.set("fxyz_checkresult", "余额不足");
                        SaveServiceHelper.save(new DynamicObject[]{otherSideLibrary});
                    }
                } else if (object.get("error_code").toString().equals("300007")) {
                    if (otherSideLibrary!=null) {
                        otherSideLibrary.set("fxyz_checkresult", "剩余次数不足");
                        SaveServiceHelper.save(new DynamicObject[]{otherSideLibrary});
                    }
                } else if (object.get("error_code").toString().equals("300008")) {
                    if (otherSideLibrary!=null) {
                        otherSideLibrary.set("fxyz_checkresult", "缺少必要参数 ");
                        SaveServiceHelper.save(new DynamicObject[]{otherSideLibrary});
                    }
                } else if (object.get("error_code").toString().equals("300009")) {
                    if (otherSideLibrary!=null) {
                        otherSideLibrary.set("fxyz_checkresult", "账号信息有误 ");
                        SaveServiceHelper.save(new DynamicObject[]{otherSideLibrary});
                    }
                } else if (object.get("error_code").toString().equals("300010")) {
                    if (otherSideLibrary!=null) {
                        otherSideLibrary.set("fxyz_checkresult", "URL不存在");
                        SaveServiceHelper.save(new DynamicObject[]{otherSideLibrary});
                    }
                } else if (object.get("error_code").toString().equals("300011")) {
                    if (otherSideLibrary!=null) {
                        otherSideLibrary.set("fxyz_checkresult", "此IP无权限访问此api");
                        SaveServiceHelper.save(new DynamicObject[]{otherSideLibrary});
                    }
                } else if (object.get("error_code").toString().equals("300012")) {
                    if (otherSideLibrary!=null) {
                        otherSideLibrary.set("fxyz_checkresult", "报告生成中");
                        SaveServiceHelper.save(new DynamicObject[]{otherSideLibrary});
                    }
                }
            }
        }
    }

    //根据接口返回的工商信息新增校验记录(fxyz_skyeyecheckrecord)
    public static void createSkyeyecheckrecord(JSONObject obj) {
        //创建对象
        MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType("fxyz_skyeyecheckrecord");
        // Copies the API result fields into a new check record by key; a key missing from the
        // result sets null. billno and fxyz_creditcode both take creditCode, and createtime is set
        // to now. This record is what later local checks in getSkyEyeCheck search by name, credit
        // code and creation time.
        DynamicObject dynamicObject =new DynamicObject(dataEntityType);
        dynamicObject.set("billno",obj.get("creditCode"));
        dynamicObject.set("createtime",new Date());
        dynamicObject.set("fxyz_staffsize",obj.get("staffNumRange"));
        dynamicObject.set("fxyz_type",obj.get("type"));
        dynamicObject.set("fxyz_regnumber",obj.get("regNumber"));
        dynamicObject.set("fxyz_percentilescore",obj.get("percentileScore"));
        dynamicObject.set("fxyz_regcapital",obj.get("regCapital"));
        dynamicObject.set("fxyz_name",obj.get("name"));
        dynamicObject.set("fxyz_reginstitute",obj.get("regInstitute"));
        dynamicObject.set("fxyz_reglocation",obj.get("regLocation"));
        dynamicObject.set("fxyz_industry",obj.get("industry"));
        dynamicObject.set("fxyz_taxnumber",obj.get("taxNumber"));
        dynamicObject.set("fxyz_businessscope",obj.get("businessScope"));
        dynamicObject.set("fxyz_regstatus",obj.get("regStatus"));
        dynamicObject.set("fxyz_estiblishtime",obj.get("estiblishTime"));
        dynamicObject.set("fxyz_updatetimes",obj.get("updateTimes"));
        dynamicObject.set("fxyz_legalpersonname",obj.get("legalPersonName"));
        dynamicObject.set("fxyz_base",obj.get("base"));
        dynamicObject.set("fxyz_city",obj.get("city"));
        dynamicObject.set("fxyz_creditcode",obj.get("creditCode"));
        dynamicObject.set("fxyz_companyorgtype",obj.get("companyOrgType"));
        dynamicObject.set("fxyz_revokedate",obj.get("revokeDate"));
        dynamicObject.set("fxyz_revokereason",obj.get("revokeReason"));
        dynamicObject.set("fxyz_canceldate",obj.get("cancelDate"));
        dynamicObject.set("fxyz_cancelreason",obj.get("cancelReason"));
        // The new record is saved with status "A".
        dynamicObject.set("billstatus","A");
        //保存
        SaveServiceHelper.save(new DynamicObject[]{dynamicObject});
    }

    /**
     * Shifts a date by whole days through the calendar, carrying over month and year boundaries; a
     * negative day count moves the date backward.
     */
    private Date moveTime(Date date,int day) {
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, day);// 把日期移动指定天数，负数为往前
        return calendar.getTime();
    }

}
