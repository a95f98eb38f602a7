/*
 * Contract a form fragment implements for its host: handle forward or backward navigation by
 * returning a string, validate with an ignore flag, return SaveList rows, parse JSON, and receive
 * a dependency map when shown.
 */
package pk.gov.valletia.cropreportingsystem.library.interfaces;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

import pk.gov.valletia.cropreportingsystem.dbmodels.FieldsRule;
import pk.gov.valletia.cropreportingsystem.dbmodels.SaveList;
import pk.gov.valletia.cropreportingsystem.dbmodels.SpinnerClassItem;

public interface InterfaceFragmentCallBack {
    String onFragmentChanged(boolean isDirectionForward);
    boolean isValid(boolean isIgnoreCheck);
    ArrayList<SaveList> saveForm();
    void parseJson() throws JSONException;
    void onFragmentShown(HashMap<FieldsRule, SpinnerClassItem> dependencyMap);
}
