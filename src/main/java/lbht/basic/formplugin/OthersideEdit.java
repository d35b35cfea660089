/*
 * Keeps the caption of field fxyz_codes in step with fxyz_type: type "0" labels it 身份证号 and any
 * other value labels it 统一社会信用代码. propertyChanged applies this when the user changes the type.
 * afterBindData applies the same rule when data is bound, so a loaded record shows the label that
 * matches its stored type.
 */
package lbht.basic.formplugin;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;

public class OthersideEdit extends AbstractBillPlugIn {
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        String name = e.getProperty().getName();
        if ("fxyz_type".equals(name)) {
            ChangeData[] changeSet = e.getChangeSet();
            // Only the first change entry is read. A cleared value (null) is not "0", so it gets
            // the credit-code caption.
            String newValue = (String) changeSet[0].getNewValue();
            if ("0".equals(newValue)) {
                Map<String, Object> props = new HashMap<>(1);
                props.put("caption", new LocaleString("身份证号"));
                this.getView().updateControlMetadata("fxyz_codes", props);
            } else {
                Map<String, Object> props = new HashMap<>(1);
                props.put("caption", new LocaleString("统一社会信用代码"));
                this.getView().updateControlMetadata("fxyz_codes", props);
            }
        }
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        String fxyz_type = (String) this.getModel().getValue("fxyz_type");
        if (fxyz_type != null) {
            if (fxyz_type.equals("0")) {
                Map<String, Object> props = new HashMap<>(1);
                props.put("caption", new LocaleString("身份证号"));
                this.getView().updateControlMetadata("fxyz_codes", props);
            } else {
                Map<String, Object> props = new HashMap<>(1);
                props.put("caption", new LocaleString("统一社会信用代码"));
                this.getView().updateControlMetadata("fxyz_codes", props);
            }
        } else {
            // With no type set yet, the credit-code caption is the default.
            Map<String, Object> props = new HashMap<>(1);
            props.put("caption", new LocaleString("统一社会信用代码"));
            this.getView().updateControlMetadata("fxyz_codes", props);
        }


    }

}
