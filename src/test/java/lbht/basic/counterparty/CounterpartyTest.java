/*
 * Base class for the counterparty tests. Before each test it starts a company-API server and an
 * MDM server on OS-chosen ports (port 0), loads the counterparty seed, and rewrites the {api} and
 * {mdm} placeholders in stored URLs to the real server addresses. After each test it stops both
 * servers. Subclasses use api and mdm to count calls and inspect records, and use change and value
 * to edit stored records and read the open form.
 */
package lbht.basic.counterparty;

import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.host.Host;
import kd.host.Store;
import kd.host.servers.CompanyApiServer;
import kd.host.servers.MdmEsbServer;
import lbht.HostTest;

/** The counterparty group's base: the company API and MDM stand-in servers on free ports, seed/counterparty.json pointed at them. */
public abstract class CounterpartyTest extends HostTest {
    protected CompanyApiServer api;
    protected MdmEsbServer mdm;

    @BeforeEach
    void servers() throws Exception {
        JSONObject data;
        // The default company data is read and parsed here so that extra tokens can be appended
        // before the server starts with it.
        try (InputStream in = getClass().getResourceAsStream("/" + CompanyApiServer.DEFAULT_DATA)) {
            data = JSON.parseObject(IOUtils.toString(in, "UTF-8"));
        }
        // Adds a token allowed only API 1116 and a token with zero quota; the search error cases
        // in OtherSideLibraryTest use these tokens to trigger the no-permission and quota
        // messages.
        data.getJSONArray("tokens").add(JSON.parse("{'token':'tyc-no-816','apis':['1116']}"));
        data.getJSONArray("tokens").add(JSON.parse("{'token':'tyc-used-up','quota':0}"));
        api = CompanyApiServer.start(0, data);
        mdm = MdmEsbServer.start(0);
        // The seed must load before the loop below, because the loop rewrites URLs of the seeded
        // token and main-data-method records. Every such record needs a non-null fxyz_url, or the
        // replace call throws.
        run("seed seed/counterparty.json");
        for (String entity : new String[] {"fxyz_token", "fxyz_maindatamethod"}) {
            for (DynamicObject o : Store.all(entity)) {
                change(entity, o.getPkValue(), "fxyz_url", o.getString("fxyz_url").replace("{api}", api.url()).replace("{mdm}", mdm.url()));
            }
        }
    }

    @AfterEach
    void stopServers() {
        api.stop();
        mdm.stop();
    }

    /** sets stored field values of a record (field, value, field, value ...). */
    protected static void change(String entity, Object pk, Object... fieldValues) {
        // Loads the record once, applies each name and value pair, then saves once. fieldValues
        // must have an even length; an odd count reads past the end of the array and throws.
        DynamicObject o = Store.load(entity, pk);
        for (int i = 0; i < fieldValues.length; i += 2) {
            o.set((String) fieldValues[i], fieldValues[i + 1]);
        }
        Store.save(o);
    }

    /** a value of the form the user acts on, as text. */
    protected static String value(String field) {
        // String.valueOf turns a null field value into the text "null", so a blank field can be
        // asserted as a string.
        return String.valueOf(Host.top().getModel().getValue(field));
    }
}
