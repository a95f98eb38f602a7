/*
 * Plain, unpersisted holder describing one form column: the fragment and view it belongs to, the
 * view's type and whether it is optional, plus the column's name, parameter name and value. Values
 * come either from the seven-argument constructor or from the setters one field at a time, and
 * nothing here validates or links the fields.
 */
package pk.gov.valletia.cropreportingsystem.models;

public class ClassColumnValue {
    private String colName, colParameterName, colValue;
    /**
     * No constructor sets this, so it stays null until setSpinnerValuesType is called.
     */
    private String spinnerValuesType;
    private String viewType;
    private boolean viewOptional;
    /**
     * fkId is not a constructor argument, so it stays 0 unless setFkId is called.
     */
    private int fkId, fragmentId, viewId;

    public ClassColumnValue() {
    }

    /**
     * Fills every field except fkId and spinnerValuesType, and stores each string as given,
     * including null.
     */
    public ClassColumnValue(int fragmentId, int viewId, String viewType, boolean viewOptional, String colName, String colParameterName, String colValue) {
        this.fragmentId = fragmentId;
        this.viewId = viewId;
        this.viewType = viewType;
        this.viewOptional = viewOptional;
        this.colName = colName;
        this.colParameterName = colParameterName;
        this.colValue = colValue;
    }

    public int getFragmentId() {
        return fragmentId;
    }

    public void setFragmentId(int fragmentId) {
        this.fragmentId = fragmentId;
    }

    public int getFkId() {
        return fkId;
    }

    public void setFkId(int fkId) {
        this.fkId = fkId;
    }

    public int getViewId() {
        return viewId;
    }

    public void setViewId(int viewId) {
        this.viewId = viewId;
    }

    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public String getSpinnerValuesType() {
        return spinnerValuesType;
    }

    public void setSpinnerValuesType(String spinnerValuesType) {
        this.spinnerValuesType = spinnerValuesType;
    }

    public boolean isViewOptional() {
        return viewOptional;
    }

    public void setViewOptional(boolean viewOptional) {
        this.viewOptional = viewOptional;
    }

    public String getColName() {
        return colName;
    }

    public void setColName(String colName) {
        this.colName = colName;
    }

    public String getColParameterName() {
        return colParameterName;
    }

    public void setColParameterName(String colParameterName) {
        this.colParameterName = colParameterName;
    }

    public String getColValue() {
        return colValue;
    }

    public void setColValue(String colValue) {
        this.colValue = colValue;
    }

}
