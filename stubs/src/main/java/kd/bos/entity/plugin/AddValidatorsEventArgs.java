// Stand-in for Kingdee Cosmic kd.bos.entity.plugin.AddValidatorsEventArgs: validators an operation plug-in adds.
package kd.bos.entity.plugin;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.validate.AbstractValidator;

public class AddValidatorsEventArgs {
    private final List<AbstractValidator> validators = new ArrayList<AbstractValidator>();
    public void addValidator(AbstractValidator v) { if (v != null) validators.add(v); }
    public List<AbstractValidator> getValidators() { return validators; }
}
