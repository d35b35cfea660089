/*
 * Form plugin for the counterparty bill (entity fxyz_othersidelibrary). It looks up company data
 * over HTTP, caches each lookup as a log record, checks the bill before save and submit, and posts
 * the saved bill to a master-data endpoint. A name comes in through the search box, the search
 * button or the info-query item. getSkyEyeCheck then uses the enabled review rule to decide
 * whether a recent log record can fill the form or whether checkData must call the service, which
 * saves a new log record through createSkyeyecheckrecord. Endpoint URLs and tokens come from
 * enabled, audited fxyz_token records chosen by number, and tab visibility comes from the
 * fxyz_tycinterfiy switch record. beforeItemClick gates the same item keys that itemClick acts on,
 * and the caption of fxyz_unifiedsocial follows fxyz_type in three handlers.
 */
package lbht.basic.formplugin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.control.Search;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.control.events.SearchEnterEvent;
import kd.bos.form.control.events.SearchEnterListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

import lbht.basic.common.ApiUtils;

import org.apache.commons.lang3.StringUtils;

/**
 *<p>相对方表</p>
 *
 */
public class OtherSideLibraryEdit extends AbstractBillPlugIn implements SearchEnterListener {

    /**
     * Item key of the toolbar entry that fills the form from a name lookup. beforeItemClick
     * cancels it when fxyz_mulname is blank, and otherwise itemClick passes the stripped name to
     * getSkyEyeCheck.
     */
    String fxyz_infoquery = "fxyz_infoquery";
    /**
     * Item key of the master-data sync entry. beforeItemClick lets it through only when
     * fxyz_checkresult holds the exact success text, and itemClick then posts the bill as stored
     * in the database.
     */
    String fxyz_syncmaindata = "fxyz_syncmaindata";

    /**
     * Wires the two controls this plugin listens to. The search box sends Enter to search and its
     * suggestion requests to getSearchList, and the fxyz_search button sends clicks to click.
     * Without these registrations neither handler would receive events from those controls.
     */
    @Override
    public void registerListener(EventObject e) {
        // The base registration runs first so the toolbar item events handled in beforeItemClick
        // and itemClick stay wired.
        super.registerListener(e);
        Search searchname = this.getControl("fxyz_searchap");
        searchname.addEnterListener(this);
        // The button only needs a click listener; click compares the control key to decide what to
        // do.
        Button btnok = this.getControl("fxyz_search");
        btnok.addClickListener(this);
    }

    /**
     * Runs when Enter is pressed in the search box. Spaces are stripped, the stripped text is
     * pushed back into the search control on the client and written to fxyz_mulname, which the
     * info-query gate and the duplicate check read later. Unlike the button path in click, this
     * path calls getMainDataCheck rather than getSkyEyeCheck.
     */
    @Override
    public void search(SearchEnterEvent searchEnterEvent) {
        // replaceAll removes only the ASCII space character, so " A B " becomes "AB", while tabs
        // and full-width spaces stay in the text.
        String entname = searchEnterEvent.getText().replaceAll(" ", "");
        this.getMainDataCheck(entname);
        // The client view proxy is needed to call a method on the search control in the browser;
        // the model alone cannot change what the search box displays.
        IClientViewProxy proxy = this.getView().getService(IClientViewProxy.class);
        //将搜索条件名称传入
        proxy.invokeControlMethod("fxyz_searchap", "setSearchCondition", new Object[]{entname});
        // setValue changes only the model; updateView on the next line pushes the new name to the
        // client so it shows at once.
        this.getModel().setValue("fxyz_mulname", entname);
        this.getView().updateView("fxyz_mulname");
    }

    /**
     * Feeds the search box suggestion list. For non-empty text it calls the endpoint stored in the
     * token record numbered 816 and returns the name of each element of result.items, in response
     * order. Empty text, or text made only of spaces, returns an empty list without any request.
     */
    @Override
    public List<String> getSearchList(SearchEnterEvent searchEnterEvent){
        List<String> list = new ArrayList<>();
        String mulname = searchEnterEvent.getText().replaceAll(" ", "");
        if(mulname.length()>0){
            //动态查询 816接口
            QFilter qFilter = new QFilter("enable","=","1");//启用
            qFilter.and(new QFilter("status", "=", "C"));//已审核
            QFilter qFilter816 = new QFilter("number","=","816");
            // qFilter816.and(qFilter) joins the number condition with the enabled and audited
            // conditions. Sorting by createtime descending makes the newest matching record come
            // first, and only that first row is used.
            DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load("fxyz_token", "fxyz_tokenkey,fxyz_url,createtime", new QFilter[] {qFilter816.and(qFilter)},"createtime desc");
            if (dynamicObjects.length > 0) {
                // Every occurrence of the literal text keyword in the configured URL is replaced
                // by the stripped name. A URL ending in word=keyword becomes word=ABC for the
                // input "A BC".
                String url = dynamicObjects[0].getString("fxyz_url").replace("keyword",mulname);
                String token = dynamicObjects[0].getString("fxyz_tokenkey");
                // ApiUtils.executeGet sends the request with the stored token and returns the
                // body. The body is parsed as JSON, and a null parse result skips all handling, so
                // the list stays empty and no message appears.
                String str = ApiUtils.executeGet(url,token);
                JSONObject object = (JSONObject)JSON.parse(str);
                if (object != null){
                    // Suggestions are read only when error_code is "0" and reason equals "ok".
                    // Code 0 with any other reason returns an empty list with no notification.
                    if (object.get("error_code").toString().equals("0")){
                        if (object.get("reason").equals("ok")){
                            // The payload sits under result; when result is absent the list stays
                            // empty.
                            JSONObject obj = (JSONObject)object.get("result");
                            // The raw result object is printed to standard error on every
                            // successful call, and each name is printed to standard out in the
                            // loop below.
                            System.err.println(obj);
                            if (obj != null){
                                JSONArray items = (JSONArray)obj.get("items");
                                // Each element of items contributes its name, converted to a
                                // string, to the suggestion list in array order.
                                for (int i = 0 ; i < items.size(); i++){
                                    System.out.println(items.getJSONObject(i).get("name"));
                                    list.add(items.getJSONObject(i).get("name").toString());
                                }
                            }
                        }
                    }else{
                        // Each known non-zero code maps to one fixed error notification. An
                        // unlisted code shows nothing, and in every error case the returned list
                        // is empty.
                        if (object.get("error_code").toString().equals("300000")){
                            this.getView().showErrorNotification("无数据！");
                        }else if (object.get("error_code").toString().equals("300001")){
                            this.getView().showErrorNotification("请求失败！");
                        }else if (object.get("error_code").toString().equals("300002")){
                            this.getView().showErrorNotification("账号失效！");
                        }else if (object.get("error_code").toString().equals("300003")){
                            this.getView().showErrorNotification("账号过期！");
                        }else if (object.get("error_code").toString().equals("300004")){
                            this.getView().showErrorNotification("访问频率过快!");
                        }else if (object.get("error_code").toString().equals("300005")){
                            this.getView().showErrorNotification("无权限访问此api!");
                        }else if (object.get("error_code").toString().equals("300006")){
                            this.getView().showErrorNotification("余额不足!");
                        }else if (object.get("error_code").toString().equals("300007")){
                            this.getView().showErrorNotification("剩余次数不足!");
                        }else if (object.get("error_code").toString().equals("300008")){
                            this.getView().showErrorNotification("缺少必要参数!");
                        }else if (object.get("error_code").toString().equals("300009")){
                            this.getView().showErrorNotification("账号信息有误! ");
                        }else if (object.get("error_code").toString().equals("300010")){
                            this.getView().showErrorNotification("URL不存在!");
                        }else if (object.get("error_code").toString().equals("300011")){
                            this.getView().showErrorNotification("此IP无权限访问此api!");
                        }else if (object.get("error_code").toString().equals("300012")){
                            this.getView().showErrorNotification("报告生成中!");
                        }
                    }
                }
            }else{
                // A missing 816 configuration is reported as a notification instead of an
                // exception, and the method still returns the empty list.
                this.getView().showErrorNotification("没有配置天眼查的搜索816接口!");
            }
        }
        return list;
    }

