/*
 * Checks the pages that show a URL in an iframe, the sign layout, the contract-API post from the
 * sign form, and the check button of the app parameters. The post test starts a local
 * ContractApiServer on a free port, maps the API host name to it, and then reads what the server
 * received.
 */
package lbht.basic.formplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.util.HttpClientUtils;
import kd.host.Host;
import kd.host.servers.ContractApiServer;
import lbht.HostTest;
import lbht.basic.util.FormShowHelper;

/** Iframe pages (QYSURLFormPlugin, TestFormPlugin), sign layout and contract-API post (ShowFormPlugin),
 *  check button (ContractAppParameterPlugin); FormShowHelper. */
class ContractSignPagesTest extends HostTest {

    @Test
    void iframesTakeTheirUrlFromParamsOrTheEnvironment() {
        // A URL given as an open parameter goes straight into the iframe, while fxyz_casignlogin
        // builds its URL from the environment instead.
        printed(run("seed seed/misc.json", "open fxyz_qysurl url=https://qys.example/sign?c=1", "show"),
                "value: control fxyz_iframeap", "https://qys.example/sign?c=1");
        printed(run("open fxyz_casignlogin", "show"), "value: control fxyz_iframeap", "https://ca.example/ec-web/vsignLogin");
        printed(run("open fxyz_contractappparam", "item fxyz_check_qys"), "message:", "校验成功！");
    }

    @Test
    void signLayoutAndContractApiPost() throws Exception {
        printed(run("open fxyz_contractsign", "item bar_show"), "form: fxyz_contract_sign_layout (InContainer)",
                "{\"fxyz_sign_mechanism\":\"BJCA\"}");
        // The form is shown into the top form's container, and Host.drain returns the output
        // queued by that show.
        Host.show(FormShowHelper.createFormInContainer("fxyz_json_code", "gson_advconchildpanelap"), Host.top());
        printed(Host.drain(), "form: fxyz_json_code (InContainer)", "");
        // Port 0 lets the server pick a free port, which is read back with port().
        ContractApiServer server = ContractApiServer.start(0);
        HttpClientUtils.mapHost("contract-api.example", "127.0.0.1:" + server.port());
        try {
            List<String> l = run("item bar_post");
            printed(l, "message:", "\"success\":true");
            // The server keys the bargains it receives by contract number, and the posted contract
            // name must arrive unchanged.
            assertEquals("物业顾问咨询服务", server.bargains().get("--20221107-001").getString("CONTRACTNAME"));
        } finally {
            // Unmapping and stopping run in finally, so a failed assertion does not leave the host
            // redirected for later tests.
            HttpClientUtils.mapHost("contract-api.example", null);
            server.stop();
        }
    }
}
