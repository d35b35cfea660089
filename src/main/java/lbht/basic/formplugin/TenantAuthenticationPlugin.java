package lbht.basic.formplugin;

import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * 企业相对方认证对接页面插件
 */
public class TenantAuthenticationPlugin extends AbstractFormPlugin {

}
