// Stand-in for Kingdee Cosmic kd.bos.form.operate.EntityOperate: an operation on the entity of the form.
package kd.bos.form.operate;

import kd.bos.dataentity.OperateOption;
import kd.bos.form.IFormView;

public class EntityOperate extends FormOperate {
    private final String entityId;

    public EntityOperate(String operateKey, String operationType, OperateOption option, IFormView view, String entityId) {
        super(operateKey, operationType, option, view);
        this.entityId = entityId;
    }
}
