/*
 * Handles two form operations. show embeds the contract signing layout form inside a panel of the
 * current page. post sends a fixed JSON contract payload to an external HTTP endpoint and displays
 * the raw reply. afterCreateNewData and registerListener only hand on to the base class.
 */
package lbht.basic.formplugin;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.bill.BillShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.util.HttpClientUtils;

/**
 * 合同签章插件
 */
public class ShowFormPlugin extends AbstractFormPlugin {
    /**
     * 新建数据后
     */
    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);

    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        // Operation keys other than show and post match no case and have no effect.
        switch (afterDoOperationEventArgs.getOperateKey()) {
            case "show":
                BillShowParameter showParameter = new BillShowParameter();
                showParameter.setFormId("fxyz_contract_sign_layout");
                // InContainer with target key gson_advconchildpanelap places the form inside that
                // panel instead of a new window, and the inline style stretches it to fill the
                // panel.
                showParameter.getOpenStyle().setShowType(ShowType.InContainer);
                showParameter.getOpenStyle().setTargetKey("gson_advconchildpanelap");
                StyleCss style = new StyleCss();
                style.setWidth("100%");
                style.setHeight("100%");
                showParameter.getOpenStyle().setInlineStyleCss(style);
                // The signing mechanism reaches the embedded form as custom parameter
                // fxyz_sign_mechanism with value BJCA.
                showParameter.setCustomParam("fxyz_sign_mechanism","BJCA");
                this.getView().showForm(showParameter);
                break;
            case "post":
                try {
                    Map<String, String> header = new HashMap<String, String>();
                    String body=" {\n" +
                            "\t\"CONTRACTNO\":\"--20221107-001\",\n" +
                            "\t\"CONTRACTNAME\":\"物业顾问咨询服务\",\n" +
                            "\t\"DELIDATES\":\"2022-11-07\",\n" +
                            "\t\"DELIDATEE\":\"2022-11-09\",\n" +
                            "\t\"TOTALAMOUNT\":\"10.00\",\n" +
                            "\t\"CONTRACTATTACHMENTS\":[\n" +
                            "\t\t{\n" +
                            "\t\t\t\"FILENAME\":\"测试.txt\",\n" +
                            "\t\t\t\"FILEADDRESS\":\"dGVzdA==\"\n" +
                            "\t\t}\n" +
                            "\t]\n" +
                            "}";
                    // The literal body is parsed into a Map because postAppJson takes a map
                    // payload; the header map stays empty.
                    Map map = JSONObject.parseObject(body, Map.class);
                    String result = HttpClientUtils.postAppJson("https://contract-api.example/bargain/update-bargain-distribute",header, map);
                    this.getView().showMessage(result);
                } catch (IOException e) {
                    // On an IOException the message is shown and the exception is thrown again,
                    // wrapped in a RuntimeException, so the operation ends in an error after the
                    // message.
                    this.getView().showMessage(e.getMessage());
                    throw new RuntimeException(e);
                }
                break;
        }

    }
}
