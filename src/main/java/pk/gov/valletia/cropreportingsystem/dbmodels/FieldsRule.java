/*
 * Holds one row of form configuration that Sugar ORM stores as a database record. Each instance
 * describes one field: its labels and hints in two languages, the view type, the form and module
 * it belongs to, its visibility levels and its dependency on other fields. Every member is a plain
 * getter or setter over a private field with no checks, so nulls and any int values pass through
 * unchanged and are saved as given.
 */
package pk.gov.valletia.cropreportingsystem.dbmodels;

import com.orm.SugarRecord;

public class FieldsRule extends SugarRecord {


    /**
     * All text settings, including the dependency ids and the dependency value, are kept as
     * Strings. Unset ones stay null, so readers must check them before comparing or parsing.
     */
    private String  groupViewLabel, parameterName, viewType, label, hint, urduLabel, urduHint, fieldValues, formType, formModule, gridForm, dependencyType, dependencyIdOfFilter, dependencyIdOfVisibility, dependencyValue ;
    /**
     * Numeric settings default to 0 when never set. isInterFragmentDependency and isNeeded are
     * ints rather than booleans, so nothing here limits them to 0 and 1.
     */
    private int rowId, formNumber, visibilityLevel, visibilityLevelOfLoop, isInterFragmentDependency, isNeeded ;
    /**
     * Defaults to false until setOptional(true) is called. The getter follows the boolean isX
     * naming, so it is isOptional() rather than getIsOptional().
     */
    private boolean isOptional ;

    /**
     * Returns the Urdu label as stored, with no fall-back to label when it is null or empty.
     */
    public String getUrduLabel() {
        return urduLabel;
    }

    public void setUrduLabel(String urduLabel) {
        this.urduLabel = urduLabel;
    }

    public String getUrduHint() {
        return urduHint;
    }

    public void setUrduHint(String urduHint) {
        this.urduHint = urduHint;
    }

    public String getGroupViewLabel() {
        return groupViewLabel;
    }

    public void setGroupViewLabel(String groupViewLabel) {
        this.groupViewLabel = groupViewLabel;
    }
    /**
     * rowId is a field of its own, separate from the record id that SugarRecord manages, so saving
     * the record does not change it.
     */
    public int getRowId() {
        return rowId;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public int getFormNumber() {
        return formNumber;
    }

    public void setFormNumber(int formNumber) {
        this.formNumber = formNumber;
    }
    public String getGridForm() {
        return gridForm;
    }

    public void setGridForm(String gridForm) {
        this.gridForm = gridForm;
    }
    public String getFormModule() {
        return formModule;
    }

    public void setFormModule(String formModule) {
        this.formModule = formModule;
    }

    public String getFormType() {
        return formType;
    }

    public void setFormType(String formType) {
        this.formType = formType;
    }
    public int getVisibilityLevel() {
        return visibilityLevel;
    }

    public void setVisibilityLevel(int visibilityLevel) {
        this.visibilityLevel = visibilityLevel;
    }
    public int getVisibilityLevelOfLoop() {
        return visibilityLevelOfLoop;
    }

    public void setVisibilityLevelOfLoop(int visibilityLevelOfLoop) {
        this.visibilityLevelOfLoop = visibilityLevelOfLoop;
    }
    public String getDependencyValue() {
        return dependencyValue;
    }

    public void setDependencyValue(String dependencyValue) {
        this.dependencyValue = dependencyValue;
    }
    public String getDependencyIdOfFilter() {
        return dependencyIdOfFilter;
    }

    public void setDependencyIdOfFilter(String dependencyIdOfFilter) {
        this.dependencyIdOfFilter = dependencyIdOfFilter;
    }
    public String getDependencyIdOfVisibility() {
        return dependencyIdOfVisibility;
    }

    public void setDependencyIdOfVisibility(String dependencyIdOfVisibility) {
        this.dependencyIdOfVisibility = dependencyIdOfVisibility;
    }
    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getParameterName() {
        return parameterName;
    }

    public void setParameterName(String parameterName) {
        this.parameterName = parameterName;
    }

    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public String getDependencyType() {
        return dependencyType;
    }

    public void setDependencyType(String dependencyType) {
        this.dependencyType = dependencyType;
    }

    public boolean isOptional() {
        return isOptional;
    }

    public void setOptional(boolean optional) {
        isOptional = optional;
    }

    public String getFieldValues() {
        return fieldValues;
    }

    public void setFieldValues(String fieldValues) {
        this.fieldValues = fieldValues;
    }

    public int getIsInterFragmentDependency() {
        return isInterFragmentDependency;
    }

    public void setIsInterFragmentDependency(int isInterFragmentDependency) {
        this.isInterFragmentDependency = isInterFragmentDependency;
    }
    public int getIsNeeded() {
        return isNeeded;
    }

    public void setIsNeeded(int isNeeded) {
        this.isNeeded = isNeeded;
    }
}
