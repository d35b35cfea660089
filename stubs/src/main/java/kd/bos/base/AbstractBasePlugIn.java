// Stand-in for Kingdee Cosmic kd.bos.base.AbstractBasePlugIn: base of base-data form plug-ins.
package kd.bos.base;

import kd.bos.bill.AbstractBillPlugIn;

public abstract class AbstractBasePlugIn extends AbstractBillPlugIn {
}