    /**
     * Runs before itemClick for the same toolbar click; setting cancel on the event stops
     * itemClick for that click. The three checks below act as preconditions in this way, and
     * unlisted items pass unchanged.
     */
    @Override
    public void beforeItemClick(BeforeItemClickEvent evt) {
        super.beforeItemClick(evt);
        // 信息查询按钮
        String itemKey = evt.getItemKey();
        // The info query needs a non-null, non-blank localized name. Because of this gate, the
        // name that itemClick dereferences for fxyz_infoquery is never null there.
        if(fxyz_infoquery.equals(itemKey)){
            // fxyz_mulname is a multi-language field, so its value is an OrmLocaleValue.
            // getLocaleValue returns the text for the current locale only.
            OrmLocaleValue fxyz_mulname = (OrmLocaleValue)this.getModel().getValue("fxyz_mulname");
            if(null == fxyz_mulname || StringUtils.isBlank(fxyz_mulname.getLocaleValue())){
                this.getView().showErrorNotification("名称没有填写，请填写名称再查询");
                evt.setCancel(true);
            }
        }else if(fxyz_syncmaindata.equals(itemKey)){
            // Sync is allowed only when fxyz_checkresult equals the exact success text compared
            // here. Any other text cancels the click with a notification.
            String checkresult = (String)this.getModel().getValue("fxyz_checkresult");
            if(!checkresult.equals("校验成功")){
                this.getView().showErrorNotification("核对结果为校验成功，才能同步主数据！");
                evt.setCancel(true);
            }
        }else if("bar_submit".equals(itemKey)){
            //提交按钮
            String type = (String)this.getModel().getValue("fxyz_type");
            //企业类型
            if("0".equals(type)){
                //为个人，就需要上传附件
                AttachmentPanel attachmentPanel = this.getControl("attachmentpanel");
                // For type "0" at least one attachment must be in the attachmentpanel control. A
                // size of zero or less cancels the click, so the submit operation never starts.
                if(attachmentPanel.getAttachmentData().size() <= 0){
                    this.getView().showErrorNotification("相对方性质为个人时，必须上传附件！");
                    evt.setCancel(true);
                }
            }
        }

    }

    /**
     * Swaps the caption of fxyz_unifiedsocial when fxyz_type changes. "0" gives the ID-card
     * caption, and any other value, including null, gives the credit-code caption.
     */
    @Override
    public void propertyChanged(PropertyChangedArgs event) {
        super.propertyChanged(event);
        String name = event.getProperty().getName();
        if("fxyz_type".equals(name)){
            ChangeData[] changeSet = event.getChangeSet();
            // Only the first ChangeData entry is read, and its new value is cast to String.
            String newValue = (String) changeSet[0].getNewValue();
            if (newValue != null && newValue.equals("0")) {
                //改变控件的显示名称
                Map<String, Object> props = new HashMap<>(1);
                props.put("caption", new LocaleString("身份证号"));
                // updateControlMetadata changes the label shown on the client only. The stored
                // field and its value are unchanged, which is why the length rule in
                // beforeDoOperation checks the same field under either caption.
                this.getView().updateControlMetadata("fxyz_unifiedsocial", props);
            }else{
                Map<String, Object> props = new HashMap<>(1);
                props.put("caption", new LocaleString("统一社会信用代码"));
                this.getView().updateControlMetadata("fxyz_unifiedsocial", props);
            }
        }
    }

    /**
     * Handles clicks on the fxyz_search button. The stripped search key is passed to
     * getSkyEyeCheck, but fxyz_mulname receives the unstripped key, so typing "A B" looks up "AB"
     * yet stores "A B" on the bill.
     */
    @Override
    public void click(EventObject evt) {
        super.click(evt);
        // Every registered control reports here, so the key comparison selects the button.
        Control control = (Control)evt.getSource();
        Object src = control .getKey();
        String entname; // 名称
        if ("fxyz_search".equals(src) ){
            Search searchname = this.getControl("fxyz_searchap");
            entname = searchname.getSearchKey().replaceAll(" ", "");
            // The lookup runs before the name is written, so fields filled by the lookup and the
            // name appear in the same view refresh.
            this.getSkyEyeCheck(entname);
            this.getModel().setValue("fxyz_mulname",searchname.getSearchKey());
            this.getView().updateView("fxyz_mulname");
        }
    }

