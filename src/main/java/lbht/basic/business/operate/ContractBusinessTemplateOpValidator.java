/*
 * Rejects every entity in the operation whose fxyz_srcbillid is null or empty by attaching an
 * error-level message to it, and adds no message for any other entity.
 */
package lbht.basic.business.operate;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ErrorLevel;

public class ContractBusinessTemplateOpValidator extends AbstractValidator {
    @Override
    public void validate() {
        // An empty or absent batch ends the check with no messages.
        if (dataEntities==null||dataEntities.length==0){
            return;
        }
        for (ExtendedDataEntity data : dataEntities) {
            DynamicObject bill = data.getDataEntity();

            // A value made only of spaces is neither null nor empty, so it passes this check.
            if (bill.getString("fxyz_srcbillid")== null||"".equals(bill.getString("fxyz_srcbillid")) ) {
                this.addMessage(data, ResManager.loadKDString("请选择需要操作的单据。","ContractBusinessTemplateOpValidator_0","lbht-basic-business-operate"),
                        ErrorLevel.Error);
                continue;
            }
        }
    }
}
