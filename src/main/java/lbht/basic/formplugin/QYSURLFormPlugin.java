/*
 * When the form creates its data, shows the page given by the custom parameter "url" in the iframe
 * fxyz_iframeap and logs that address.
 */
package lbht.basic.formplugin;

import java.util.EventObject;

import kd.bos.form.control.IFrame;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class QYSURLFormPlugin  extends AbstractFormPlugin {
    public static final Log logger = LogFactory.getLog(QYSURLFormPlugin.class);

    @Override
    public void afterCreateNewData(EventObject e) {
        // A missing parameter gives null, which is passed to setSrc as is.
        String url = (String) this.getView().getFormShowParameter().getCustomParams().get("url");
        IFrame iframe = this.getView().getControl("fxyz_iframeap");
        iframe.setSrc(url);
        logger.info(url);
        System.out.println(url);
    }
}