    /**
     * Dispatches toolbar items after beforeItemClick has let them through. The enabled, audited
     * token records are loaded first for every item, newest first, because the three link items
     * each pick one of them by number; the other items ignore this list.
     */
    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        String itemKey = evt.getItemKey();
        // Unlike the lookups that add a number condition, this filter has only the enabled and
        // audited conditions, so every active token record is loaded.
        QFilter qFilter = new QFilter("enable","=","1");//启用
        qFilter.and(new QFilter("status", "=", "C"));//已审核
        DynamicObject[] tokenSettings = BusinessDataServiceHelper.load("fxyz_token",
                "id,number,fxyz_tokenkey,fxyz_url,createtime",
                new QFilter[] { qFilter },  "createtime desc");
        //信息查询，调取天眼查接口
        if(fxyz_infoquery.equals(itemKey)){
            // 动态赋值 客户名称
            String fxyz_mulname = ((OrmLocaleValue)this.getModel().getValue("fxyz_mulname")).getLocaleValue().replaceAll(" ", "");
            // getSkyEyeCheck decides whether the cached log or a fresh service call fills the
            // address, legal representative, code, business scope and type fields.
            this.getSkyEyeCheck(fxyz_mulname);
        }else if("fxyz_tyc".equals(itemKey)){
            //超链接
            List<DynamicObject> temp = Arrays.asList(tokenSettings).stream().filter(t -> t.getString("number").equals("tianyancha")).collect(Collectors.toList());
            // tokenSettings is sorted by createtime descending, so temp.get(0) is the newest
            // record with the wanted number. When none exists the click does nothing and shows no
            // message.
            if(temp.size() > 0){
                // The stored fxyz_url is opened as it is, with no name appended, unlike the lookup
                // calls that append the name.
                this.getView().openUrl(temp.get(0).getString("fxyz_url"));
            }
        }else if("fxyz_qcc".equals(itemKey)){
            //超链接
            List<DynamicObject> temp = Arrays.asList(tokenSettings).stream().filter(t -> t.getString("number").equals("qcc")).collect(Collectors.toList());
            // Same link handling as above, for the token record with the number compared in the
            // filter.
            if(temp.size() > 0){
                this.getView().openUrl(temp.get(0).getString("fxyz_url"));
            }
        }else if("fxyz_xdfcx".equals(itemKey)){
            //超链接
            List<DynamicObject> temp = Arrays.asList(tokenSettings).stream().filter(t -> t.getString("number").equals("zxgk")).collect(Collectors.toList());
            // Same link handling as above, for the third configured link record.
            if(temp.size() > 0){
                this.getView().openUrl(temp.get(0).getString("fxyz_url"));
            }
        }else if(fxyz_syncmaindata.equals(itemKey)){
           //同步主数据按钮
            Long id = (Long)this.getModel().getValue("id");
            DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(id,"fxyz_othersidelibrary");
            // fxyz_merchants picks the endpoint. "0" selects the configuration whose name contains
            // HT_TO_MDM_KH, "1" selects the one containing HT_TO_MDM_GYS, and any other value
            // sends nothing and shows nothing.
            String type = dynamicObject.getString("fxyz_merchants");
            List<DynamicObject> dynamicObjects = new ArrayList<>();
            // sendClientInfo takes a list, so the single bill is wrapped in a one-element list.
            dynamicObjects.add(dynamicObject);
           //发送报文
            String data = ApiUtils.sendClientInfo(dynamicObjects);
            QFilter qFilters = new QFilter("status","=", "C");//已审核
            qFilters.and(new QFilter("enable","=","1"));//启用
            QFilter[] filters = { qFilters };
            // Master-data endpoints come from enabled, audited fxyz_maindatamethod records. No
            // sort is given, so when several names match, the first one returned is used.
            DynamicObject[] maindatamethod = BusinessDataServiceHelper.load("fxyz_maindatamethod",
                    "number,name,fxyz_password,fxyz_account,fxyz_url",
                    filters);
            // An empty configuration table gives a single generic message, whatever the merchant
            // type.
            if(maindatamethod.length > 0) {
                if(type.equals("0")){
                    // The match is a substring test on name, so any configuration whose name
                    // contains the marker qualifies.
                    List<DynamicObject> temp = Arrays.asList(maindatamethod).stream().filter(t->t.getString("name").contains("HT_TO_MDM_KH")).collect(Collectors.toList());
                    //同步客户
                    if(temp.size() > 0){
                        // The chosen record's URL, account and password go with the payload. The
                        // returned text is shown to the user unchanged, through the error
                        // notification.
                        String result = ApiUtils.sendData(data,temp.get(0).getString("fxyz_url"),temp.get(0).getString("fxyz_account"),temp.get(0).getString("fxyz_password"));
                        this.getView().showErrorNotification(result);
                    }else{
                        this.getView().showErrorNotification("没有设置主数据连接配置客户!");
                    }
                }else if(type.equals("1")){
                    // The supplier branch mirrors the customer branch and differs only in the name
                    // marker and its message.
                    List<DynamicObject> temp = Arrays.asList(maindatamethod).stream().filter(t->t.getString("name").contains("HT_TO_MDM_GYS")).collect(Collectors.toList());
                    //同步供应商
                    if(temp.size() > 0){
                        // Same call as the customer branch, with the supplier configuration's URL,
                        // account and password.
                        String result = ApiUtils.sendData(data,temp.get(0).getString("fxyz_url"),temp.get(0).getString("fxyz_account"),temp.get(0).getString("fxyz_password"));
                        this.getView().showErrorNotification(result);
                    }else{
                        this.getView().showErrorNotification("没有设置主数据连接配置供应商!");
                    }
                }
            }else{
                // Reached only when no enabled, audited master-data configuration exists at all.
                this.getView().showErrorNotification("没有设置主数据连接配置!");
            }

        }
    }

    /**
     * Fills the five header fields from the service without writing a log record. It calls the
     * endpoint of the newest token record numbered 1116 with the name appended, and when that
     * returns error_code 300000 it retries with the record numbered 1117. Other error codes and
     * missing configuration show a notification; nothing is returned.
     */
    private void getTYCData(String fxyz_mulname){
        //动态查询 1116接口
        QFilter qFilter = new QFilter("enable","=","1");//启用
        qFilter.and(new QFilter("status", "=", "C"));//已审核
        //第一个接口，1116
        QFilter qFilter1116 = new QFilter("number","=","1116");
        // qFilter1116.and(qFilter) combines the number condition with the enabled and audited
        // conditions. Records are sorted newest first, and only the first is used.
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load("fxyz_token", "fxyz_tokenkey,fxyz_url,createtime", new QFilter[] {qFilter1116.and(qFilter)},"createtime desc");
        if (dynamicObjects.length > 0) {
            DynamicObject dynamicObject = dynamicObjects[0];
            String token = dynamicObject.getString("fxyz_tokenkey");
            // The name is appended directly to the configured URL. The stored value must therefore
            // end exactly where the name belongs, for example with a trailing name= parameter.
            String url = dynamicObject.getString("fxyz_url")+fxyz_mulname;
            String str = ApiUtils.executeGet(url,token);
            JSONObject object = (JSONObject)JSON.parse(str);
            if (object != null){
                // The payload is trusted only when error_code is "0" and reason is "ok"; otherwise
                // the branch below reports the code.
                if (object.get("error_code").toString().equals("0")){
                    if (object.get("reason").equals("ok")){
                        JSONObject obj = (JSONObject)object.get("result");
                        // The 1116 response names its fields regLocation, legalPersonName,
                        // creditCode and businessScope. Each setValue also updates the view, and
                        // setting fxyz_type goes through the model like a user edit.
                        this.getModel().setValue("fxyz_address",obj.get("regLocation"));//注册地址
                        this.getModel().setValue("fxyz_legalrepresentativd",obj.get("legalPersonName"));//法定代表人
                        this.getModel().setValue("fxyz_unifiedsocial",obj.get("creditCode"));//统一社会信用代码
                        this.getModel().setValue("fxyz_businessscope",obj.get("businessScope"));//经营范围
                        // type is copied even when absent, so a response without it clears
                        // fxyz_type.
                        this.getModel().setValue("fxyz_type",obj.get("type"));
                    }
                }else{
                    // Code 300000 is the only one that leads to the second endpoint; every other
                    // known code only shows its message.
                    if (object.get("error_code").toString().equals("300000")){
                        //无数据，选择第二个接口
                        QFilter qFilter1117 = new QFilter("number","=","1117");
                        // The shared qFilter carries the same enabled and audited conditions into
                        // the 1117 lookup, again sorted newest first.
                        DynamicObject[] dynamicObjects1117 = BusinessDataServiceHelper.load("fxyz_token", "fxyz_tokenkey,fxyz_url,createtime", new QFilter[] {qFilter1117.and(qFilter)},"createtime desc");
                        if (dynamicObjects1117.length > 0) {
                            DynamicObject dynamicObject1117 = dynamicObjects1117[0];
                            String token1117 = dynamicObject1117.getString("fxyz_tokenkey");
                            // The 1117 URL is also formed by appending the raw name to the stored
                            // URL.
                            String url1117 = dynamicObject1117.getString("fxyz_url")+fxyz_mulname;
                            String str1117 = ApiUtils.executeGet(url1117,token1117);
                            JSONObject object1117 = (JSONObject)JSON.parse(str1117);
                            if (object1117 != null){
                                // The same success test as for 1116 applies to the second
                                // response.
                                if (object1117.get("error_code").toString().equals("0")){
                                    if (object1117.get("reason").equals("ok")){
                                        JSONObject obj = (JSONObject)object1117.get("result");

                                        this.getModel().setValue("fxyz_address",obj.get("regLocation"));//注册地址
                                        this.getModel().setValue("fxyz_legalrepresentativd",obj.get("legalPersonName"));//法定代表人
                                        // The 1117 response names the credit code usCreditCode and
                                        // the business scope scope, hence the different keys from
                                        // the 1116 branch.
                                        this.getModel().setValue("fxyz_unifiedsocial",obj.get("usCreditCode"));//统一社会信用代码
                                        this.getModel().setValue("fxyz_businessscope",obj.get("scope"));//经营范围
                                        // type is copied only when present, so a 1117 response
                                        // without it keeps the current fxyz_type and caption.
                                        if(obj.get("type") != null){
                                            this.getModel().setValue("fxyz_type",obj.get("type"));
                                        }
                                        // Only the 1117 success path shows a success notification;
                                        // a 1116 success fills the fields silently.
                                        this.getView().showSuccessNotification("请求成功！");
                                    }
                                }else{
                                    // The error codes of the second response map to the same
                                    // messages as those of the first.
                                    if (object1117.get("error_code").toString().equals("300000")){
                                        this.getView().showErrorNotification("无数据！");
                                    }else if (object1117.get("error_code").toString().equals("300001")){
                                        this.getView().showErrorNotification("请求失败！");
                                    }else if (object1117.get("error_code").toString().equals("300002")){
                                        this.getView().showErrorNotification("账号失效！");
                                    }else if (object1117.get("error_code").toString().equals("300003")){
                                        this.getView().showErrorNotification("账号过期！");
                                    }else if (object1117.get("error_code").toString().equals("300004")){
                                        this.getView().showErrorNotification("访问频率过快!");
                                    }else if (object1117.get("error_code").toString().equals("300005")){
                                        this.getView().showErrorNotification("无权限访问此api!");
                                    }else if (object1117.get("error_code").toString().equals("300006")){
                                        this.getView().showErrorNotification("余额不足!");
                                    }else if (object1117.get("error_code").toString().equals("300007")){
                                        this.getView().showErrorNotification("剩余次数不足!");
                                    }else if (object1117.get("error_code").toString().equals("300008")){
                                        this.getView().showErrorNotification("缺少必要参数!");
                                    }else if (object1117.get("error_code").toString().equals("300009")){
                                        this.getView().showErrorNotification("账号信息有误! ");
                                    }else if (object1117.get("error_code").toString().equals("300010")){
                                        this.getView().showErrorNotification("URL不存在!");
                                    }else if (object1117.get("error_code").toString().equals("300011")){
                                        this.getView().showErrorNotification("此IP无权限访问此api!");
                                    }else if (object1117.get("error_code").toString().equals("300012")){
                                        this.getView().showErrorNotification("报告生成中!");
                                    }
                                }
                            }
                        }else{
                            // Reached when 1116 returned 300000 but no enabled, audited 1117
                            // record exists.
                            this.getView().showErrorNotification("没有配置天眼查token！");
                        }
                    }else if (object.get("error_code").toString().equals("300001")){
                        // The remaining codes of the first response each map to one fixed
                        // notification, and an unlisted code shows nothing.
                        this.getView().showErrorNotification("请求失败！");
                    }else if (object.get("error_code").toString().equals("300002")){
                        this.getView().showErrorNotification("账号失效！");
                    }else if (object.get("error_code").toString().equals("300003")){
                        this.getView().showErrorNotification("账号过期！");
                    }else if (object.get("error_code").toString().equals("300004")){
                        this.getView().showErrorNotification("访问频率过快!");
                    }else if (object.get("error_code").toString().equals("300005")){
                        this.getView().showErrorNotification("无权限访问此api!");
                    }else if (object.get("error_code").toString().equals("300006")){
                        this.getView().showErrorNotification("余额不足!");
                    }else if (object.get("error_code").toString().equals("300007")){
                        this.getView().showErrorNotification("剩余次数不足!");
                    }else if (object.get("error_code").toString().equals("300008")){
                        this.getView().showErrorNotification("缺少必要参数!");
                    }else if (object.get("error_code").toString().equals("300009")){
                        this.getView().showErrorNotification("账号信息有误! ");
                    }else if (object.get("error_code").toString().equals("300010")){
                        this.getView().showErrorNotification("URL不存在!");
                    }else if (object.get("error_code").toString().equals("300011")){
                        this.getView().showErrorNotification("此IP无权限访问此api!");
                    }else if (object.get("error_code").toString().equals("300012")){
                        this.getView().showErrorNotification("报告生成中!");
                    }
                }
            }
        }else{
            // Reached when no enabled, audited 1116 record exists; no request is sent.
            this.getView().showErrorNotification("没有配置天眼查token！");
        }
    }

    private String getMainDataCheck(String text){
        return null;
    }

    //配置调用天眼查接口，参数 名称
    private String getSkyEyeCheck(String fxyz_name){
        // Chooses between the local log and a fresh request. Without an enabled, audited review
        // rule nothing happens and an empty string is returned. With a rule, the newest log record
        // for this exact name is aged against fxyz_days: a stale or missing record leads to
        // checkData, and a fresh one lets the newest matching record in the window fill the form.
        // The result is checkData's message text, empty on success or when the log is used.
        String result = "";
        //校验规则
        QFilter qFilter = new QFilter("enable","=","1");//启用
        qFilter.and(new QFilter("status", "=", "C"));//已审核
        // The rule query has no sort, so when several rules are active, the one in the first row
        // returned sets fxyz_days.
        DynamicObject[] reviewrulesObj = BusinessDataServiceHelper.load("fxyz_reviewrules",
                "fxyz_days",
                new QFilter[]{ qFilter });
        //规则为天，根据这个规则判断天眼查信息是否过期
        if(reviewrulesObj.length > 0){
            // Loads at most one log record, the newest, whose fxyz_name equals the given name
            // exactly. Log records store the name the service returned, so a name typed
            // differently from the registered one never finds a cached record.
            DynamicObject[] skyeyecheckrecordObj = BusinessDataServiceHelper.load("fxyz_skyeyecheckrecord",
                    "fxyz_name,fxyz_creditcode,createtime,fxyz_taxnumber",
                    new QFilter[]{new QFilter("fxyz_name","=",fxyz_name)},"createtime desc",1);
            //天眼查校验信息日志最新datetime 及 查询的数据字段  校验规则
            if(skyeyecheckrecordObj.length > 0){
                Date businessdate = skyeyecheckrecordObj[0].getDate("createtime");
                // fxyz_days is the allowed age of a cached lookup in whole days.
                int days = reviewrulesObj[0].getInt("fxyz_days");
                //判断是否过期
                Date moveDate = this.moveTime(businessdate,days);
                Date date = new Date();
                // Dates are compared as yyyy-MM-dd text so that an expiry falling on the current
                // day counts as not yet expired.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                // A record is stale only when moveDate is before now and falls on a different
                // calendar day. With fxyz_days 7, a record from 10 days ago gives a moveDate 3
                // days ago, so the service is called. A record from exactly 7 days ago gives a
                // moveDate today and stays fresh at any hour.
                if(moveDate.getTime() < date.getTime() && !df.format(moveDate).equals(df.format(date))){
                    //过期了，就重新拉数据,有可能有多个token 排序取第一个
                    result = this.checkData(qFilter,fxyz_name);
                }else{
                    // The window starts fxyz_days days before now at the current time of day. A
                    // record judged fresh above can still fall outside this window if it was
                    // created earlier in the day than now, which sends the flow to checkData.
                    Date moveofDate = this.moveTime(date, -days);
                    // The window query has no name condition, so it loads every log record in the
                    // window; the name is matched in memory below.
                    QFilter cFilter = new QFilter("createtime",">=",moveofDate);
                    //没有过期，就先查询本地库有没有这条数据
                    DynamicObject[] skyeyecheckrecordObjs = BusinessDataServiceHelper.load("fxyz_skyeyecheckrecord",
                            "fxyz_name,fxyz_creditcode,fxyz_type,fxyz_legalpersonname,fxyz_businessscope,fxyz_creditcode,fxyz_reglocation,createtime,fxyz_taxnumber",
                            new QFilter[]{cFilter});
                    //有数据，按企业名称匹配，取最新一条
                    if(skyeyecheckrecordObjs.length > 0){
                        // The in-memory match uses String.equals, so it is exact: case, spaces and
                        // punctuation all have to agree with the stored response name.
                        List<DynamicObject> temp = Arrays.asList(skyeyecheckrecordObjs).stream().filter(t->t.getString("fxyz_name").equals(fxyz_name)).collect(Collectors.toList());
                        if(temp.size() > 0){
                            // Sorting by createtime descending puts the latest matching log record
                            // at index 0. It supplies the five fields and no request is made, so
                            // no notification appears on this path.
                            Collections.sort(temp,(left,right)->right.getDate("createtime").compareTo(left.getDate("createtime")));
                            //存在数据就将其赋值
                            this.getModel().setValue("fxyz_address",temp.get(0).get("fxyz_reglocation"));//注册地址
                            this.getModel().setValue("fxyz_legalrepresentativd",temp.get(0).get("fxyz_legalpersonname"));//法定代表人
                            // The log column fxyz_creditcode holds creditCode for both endpoints,
                            // because checkData copies the 1117 key over before saving.
                            this.getModel().setValue("fxyz_unifiedsocial",temp.get(0).get("fxyz_creditcode"));//统一社会信用代码
                            this.getModel().setValue("fxyz_businessscope",temp.get(0).get("fxyz_businessscope"));//经营范围
                            // Copying fxyz_type sets the type from the log record, and an empty
                            // type in the log clears it on the form.
                            this.getModel().setValue("fxyz_type",temp.get(0).get("fxyz_type"));
                        }else{
                            //查询不到,
                            result = this.checkData(qFilter,fxyz_name);
                        }
                    }else{
                        //本地表没有找到，再次执行查找接口拿到数据写入
                        result = this.checkData(qFilter,fxyz_name);
                    }
                }
            }else{
                //日志表没有信息，需要重新执行调用查询程序
                result = this.checkData(qFilter,fxyz_name);
            }
        }
        // Empty unless checkData ran and set a failure text.
        return result;
    }

    /**
     * Appends risk detail rows to the bill's entry grids from a nested map. For each map in
     * businessAnalysisInfo, a section is copied only when its flag in the enabled, audited
     * fxyz_tycinterfiy record is true and its key is present. Rows are added to the existing
     * collections without clearing them, so passing the same data twice produces duplicate rows.
     */
    private void setData(Object data){
        //天眼查数据接口
        QFilter qFilters = new QFilter("status","=", "C");//已审核
        qFilters.and(new QFilter("enable","=","1"));//启用
        // When no matching switch record exists, dynamicObjects is null and every section is
        // skipped, but the grids are still refreshed at the end.
        DynamicObject dynamicObjects = BusinessDataServiceHelper.loadSingle("fxyz_tycinterfiy",
                "fxyz_basicinfo,fxyz_specialbasicinfo,fxyz_fuzzysearch,fxyz_untrustworthy,fxyz_administpenalties,fxyz_abnormaloperation,fxyz_legalaction,fxyz_legalactioninfo",
                new QFilter[]{qFilters});
        // The argument has to be a Map whose section values are lists of Maps. Any other shape
        // fails at these unchecked casts with a ClassCastException.
        Map<String,Object> mapdata = (Map<String,Object>)data;
        // getDataEntity(true) returns the live bill with its entry rows, so rows added below
        // belong to the form's model right away.
        DynamicObject dataEntity = this.getModel().getDataEntity(true);
        if(mapdata.get("businessAnalysisInfo") != null){
            List<Map<String, Object>> listmap = (List<Map<String, Object>>)mapdata.get("businessAnalysisInfo");
            //主 businessAnalysisInfo
            for(int i = 0 ; i < listmap.size() ; i++){
                Map<String,Object> map = listmap.get(i);
                //fxyz_abnormaloperation
                if(dynamicObjects != null && dynamicObjects.getBoolean("fxyz_abnormaloperation")){
                    //字段不等于null，需要转换
                    if(map.get("fxyz_abnormal") != null){
                        // The source keys already match the bill's field names, so each value is
                        // copied one to one.
                        List<Map<String,Object>> abnormal = (List<Map<String,Object>>) map.get("fxyz_abnormal");
                        DynamicObjectCollection entitys =
                                dataEntity.getDynamicObjectCollection("fxyz_abnormaloperation");
                        for(int j = 0 ; j < abnormal.size() ; j++){
                            //创建一行数据，开始赋值
                            DynamicObject dynamicObject = entitys.addNew();
                            dynamicObject.set("fxyz_putdate",abnormal.get(j).get("fxyz_putdate"));
                            dynamicObject.set("fxyz_removedate",abnormal.get(j).get("fxyz_removedate"));
                            dynamicObject.set("fxyz_removereason_tag",abnormal.get(j).get("fxyz_removereason_tag"));
                            dynamicObject.set("fxyz_putdepartment",abnormal.get(j).get("fxyz_putdepartment"));
                            dynamicObject.set("fxyz_putreason",abnormal.get(j).get("fxyz_putreason"));
                            dynamicObject.set("fxyz_removereason",abnormal.get(j).get("fxyz_removereason"));
                            dynamicObject.set("fxyz_removedepartment",abnormal.get(j).get("fxyz_removedepartment"));
                            dynamicObject.set("fxyz_putreason_tag",abnormal.get(j).get("fxyz_putreason_tag"));
                        }
                    }
                }
                // The dishonest-debtor section follows the same pattern, keyed by
                // fxyz_untrustworthy and fxyz_dishonest.
                if(dynamicObjects != null && dynamicObjects.getBoolean("fxyz_untrustworthy")){
                    if(map.get("fxyz_dishonest") != null) {
                        List<Map<String, Object>> dishonest = (List<Map<String, Object>>) map.get("fxyz_dishonest");
                        DynamicObjectCollection entitys = dataEntity.getDynamicObjectCollection("fxyz_untrustworthy");
                        for (int j = 0; j < dishonest.size(); j++) {
                            //填充数据
                            DynamicObject dynamicObject = entitys.addNew();
                            dynamicObject.set("fxyz_disrupttypename",dishonest.get(j).get("fxyz_disrupttypename"));
                            dynamicObject.set("fxyz_courtname",dishonest.get(j).get("fxyz_courtname"));
                            // The source key fxyz_type is stored in fxyz_dishonesttype; it is the
                            // one renamed field in this section.
                            dynamicObject.set("fxyz_dishonesttype",dishonest.get(j).get("fxyz_type"));
                            dynamicObject.set("fxyz_gistunit",dishonest.get(j).get("fxyz_gistunit"));
                            dynamicObject.set("fxyz_cardnum",dishonest.get(j).get("fxyz_cardnum"));
                            dynamicObject.set("fxyz_performance",dishonest.get(j).get("fxyz_performance"));
                            dynamicObject.set("fxyz_casecode",dishonest.get(j).get("fxyz_casecode"));
                            dynamicObject.set("fxyz_businessentity",dishonest.get(j).get("fxyz_businessentity"));
                            dynamicObject.set("fxyz_gistid",dishonest.get(j).get("fxyz_gistid"));
                            dynamicObject.set("fxyz_regdate",dishonest.get(j).get("fxyz_regdate"));
                            dynamicObject.set("fxyz_unperformpart_tag",dishonest.get(j).get("fxyz_unperformpart_tag"));
                            dynamicObject.set("fxyz_duty_tag",dishonest.get(j).get("fxyz_duty_tag"));
                            dynamicObject.set("fxyz_areaname",dishonest.get(j).get("fxyz_areaname"));
                            dynamicObject.set("fxyz_performedpart",dishonest.get(j).get("fxyz_performedpart"));
                            dynamicObject.set("fxyz_performedpart_tag",dishonest.get(j).get("fxyz_performedpart_tag"));
                            dynamicObject.set("fxyz_iname",dishonest.get(j).get("fxyz_iname"));
                            dynamicObject.set("fxyz_unperformpart",dishonest.get(j).get("fxyz_unperformpart"));
                            dynamicObject.set("fxyz_duty",dishonest.get(j).get("fxyz_duty"));
                            dynamicObject.set("fxyz_publishdate",dishonest.get(j).get("fxyz_publishdate"));
                            // Staff entries become sub-rows of the dishonest row just created, in
                            // the nested fxyz_untrustworthyperson collection.
                            if(dishonest.get(j).get("fxyz_dishoneststaff") != null){
                                //有子表
                                //fxyz_untrustworthyperson
                                DynamicObjectCollection subRowObjs = dynamicObject.getDynamicObjectCollection("fxyz_untrustworthyperson");
                                List<Map<String, Object>> dishoneststaff = (List<Map<String, Object>>)dishonest.get(j).get("fxyz_dishoneststaff");
                                for (int k = 0; k < dishoneststaff.size();k++) {
                                    DynamicObject subRowObj = subRowObjs.addNew();
                                    subRowObj.set("fxyz_role",dishoneststaff.get(k).get("fxyz_role"));
                                    subRowObj.set("fxyz_code",dishoneststaff.get(k).get("fxyz_code"));
                                    subRowObj.set("fxyz_name",dishoneststaff.get(k).get("fxyz_name"));
                                }
                            }
                        }
                    }
                }
                // The penalty flag fxyz_administpenalties feeds the entry named
                // fxyz_administrativepenal.
                if(dynamicObjects != null &&  dynamicObjects.getBoolean("fxyz_administpenalties")){
                    if(map.get("fxyz_punishmentinfo") != null){
                        List<Map<String, Object>> punishmentinfo = (List<Map<String, Object>>)map.get("fxyz_punishmentinfo");
                        DynamicObjectCollection entitys = dataEntity.getDynamicObjectCollection("fxyz_administrativepenal");
                        for(int j = 0 ; j < punishmentinfo.size();j++){
                            //填充数据
                            DynamicObject dynamicObject = entitys.addNew();
                            dynamicObject.set("fxyz_remark",punishmentinfo.get(j).get("fxyz_remark"));
                            dynamicObject.set("fxyz_departmentname",punishmentinfo.get(j).get("fxyz_departmentname"));
                            dynamicObject.set("fxyz_punishstatus",punishmentinfo.get(j).get("fxyz_punishstatus"));
                            dynamicObject.set("fxyz_reason_tag",punishmentinfo.get(j).get("fxyz_reason_tag"));
                            dynamicObject.set("fxyz_punishtype",punishmentinfo.get(j).get("fxyz_punishtype"));
                            dynamicObject.set("fxyz_evidence",punishmentinfo.get(j).get("fxyz_evidence"));
                            dynamicObject.set("fxyz_punishnumber",punishmentinfo.get(j).get("fxyz_punishnumber"));
                            dynamicObject.set("fxyz_source",punishmentinfo.get(j).get("fxyz_source"));
                            dynamicObject.set("fxyz_content_tag",punishmentinfo.get(j).get("fxyz_content_tag"));
                            dynamicObject.set("fxyz_typesecond",punishmentinfo.get(j).get("fxyz_typesecond"));
                            dynamicObject.set("fxyz_punishname",punishmentinfo.get(j).get("fxyz_punishname"));
                            dynamicObject.set("fxyz_content",punishmentinfo.get(j).get("fxyz_content"));
                            dynamicObject.set("fxyz_legalpersonname",punishmentinfo.get(j).get("fxyz_legalpersonname"));
                            dynamicObject.set("fxyz_reason",punishmentinfo.get(j).get("fxyz_reason"));
                            dynamicObject.set("fxyz_decisiondate",punishmentinfo.get(j).get("fxyz_decisiondate"));
                        }
                    }
                }
                // The lawsuit section writes rows to fxyz_legalaction and may add two kinds of
                // sub-rows to each of them.
                if(dynamicObjects != null && dynamicObjects.getBoolean("fxyz_legalaction")){
                    if(map.get("fxyz_lawsuit") != null){
                        List<Map<String, Object>> lawsuit = (List<Map<String, Object>>)map.get("fxyz_lawsuit");
                        DynamicObjectCollection entitys = dataEntity.getDynamicObjectCollection("fxyz_legalaction");
                        for(int j = 0 ; j < lawsuit.size() ; j++){
                            //填充数据
                            DynamicObject dynamicObject = entitys.addNew();
                            dynamicObject.set("fxyz_title",lawsuit.get(j).get("fxyz_title"));
                            dynamicObject.set("fxyz_relevantid",lawsuit.get(j).get("fxyz_relevantid"));
                            dynamicObject.set("fxyz_uuid",lawsuit.get(j).get("fxyz_uuid"));
                            dynamicObject.set("fxyz_casemoney",lawsuit.get(j).get("fxyz_casemoney"));
                            dynamicObject.set("fxyz_doctype",lawsuit.get(j).get("fxyz_doctype"));
                            //提交时间
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            // fxyz_submittime is the only value parsed here, from text in
                            // yyyy-MM-dd HH:mm:ss form. A value that does not parse prints the
                            // stack trace, leaves the field unset and lets the loop continue. The
                            // formatter is created per row and never shared.
                            try {
                                if(lawsuit.get(j).get("fxyz_submittime") != null){
                                    dynamicObject.set("fxyz_submittime", sdf.parse(lawsuit.get(j).get("fxyz_submittime").toString()));
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            //开庭日
                            dynamicObject.set("fxyz_judgetime",lawsuit.get(j).get("fxyz_judgetime"));
                            dynamicObject.set("fxyz_casereason",lawsuit.get(j).get("fxyz_casereason"));
                            dynamicObject.set("fxyz_lawsuith5url",lawsuit.get(j).get("fxyz_lawsuith5url"));
                            dynamicObject.set("fxyz_lawsuiturl",lawsuit.get(j).get("fxyz_lawsuiturl"));
                            dynamicObject.set("fxyz_caseno",lawsuit.get(j).get("fxyz_caseno"));
                            dynamicObject.set("fxyz_casetype",lawsuit.get(j).get("fxyz_casetype"));
                            dynamicObject.set("fxyz_court",lawsuit.get(j).get("fxyz_court"));
                            // Detail sub-rows need both fxyz_legalaction and fxyz_legalactioninfo
                            // to be on. dynamicObjects is non-null here because the enclosing
                            // branch already checked it.
                            if(dynamicObjects.getBoolean("fxyz_legalactioninfo")){
                                if(lawsuit.get(j).get("fxyz_sublawsuitdetail") != null){
                                    // Each lawsuit row owns its own fxyz_legalactiondetails
                                    // collection, so details stay attached to the row they came
                                    // with.
                                    DynamicObjectCollection subRowObjs = dynamicObject.getDynamicObjectCollection("fxyz_legalactiondetails");
                                    List<Map<String, Object>> sublawsuitdetail = (List<Map<String, Object>>)lawsuit.get(j).get("fxyz_sublawsuitdetail");
                                    for(int k = 0 ; k < sublawsuitdetail.size() ; k++){
                                        DynamicObject subRowObj = subRowObjs.addNew();
                                        subRowObj.set("fxyz_lawfirms_tag",sublawsuitdetail.get(k).get("fxyz_lawfirms_tag"));
                                        subRowObj.set("fxyz_defendantreplyoffirs",sublawsuitdetail.get(k).get("fxyz_defendantreplyoffirs"));
                                        subRowObj.set("fxyz_courtinspect",sublawsuitdetail.get(k).get("fxyz_courtinspect"));
                                        subRowObj.set("fxyz_companies",sublawsuitdetail.get(k).get("fxyz_companies"));
                                        //法院查明tag
                                        subRowObj.set("fxyz_courtinspect_tag",sublawsuitdetail.get(k).get("fxyz_courtinspect_tag"));
                                        //起诉法院
                                        subRowObj.set("fxyz_lawsuitcourt",sublawsuitdetail.get(k).get("fxyz_lawsuitcourt"));
                                        //被告辩称tag
                                        subRowObj.set("fxyz_defendantreply_tag",sublawsuitdetail.get(k).get("fxyz_defendantreply_tag"));
                                        //判决结果
                                        subRowObj.set("fxyz_judgeresult",sublawsuitdetail.get(k).get("fxyz_judgeresult"));
                                        subRowObj.set("fxyz_trialassistperson",sublawsuitdetail.get(k).get("fxyz_trialassistperson"));
                                        subRowObj.set("fxyz_appellantrequest_tag",sublawsuitdetail.get(k).get("fxyz_appellantrequest_tag"));
                                        subRowObj.set("fxyz_lawfirms",sublawsuitdetail.get(k).get("fxyz_lawfirms"));
                                        subRowObj.set("fxyz_plaintiffrequest",sublawsuitdetail.get(k).get("fxyz_plaintiffrequest"));
                                        subRowObj.set("fxyz_appelleearguing_tag",sublawsuitdetail.get(k).get("fxyz_appelleearguing_tag"));
                                        subRowObj.set("fxyz_companies_tag",sublawsuitdetail.get(k).get("fxyz_companies_tag"));
                                        //审判日期
                                        subRowObj.set("fxyz_judgedate",sublawsuitdetail.get(k).get("fxyz_judgedate"));
                                        subRowObj.set("fxyz_trialprocedure",sublawsuitdetail.get(k).get("fxyz_trialprocedure"));
                                        subRowObj.set("fxyz_defendantreplyoffirs_tag",sublawsuitdetail.get(k).get("fxyz_defendantreplyoffirs_tag"));
                                        subRowObj.set("fxyz_courtconsider",sublawsuitdetail.get(k).get("fxyz_courtconsider"));
                                        subRowObj.set("fxyz_courtconsideroffirst",sublawsuitdetail.get(k).get("fxyz_courtconsideroffirst"));
                                        subRowObj.set("fxyz_appellantrequest",sublawsuitdetail.get(k).get("fxyz_appellantrequest"));
                                        //文书类型
                                        subRowObj.set("fxyz_lawsuitdoctype",sublawsuitdetail.get(k).get("fxyz_lawsuitdoctype"));
                                        subRowObj.set("fxyz_courtinspectoffirst",sublawsuitdetail.get(k).get("fxyz_courtinspectoffirst"));
                                        //法院认为tag
                                        subRowObj.set("fxyz_courtconsideroffirst_tag",sublawsuitdetail.get(k).get("fxyz_courtconsideroffirst_tag"));
                                        subRowObj.set("fxyz_lawsuitcasetype",sublawsuitdetail.get(k).get("fxyz_lawsuitcasetype"));
                                        subRowObj.set("fxyz_url",sublawsuitdetail.get(k).get("fxyz_url"));
                                        subRowObj.set("fxyz_defendantreply",sublawsuitdetail.get(k).get("fxyz_defendantreply"));
                                        subRowObj.set("fxyz_plaintiffrequest",sublawsuitdetail.get(k).get("fxyz_plaintiffrequest"));
                                        subRowObj.set("fxyz_plaintiffrequestoffi",sublawsuitdetail.get(k).get("fxyz_plaintiffrequestoffi"));
                                        subRowObj.set("fxyz_judgeresult_tag",sublawsuitdetail.get(k).get("fxyz_judgeresult_tag"));
                                        subRowObj.set("fxyz_trialperson_tag",sublawsuitdetail.get(k).get("fxyz_trialperson_tag"));
                                        subRowObj.set("fxyz_courtinspectoffirst_tag",sublawsuitdetail.get(k).get("fxyz_courtinspectoffirst_tag"));
                                        //原告诉称tag
                                        subRowObj.set("fxyz_plaintiffrequestoffi_tag",sublawsuitdetail.get(k).get("fxyz_plaintiffrequestoffi_tag"));
                                        subRowObj.set("fxyz_plaintext",sublawsuitdetail.get(k).get("fxyz_plaintext"));
                                        subRowObj.set("fxyz_plaintext_tag",sublawsuitdetail.get(k).get("fxyz_plaintext_tag"));
                                        subRowObj.set("fxyz_lawsuitcaseno",sublawsuitdetail.get(k).get("fxyz_lawsuitcaseno"));
                                        subRowObj.set("fxyz_lawsuituuid",sublawsuitdetail.get(k).get("fxyz_lawsuituuid"));
                                        subRowObj.set("fxyz_trialprocedure_tag",sublawsuitdetail.get(k).get("fxyz_trialprocedure_tag"));
                                        subRowObj.set("fxyz_appellor",sublawsuitdetail.get(k).get("fxyz_appellor"));
                                        subRowObj.set("fxyz_trialperson",sublawsuitdetail.get(k).get("fxyz_trialperson"));
                                        subRowObj.set("fxyz_appelleearguing",sublawsuitdetail.get(k).get("fxyz_appelleearguing"));
                                        subRowObj.set("fxyz_courtconsider_tag",sublawsuitdetail.get(k).get("fxyz_courtconsider_tag"));
                                        //标题
                                        subRowObj.set("fxyz_lawsuittitle",sublawsuitdetail.get(k).get("fxyz_lawsuittitle"));
                                        subRowObj.set("fxyz_plaintiffrequest_tag",sublawsuitdetail.get(k).get("fxyz_plaintiffrequest_tag"));
                                        subRowObj.set("fxyz_appellor_tag",sublawsuitdetail.get(k).get("fxyz_appellor_tag"));
                                    }
                                }
                            }
                            // Case-party sub-rows are copied whenever the list is present,
                            // whatever fxyz_legalactioninfo says.
                            if(lawsuit.get(j).get("fxyz_lawsuicasepersons") != null){
                                //有子表
                                DynamicObjectCollection subRowObjs = dynamicObject.getDynamicObjectCollection("fxyz_legalproceedings");
                                List<Map<String, Object>> lawsuicasepersons = (List<Map<String, Object>>)lawsuit.get(j).get("fxyz_lawsuicasepersons");
                                for(int k = 0 ; k < lawsuicasepersons.size() ; k++){
                                    DynamicObject subRowObj = subRowObjs.addNew();
                                    subRowObj.set("fxyz_gid",lawsuicasepersons.get(k).get("fxyz_gid"));
                                    subRowObj.set("fxyz_result",lawsuicasepersons.get(k).get("fxyz_result"));
                                    subRowObj.set("fxyz_casepersonstype",lawsuicasepersons.get(k).get("fxyz_casepersonstype"));
                                    subRowObj.set("fxyz_emotion",lawsuicasepersons.get(k).get("fxyz_emotion"));
                                    subRowObj.set("fxyz_casepersonsrole",lawsuicasepersons.get(k).get("fxyz_casepersonsrole"));
                                    subRowObj.set("fxyz_casepersonsname",lawsuicasepersons.get(k).get("fxyz_casepersonsname"));
                                }
                            }
                        }
                    }
                }
            }
        }
        // All seven grids are refreshed even when nothing was copied, which keeps the client in
        // step with the model after any call.
        this.getView().updateView("fxyz_untrustworthy");
        this.getView().updateView("fxyz_untrustworthyperson");
        this.getView().updateView("fxyz_administrativepenal");
        this.getView().updateView("fxyz_abnormaloperation");
        this.getView().updateView("fxyz_legalaction");
        this.getView().updateView("fxyz_legalproceedings");
        this.getView().updateView("fxyz_legalactiondetails");
    }

    /**
     * Calls the service for fxyz_name and, on success, saves a log record before filling the five
     * header fields. qFilter is the caller's enabled and audited filter, here combined with the
     * token number. It uses the newest 1116 record and, on error_code 300000, the newest 1117
     * record. It returns the message shown for a failure; the result is empty when data was found
     * or when a needed token record is missing, and no message is shown then.
     */
    private String checkData(QFilter qFilter,String fxyz_name){
        QFilter qFilter2 = new QFilter("number","=","1116");
        // qFilter2.and(qFilter) joins the number condition with the caller's filter, and only the
        // newest matching record is used.
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load("fxyz_token", "fxyz_tokenkey,fxyz_url,createtime", new QFilter[] {qFilter2.and(qFilter)},"createtime desc");
        String result = "";
        if (dynamicObjects.length > 0) {
            DynamicObject dynamicObject = dynamicObjects[0];
            String token = dynamicObject.getString("fxyz_tokenkey");
            // The name is appended directly to the stored URL, as in the other lookups.
            String url = dynamicObject.getString("fxyz_url")+fxyz_name;
            String str = ApiUtils.executeGet(url,token);
            JSONObject object = (JSONObject)JSON.parse(str);
            if (object != null){
                if (object.get("error_code").toString().equals("0")){
                    if (object.get("reason").equals("ok")){
                        JSONObject obj = (JSONObject)object.get("result");
                        // A success response without result leaves the form untouched and still
                        // returns an empty string.
                        if(obj != null){
                            //创建一条天眼查数据日志
                            this.createSkyeyecheckrecord(obj);
                            this.getModel().setValue("fxyz_address",obj.get("regLocation"));//注册地址
                            this.getModel().setValue("fxyz_legalrepresentativd",obj.get("legalPersonName"));//法定代表人
                            this.getModel().setValue("fxyz_unifiedsocial",obj.get("creditCode"));//统一社会信用代码
                            this.getModel().setValue("fxyz_businessscope",obj.get("businessScope"));//经营范围
                            // Setting fxyz_type goes through the model like a user edit, with the
                            // caption handling that an edit brings.
                            this.getModel().setValue("fxyz_type",obj.get("type"));
                        }
                    }
                }else{
                    // Only 300000 leads to the second endpoint; every other known code sets result
                    // and shows it.
                    if (object.get("error_code").toString().equals("300000")){
                        // 查询不到，选择第二个接口
                        QFilter qFilter1117 = new QFilter("number","=","1117");
                        // The caller's filter is reused, so the 1117 lookup also requires an
                        // enabled, audited record.
                        DynamicObject[] dynamicObjects1117 = BusinessDataServiceHelper.load("fxyz_token", "fxyz_tokenkey,fxyz_url,createtime", new QFilter[] {qFilter1117.and(qFilter)},"createtime desc");
                        if (dynamicObjects1117.length > 0) {
                            DynamicObject dynamicObject1117 = dynamicObjects1117[0];
                            String token1117 = dynamicObject1117.getString("fxyz_tokenkey");
                            String url1117 = dynamicObject1117.getString("fxyz_url")+fxyz_name;
                            String str1117 = ApiUtils.executeGet(url1117,token1117);
                            JSONObject object1117 = (JSONObject)JSON.parse(str1117);
                            if (object1117 != null){
                                if (object1117.get("error_code").toString().equals("0")){
                                    if (object1117.get("reason").equals("ok")){
                                        JSONObject obj = (JSONObject)object1117.get("result");
                                        if(obj != null){
                                            //1117接口的统一社会信用代码、经营范围为 usCreditCode、scope
                                            obj.put("creditCode",obj.get("usCreditCode"));
                                            obj.put("businessScope",obj.get("scope"));
                                            this.createSkyeyecheckrecord(obj);
                                            this.getModel().setValue("fxyz_address",obj.get("regLocation"));//注册地址
                                            this.getModel().setValue("fxyz_legalrepresentativd",obj.get("legalPersonName"));//法定代表人
                                            this.getModel().setValue("fxyz_unifiedsocial",obj.get("creditCode"));//统一社会信用代码
                                            this.getModel().setValue("fxyz_businessscope",obj.get("businessScope"));//经营范围
                                            // Unlike getTYCData, type is copied even when the 1117
                                            // response lacks it.
                                            this.getModel().setValue("fxyz_type",obj.get("type"));
                                        }
                                    }
                                }else{
                                    // Each known code sets result to a fixed text and shows that
                                    // same text, so callers get the message the user saw.
                                    if (object1117.get("error_code").toString().equals("300000")){
                                        result = "无数据";
                                        this.getView().showErrorNotification(result);
                                    }else if (object1117.get("error_code").toString().equals("300001")){
                                        result = "请求失败";
                                        this.getView().showErrorNotification(result);
                                    }else if (object1117.get("error_code").toString().equals("300002")){
                                        result = "请求失败";
                                        this.getView().showErrorNotification(result);
                                    }else if (object1117.get("error_code").toString().equals("300003")){
                                        result = "账号过期 ";
                                        this.getView().showErrorNotification(result);
                                    }else if (object1117.get("error_code").toString().equals("300004")){
                                        result = "访问频率过快 ";
                                        this.getView().showErrorNotification(result);
                                    }else if (object1117.get("error_code").toString().equals("300005")){
                                        result = "无权限访问此api";
                                        this.getView().showErrorNotification(result);
                                    }else if (object1117.get("error_code").toString().equals("300006")){
                                        result = "余额不足";
                                        this.getView().showErrorNotification(result);
                                    }else if (object1117.get("error_code").toString().equals("300007")){
                                        result = "剩余次数不足";
                                        this.getView().showErrorNotification(result);
                                    }else if (object1117.get("error_code").toString().equals("300008")){
                                        result = "缺少必要参数 ";
                                        this.getView().showErrorNotification(result);
                                    }else if (object1117.get("error_code").toString().equals("300009")){
                                        result = "账号信息有误 ";
                                        this.getView().showErrorNotification(result);
                                    }else if (object1117.get("error_code").toString().equals("300010")){
                                        result = "URL不存在";
                                        this.getView().showErrorNotification(result);
                                    }else if (object1117.get("error_code").toString().equals("300011")){
                                        result = "此IP无权限访问此api";
                                        this.getView().showErrorNotification(result);
                                    }else if (object1117.get("error_code").toString().equals("300012")){
                                        result = "报告生成中";
                                        this.getView().showErrorNotification(result);
                                    }
                                }
                            }else{
                                // A 1117 body that does not parse to JSON is reported with this
                                // fixed text.
                                result = "天眼查查询没有数据";
                                this.getView().showErrorNotification(result);
                            }
                        }
                    }else if (object.get("error_code").toString().equals("300000")){
                        result = "无数据";
                        this.getView().showErrorNotification(result);
                    }else if (object.get("error_code").toString().equals("300001")){
                        result = "请求失败";
                        this.getView().showErrorNotification(result);
                    }else if (object.get("error_code").toString().equals("300002")){
                        result = "请求失败";
                        this.getView().showErrorNotification(result);
                    }else if (object.get("error_code").toString().equals("300003")){
                        result = "账号过期 ";
                        this.getView().showErrorNotification(result);
                    }else if (object.get("error_code").toString().equals("300004")){
                        result = "访问频率过快 ";
                        this.getView().showErrorNotification(result);
                    }else if (object.get("error_code").toString().equals("300005")){
                        result = "无权限访问此api";
                        this.getView().showErrorNotification(result);
                    }else if (object.get("error_code").toString().equals("300006")){
                        result = "余额不足";
                        this.getView().showErrorNotification(result);
                    }else if (object.get("error_code").toString().equals("300007")){
                        result = "剩余次数不足";
                        this.getView().showErrorNotification(result);
                    }else if (object.get("error_code").toString().equals("300008")){
                        result = "缺少必要参数 ";
                        this.getView().showErrorNotification(result);
                    }else if (object.get("error_code").toString().equals("300009")){
                        result = "账号信息有误 ";
                        this.getView().showErrorNotification(result);
                    }else if (object.get("error_code").toString().equals("300010")){
                        result = "URL不存在";
                        this.getView().showErrorNotification(result);
                    }else if (object.get("error_code").toString().equals("300011")){
                        result = "此IP无权限访问此api";
                        this.getView().showErrorNotification(result);
                    }else if (object.get("error_code").toString().equals("300012")){
                        result = "报告生成中";
                        this.getView().showErrorNotification(result);
                    }
                }
            }else{
                // A 1116 body that does not parse to JSON is reported the same way as the 1117
                // case.
                result = "天眼查查询没有数据";
                this.getView().showErrorNotification(result);
            }
        }
        // Empty when data was written, when an unlisted code came back, or when a needed token
        // record was missing.
        return result;
    }

    //创建日志
    public static void createSkyeyecheckrecord(JSONObject obj){
        // Builds and saves one new fxyz_skyeyecheckrecord from a response object; it is static
        // because it touches no form state. billno and fxyz_creditcode both take creditCode,
        // createtime is set to now so getSkyEyeCheck can age the record, and fxyz_name takes the
        // response name, which the cache lookups match against. Each call inserts a new record and
        // leaves earlier ones in place.
        MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType("fxyz_skyeyecheckrecord");
        DynamicObject dynamicObject = new DynamicObject(dataEntityType);
        dynamicObject.set("billno",obj.get("creditCode"));
        // createtime is set explicitly to the current time; the freshness test and the window
        // query both depend on it.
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
        // billstatus is written as "A" and the record is saved at once through SaveServiceHelper,
        // independent of the bill's own save.
        dynamicObject.set("billstatus","A");
        SaveServiceHelper.save(new DynamicObject[] {dynamicObject});
    }

    /**
     * 日期加减
     */
    private  Date moveTime(Date date, int day) {
        // Shifts date by day calendar days in the default time zone. Positive values move forward,
        // negative ones back, and month and year boundaries roll over: adding 3 days to the 30th
        // of a 31-day month gives the 2nd of the next month.
        Calendar calendar= new GregorianCalendar();
        calendar.setTime(date);
        calendar.add(Calendar.DATE,day);//整数往后推,负数往前移动
        return calendar.getTime();
    }

    /**
     * Guards the save and submit operations; every other operation passes unchanged. Two
     * independent checks run, and each one can cancel, so both notifications may appear for one
     * click.
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        // The operation key decides whether the checks run, so a save or submit started from
        // anywhere on the form is covered, not only the toolbar button checked in beforeItemClick.
        if (StringUtils.equals("save", formOperate.getOperateKey()) || StringUtils.equals("submit", formOperate.getOperateKey())) {
            String type = (String)this.getModel().getValue("fxyz_type");
            if("0".equals(type)){
                String unifiedsocial =  (String)this.getModel().getValue("fxyz_unifiedsocial");
                // For type "0" the code field must be exactly 18 characters long.
                // StringUtils.length returns 0 for null, so an empty field also cancels; only the
                // length is checked, not the characters.
                if(StringUtils.length(unifiedsocial) != 18 ){
                    this.getView().showErrorNotification("身份证位数不正确！");
                    args.setCancel(true);
                }
            }
            // id comes from the model, and the id != condition stops an edited bill from matching
            // its own stored row.
            Long id = (Long)this.getModel().getValue("id");
            OrmLocaleValue mulname = (OrmLocaleValue)this.getModel().getValue("fxyz_mulname");
            String unifiedsocial =  (String)this.getModel().getValue("fxyz_unifiedsocial");
            String fxyz_merchants =  (String)this.getModel().getValue("fxyz_merchants");
            // A duplicate is another bill with the same simplified-Chinese name, the same code and
            // the same fxyz_merchants value. When fxyz_mulname is null, the name condition
            // compares against null.
            QFilter qFilters = new QFilter("fxyz_mulname", "=", mulname == null ? null : mulname.getLocaleValue_zh_CN())
                    .and(new QFilter("fxyz_unifiedsocial", "=", unifiedsocial))
                    .and(new QFilter("fxyz_merchants", "=", fxyz_merchants))
                    .and(new QFilter("id", "!=", id));
            DynamicObject[] dynamicObject = BusinessDataServiceHelper.load("fxyz_othersidelibrary",
                    "fxyz_mulname,billno,id",
                    new QFilter[] { qFilters });
            // 如果没有数据通过，有数据不通过，并且提示用户
            if (dynamicObject.length > 0 ) {
                // Any match cancels the operation. Only a few fields are loaded because only the
                // count matters.
                this.getView().showErrorNotification("在此相对方已经存在于新增相对方列表中了！");
                args.setCancel(true);
            }
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
    }

    /**
     * Sets the caption of fxyz_unifiedsocial on a new bill from its initial fxyz_type, with the
     * same rule as propertyChanged: "0" gives the ID-card caption, anything else the credit-code
     * caption.
     */
    @Override
    public void afterCreateNewData(EventObject e){
        super.afterCreateNewData(e);
        String fxyz_type = (String)this.getModel().getValue("fxyz_type");
        if(fxyz_type != null && fxyz_type.equals("0")){
            Map<String, Object> props = new HashMap<>(1);
            props.put("caption", new LocaleString("身份证号"));
            this.getView().updateControlMetadata("fxyz_unifiedsocial", props);
        }else{
            Map<String, Object> props = new HashMap<>(1);
            props.put("caption", new LocaleString("统一社会信用代码"));
            this.getView().updateControlMetadata("fxyz_unifiedsocial", props);
        }
    }

    /**
     * Runs when data is bound to the view. It hides tab pages for the sections switched off in the
     * fxyz_tycinterfiy record and reapplies the caption rule for the stored fxyz_type.
     */
    @Override
    public void afterBindData(EventObject e){
        super.afterBindData(e);
        //天眼查数据接口
        QFilter qFilter = new QFilter("status","=", "C");//已审核
        qFilter.and(new QFilter("enable","=","1"));//启用
        // loadSingle fetches the enabled, audited switch record with all eight flags. When none
        // exists no tab is hidden, and only the caption rule below runs.
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle("fxyz_tycinterfiy",
                "fxyz_basicinfo,fxyz_specialbasicinfo,fxyz_fuzzysearch,fxyz_untrustworthy,fxyz_administpenalties,fxyz_abnormaloperation,fxyz_legalaction,fxyz_legalactioninfo",
                new QFilter[]{qFilter});
        if(dynamicObject != null){
            // Each false flag hides the tab pages of its section. fxyz_untrustworthy and
            // fxyz_legalaction each hide two pages, and the other flags hide one page each.
            if(!dynamicObject.getBoolean("fxyz_untrustworthy")){
                //隐藏 中登校核 及 失信被执行人
                this.getView().setVisible(false, "fxyz_tabpageap1","fxyz_tabpageap4");
            }
            if(!dynamicObject.getBoolean("fxyz_administpenalties")){
                //隐藏 行政处罚
                this.getView().setVisible(false, "fxyz_tabpageap5");
            }
            if(!dynamicObject.getBoolean("fxyz_abnormaloperation")){
                //隐藏 经营异常
                this.getView().setVisible(false, "fxyz_tabpageap6");
            }
            if(!dynamicObject.getBoolean("fxyz_legalaction")){
                //隐藏 法律诉讼 和 被执行人
                this.getView().setVisible(false, "fxyz_tabpageap","fxyz_tabpageap2");
            }
            // The detail tab is hidden from fxyz_legalactioninfo alone, independent of the
            // fxyz_legalaction flag.
            if(!dynamicObject.getBoolean("fxyz_legalactioninfo")){
                //隐藏 法律诉讼详情
                this.getView().setVisible(false, "fxyz_tabpageap3");
            }
        }
        // The caption rule is repeated here so a loaded bill shows the label that matches its
        // stored fxyz_type.
        String fxyz_type = (String)this.getModel().getValue("fxyz_type");
        if(fxyz_type != null && fxyz_type.equals("0")){
            Map<String, Object> props = new HashMap<>(1);
            props.put("caption", new LocaleString("身份证号"));
            this.getView().updateControlMetadata("fxyz_unifiedsocial", props);
        }else{
            Map<String, Object> props = new HashMap<>(1);
            props.put("caption", new LocaleString("统一社会信用代码"));
            this.getView().updateControlMetadata("fxyz_unifiedsocial", props);
        }
    }

}
