/*
 * Pairs one FieldsRule with one SpinnerClassItem so both can be passed around as a single object.
 * It is not persisted and performs no checks, so either reference may be null.
 */
package pk.gov.valletia.cropreportingsystem.models;

import pk.gov.valletia.cropreportingsystem.dbmodels.FieldsRule;
import pk.gov.valletia.cropreportingsystem.dbmodels.SpinnerClassItem;

public class InterFragmentObject {
    private FieldsRule fieldsRule;
    private SpinnerClassItem spinnerClassItem;


    /**
     * Both references are stored as given, and the constructor does not check them.
     */
    public InterFragmentObject(FieldsRule fieldsRule, SpinnerClassItem spinnerClassItem) {
        this.fieldsRule = fieldsRule;
        this.spinnerClassItem = spinnerClassItem;

    }

    public FieldsRule getFieldsRule() {
        return fieldsRule;
    }

    public void setFieldsRule(FieldsRule fieldsRule) {
        this.fieldsRule = fieldsRule;
    }

    public SpinnerClassItem getSpinnerClassItem() {
        return spinnerClassItem;
    }

    public void setSpinnerClassItem(SpinnerClassItem spinnerClassItem) {
        this.spinnerClassItem = spinnerClassItem;
    }
}
