// Stand-in for Kingdee Cosmic kd.bos.bill.AbstractBillPlugIn: base of bill form plug-ins (gets the main toolbar's item clicks).
package kd.bos.bill;

import kd.bos.form.plugin.AbstractFormPlugin;

public abstract class AbstractBillPlugIn extends AbstractFormPlugin {
}
