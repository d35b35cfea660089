// Stand-in for Kingdee Cosmic kd.bos.base.utils.msg.BaseMessageUtils: runs work behind the client's loading mask.
package kd.bos.base.utils.msg;

import kd.bos.form.IFormView;

public class BaseMessageUtils {
    public static void showLoading(IFormView view, Runnable work) {
        if (work != null) work.run();
    }
}
