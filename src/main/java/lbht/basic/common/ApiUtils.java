/*
 * Builds a JSON payload from counterpart records, posts it to an external service, and writes each
 * record's sync outcome back into the fxyz_othersidelibrary entity. sendData ties the steps
 * together: it puts usercode and password into a header map, executePost sends the body with those
 * headers and returns the raw response text, and responseJson parses that text and saves each
 * listed record. sendClientInfo writes each record's primary key as its UUID, the same value
 * responseJson uses to load the record back. executeGet is a separate GET helper that sends an
 * Authorization header. No state is kept between calls, and each request builds and closes its own
 * HTTP client.
 */
package lbht.basic.common;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.HttpClientUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class ApiUtils {


    /**
     * Sends a GET with the token as the Authorization header and returns the body decoded as
     * UTF-8. Any failure is printed and the method returns null instead of throwing.
     */
    public static String executeGet(String url, String token) {
        BasicHttpParams httpParams = new BasicHttpParams();
        // Connect and socket timeouts are both one second (1000 ms).
        HttpConnectionParams.setConnectionTimeout(httpParams, 1000);// 请求超时
        HttpConnectionParams.setSoTimeout(httpParams, 1000);// 读取超时
        HttpClient httpClient = new DefaultHttpClient(httpParams);
        String result = null;
        try {
            HttpGet get = new HttpGet(url);
            get.setHeader("Authorization", token);
            HttpResponse response = httpClient.execute(get);
            // 通过Entity获取传过来的参数
            HttpEntity entity = response.getEntity();
            result = EntityUtils.toString(entity, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // A new client is built on every call, so its connection manager is shut down here
            // whether or not the request succeeded.
            httpClient.getConnectionManager().shutdown();
        }
        return result;
    }

    /**
     * Posts data as a UTF-8 body with fixed JSON headers plus every entry of listHeader, and
     * returns the response body. Unlike executeGet, a failure is rethrown as a RuntimeException
     * that wraps the cause.
     */
    public static String executePost(String url, Map<String,Object> listHeader,String data){
        // Socket read, connect and pool-lease waits are each 150000 ms, that is 150 seconds.
        RequestConfig requestConfig  = RequestConfig.custom()
                .setSocketTimeout(150000).setConnectTimeout(150000)
                .setConnectionRequestTimeout(150000).build();
        CloseableHttpClient httpClient = HttpClients.createDefault();
        CloseableHttpResponse response = null;
        // response对象
        HttpEntity httpEntity = null;
        String responseContent = null;
        HttpPost httpPost = new HttpPost(url);
        httpPost.addHeader("Content-type", "application/json; charset=utf-8");
        httpPost.setHeader("Accept", "application/json");
        // These headers are set after the fixed ones, so a listHeader key such as Accept replaces
        // the default. Each value is converted with toString, so a null value throws here, before
        // the try block is reached.
        for (Map.Entry<String, Object> entry : listHeader.entrySet()) {
            httpPost.setHeader(entry.getKey(), entry.getValue().toString());
        }
        try {
            StringEntity stringEntity = new StringEntity(data, "UTF-8");//解决中文乱码问题
            stringEntity.setContentType("application/x-www-form-urlencoded");
            httpPost.setEntity(stringEntity);
            httpPost.setConfig(requestConfig);
            response = httpClient.execute(httpPost);
            httpEntity = response.getEntity();
            responseContent = EntityUtils.toString(httpEntity, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("接口调用失败：" + e.getMessage(), e);
        } finally {
            // closeQuietly accepts the null response left when execute throws. The client is
            // closed last, which releases its connections.
            HttpClientUtils.closeQuietly(response);
            HttpClientUtils.closeQuietly(httpClient);
        }
        return responseContent;
    }




    /**
     * Wraps counterpart records in an ESB > DATA > DATAINFOS envelope with one DATAINFO entry per
     * record and PUUID set to the comma-joined primary keys. For example, records with keys 101
     * and 102 give PUUID "101,102" and entries whose UUIDs are 101 and 102. An empty list gives an
     * empty DATAINFO array and no PUUID.
     */
    public static String sendClientInfo(List<DynamicObject> dynamicObjects) {
        JSONObject jsonObject = new JSONObject();
        JSONObject ESB = new JSONObject();
        JSONObject DATAS = new JSONObject();
        JSONObject DATAINFOS = new JSONObject();
        JSONArray DATA = new JSONArray();
        if (dynamicObjects.size() > 0) {
            for (int i = 0; i < dynamicObjects.size(); i++) {
                DynamicObject dynamicObject = dynamicObjects.get(i);
                // fxyz_merchants chooses the layout: "0" fills the customer fields, "1" fills the
                // supplier fields, and any other value gets only the common fields below. A null
                // value throws at equals.
                String type = dynamicObject.getString("fxyz_merchants");
                JSONObject data = new JSONObject();
                if (type.equals("0")) { //客户
                    // A missing customer reference sends an empty code and name rather than
                    // failing.
                    data.put("CATEGORYCODE", dynamicObject.getDynamicObject("fxyz_customer") != null ? dynamicObject.getDynamicObject("fxyz_customer").getString("number") : "");
                    data.put("CATEGORYNAME", dynamicObject.getDynamicObject("fxyz_customer") != null ? dynamicObject.getDynamicObject("fxyz_customer").getLocaleString("name").getLocaleValue_zh_CN() : "");
                    data.put("DESC12", dynamicObject.getString("fxyz_address"));
                    // A null tax rate is sent as 0.
                    data.put("DESC14", dynamicObject.getBigDecimal("fxyz_taxrate") != null ? dynamicObject.getBigDecimal("fxyz_taxrate") : 0);
                    data.put("DESC2", dynamicObject.getString("fxyz_type").equals("0") ? "个人" : "企业");
                    data.put("DESC28", 0);
                    data.put("DESC6", dynamicObject.get("fxyz_legalrepresentativd"));
                    data.put("DESC1", dynamicObject.getString("fxyz_mulname"));

                } else if (type.equals("1")) { //供应商
                    // Missing references are handled as in the customer branch, but the values
                    // come from fxyz_supplier.
                    data.put("CATEGORYCODE", dynamicObject.getDynamicObject("fxyz_supplier") != null ? dynamicObject.getDynamicObject("fxyz_supplier").getString("number") : "");
                    data.put("CATEGORYNAME", dynamicObject.getDynamicObject("fxyz_supplier") != null ? dynamicObject.getDynamicObject("fxyz_supplier").getLocaleString("name").getLocaleValue_zh_CN() : "");
                    data.put("DESC9",dynamicObject.getString("fxyz_address"));
                    data.put("DESC10",dynamicObject.get("fxyz_legalrepresentativd"));
                    data.put("DESC17",0);

                }

                data.put("DESC2", dynamicObject.getString("fxyz_type").equals("0") ? "个人" : "企业");
                data.put("DESC1", dynamicObject.getLocaleString("fxyz_mulname").getLocaleValue_zh_CN());
                data.put("DESC3", dynamicObject.get("fxyz_unifiedsocial"));

                // Every entry carries MULTICODE.VALUELIST, and its first item is F01 with the
                // organization number and the record key. fxyz_organization must be set, because
                // its number is read without a null check.
                JSONObject MULTICODE = new JSONObject();
                JSONArray VALUELIST = new JSONArray();
                JSONObject data2 = new JSONObject();
                data2.put("DESC1", dynamicObject.getDynamicObject("fxyz_organization").getString("number"));
                data2.put("LISTCODE", dynamicObject.getPkValue());
                data2.put("SPECIALITYCODE", "F01");
                VALUELIST.add(data2);

                // A B01 bank item is added only for suppliers with at least one non-empty bank
                // field. For example, an account number alone still yields the item, with an empty
                // bank and address. All three fields are read with length(), so none of them may
                // be null here.
                if (type.equals("1") && (dynamicObject.getString("fxyz_accountbank").length() > 0 || dynamicObject.getString("fxyz_account").length() > 0 || dynamicObject.getString("fxyz_accountaddress").length() > 0)) {
                    JSONObject data1 = new JSONObject();
                    data1.put("DESC1", dynamicObject.getString("fxyz_accountbank"));
                    data1.put("DESC2", dynamicObject.getString("fxyz_account"));
                    data1.put("DESC3", dynamicObject.getString("fxyz_accountaddress"));
                    // Unlike the F01 item, the bank item uses the bill number as its LISTCODE, not
                    // the primary key.
                    data1.put("LISTCODE", dynamicObject.getString("billno"));
                    data1.put("SPECIALITYCODE", "B01");
                    VALUELIST.add(data1);
                }
                MULTICODE.put("VALUELIST", VALUELIST);
                data.put("MULTICODE", MULTICODE);

                // responseJson later loads the record back by this UUID when it applies results.
                data.put("UUID", dynamicObject.getPkValue());
                DATA.add(data);
            }
        }
        DATAINFOS.put("DATAINFO", DATA);
        // This check means an empty list produces no PUUID key.
        if (dynamicObjects.size() > 0){
            List<String> pks = dynamicObjects.stream().map(t -> t.getPkValue().toString()).collect(Collectors.toList());
            DATAINFOS.put("PUUID",pks.stream().collect(Collectors.joining(",")));
        }
        DATAS.put("DATAINFOS", DATAINFOS);
        ESB.put("DATA", DATAS);
        jsonObject.put("ESB", ESB);
        return jsonObject.toJSONString();
    }

    /**
     * Parses the ESB response and, for each DATAINFO item, saves its outcome onto the
     * fxyz_othersidelibrary record whose key is the item's UUID. RESULT "S" and "E" run the same
     * per-item updates; "E" only sets ESB.DESC as the starting message. Any other RESULT returns
     * the empty string and saves nothing. The returned message comes from the last handled item,
     * so items with statuses "1" then "0" return the success text.
     */
    public static String responseJson(String jsonStr){
        String result = "";
        JSONObject esb = (JSONObject) JSONObject.parseObject(jsonStr).get("ESB");
        // ESB and RESULT must both be present, because a missing one throws here.
        if (esb.get("RESULT").equals("S")) {
            JSONObject data = (JSONObject) esb.get("DATA");
            JSONObject datainfos = (JSONObject) data.get("DATAINFOS");
            JSONArray datainfo = (JSONArray) datainfos.get("DATAINFO");

            for (int i = 0; i < datainfo.size(); i++) {
                JSONObject info = (JSONObject) datainfo.get(i);
                // SYNSTATUS "0" stores CODE as master data, sync flag 0 and a fixed success text.
                // "1" stores only the SYNRESULT text with flag 1 and leaves master data unchanged.
                // "4" stores CODE, SYNRESULT and flag 4. Any other status is skipped.
                if (info.get("SYNSTATUS").equals("0")) {
                    String uuid = info.getString("UUID");
                    result = "成功！";
                    // Each item is loaded and saved separately, so items handled before a failing
                    // one stay saved.
                    DynamicObject othersidelibrary = BusinessDataServiceHelper.loadSingle(uuid, "fxyz_othersidelibrary");
                    othersidelibrary.set("fxyz_masterdata", info.get("CODE"));
                    othersidelibrary.set("fxyz_sync", 0);
                    othersidelibrary.set("fxyz_synresult", result);
                    SaveServiceHelper.save(new DynamicObject[]{othersidelibrary});
                } else if (info.get("SYNSTATUS").equals("1")) {
                    result = info.get("SYNRESULT").toString();
                    String uuid = info.getString("UUID");
                    DynamicObject othersidelibrary = BusinessDataServiceHelper.loadSingle(uuid, "fxyz_othersidelibrary");
                    othersidelibrary.set("fxyz_synresult", result);
                    othersidelibrary.set("fxyz_sync", 1);
                    SaveServiceHelper.save(new DynamicObject[]{othersidelibrary});
                } else if (info.get("SYNSTATUS").equals("4")) {
                    result = info.get("SYNRESULT").toString();
                    String uuid = info.getString("UUID");
                    DynamicObject othersidelibrary = BusinessDataServiceHelper.loadSingle(uuid, "fxyz_othersidelibrary");
                    othersidelibrary.set("fxyz_masterdata", info.get("CODE"));
                    othersidelibrary.set("fxyz_sync", 4);
                    othersidelibrary.set("fxyz_synresult", result);
                    SaveServiceHelper.save(new DynamicObject[]{othersidelibrary});
                }
            }

        } else if (esb.get("RESULT").equals("E")) {
            // The service's error description is the result unless an item with a handled status
            // replaces it below.
            result = esb.get("DESC").toString();
            JSONObject data = (JSONObject) esb.get("DATA");
            JSONObject datainfos = (JSONObject) data.get("DATAINFOS");
            JSONArray datainfo = (JSONArray) datainfos.get("DATAINFO");

            // Items are handled exactly as in the "S" branch.
            for (int i = 0; i < datainfo.size(); i++) {
                JSONObject info = (JSONObject) datainfo.get(i);
                if (info.get("SYNSTATUS").equals("0")) {
                    String uuid = info.getString("UUID");

                    result = "成功！";
                    DynamicObject othersidelibrary = BusinessDataServiceHelper.loadSingle(uuid, "fxyz_othersidelibrary");
                    othersidelibrary.set("fxyz_masterdata", info.get("CODE"));
                    othersidelibrary.set("fxyz_sync", 0);
                    othersidelibrary.set("fxyz_synresult", result);
                    SaveServiceHelper.save(new DynamicObject[]{othersidelibrary});
                } else if (info.get("SYNSTATUS").equals("1")) {
                    result = info.get("SYNRESULT").toString();
                    String uuid = info.getString("UUID");

                    DynamicObject othersidelibrary = BusinessDataServiceHelper.loadSingle(uuid, "fxyz_othersidelibrary");
                    othersidelibrary.set("fxyz_synresult", result);
                    othersidelibrary.set("fxyz_sync", 1);
                    SaveServiceHelper.save(new DynamicObject[]{othersidelibrary});
                } else if (info.get("SYNSTATUS").equals("4")) {
                    result = info.get("SYNRESULT").toString();
                    String uuid = info.getString("UUID");

                    DynamicObject othersidelibrary = BusinessDataServiceHelper.loadSingle(uuid, "fxyz_othersidelibrary");
                    othersidelibrary.set("fxyz_masterdata", info.get("CODE"));
                    othersidelibrary.set("fxyz_sync", 4);
                    othersidelibrary.set("fxyz_synresult", result);
                    SaveServiceHelper.save(new DynamicObject[]{othersidelibrary});
                }
            }
        }
        return result;
    }

    /**
     * Sends the credentials as usercode and password request headers, posts data, and applies the
     * response through responseJson. If executePost fails, its exception propagates and nothing is
     * saved.
     */
    public static String sendData(String data,String url,String usercode,String password) {
        Map<String,Object> listHeader = new HashMap<>();
        listHeader.put("usercode",usercode);
        listHeader.put("password",password);
        String datainfo = ApiUtils.executePost(url,listHeader, data);
        return ApiUtils.responseJson(datainfo);

    }
}
