package pk.gov.valletia.cropreportingsystem.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pk.gov.valletia.cropreportingsystem.R;
import pk.gov.valletia.cropreportingsystem.adapter.ArrayAdapterSpinner;
import pk.gov.valletia.cropreportingsystem.dbmodels.FieldsRule;
import pk.gov.valletia.cropreportingsystem.dbmodels.SaveList;
import pk.gov.valletia.cropreportingsystem.dbmodels.SpinnerClassItem;
import pk.gov.valletia.cropreportingsystem.dbmodels.UserInfo;
import pk.gov.valletia.cropreportingsystem.interfaces.DialogRowRemove;
import pk.gov.valletia.cropreportingsystem.library.utils.AlertDialogs;
import pk.gov.valletia.cropreportingsystem.library.utils.Constants;
import pk.gov.valletia.cropreportingsystem.library.utils.ImageUtils;
import pk.gov.valletia.cropreportingsystem.library.utils.MultiSelectDialog;
import pk.gov.valletia.cropreportingsystem.library.utils.SpinnerWithSearch;
import pk.gov.valletia.cropreportingsystem.library.utils.TextWatcherCNIC;
import pk.gov.valletia.cropreportingsystem.location.LocationFetcherService;
import pk.gov.valletia.cropreportingsystem.models.ClassColumnValue;
import pk.gov.valletia.cropreportingsystem.models.DependentValueDropdown;
import pk.gov.valletia.cropreportingsystem.models.LandArea;
import pk.gov.valletia.cropreportingsystem.models.LocationCoordinates;

public class ViewFunctions {

    /**
     * Log tag for the message the spinner selection listener writes on every selection, pairing
     * the rule's label with the chosen item's name.
     */
    private static String TAG = "ViewFunctions";

    /**
     * Reads the visible rows of a form and returns one ClassColumnValue per filled field. At the
     * first invalid field it returns an empty list instead, with that field's message appended to
     * errorMessage. Child i of linearLayoutMain must belong to rule i of fieldsRuleArrayList.
     * Optional rows left empty are left out, as is a RadioGroup with no button checked.
     * TextViewValueFromDatabase rows have no case here, so they are added without a value.
     */
    public static ArrayList<ClassColumnValue> isValidFunction(boolean isLoop, LinearLayout linearLayoutMain, ArrayList<FieldsRule> fieldsRuleArrayList,
                                                              StringBuilder errorMessage, int tabId) {

        // Collects accepted rows in layout order. The From Date case is the only place that adds
        // an entry from inside the switch, and any error swaps this list for a fresh empty one
        // before returning.
        ArrayList<ClassColumnValue> arrayListValues = new ArrayList<>();
        // 0 = valid, 1 = error, 2 = date range error, 3 = empty optional field (skipped)
        int method = 0;

        // The loop index is shared with the Date case, which advances it to consume the To Date
        // row, so those two rules must sit next to each other in both the layout and the rule
        // list.
        for (int i = 0; i < linearLayoutMain.getChildCount(); i++) {
            // Per-row message buffer, appended to the caller's errorMessage only after the switch
            // has decided the row's outcome; for an accepted row it is normally empty, so nothing
            // visible is added.
            StringBuilder errorMessageEach = new StringBuilder();
            // Rows hidden by a dependency are skipped completely, so a required field the user
            // cannot see never blocks submission and never reaches the result.
            if (linearLayoutMain.getChildAt(i).getVisibility() == View.VISIBLE) {

                // Pairing by position: fieldsRuleArrayList must be at least as long as the
                // layout's child count and in the same order the rows were inserted by
                // setVisibilityAndAdd.
                FieldsRule fieldsRule = fieldsRuleArrayList.get(i);

                // A new entry is made for every visible row before the type check, so its identity
                // fields are filled on every path; the cases below only add the value and, for
                // required spinners, the source of the options.
                ClassColumnValue classColumnValue = new ClassColumnValue();
                classColumnValue.setFragmentId(tabId);
                classColumnValue.setViewId(fieldsRule.getRowId());
                classColumnValue.setViewType(fieldsRule.getViewType());
                classColumnValue.setViewOptional(fieldsRule.isOptional());
                classColumnValue.setColName(fieldsRule.getLabel());
                classColumnValue.setColParameterName(fieldsRule.getParameterName());

                // View types are compared as exact, case-sensitive strings; a type with no case
                // below leaves method at 0, so the row is still accepted.
                switch (fieldsRule.getViewType()) {

                    case "Spinner":

                        LinearLayout linearLayoutSpinner = (LinearLayout) linearLayoutMain.getChildAt(i);
                        // Each spinner row is the LinearLayout built by createSpinner, and the
                        // Spinner sits inside it at INDEX_SPINNER.
                        Spinner spinner = (Spinner) linearLayoutSpinner.getChildAt(AppConstants.ArrayConstants.INDEX_SPINNER);

                        // Position 0 is always the hint item that createSpinner and
                        // dependencyOnFilter put first in the list, so position 0 means nothing
                        // has been picked.
                        if (fieldsRule.isOptional()) {
                            if(spinner.getSelectedItemPosition() == 0) {
                                method = 3;
                                break;
                            }

                            // The stored value is the Gson JSON of the whole selected
                            // SpinnerClassItem; unlike the required path, optional spinners do not
                            // record spinnerValuesType.
                            classColumnValue.setColValue(new Gson().toJson(spinner.getSelectedItem()).toString());
                            break;
                        }
                        // These dropdowns are not required for the matching survey type
                        if(AppConstants.spinnerClassItem != null
                                && ((fieldsRule.getLabel().equals("Variety") && "1st Survey".equals(AppConstants.spinnerClassItem.getObjectName())) ||
                                    (fieldsRule.getLabel().equals("Crop Type Of Sowing") && "Final Survey".equals(AppConstants.spinnerClassItem.getObjectName())))) {
                            // This reads the survey type chosen in the "Survey Type" spinner.
                            // Until one is chosen the global has no name and both fields stay
                            // required.
                            if(spinner.getSelectedItemPosition() == 0) {
                                // Same skip as an optional spinner. The row counts as optional
                                // only while the Survey Type global matches, so a later change of
                                // survey type changes how these two rows are checked.
                                method = 3;
                                break;
                            }

                            classColumnValue.setColValue(new Gson().toJson(spinner.getSelectedItem()).toString());
                            break;
                        }
                        // A required spinner still on its hint item fails with the label in the
                        // message, e.g. a rule labelled Variety gives "Please Select Variety".
                        if(spinner.getSelectedItemPosition() == 0) {
                            errorMessageEach.append("Please Select " + fieldsRule.getLabel());
                            method = 1;
                            break;
                        }

                        // Splitting with limit -1 keeps trailing empty parts, so "Database|"
                        // yields two elements rather than one; only the first part is read here.
                        ArrayList<String> stringArrayList = new ArrayList<>(Arrays.asList(fieldsRule.getFieldValues().trim().split("\\|", -1)));

                        // The first fieldValues part names where the options came from; any value
                        // other than exactly "Database" is recorded as Local.
                        if(stringArrayList.get(0).equals("Database")) {
                            classColumnValue.setSpinnerValuesType("Database");
                        } else {
                            classColumnValue.setSpinnerValuesType("Local");
                        }
                        // The required path records both the source type and the item JSON.
                        classColumnValue.setColValue(new Gson().toJson(spinner.getSelectedItem()).toString());
                        break;

                    case "Edittext":

                        // Edit text rows are the TextInputLayout itself rather than a wrapper
                        // LinearLayout, because createEditText returns it directly.
                        TextInputLayout textInputLayout = (TextInputLayout) linearLayoutMain.getChildAt(i);
                        EditText editText = textInputLayout.getEditText();
                        // Parsed up front but only read on the required path, for the cnic and
                        // phone length rule.
                        ArrayList<String> stringArrayListEdittext = new ArrayList<>(Arrays.asList(fieldsRule.getFieldValues().trim().split("\\|", -1)));
                        if (fieldsRule.isOptional()) {
                            // Whitespace-only input counts as empty because the text is trimmed
                            // before it is compared.
                            if(editText.getText().toString().trim().equals(""))
                            {
                                method = 3;
                                break;
                            }
                            // Marla is checked the same way on both paths. The trimmed text is
                            // parsed as an int, so 19 passes and 20 fails; text that is not a
                            // whole number, such as 7.5, leaves marla at 0 and is stored exactly
                            // as typed.
                            if(fieldsRule.getLabel().equals("Marla")) {
                                int marla = 0;
                                try {
                                    marla = Integer.parseInt(editText.getText().toString().trim());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                if(marla > 19) {
                                    errorMessageEach.append("Marlas cannot be greater than 20.0");
                                    method = 1;
                                    break;
                                } else {
                                    classColumnValue.setColValue(editText.getText().toString().trim());
                                    break;
                                }
                            }
                            // Optional text is never held to the cnic or phone length rule and is
                            // stored trimmed.
                            classColumnValue.setColValue(editText.getText().toString().trim());
                            break;

                        } else if(editText.getText().toString().trim().equals(""))
                        {
                            // Required text left blank fails with a message built from the label,
                            // e.g. "Please Enter Marla".
                            errorMessageEach.append("Please Enter " + fieldsRule.getLabel());
                            method = 1;
                            break;
                        }

                        // The length rule applies only when fieldValues has exactly five parts and
                        // its watcher part is cnic or phone. Both branches leave the switch, so
                        // this rule takes the place of the Marla check for such fields.
                        if (stringArrayListEdittext.size() == 5 && (stringArrayListEdittext.get(AppConstants.ArrayConstants.INDEX_EDIT_TEXT_WATCHER).equals("cnic") || stringArrayListEdittext.get(AppConstants.ArrayConstants.INDEX_EDIT_TEXT_WATCHER).equals("phone"))) {
                            // The minimum is the same length part that createEditText turns into a
                            // LengthFilter, so the entry must be filled to its maximum: with a
                            // length part of 15, a 14-character entry is rejected.
                            if (editText.getText().toString().trim().length() < Integer.parseInt(stringArrayListEdittext.get(AppConstants.ArrayConstants.INDEX_EDIT_TEXT_LENGTH))) {
                                errorMessageEach.append("Please Enter Valid " + fieldsRule.getLabel());
                                method = 1;
                                break;
                            } else {
                                classColumnValue.setColValue(editText.getText().toString().trim());
                                break;
                            }
                        }

                        if(fieldsRule.getLabel().equals("Marla")) {
                            int marla = 0;
                            try {
                                marla = Integer.parseInt(editText.getText().toString().trim());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if(marla > 19) {
                                errorMessageEach.append("Marlas cannot be greater than 20.0");
                                method = 1;
                                break;
                            } else {
                                classColumnValue.setColValue(editText.getText().toString().trim());
                                break;
                            }
                        }
                        // Any other required text is stored trimmed, with no format check.
                        classColumnValue.setColValue(editText.getText().toString().trim());
                        break;

                    case "Multiselect":

                        // Multiselect rows are the MultiSelectDialog view itself, as returned by
                        // createMultiSelectButton.
                        MultiSelectDialog multiSelectDialog = (MultiSelectDialog) linearLayoutMain.getChildAt(i);
                        if (fieldsRule.isOptional()) {
                            // The optional path treats a null joined selection string as empty,
                            // while the required path below looks at the selected count instead.
                            if(multiSelectDialog.getSelectedItemsStrings() != null) {
                                classColumnValue.setColValue(multiSelectDialog.getSelectedItemsStrings());
                                break;
                            } else {
                                method = 3;
                                break;
                            }
                        }
                        // A required multiselect with nothing picked fails, e.g. "Please select
                        // Spray" for a rule with that label.
                        if (multiSelectDialog.getSelectedItemsCount() == 0) {
                            errorMessageEach.append("Please select " + fieldsRule.getLabel());
                            method = 1;
                            break;
                        } else {
                            classColumnValue.setColValue(multiSelectDialog.getSelectedItemsStrings());
                            break;
                        }

                    case "Picture":

                        LinearLayout linearLayoutPic = (LinearLayout) linearLayoutMain.getChildAt(i);
                        // The picture value is the string held in the ImageView's tag.
                        // createPicture sets it when restoring a draft and hands this ImageView to
                        // the caller's click listener, so a null tag means no picture is attached.
                        ImageView imageView = (ImageView) linearLayoutPic.getChildAt(AppConstants.ArrayConstants.INDEX_PICTURE);

                        if (fieldsRule.isOptional()) {
                            if(imageView.getTag() != null) {
                                classColumnValue.setColValue((String) imageView.getTag());
                                break;
                            }
                            else  {
                                method = 3;
                                break;
                            }
                        }
                        if (imageView.getTag() != null) {
                            classColumnValue.setColValue((String) imageView.getTag());
                            break;
                        } else {
                            // The message is "Please " followed by the rule's hint, not its label,
                            // so a hint of "take picture" reads "Please take picture".
                            errorMessageEach.append("Please " + fieldsRule.getHint());
                            method = 1;
                            break;
                        }

                    case "MultiplePicture":
                        LinearLayout linearLayoutCont = (LinearLayout) linearLayoutMain.getChildAt(i);
                        // The row holds a HorizontalScrollView at INDEX_HORIZONTAL_VIEW whose
                        // single child is the LinearLayout that collects the thumbnails.
                        HorizontalScrollView horizontalScrollView = (HorizontalScrollView) linearLayoutCont.getChildAt(AppConstants.ArrayConstants.INDEX_HORIZONTAL_VIEW);
                        LinearLayout linearLayoutScroll = (LinearLayout) horizontalScrollView.getChildAt(0);
                        ArrayList<String> stringArrayListPicture = new ArrayList<>(Arrays.asList(fieldsRule.getFieldValues().trim().split("\\|", -1)));
                        // Part 0 is read here as the least number of pictures needed, while
                        // createMultiplePicture reads part 1 as the most it lets the user add.
                        int limitOfPics = Integer.parseInt(stringArrayListPicture.get(0));

                        if (fieldsRule.isOptional()) {
                            String allImages = "";
                            // Each tag is prepended, so the joined string runs in reverse order:
                            // tags A, B, C give "C|B|A|", and the trailing pipe is cut below to
                            // leave "C|B|A". Untagged children are left out.
                            for (int j = 0; j < linearLayoutScroll.getChildCount(); j++) {
                                if (linearLayoutScroll.getChildAt(j).getTag() != null) {
                                    allImages = linearLayoutScroll.getChildAt(j).getTag() + "|" + allImages;
                                }
                            }

                            if (allImages.equals("")) {
                                method = 3;
                                break;
                            }
                            // Reached only when at least one tag was joined, so the cut always
                            // removes the trailing pipe and never a real character.
                            allImages = allImages.substring(0, allImages.length() - 1);
                            classColumnValue.setColValue(allImages);
                            break;
                        }

                        // The minimum counts child views, tagged or not; the join below then
                        // rejects the row only when none of them carries a tag.
                        if (linearLayoutScroll.getChildCount() < limitOfPics) {
                            errorMessageEach.append("Enter remaining " + fieldsRule.getLabel());
                            method = 1;
                            break;
                        }

                        String allImages = "";
                        for (int j = 0; j < linearLayoutScroll.getChildCount(); j++) {
                            if (linearLayoutScroll.getChildAt(j).getTag() != null) {
                                allImages = linearLayoutScroll.getChildAt(j).getTag() + "|" + allImages;
                            }
                        }

                        // Every child was untagged, so the row fails even though the count check
                        // passed.
                        if (allImages.equals("")) {
                            errorMessageEach.append("Enter remaining " + fieldsRule.getLabel());
                            method = 1;
                            break;
                        }
                        allImages = allImages.substring(0, allImages.length() - 1);
                        classColumnValue.setColValue(allImages);
                        break;

                    case "Date":

                        LinearLayout linearLayoutDate = (LinearLayout) linearLayoutMain.getChildAt(i);
                        // The text view shows the formatted date while its tag holds the
                        // yyyy-MM-dd value set by the picker callback or a draft restore; the tag,
                        // not the text, is what gets stored.
                        TextView textView = (TextView) linearLayoutDate.getChildAt(AppConstants.ArrayConstants.INDEX_DATE_TEXT);

                        // An optional date is judged empty by its text but stored from its tag.
                        if (fieldsRule.isOptional()) {
                            if (!textView.getText().toString().trim().equals("")) {
                                classColumnValue.setColValue(textView.getTag().toString().trim());
                            } else  {
                                method = 3;
                            }
                            break;
                        }
                        // A required date is judged by its text; its tag is read only after the
                        // text is known to be non-empty.
                        if (textView.getText().toString().trim().equals("")) {
                            errorMessageEach.append("Please enter " + fieldsRule.getLabel());
                            method = 1;
                            break;
                        }

                        // A row labelled exactly "From Date" consumes the following row as its To
                        // Date partner, whatever that row's own label is.
                        if (fieldsRule.getLabel().equals("From Date")) {

                            String dateFrom = textView.getTag().toString().trim();
                            // The following "To Date" field is handled here and skipped by the loop
                            i++;
                            // Index of the To Date row, which is now also the loop position, so
                            // the outer loop resumes after it.
                            int position = i;
                            FieldsRule fieldsRule1 = fieldsRuleArrayList.get(position);
                            LinearLayout linearLayoutDate1 = (LinearLayout) linearLayoutMain.getChildAt(position);
                            TextView textView1 = (TextView) linearLayoutDate1.getChildAt(AppConstants.ArrayConstants.INDEX_DATE_TEXT);

                            // The partner is read even if it is hidden, and an empty partner is a
                            // plain error (code 1) reported with the partner's own label, not a
                            // range error.
                            if (textView1.getText().toString().trim().equals("")) {
                                errorMessageEach.append("Please enter " + fieldsRule1.getLabel());
                                method = 1;
                                break;
                            }
                            String dateto = textView1.getTag().toString().trim();
                            Date date1;

                            // Both tags are parsed with the same yyyy-MM-dd pattern used by the
                            // date rows.
                            try {
                                date1 = new SimpleDateFormat("yyyy-MM-dd").parse(dateFrom);
                                Date date2 = new SimpleDateFormat("yyyy-MM-dd").parse(dateto);
                                // Only a To Date strictly earlier than From Date fails: one day
                                // before fails, while the same day passes because before() is
                                // false for equal dates.
                                if (date2.before(date1)) {
                                    errorMessageEach.append("Date From should be less than Date To");
                                    method = 2;
                                    break;
                                } else {

                                    classColumnValue.setColValue(textView.getTag().toString().trim());

                                    // The To Date entry is built and added here, before the From
                                    // Date entry that the code after the switch adds, so the
                                    // result lists To Date first.
                                    ClassColumnValue classColumnValue1 = new ClassColumnValue();
                                    classColumnValue1.setFragmentId(tabId);
                                    classColumnValue1.setViewId(fieldsRule1.getRowId());
                                    classColumnValue1.setViewType(fieldsRule1.getViewType());
                                    classColumnValue1.setViewOptional(fieldsRule1.isOptional());
                                    classColumnValue1.setColName(fieldsRule1.getLabel());
                                    classColumnValue1.setColParameterName(fieldsRule1.getParameterName());
                                    classColumnValue1.setColValue(textView1.getTag().toString().trim());
                                    arrayListValues.add(classColumnValue1);
                                    errorMessage.append(errorMessageEach);
                                    break;
                                }

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                        } else {
                            // Any other date row stores its yyyy-MM-dd tag unchanged.
                            classColumnValue.setColValue(textView.getTag().toString().trim());
                        }
                        break;

                    case "ButtonDialog":

                        // Child 0 of a dialog row is its fixed header; every child from index 1 on
                        // is an entry card whose tag is a JSON object string.
                        LinearLayout linearLayoutDialog = (LinearLayout) linearLayoutMain.getChildAt(i);
                        ArrayList<String> stringArrayListDialog = new ArrayList<>(Arrays.asList(fieldsRule.getFieldValues().trim().split("\\|", -1)));

                        if (fieldsRule.isOptional()) {
                            try {
                                JSONArray jsonArray = new JSONArray();
                                for (int j = 1; j < linearLayoutDialog.getChildCount(); j++) {
                                    // Entries go into one JSON array string in their on-screen
                                    // order.
                                    JSONObject jsonObject = new JSONObject((String) linearLayoutDialog.getChildAt(j).getTag());
                                    jsonArray.put(jsonObject);
                                }

                                // An optional dialog row with no entries is skipped like any other
                                // empty optional field.
                                if (jsonArray.length() == 0) {
                                    method = 3;
                                    break;
                                }
                                classColumnValue.setColValue(jsonArray.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        }

                        // Part 0 is the least number of entries required: with "2" and one entry
                        // card, which makes two children in total, the row fails.
                        int noOfSelectedData = Integer.parseInt(stringArrayListDialog.get(0));
                        if (linearLayoutDialog.getChildCount() - 1 < noOfSelectedData) {
                            errorMessageEach.append("Please provide data of " + fieldsRule.getLabel());
                            method = 1;
                            break;
                        }

                        try {
                            JSONArray jsonArray = new JSONArray();
                            for (int j = 1; j < linearLayoutDialog.getChildCount(); j++) {
                                JSONObject jsonObject = new JSONObject((String) linearLayoutDialog.getChildAt(j).getTag());
                                jsonArray.put(jsonObject);
                            }
                            classColumnValue.setColValue(jsonArray.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;

                    case "Location":

                        LinearLayout linearLayoutLocation = (LinearLayout) linearLayoutMain.getChildAt(i);
                        // The start button's tag holds the ArrayList of LocationCoordinates
                        // gathered by the stop button in createLocationButtons or restored from a
                        // draft; null means no track was recorded.
                        Button buttonStartTrack = linearLayoutLocation.findViewById(R.id.btn_start_track);

                        if (fieldsRule.isOptional()) {
                            if(buttonStartTrack.getTag() != null) {
                                // The TypeToken gives Gson the list's generic element type so each
                                // coordinate is written as an object.
                                classColumnValue.setColValue(new Gson().toJson(buttonStartTrack.getTag(), new TypeToken<ArrayList<LocationCoordinates>>() {
                                }.getType()));
                                break;
                            } else {
                                method = 3;
                                break;
                            }
                        }
                        if (buttonStartTrack.getTag() != null) {
                            classColumnValue.setColValue(new Gson().toJson(buttonStartTrack.getTag(), new TypeToken<ArrayList<LocationCoordinates>>() {
                            }.getType()));
                        } else {
                            errorMessageEach.append("Please " + fieldsRule.getHint());
                            method = 1;
                            break;
                        }
                        break;

                    case "SpinnerWithSearch":

                        LinearLayout linearLayoutSpinnerWithSearch = (LinearLayout) linearLayoutMain.getChildAt(i);
                        // The chosen SpinnerClassItem is kept in the button's tag by the
                        // SpinnerWithSearch callback in createSpinnerWithSearch.
                        Button buttonSpinner = linearLayoutSpinnerWithSearch.findViewById(R.id.button);

                        if (fieldsRule.isOptional()) {
                            if(buttonSpinner.getTag() != null) {
                                // Only fields marked with Gson's @Expose are written on this path,
                                // whereas the draft path serializes every field with a plain Gson.
                                classColumnValue.setColValue(new GsonBuilder()
                                        .excludeFieldsWithoutExposeAnnotation()
                                        .create().toJson(buttonSpinner.getTag())
                                        .toString());
                                break;
                            } else {
                                method = 3;
                                break;
                            }
                        }
                        if (buttonSpinner.getTag() != null) {
                            classColumnValue.setColValue(new GsonBuilder()
                                    .excludeFieldsWithoutExposeAnnotation()
                                    .create().toJson(buttonSpinner.getTag())
                                    .toString());
                        } else {
                            errorMessageEach.append("Please " + fieldsRule.getHint());
                            method = 1;
                            break;
                        }
                        break;

                    case "RadioGroup":

                        // The RadioGroup sits at INDEX_RADIO_GROUP inside the row. An unchecked
                        // group is skipped whatever isOptional says, so this case never produces
                        // an error.
                        RadioGroup radioGroup = (RadioGroup) ((LinearLayout) linearLayoutMain.getChildAt(i)).getChildAt(AppConstants.ArrayConstants.INDEX_RADIO_GROUP);
                        if (radioGroup.getCheckedRadioButtonId() == -1) {
                            method = 3;
                            break;
                        }
                        // The stored value is the checked button's visible text, which came from
                        // getHint or getUrduHint depending on the language the group was built in.
                        classColumnValue.setColValue(((RadioButton) radioGroup.findViewById(radioGroup.getCheckedRadioButtonId())).getText().toString());
                        break;
                }

                // Clearing the skip code stops it leaking into the next row; codes 1 and 2 never
                // reach the next row because they return at once.
                if (method == 3) {
                    method = 0;

                } else if (method == 0) {
                    arrayListValues.add(classColumnValue);
                    errorMessage.append(errorMessageEach);

                } else if (method == 2) {
                    arrayListValues = new ArrayList<>();
                    errorMessage.append(errorMessageEach);
                    return arrayListValues;

                } else {
                    arrayListValues = new ArrayList<>();
                    errorMessage.append(errorMessageEach);
                    return arrayListValues;
                }
            }
        }

        // Every visible row passed or was skipped, so the collected entries are returned, To Date
        // ahead of From Date where a pair was read.
        return arrayListValues;
    }

    /**
     * Builds a draft of the visible rows without enforcing required fields: each row with a value
     * becomes a SaveList holding its row id, view type and raw value. Spinners save their selected
     * position and dates their display text, which is the form the create methods expect when
     * restoring. A required picture row with no picture shows a toast and makes the method return
     * null.
     */
    public static ArrayList<SaveList> isValidFunctionForSave(Context context, LinearLayout linearLayoutMain, ArrayList<FieldsRule> fieldsRuleArrayList, int tabId) {

        ArrayList<SaveList> saveListArrayList = new ArrayList<>();
        // Counts entries taken from TextViewValueFromDatabase rows, which fill themselves in, so
        // the check at the end can tell whether anything else was captured.
        int textCounter = 0;

        for (int i = 0; i < linearLayoutMain.getChildCount(); i++) {

            if (linearLayoutMain.getChildAt(i).getVisibility() == View.VISIBLE) {

                // Same positional pairing as isValidFunction: child i must have been built from
                // rule i.
                FieldsRule fieldsRule = fieldsRuleArrayList.get(i);
                SaveList saveListObject = new SaveList();

                saveListObject.setViewId(fieldsRule.getRowId());
                saveListObject.setViewTypeName(fieldsRule.getViewType());

                switch (fieldsRule.getViewType()) {

                    case "Spinner":

                        LinearLayout linearLayoutSpinner = (LinearLayout) linearLayoutMain.getChildAt(i);
                        Spinner spinner = (Spinner) linearLayoutSpinner.getChildAt(AppConstants.ArrayConstants.INDEX_SPINNER);

                        if (spinner.getSelectedItemPosition() != 0) {
                            // The position is saved instead of the item, and createSpinner or
                            // dependencyOnFilter restore it with setSelection, so the option order
                            // must be the same when the draft is loaded. Position 0, the hint, is
                            // never saved.
                            saveListObject.setColValue(String.valueOf(spinner.getSelectedItemPosition()));
                            saveListArrayList.add(saveListObject);
                        }
                        break;

                    case "Edittext":

                        TextInputLayout textInputLayout = (TextInputLayout) linearLayoutMain.getChildAt(i);
                        EditText editText = textInputLayout.getEditText();
                        if (!editText.getText().toString().trim().equals("")) {
                            // Text is saved trimmed, and createEditText puts it back with setText.
                            saveListObject.setColValue(editText.getText().toString().trim());
                            saveListArrayList.add(saveListObject);
                        }

                        break;

                    case "Multiselect":

                        MultiSelectDialog multiSelectDialog = (MultiSelectDialog) linearLayoutMain.getChildAt(i);
                        // The joined selection string is saved as is; createMultiSelectButton and
                        // dependencyOnFilter split it on '|' and read each part as
                        // SpinnerClassItem JSON.
                        if (multiSelectDialog.getSelectedItemsStrings() != null) {
                            saveListObject.setColValue(multiSelectDialog.getSelectedItemsStrings());
                            saveListArrayList.add(saveListObject);
                        }
                        break;

                    case "Picture":

                        LinearLayout linearLayoutPic = (LinearLayout) linearLayoutMain.getChildAt(i);
                        ImageView imageView = (ImageView) linearLayoutPic.getChildAt(AppConstants.ArrayConstants.INDEX_PICTURE);
                        if (imageView.getTag() != null) {
                            saveListObject.setColValue((String) imageView.getTag());
                            saveListArrayList.add(saveListObject);
                        } else {
                            // A missing picture stops the draft only for a required row: the toast
                            // shows the picture_draft_error string and the caller gets null
                            // instead of a list.
                            if (!fieldsRule.isOptional()) {
                                Toast.makeText(context, context.getString(R.string.picture_draft_error), Toast.LENGTH_SHORT).show();
                                return null;
                            }
                        }
                        break;

                    case "MultiplePicture":

                        LinearLayout linearLayoutCont = (LinearLayout) linearLayoutMain.getChildAt(i);
                        HorizontalScrollView horizontalScrollView = (HorizontalScrollView) linearLayoutCont.getChildAt(AppConstants.ArrayConstants.INDEX_HORIZONTAL_VIEW);
                        LinearLayout linearLayoutScroll = (LinearLayout) horizontalScrollView.getChildAt(0);

                        // Same reverse-order join as the submit path, e.g. tags A, B give "B|A"
                        // once the trailing pipe is cut.
                        String allImages = "";
                        for (int j = 0; j < linearLayoutScroll.getChildCount(); j++) {
                            if (linearLayoutScroll.getChildAt(j).getTag() != null) {
                                allImages = linearLayoutScroll.getChildAt(j).getTag() + "|" + allImages;
                            }
                        }

                        // A required MultiplePicture row with no tagged thumbnail stops the draft
                        // just like a single Picture row.
                        if (allImages.length() > 0) {
                            allImages = allImages.substring(0, allImages.length() - 1);
                            saveListObject.setColValue(allImages);
                            saveListArrayList.add(saveListObject);
                        } else {
                            if (!fieldsRule.isOptional()) {
                                Toast.makeText(context, context.getString(R.string.picture_draft_error), Toast.LENGTH_SHORT).show();
                                return null;
                            }
                        }
                        break;

                    case "Date":

                        LinearLayout linearLayoutDate = (LinearLayout) linearLayoutMain.getChildAt(i);
                        TextView textView = (TextView) linearLayoutDate.getChildAt(AppConstants.ArrayConstants.INDEX_DATE_TEXT);
                        if (!textView.getText().toString().trim().equals("")) {
                            // The display text is saved, not the yyyy-MM-dd tag; createDateView
                            // rebuilds the tag from it through Constants.changeFormat.
                            saveListObject.setColValue(textView.getText().toString().trim());
                            saveListArrayList.add(saveListObject);
                        }
                        break;

                    case "ButtonDialog":

                        LinearLayout linearLayoutDialog = (LinearLayout) linearLayoutMain.getChildAt(i);

                        // More than one child means at least one entry card beside the header at
                        // index 0.
                        if (linearLayoutDialog.getChildCount() > 1) {
                            JSONArray jsonArray = new JSONArray();
                            JSONArray jsonArrayImages = new JSONArray();

                            StringBuilder heading = new StringBuilder();
                            String headings = "";
                            TextView textViewDialog;
                            ImageView imageViewDialog;
                            JSONObject jsonObject;
                            try {

                                // For each card the JSON tag, the cross icon's tag and the text
                                // view's tag are collected in card order into three parallel
                                // lists.
                                for (int j = 1; j < linearLayoutDialog.getChildCount(); j++) {
                                    jsonObject = new JSONObject((String) linearLayoutDialog.getChildAt(j).getTag());

                                    CardView cardView = (CardView) linearLayoutDialog.getChildAt(j);
                                    textViewDialog = cardView.findViewById(R.id.tv_text);
                                    imageViewDialog = cardView.findViewById(R.id.iv_cross);
                                    jsonArray.put(jsonObject);
                                    jsonArrayImages.put(imageViewDialog.getTag());
                                    heading.append(textViewDialog.getTag());
                                    // j is always below the child count inside this loop, so "@"
                                    // follows every heading, the last included: two cards with
                                    // headings H1 and H2 give "H1@H2@".
                                    if (j < linearLayoutDialog.getChildCount()) {
                                        heading.append("@");
                                    }
                                }
                                // If any card's tag fails to parse, headings stays empty and the
                                // array holds only the cards read before the failure; if none were
                                // read, nothing is saved for the row.
                                headings = heading.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if (jsonArray.length() > 0) {
                                // The saved value has three '|'-separated parts in this order: the
                                // '@'-joined headings, the JSON array of entries and the JSON
                                // array of icon tags.
                                saveListObject.setColValue(headings + "|" + jsonArray.toString() + "|" + jsonArrayImages.toString());
                                saveListArrayList.add(saveListObject);
                            }
                        }
                        break;

                    case "RadioGroup":

                        LinearLayout linearLayoutRadio = (LinearLayout) linearLayoutMain.getChildAt(i);
                        RadioGroup radioGroup = (RadioGroup) linearLayoutRadio.getChildAt(AppConstants.ArrayConstants.INDEX_RADIO_GROUP);
                        if (radioGroup.getCheckedRadioButtonId() != -1) {
                            RadioButton radioButton = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                            saveListObject.setColValue(radioButton.getText().toString());
                            saveListArrayList.add(saveListObject);
                        }
                        break;

                    case "Location":

                        LinearLayout linearLayoutLocation = (LinearLayout) linearLayoutMain.getChildAt(i);
                        Button buttonStartTrack = linearLayoutLocation.findViewById(R.id.btn_start_track);
                        if (buttonStartTrack.getTag() != null) {
                            // Same TypeToken form as the submit path, and createLocationButtons
                            // parses it back into the same list type.
                            saveListObject.setColValue(new Gson().toJson(buttonStartTrack.getTag(), new TypeToken<ArrayList<LocationCoordinates>>() {
                            }.getType()));
                            saveListArrayList.add(saveListObject);
                        }
                        break;

                    case "SpinnerWithSearch":

                        LinearLayout linearLayoutSpinner2 = (LinearLayout) linearLayoutMain.getChildAt(i);
                        Button buttonSpinner1 = linearLayoutSpinner2.findViewById(R.id.button);
                        if (buttonSpinner1.getTag() != null) {
                            // The whole item is written with a plain Gson, and
                            // createSpinnerWithSearch reads it back with fromJson to preselect it.
                            saveListObject.setColValue(new Gson().toJson(buttonSpinner1.getTag()));
                            saveListArrayList.add(saveListObject);
                        }
                        break;

                    case "TextViewValueFromDatabase":

                        LinearLayout linearLayoutTextView = (LinearLayout) linearLayoutMain.getChildAt(i);
                        TextView textView1 = linearLayoutTextView.findViewById(R.id.tv_text);
                        // These text rows get a tag only when a value was found or restored, so a
                        // row with no data adds nothing and is not counted.
                        if (textView1.getTag() != null) {
                            saveListObject.setColValue((String) textView1.getTag());
                            saveListArrayList.add(saveListObject);
                            textCounter++;
                        }
                        break;
                }
            }
        }

        // textCounter can never exceed the list size, so this fires only when every entry came
        // from a database text row: two such rows and nothing else give size 2, equal to the
        // counter, and the list is cleared.
        if (saveListArrayList.size() <= textCounter) {
            saveListArrayList.clear();
        }
        return saveListArrayList;
    }

    /**
     * Sets the row's starting visibility from the rule's loop level or normal level, where only 1
     * means shown, and inserts the row at index childIndex. A row restored from a draft is always
     * shown, because the validation and save loops skip hidden rows.
     */
    public static void setVisibilityAndAdd(int childIndex, View ruleCard, FieldsRule fieldsRule, boolean isLooping, LinearLayout linearLayoutMain,
                                           SaveList saveList) {

        // While looping, the rule's loop-level visibility is used instead of its normal level.
        if (isLooping) {
            if (fieldsRule.getVisibilityLevelOfLoop() == AppConstants.VisibilityLevel.DEFAULT_SHOW) {
                ruleCard.setVisibility(View.VISIBLE);
            } else {
                ruleCard.setVisibility(View.GONE);
            }
        } else {
            if (fieldsRule.getVisibilityLevel() == AppConstants.VisibilityLevel.DEFAULT_SHOW) {
                ruleCard.setVisibility(View.VISIBLE);
            } else {
                ruleCard.setVisibility(View.GONE);
            }
        }

        if (saveList != null) {
            ruleCard.setVisibility(View.VISIBLE);
        }
        // addView needs 0 <= childIndex <= current child count, and both readers rely on the rows
        // ending up in the same order as the rule list.
        linearLayoutMain.addView(ruleCard, childIndex);
    }


    /**
     * Builds a multi-select row whose options are the stored SpinnerClassItems tagged with
     * fieldValues part 1, preselecting those saved in a draft. For a rule labelled Spray in any
     * case, the OK listener shows the rows whose ids are rowId + 1 and rowId + 2 when Pesticide or
     * Weedicides is chosen, so those rows must exist in linearLayoutMain under exactly those ids.
     */
    public static View createMultiSelectButton(final Context context, LayoutInflater inflater, final FieldsRule fieldsRule,
                                                final LinearLayout linearLayoutMain, SaveList saveList, String language) {

        final MultiSelectDialog multiSelectDialog = (MultiSelectDialog) inflater.inflate(R.layout.view_multiselect, null);

        // Text and hint are set only for "en" and "ur"; any other language code leaves them as
        // inflated.
        if(language.equals("en")) {
            multiSelectDialog.setText(fieldsRule.getLabel());
            multiSelectDialog.setHint(fieldsRule.getLabel());
        } else if(language.equals("ur")) {
            multiSelectDialog.setText(fieldsRule.getUrduLabel());
            multiSelectDialog.setHint(fieldsRule.getUrduLabel());
        }

        // Part 1 is the option tag; part 0 is not read by this method.
        ArrayList<String> stringArrayList = new ArrayList<>(Arrays.asList(fieldsRule.getFieldValues().trim().split("\\|", -1)));
        ArrayList<SpinnerClassItem> spinnerClassItemsList;
        ArrayList<MultiSelectDialog.ItemMultiSelect> itemsList = new ArrayList<>();

        // One database query by tag, and its result order becomes the option order.
        spinnerClassItemsList = new ArrayList<>(SpinnerClassItem.find(SpinnerClassItem.class, "tag=?", stringArrayList.get(1)));

        for (int i = 0; i < spinnerClassItemsList.size(); i++) {
            itemsList.add(new MultiSelectDialog.ItemMultiSelect(spinnerClassItemsList.get(i)));
        }

        if (saveList != null) {

            // The draft string is split on '|', each part parsed as SpinnerClassItem JSON and
            // matched to an option by objectOriginalId; the first match is marked and the search
            // for that part stops.
            ArrayList<String> stringArrayListValues = new ArrayList<>(Arrays.asList(saveList.getColValue().trim().split("\\|", -1)));

            for (int i = 0; i < stringArrayListValues.size(); i++) {
                SpinnerClassItem selectedObject = new Gson().fromJson(stringArrayListValues.get(i), SpinnerClassItem.class);
                for (int j = 0; j < itemsList.size(); j++) {
                    if (selectedObject.getObjectOriginalId() == ((SpinnerClassItem) itemsList.get(j).getObject()).getObjectOriginalId()) {
                        itemsList.get(j).setSelected(true);
                        break;
                    }
                }
            }

            multiSelectDialog.initData(itemsList, new MultiSelectDialog.OnOkClickedListener<SpinnerClassItem>() {
                @Override
                public void onOkClicked(ArrayList<SpinnerClassItem> selectedObjects) {
                    if(fieldsRule.getLabel().equalsIgnoreCase("Spray")) {
                        if(selectedObjects != null && selectedObjects.size() > 0) {
                            ArrayList<SpinnerClassItem> objectsList = new ArrayList<>(selectedObjects);
                            if (objectsList != null && !objectsList.isEmpty()) {
                                for(int i = 0; i < objectsList.size(); i++) {
                                    if(objectsList.get(i).getObjectName().equalsIgnoreCase("Pesticide")) {
                                        // When restoring, rows are only shown here, never hidden.
                                        linearLayoutMain.findViewById(fieldsRule.getRowId() + 1).setVisibility(View.VISIBLE);
                                    } else if(objectsList.get(i).getObjectName().equalsIgnoreCase("Weedicides")) {
                                        linearLayoutMain.findViewById(fieldsRule.getRowId() + 2).setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    }
                }
            });

            // The count comes from the number of saved parts, not from how many options were
            // marked, so the two can differ when a saved item matches no option.
            multiSelectDialog.setCountSelectedItems(stringArrayListValues.size());
            multiSelectDialog.setButtonText();

        } else {
            // Unlike the restore listener, this one first hides both follow-up rows and then shows
            // them again per chosen name, so deselecting Pesticide hides its row.
            multiSelectDialog.initData(itemsList, new MultiSelectDialog.OnOkClickedListener<SpinnerClassItem>() {
                @Override
                public void onOkClicked(ArrayList<SpinnerClassItem> selectedObjects) {
                    if(fieldsRule.getLabel().equalsIgnoreCase("Spray")) {
                        // Hidden rows keep their values, but both readers skip hidden rows, so
                        // those values are neither submitted nor saved.
                        linearLayoutMain.findViewById(fieldsRule.getRowId() + 1).setVisibility(View.GONE);
                        linearLayoutMain.findViewById(fieldsRule.getRowId() + 2).setVisibility(View.GONE);
                        if(selectedObjects != null && selectedObjects.size() > 0) {
                            ArrayList<SpinnerClassItem> objectsList = new ArrayList<>(selectedObjects);
                            if (objectsList != null && !objectsList.isEmpty()) {
                                for(int i = 0; i < objectsList.size(); i++) {
                                    if(objectsList.get(i).getObjectName().equalsIgnoreCase("Pesticide")) {
                                        linearLayoutMain.findViewById(fieldsRule.getRowId() + 1).setVisibility(View.VISIBLE);
                                    } else if(objectsList.get(i).getObjectName().equalsIgnoreCase("Weedicides")) {
                                        linearLayoutMain.findViewById(fieldsRule.getRowId() + 2).setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }

        // The id lets dependency code find this row with findViewById, and the rule tag lets the
        // dependency scans read each row's rule straight from its view.
        multiSelectDialog.setId(fieldsRule.getRowId());
        multiSelectDialog.setTag(fieldsRule);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Every row built here uses match-parent width and the margin_5dp dimension on all four
        // sides.
        int margin = (int) context.getResources().getDimension(R.dimen.margin_5dp);
        layoutParams.setMargins(margin, margin, margin, margin);
        multiSelectDialog.setLayoutParams(layoutParams);
        return multiSelectDialog;
    }

    /**
     * Builds a text field row configured by fieldValues: the parts at the length, input type,
     * action and line type indexes, plus a watcher part when there are exactly five parts.
     * Character rules are enforced with InputFilters, so they apply to pasted text as well as
     * typing.
     */
    public static View createEditText(Context context, LayoutInflater inflater, FieldsRule fieldsRule, LinearLayout linearLayoutMain,
                                      SaveList saveList, String language) {

        TextInputLayout textInputLayout = (TextInputLayout) inflater.inflate(R.layout.view_edittext, null);
        EditText editText = textInputLayout.getEditText();

        if(language.equals("en")) {
            textInputLayout.setHint(fieldsRule.getHint());
        } else if(language.equals("ur")) {
            textInputLayout.setHint(fieldsRule.getUrduHint());
        }

        ArrayList<String> stringArrayList = new ArrayList<>(Arrays.asList(fieldsRule.getFieldValues().trim().split("\\|", -1)));

        ArrayList<InputFilter> inputFilterArrayList = new ArrayList<>();

        // The length part must be an integer; it also serves as the minimum length isValidFunction
        // demands for cnic and phone fields.
        InputFilter lengthFilter = new InputFilter.LengthFilter(Integer.parseInt(stringArrayList.get(AppConstants.ArrayConstants.INDEX_EDIT_TEXT_LENGTH)));
        inputFilterArrayList.add(lengthFilter);

        // textName allows only ASCII letters and spaces, text allows letters, digits and spaces;
        // the two numeric types rely on the input type and keyboard alone, with no character
        // filter.
        if (stringArrayList.get(AppConstants.ArrayConstants.INDEX_EDIT_TEXT_INPUT_TYPE).equals("textName")) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
            inputFilterArrayList.add(personNameInputFilter());
        } else if (stringArrayList.get(AppConstants.ArrayConstants.INDEX_EDIT_TEXT_INPUT_TYPE).equals("text")) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
            inputFilterArrayList.add(specialCharactersInputFilter());
        } else if (stringArrayList.get(AppConstants.ArrayConstants.INDEX_EDIT_TEXT_INPUT_TYPE).equals("textNumber")) {
            // A number keyboard only; the length filter is the sole limit on how many digits can
            // be entered.
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);

        } else if (stringArrayList.get(AppConstants.ArrayConstants.INDEX_EDIT_TEXT_INPUT_TYPE).equals("textDecimal")) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }

        // setFilters replaces any filters set by the layout, so the LengthFilter built above is
        // the only length limit.
        InputFilter[] inputFilters = new InputFilter[inputFilterArrayList.size()];
        inputFilters = inputFilterArrayList.toArray(inputFilters);
        editText.setFilters(inputFilters);

        // Both IME actions also force a single line, but the line-type part is applied afterwards
        // and wins: actionNext combined with multiline ends with a maximum of four lines.
        if(stringArrayList.get(AppConstants.ArrayConstants.INDEX_EDIT_TEXT_ACTION).equals("actionNext")) {
            editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            editText.setMaxLines(1);

        } else if(stringArrayList.get(AppConstants.ArrayConstants.INDEX_EDIT_TEXT_ACTION).equals("actionDone")) {
            editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            editText.setMaxLines(1);
        }

        if(stringArrayList.get(AppConstants.ArrayConstants.INDEX_EDIT_TEXT_LINE_TYPE).equals("singleline")) {
            editText.setMaxLines(1);

        } else if(stringArrayList.get(AppConstants.ArrayConstants.INDEX_EDIT_TEXT_LINE_TYPE).equals("multiline")) {
            editText.setMaxLines(4);
        }

        // Only cnic gets a formatting watcher; a phone watcher part is used solely by the length
        // check in isValidFunction.
        if (stringArrayList.size() == 5 && stringArrayList.get(AppConstants.ArrayConstants.INDEX_EDIT_TEXT_WATCHER).equals("cnic")) {
            editText.addTextChangedListener(new TextWatcherCNIC(editText));
        }

        if(saveList != null) {
            // A restored row is made visible so both readers pick it up even if its rule starts
            // hidden.
            editText.setText(saveList.getColValue());
            textInputLayout.setVisibility(View.VISIBLE);
        }

        // Both the layout and the inner EditText carry the rule as tag; the dependency scans read
        // it from the row, which here is the TextInputLayout.
        textInputLayout.setId(fieldsRule.getRowId());
        editText.setTag(fieldsRule);
        textInputLayout.setTag(fieldsRule);

        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin1 = (int) context.getResources().getDimension(R.dimen.margin_5dp);
        layoutParams1.setMargins(margin1, margin1, margin1, margin1);
        textInputLayout.setLayoutParams(layoutParams1);
        return textInputLayout;
    }

    /**
     * Builds a dropdown row and wires its dependencies. Options are a hint item at position 0,
     * then stored items for the rule's tag, the special year or cotton variety items, items
     * filtered by another tab's choice, and optional Others, None and Unknown entries. The
     * spinner's tag holds the last handled item, which the listener reads as the previous choice
     * before replacing it. The label's tag is a Boolean guard that stops the confirm dialog from
     * reopening while a cancelled choice is rolled back.
     */
    public static View createSpinner(Context context, LayoutInflater inflater, final FieldsRule fieldsRule, final LinearLayout linearLayoutMain,
                                     SaveList saveList, final HashMap<Integer, SaveList> hashMapValues,
                                     final HashMap<FieldsRule, SpinnerClassItem> hashMapDependency, final String language) {

        final View relativeLayout = inflater.inflate(R.layout.view_spinner, null);
        final TextView textViewLabel = relativeLayout.findViewById(R.id.tv_label);
        final Spinner spinner = relativeLayout.findViewById(R.id.sp_dropdown);
        // false means the next selection is a user choice; true marks a rollback that must not ask
        // again.
        textViewLabel.setTag(false);
        if(language.equals("en")) {
            textViewLabel.setText(fieldsRule.getLabel());
        } else if(language.equals("ur")) {
            textViewLabel.setText(fieldsRule.getUrduLabel());
        }

        ArrayList<String> stringArrayList = new ArrayList<>(Arrays.asList(fieldsRule.getFieldValues().trim().split("\\|", -1)));

        ArrayList<SpinnerClassItem> spinnerClassItemsList = new ArrayList<>();

        if(language.equals("en")) {
            // The hint item has id -1 and is always position 0, which every "nothing picked" check
            // relies on.
            spinnerClassItemsList.add(new SpinnerClassItem(-1, fieldsRule.getHint()));
        } else if(language.equals("ur")) {
            spinnerClassItemsList.add(new SpinnerClassItem(-1, fieldsRule.getUrduHint()));
        }

        // INDEX_SPINNER_TAG picks the tag part, which both drives the queries and selects the
        // special year and cotton_variety lists below.
        String tag = stringArrayList.get(AppConstants.ArrayConstants.INDEX_SPINNER_TAG);

        // A spinner filtered by another row gets its stored items here only when restoring a
        // draft; otherwise dependencyOnFilter fills it once the parent row is chosen.
        if(fieldsRule.getDependencyIdOfFilter().equals("") || saveList != null) {
            spinnerClassItemsList.addAll(new ArrayList<>(SpinnerClassItem.find(SpinnerClassItem.class, "tag=?", tag)));
        }

        // The year tag yields three items: if the current year is Y, their ids are Y-1, Y and Y+1
        // and their names "(Y-1)-Y", "Y-(Y+1)" and "(Y+1)-(Y+2)".
        if(tag.equals("year"))
        {
            int year = Calendar.getInstance().get(Calendar.YEAR);
            year = year - 1;

            for(int i = 0; i < 3; i++)
            {
                spinnerClassItemsList.add(new SpinnerClassItem(year + i, (year + i) + "-" + (year + i + 1), tag));
            }
        }

        if(tag.equals("cotton_variety"))
        {
            // Adds the stored variety items whose parent is the cotton crop id and whose parent
            // tag is crop.
            spinnerClassItemsList.addAll(new ArrayList<>(SpinnerClassItem.find(SpinnerClassItem.class, "tag=? and object_parent_id=? and parent_tag_name=?", "variety", String.valueOf(AppConstants.Values.COTTON_ID), "crop")));
        }

        // Choices made on other tabs arrive through hashMapDependency. For each recorded rule
        // whose row id is listed in this rule's filter ids, the list is rebuilt from scratch,
        // which also drops anything added above. The break only leaves the inner loop, so if
        // several recorded rules match, the last one in the map's iteration order decides the
        // list.
        if(hashMapDependency != null && hashMapDependency.size() > 0) {

            for(FieldsRule fieldsRule1 : hashMapDependency.keySet()) {
                if (!fieldsRule.getDependencyIdOfFilter().equals("")) {
                    ArrayList<String> rowIdList = new ArrayList<>(Arrays.asList(fieldsRule.getDependencyIdOfFilter().trim().split("\\|", -1)));

                    if (rowIdList.size() > 0) {
                        for (int i = 0; i < rowIdList.size(); i++) {
                            if (Integer.valueOf(rowIdList.get(i)) == fieldsRule1.getRowId()) {

                                ArrayList<String> values = new ArrayList<>(Arrays.asList(fieldsRule.getDependencyValue().trim().split("\\|", -1)));
                                spinnerClassItemsList.clear();
                                if(language.equals("en")) {
                                    spinnerClassItemsList.add(new SpinnerClassItem(-1, fieldsRule.getHint()));
                                } else if(language.equals("ur")) {
                                    spinnerClassItemsList.add(new SpinnerClassItem(-1, fieldsRule.getUrduHint()));
                                }

                                // Children of the recorded choice are offered along with parent-0
                                // items when its name is listed in this rule's dependency values
                                // or those values include Crop, Double Crop or Mix Crop; otherwise
                                // only parent-0 items are offered.
                                if(values.contains(hashMapDependency.get(fieldsRule1).getObjectName())) {
                                    spinnerClassItemsList.addAll(new ArrayList<>(SpinnerClassItem.find(SpinnerClassItem.class,
                                            "(object_parent_id=? AND tag=?) OR (object_parent_id=? AND tag=?)",
                                            String.valueOf(0), tag, String.valueOf(hashMapDependency.get(fieldsRule1).getObjectOriginalId()), tag)));
                                } else {
                                    if (values.contains("Crop") || values.contains("Double Crop") || values.contains("Mix Crop")) {
                                        spinnerClassItemsList.addAll(new ArrayList<>(SpinnerClassItem.find(SpinnerClassItem.class,
                                                "(object_parent_id=? AND tag=?) OR (object_parent_id=? AND tag=?)",
                                                String.valueOf(0), tag, String.valueOf(hashMapDependency.get(fieldsRule1).getObjectOriginalId()), tag)));
                                    } else {
                                        spinnerClassItemsList.addAll(new ArrayList<>(SpinnerClassItem.find(SpinnerClassItem.class, "object_parent_id=?and tag=?", String.valueOf(0), tag)));
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }

        // A third fieldValues part appends fixed entries: o adds Others with id -1, n adds None
        // with id 0, and b adds both in that order.
        if(stringArrayList.size() == 3) {
            if(stringArrayList.get(2).equals("o")) {
                spinnerClassItemsList.add(new SpinnerClassItem(-1, "Others", "\u0627\u062f\u0631\u0632", 0, tag, null));
            } else if(stringArrayList.get(2).equals("n")) {
                spinnerClassItemsList.add(new SpinnerClassItem(0, "None", "\u06a9\u0648\u0626\u06cc \u0646\u06c1\u06cc\u06ba", 0, tag, null));
            } else if(stringArrayList.get(2).equals("b")) {
                spinnerClassItemsList.add(new SpinnerClassItem(-1, "Others", "\u0627\u062f\u0631\u0632", 0, tag, null));
                spinnerClassItemsList.add(new SpinnerClassItem(0, "None", "\u06a9\u0648\u0626\u06cc \u0646\u06c1\u06cc\u06ba", 0, tag, null));
            }
        }

        // Any rule whose label contains "variety", in any case, also gets an Unknown item with id
        // -2 at the end.
        if(fieldsRule.getLabel().toLowerCase().contains("variety"))
        {
            spinnerClassItemsList.add(new SpinnerClassItem(-2, "Unknown", "Unknown", 0, tag, null));
        }

        // The adapter is built on this list object, and the cancel rollbacks below look items up
        // in the same list with indexOf.
        ArrayAdapterSpinner adapterSpinner = new ArrayAdapterSpinner(context, spinnerClassItemsList);
        adapterSpinner.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spinner.setAdapter(adapterSpinner);

        relativeLayout.setId(fieldsRule.getRowId());
        // The tag starts as the hint item, so the first real choice is compared against the hint
        // in dependencyOnVisibility.
        spinner.setTag(spinnerClassItemsList.get(0));
        relativeLayout.setTag(fieldsRule);

        // Marks that a draft is being restored, so the next cancelled dialog-remove callback
        // clears the flag instead of rolling a spinner back.
        if(saveList != null) {
            resetSpinner = true;
        }

        // The listener runs for user choices and for programmatic setSelection calls, including
        // the draft restore below and the resets made by the dependency methods, so resets cascade
        // down a chain of dependent rows.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {

                final SpinnerClassItem selectedObject = (SpinnerClassItem) spinner.getSelectedItem();
                final SpinnerClassItem selectedObjectTempStoreInSpinner = (SpinnerClassItem) spinner.getTag();

                // Rules flagged for inter-fragment dependency record their current choice so
                // spinners and text rows built later on other tabs can filter by it.
                if(fieldsRule.getIsInterFragmentDependency() == 1) {
                    hashMapDependency.put(fieldsRule, selectedObject);
                }

                // The Survey Type choice goes into a global that isValidFunction reads when
                // deciding whether Variety or Crop Type Of Sowing is required.
                if(fieldsRule.getLabel().equals("Survey Type"))
                {
                    AppConstants.spinnerClassItem = new SpinnerClassItem();
                    AppConstants.spinnerClassItem = selectedObject;
                }

                // The row's current index limits the dependency scans to rows that come after it.
                final int indexOfChild = linearLayoutMain.indexOfChild(relativeLayout);
                Log.v(TAG, fieldsRule.getLabel() + "---" + selectedObject.getObjectName());

                // dependencyType is compared as an exact string, and an unknown type runs no
                // dependency method. Visibility passes true, so dependent spinners being hidden
                // are reset to their hint; the combined types pass false.
                switch (fieldsRule.getDependencyType()) {

                    case "Visibility":
                        dependencyOnVisibility(true, position, selectedObject, linearLayoutMain, fieldsRule, spinner, indexOfChild, hashMapValues);
                        break;

                    case "VisibilityFilter":
                        dependencyOnVisibility(false, position, selectedObject, linearLayoutMain, fieldsRule, spinner, indexOfChild, hashMapValues);
                        // Visibility is adjusted first, then the dependent lists are refilled for
                        // the new choice.
                        dependencyOnFilter(false, context, fieldsRule, selectedObject, linearLayoutMain, hashMapValues);
                        break;

                    case "Filter":
                        dependencyOnFilter(true, context, fieldsRule, selectedObject, linearLayoutMain, hashMapValues);
                        break;

                    case "VisibilityAndDialogRemove":

                        dependencyOnVisibility(false, position, selectedObject, linearLayoutMain, fieldsRule, spinner, indexOfChild, hashMapValues);
                        // The tag is updated before the dialog, so the selection event caused by a
                        // rollback compares against this choice and hides the rows it opened.
                        spinner.setTag(selectedObject);

                        // With the guard false the dialog is offered; with it true this event is
                        // the rollback itself, so the guard is cleared and no dialog is shown.
                        if (!((Boolean)textViewLabel.getTag())) {
                            dependencyForDialogRemove(context, fieldsRule, linearLayoutMain, new DialogRowRemove() {
                                @Override
                                public void shouldRemoveData(boolean isAllRemove) {
                                    if (!isAllRemove) {
                                        // Cancelling restores the item selected before this event,
                                        // without animation, and sets the guard so the resulting
                                        // event skips the dialog. If no dialog row held entries,
                                        // no dialog opens and this callback never runs.
                                        if (!resetSpinner) {
                                            if (selectedObjectTempStoreInSpinner != null) {
                                                textViewLabel.setTag(true);
                                                spinner.setSelection(spinnerClassItemsList.indexOf(selectedObjectTempStoreInSpinner), false);
                                            }
                                        } else {
                                            resetSpinner = false;
                                        }
                                    }
                                }
                            });
                        } else {
                            textViewLabel.setTag(false);
                        }

                        break;

                    case "FilterAndDialogRemove":

                        // Dependents are refilled for the new choice, but unlike the case above no
                        // row visibility changes.
                        dependencyOnFilter(false, context, fieldsRule, selectedObject, linearLayoutMain, hashMapValues);
                        spinner.setTag(selectedObject);

                        // Same guard and rollback as the VisibilityAndDialogRemove case.
                        if (!((Boolean)textViewLabel.getTag())) {
                            dependencyForDialogRemove(context, fieldsRule, linearLayoutMain, new DialogRowRemove() {
                                @Override
                                public void shouldRemoveData(boolean isAllRemove) {
                                    if (!isAllRemove) {
                                        if (!resetSpinner) {
                                            if (selectedObjectTempStoreInSpinner != null) {
                                                textViewLabel.setTag(true);
                                                spinner.setSelection(spinnerClassItemsList.indexOf(selectedObjectTempStoreInSpinner), false);
                                            }
                                        } else {
                                            resetSpinner = false;
                                        }
                                    }
                                }
                            });
                        } else {
                            textViewLabel.setTag(false);
                        }

                        break;

                    case "TextViewVisibility":
                        // The row's index is passed so the hide branch scans only rows after it.
                        dependencyOnTextViewVisibility(context, position, fieldsRule, selectedObject, linearLayoutMain, indexOfChild);
                        break;
                }
                // Stores the new choice as the previous item for the next event.
                spinner.setTag(selectedObject);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Filtered spinners are not restored here; dependencyOnFilter restores them from
        // hashMapValues once their parent row is chosen.
        if(saveList != null && fieldsRule.getDependencyIdOfFilter().equals("")) {
            // The saved value is the position written by isValidFunctionForSave, and the resulting
            // selection event runs the listener so dependent rows update as they would for a user
            // choice.
            spinner.setSelection(Integer.parseInt(saveList.getColValue()), true);
            relativeLayout.setVisibility(View.VISIBLE);
        }

        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin = (int) context.getResources().getDimension(R.dimen.margin_5dp);
        layoutParams1.setMargins(margin, margin, margin, margin);
        relativeLayout.setLayoutParams(layoutParams1);
        return relativeLayout;
    }


    /**
     * Builds a date row: a label and a text view that shows the chosen date while its tag holds
     * the yyyy-MM-dd form read by isValidFunction.
     */
    public static View createDateView(final Context context, LayoutInflater inflater, final FieldsRule fieldsRule, LinearLayout
            linearLayoutMain, SaveList saveList, String language) {

        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.view_date_picker, null);
        TextView textViewLabel = linearLayout.findViewById(R.id.tv_date_label);
        final TextView textView = linearLayout.findViewById(R.id.tv_date);

        if(language.equals("en")) {
            textViewLabel.setText(fieldsRule.getLabel());
            textView.setHint(fieldsRule.getHint());
        } else if(language.equals("ur")) {
            textViewLabel.setText(fieldsRule.getUrduLabel());
            textView.setHint(fieldsRule.getUrduHint());
        }

        if(saveList != null) {
            textView.setText(saveList.getColValue());
            // Drafts keep only the display text, so the tag is rebuilt from it through
            // Constants.changeFormat with the "MMM, dd yyyy" and yyyy-MM-dd patterns.
            textView.setTag(Constants.changeFormat("MMM, dd yyyy", "yyyy-MM-dd", saveList.getColValue()));
            linearLayout.setVisibility(View.VISIBLE);
        }

        // Tapping anywhere on the row opens the picker, and its callback sets the shown text and
        // the tag together so the two stay in step.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.showDatePicker(context, new Constants.DatePickerCommunicator() {
                    @Override
                    public void childDateTime(Object obj, String value) {
                        textView.setText(value);
                        textView.setTag(obj);
                    }
                });
            }
        });

        linearLayout.setId(fieldsRule.getRowId());
        linearLayout.setTag(fieldsRule);

        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin = (int) context.getResources().getDimension(R.dimen.margin_5dp);
        layoutParams1.setMargins(margin, margin, margin, margin);
        linearLayout.setLayoutParams(layoutParams1);
        return linearLayout;
    }

    /**
     * Builds a read-only text row. HB No. and Village Area come from the first stored UserInfo,
     * other labels from DependentValueDropdown records keyed by a choice made on another tab, and
     * a draft value overrides either. The khasra_actual_area and Total Area Of Coverage cases also
     * update AppConstants.totalArea and AppConstants.addedArea.
     */
    public static View createTextViewValueFromDatabase(Context context, LayoutInflater inflater, FieldsRule fieldsRule, LinearLayout linearLayout,
                                                       SaveList saveList, HashMap<FieldsRule, SpinnerClassItem> hashMapDependency, String language) {
        View view = inflater.inflate(R.layout.view_textview, null);
        TextView textView = view.findViewById(R.id.tv_text);

        if(fieldsRule.getLabel().equals("HB No."))
        {
            // The tag is the raw number that isValidFunctionForSave stores; the text adds a bold
            // caption.
            textView.setText(Html.fromHtml("<b>Hudbast No. : </b>" + UserInfo.first(UserInfo.class).getHudbastNo()));
            textView.setTag(UserInfo.first(UserInfo.class).getHudbastNo());
        }
        else if(fieldsRule.getLabel().equals("Village Area"))
        {
            // The text shows the area cast to int while the tag keeps the full double as a string,
            // e.g. 12.7 shows as 12 and is saved as "12.7".
            textView.setText(Html.fromHtml("<b>Village Area : </b>" + (int) UserInfo.first(UserInfo.class).getVillageArea()));
            textView.setTag(String.valueOf(UserInfo.first(UserInfo.class).getVillageArea()));
        }

        if(hashMapDependency != null && hashMapDependency.size() > 0) {

            for(FieldsRule fieldsRule1 : hashMapDependency.keySet()) {
                // continue is checked for every key, so a rule with a filter dependency never
                // reads recorded values here.
                if (!fieldsRule.getDependencyIdOfFilter().equals("")) {
                    continue;
                }

                ArrayList<String> rowIdList = new ArrayList<>(Arrays.asList(fieldsRule.getDependencyIdOfVisibility().trim().split("\\|", -1)));
                // contains compares whole parts, so row 7 matches a list "3|7" but not "17"; an
                // empty first part means the rule has no visibility ids.
                if(!rowIdList.get(0).equals("") && rowIdList.contains(String.valueOf(fieldsRule1.getRowId()))) {
                    ArrayList<String> stringArrayList = new ArrayList<>(Arrays.asList(fieldsRule1.getFieldValues().trim().split("\\|", -1)));
                    ArrayList<String> stringArrayList2 = new ArrayList<>(Arrays.asList(fieldsRule.getFieldValues().trim().split("\\|", -1)));

                    if(stringArrayList2.get(1).equals("khasra_actual_area")) {

                        // Part 1 of the recorded rule is the corresponding tag and part 1 of this
                        // rule the column name; fk_id is the recorded choice's database id from
                        // getId, not its original id.
                        ArrayList<DependentValueDropdown> dependentValueDropdownList = new ArrayList<>(DependentValueDropdown.find(DependentValueDropdown.class,
                                "corresponding_tag=? and col_name=? and fk_id=?", stringArrayList.get(1), stringArrayList2.get(1),
                                String.valueOf(hashMapDependency.get(fieldsRule1).getId())));

                        if(dependentValueDropdownList.size() > 0) {
                            // The stored area is converted to kanals and marlas and each is
                            // floored for display; the raw value also becomes
                            // AppConstants.totalArea and the tag, and the row is shown.
                            LandArea landArea = AppConstants.getAreaInKanalAndMarlas(Double.parseDouble(dependentValueDropdownList.get(0).getColValue()));
                            AppConstants.totalArea = Double.parseDouble(dependentValueDropdownList.get(0).getColValue());
                            textView.setText(Html.fromHtml("<b>" + fieldsRule.getLabel() + " : </b>" + (int)Math.floor(landArea.getKanal()) + " <b>kanals</b> " + (int)Math.floor(landArea.getMarla()) + " <b>marlas</b>"));
                            textView.setTag(dependentValueDropdownList.get(0).getColValue());
                            view.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ArrayList<DependentValueDropdown> dependentValueDropdownList = new ArrayList<>(DependentValueDropdown.find(DependentValueDropdown.class,
                                "corresponding_tag=? and col_name=? and fk_id=?", stringArrayList.get(1), stringArrayList2.get(1),
                                String.valueOf(hashMapDependency.get(fieldsRule1).getId())));

                        if(dependentValueDropdownList.size() > 0) {
                            // This branch sets the text only; the tag, which
                            // isValidFunctionForSave reads, keeps whatever was set before.
                            textView.setText(fieldsRule.getLabel() + " : " + dependentValueDropdownList.get(0).getColValue());
                            view.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }

        if(saveList != null) {
            ArrayList<String> stringArrayList = new ArrayList<>(Arrays.asList(fieldsRule.getFieldValues().trim().split("\\|", -1)));
            // A restored draft re-derives the display text from the saved raw value for each
            // special label.
            if(stringArrayList.get(1).equals("khasra_actual_area")) {
                LandArea landArea = AppConstants.getAreaInKanalAndMarlas(Double.parseDouble(saveList.getColValue()));
                AppConstants.totalArea = Double.parseDouble(saveList.getColValue());
                textView.setText(Html.fromHtml("<b>" + fieldsRule.getLabel() + " : </b>" + (int)Math.floor(landArea.getKanal()) + " <b>kanals</b> " + (int)Math.floor(landArea.getMarla()) + " <b>marlas</b>"));
            } else if(fieldsRule.getLabel().equals("HB No.")) {
                textView.setText(Html.fromHtml("<b>Hudbast No. : </b>" + saveList.getColValue()));
            } else if(fieldsRule.getLabel().equals("Village Area")) {
                textView.setText(Html.fromHtml("<b>Village Area : </b>" + saveList.getColValue()));
            } else if(fieldsRule.getLabel().equals("Total Area Of Coverage")) {
                LandArea landArea = AppConstants.getAreaInKanalAndMarlas(Double.parseDouble(saveList.getColValue()));
                // Restoring Total Area Of Coverage also restores AppConstants.addedArea from the
                // saved raw value.
                AppConstants.addedArea = Double.parseDouble(saveList.getColValue());
                textView.setText(Html.fromHtml("<b>Total Area Of Coverage : </b>" + (int)Math.floor(landArea.getKanal()) + " <b>kanals</b> " + (int)Math.floor(landArea.getMarla()) + " <b>marlas</b>"));
            } else {
                textView.setText(saveList.getColValue());
            }
            // Every restored text row gets its tag back, so saving the draft again keeps the
            // value.
            textView.setTag(saveList.getColValue());
        }

        view.setId(fieldsRule.getRowId());
        view.setTag(fieldsRule);

        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin = (int) context.getResources().getDimension(R.dimen.margin_5dp);
        layoutParams1.setMargins(margin, margin, margin, margin);
        view.setLayoutParams(layoutParams1);
        return view;
    }

    /**
     * Builds a radio group whose buttons come from the hint, or the Urdu hint, split on '|'.
     * fieldValues only sets the orientation, and any value other than exactly vertical or
     * horizontal keeps the layout's own. The label is always the English label, whatever the
     * language.
     */
    public static View createRadioGroup(Context context, LayoutInflater inflater, FieldsRule fieldsRule, LinearLayout linearLayoutMain, SaveList saveList, String language) {

        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.view_radio_group, null);
        TextView textViewLabel = linearLayout.findViewById(R.id.tv_label);
        RadioGroup radioGroup = linearLayout.findViewById(R.id.radio_group);

        textViewLabel.setText(fieldsRule.getLabel());

        if(fieldsRule.getFieldValues().equals("vertical")) {
            radioGroup.setOrientation(LinearLayout.VERTICAL);
        } else if(fieldsRule.getFieldValues().equals("horizontal")) {
            radioGroup.setOrientation(LinearLayout.HORIZONTAL);
        }

        if(language.equals("en")) {
            ArrayList<String> stringArrayList = new ArrayList<>(Arrays.asList(fieldsRule.getHint().trim().split("\\|", -1)));
            for(int i = 0; i < stringArrayList.size(); i++) {
                // Each button is compared with the saved value by its own text, so a draft
                // restores only in the language whose text it holds.
                radioGroup.addView(createRadioButton(context, inflater, stringArrayList.get(i), saveList));
            }
        } else if(language.equals("ur")) {
            ArrayList<String> stringArrayList = new ArrayList<>(Arrays.asList(fieldsRule.getUrduHint().trim().split("\\|", -1)));
            for(int i = 0; i < stringArrayList.size(); i++) {
                radioGroup.addView(createRadioButton(context, inflater, stringArrayList.get(i), saveList));
            }
        }

        linearLayout.setId(fieldsRule.getRowId());
        linearLayout.setTag(fieldsRule);

        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin = (int) context.getResources().getDimension(R.dimen.margin_5dp);
        layoutParams1.setMargins(margin, margin, margin, margin);
        linearLayout.setLayoutParams(layoutParams1);
        return linearLayout;
    }

    /**
     * Inflates one radio button with the given text; if a draft holds exactly this text, the
     * button starts checked.
     */
    public static View createRadioButton(Context context, LayoutInflater inflater, String string, SaveList saveList) {

        RadioButton radioButton = (RadioButton) inflater.inflate(R.layout.view_radio_button, null);
        radioButton.setText(string);
        if(saveList != null) {
            if(saveList.getColValue().equals(string)) {
                // RadioGroup records a button that is checked when added by the button's id, so
                // it needs one first; otherwise the group reports nothing checked.
                radioButton.setId(View.generateViewId());
                radioButton.setChecked(true);
            }
        }
        return radioButton;
    }

    /**
     * Builds a single-picture row. The ImageView shows a state drawable made from two drawable
     * names in fieldValues, one for the pressed state and one default, until a picture replaces
     * it, and the image string lives in the view's tag.
     */
    public static View createPicture(final Context context, LayoutInflater inflater, FieldsRule fieldsRule, SaveList saveList, final View.OnClickListener onClickListener, String languge) {

        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.view_picture, null);
        ImageView imageView = linearLayout.findViewById(R.id.imageview);

        ArrayList<String> stringArrayListPicture = new ArrayList<>(Arrays.asList(fieldsRule.getFieldValues().trim().split("\\|", -1)));
        StateListDrawable states = new StateListDrawable();
        // Drawables are looked up by name at run time, so each part must name a drawable resource
        // in the app package.
        states.addState(new int[] { android.R.attr.state_pressed }, context.getResources().getDrawable(context.getResources()
                .getIdentifier("drawable/" + stringArrayListPicture.get(AppConstants.ArrayConstants.INDEX_PICTURE_STATE_ON), null, context.getPackageName())));
        states.addState(new int[] { }, context.getResources().getDrawable(context.getResources()
                .getIdentifier("drawable/" + stringArrayListPicture.get(AppConstants.ArrayConstants.INDEX_PICTURE_STATE_OFF), null, context.getPackageName())));
        imageView.setImageDrawable(states);

        if(saveList != null) {
            try {
                // A draft holds the image as a string that ImageUtils turns into bytes and then a
                // bitmap; if either step throws, the tag is never set, the row stays as inflated
                // and counts as having no picture.
                imageView.setImageBitmap(ImageUtils.getInstance().getImage(ImageUtils.getInstance().convertToByteArray(saveList.getColValue())));
                imageView.setTag(saveList.getColValue());
                linearLayout.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The caller's listener receives the ImageView, not the row, so it can set the new bitmap
        // and tag directly.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onClick(imageView);
            }
        });

        linearLayout.setId(fieldsRule.getRowId());
        linearLayout.setTag(fieldsRule);

        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin = (int) context.getResources().getDimension(R.dimen.margin_5dp);
        layoutParams1.setMargins(margin, margin, margin, margin);
        linearLayout.setLayoutParams(layoutParams1);
        return linearLayout;
    }

    public static View createPictureInHorizontalView(final Context context, LayoutInflater inflater, String image, final View.OnClickListener
            onClickListener, View.OnLongClickListener onLongClickListener, String language) {

        ImageView imageView = (ImageView) inflater.inflate(R.layout.view_imageview, null);

        // A null image leaves the thumbnail untagged, so both readers leave it out of the joined
        // value.
        if(image != null) {
            try {
                imageView.setImageBitmap(ImageUtils.getInstance().getImage(ImageUtils.getInstance().convertToByteArray(image)));
                imageView.setTag(image);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // Any exception from decoding or showing the preview is caught and only
                    // logged.
                    previewPicture(context, ImageUtils.getInstance().convertToByteArray((String) imageView.getTag()), "Picture");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The handler returns true to consume the long press, so no click follows it.
        if(onLongClickListener != null) {
            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onLongClickListener.onLongClick(imageView);
                    return true;
                }
            });
        }

        // Thumbnails are square, with sides of the imageview_dimen dimension.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) context.getResources().getDimension(R.dimen.imageview_dimen),
                (int) context.getResources().getDimension(R.dimen.imageview_dimen));
        int margin = (int) context.getResources().getDimension(R.dimen.margin_5dp);
        layoutParams.setMargins(margin, margin, margin, margin);
        imageView.setLayoutParams(layoutParams);
        return imageView;
    }

    /**
     * Builds a row that holds several pictures in pictureContainer. fieldValues part 1 caps how
     * many can be added. The outer listener receives pictureContainer and is expected to add the
     * new image views to it.
     */
    public static View createMultiplePicture(final Context context, LayoutInflater inflater, final FieldsRule fieldsRule, SaveList saveList, final View.OnClickListener onClickListener, String language) {

        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.view_multiple_picture, null);
        final LinearLayout pictureContainer = linearLayout.findViewById(R.id.ll_pic_container);
        Button buttonTakePic = linearLayout.findViewById(R.id.btn_take_pic);

        ArrayList<String> stringArrayListPicturesLimit = new ArrayList<>(Arrays.asList(fieldsRule.getFieldValues().trim().split("\\|", -1)));
        // Part 1 is the most thumbnails the take-picture button allows; isValidFunction reads part
        // 0 as the least it accepts.
        final int numberOfPics = Integer.parseInt(stringArrayListPicturesLimit.get(1));

        View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(final View view) {

                AlertDialogs.getInstance().showDialogYesNo(context, context.getResources().getString(R.string.warning),
                        context.getResources().getString(R.string.delete_item), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                pictureContainer.removeView(view);
                            }
                        }, null, false);
                return true;
            }
        };

        if (saveList != null) {
            ArrayList<String> stringArrayList2 = new ArrayList<>(Arrays.asList(saveList.getColValue().trim().split("\\|", -1)));
            for (int i = 0; i < stringArrayList2.size(); i++) {
                // Saved images are split on '|', so an image string must not contain it. A
                // restored row takes further pictures up to the cap, and its images get no
                // long-click handler.
                pictureContainer.addView(createPictureInHorizontalView(context, inflater, stringArrayList2.get(i), onClickListener, null, language));
            }

            // Restored thumbnails are children of the container, so they count toward the same
            // cap.
            buttonTakePic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pictureContainer.getChildCount() < numberOfPics) {
                        onClickListener.onClick(pictureContainer);
                    } else {
                        Toast.makeText(context, "Cannot add more pictures", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } else {

            buttonTakePic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The cap counts the child views of pictureContainer.
                    if (pictureContainer.getChildCount() < numberOfPics) {
                        onClickListener.onClick(pictureContainer);
                    } else {
                        Toast.makeText(context, "Cannot add more pictures", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        linearLayout.setId(fieldsRule.getRowId());
        linearLayout.setTag(fieldsRule);

        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin = (int) context.getResources().getDimension(R.dimen.margin_5dp);
        layoutParams1.setMargins(margin, margin, margin, margin);
        linearLayout.setLayoutParams(layoutParams1);
        return linearLayout;
    }

    /**
     * Builds a searchable dropdown row whose items, those tagged with fieldValues part 1, load in
     * a background task. Until the load finishes no SpinnerWithSearch is attached to the button;
     * once it is, the progress bar hides and the button shows. The chosen item is kept in the
     * button's tag for the readers, and a TextViewVisibilityAndDialogRemove rule also refreshes
     * dependent text rows and may ask before clearing dialog entries.
     */
    public static View createSpinnerWithSearch(final Context context, LayoutInflater inflater, FieldsRule fieldsRule,
                                               final LinearLayout linearLayoutMain,
                                               SaveList saveList, final HashMap<FieldsRule, SpinnerClassItem> hashMapDependency,
                                               String language) {

        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.view_spinner_with_search, null);
        final ProgressBar progressBar = linearLayout.findViewById(R.id.progressbar);
        final Button button = linearLayout.findViewById(R.id.button);

        String label = "";

        if(language.equals("en")) {
            label = fieldsRule.getLabel();
        } else if(language.equals("ur")) {
            label = fieldsRule.getUrduLabel();
        }
        button.setText(label);
        button.setHint(label);

        ArrayList<String> stringArrayListFieldvalues = new ArrayList<>(Arrays.asList(fieldsRule.getFieldValues().trim().split("\\|", -1)));

        final String finalLabel = label;
        // The callback runs on the main thread after the query, usually after this row has already
        // been returned and added.
        AsyncTaskLoadSpinnerWithSearch asyncTaskLoadSpinnerWithSearch = new AsyncTaskLoadSpinnerWithSearch(label, stringArrayListFieldvalues.get(1), new OnSpinnerWithSearchDataLoaded() {
            @Override
            public void onDataLoaded(String label, ArrayList<SpinnerClassItem> spinnerClassItems) {

                final SpinnerWithSearch spinnerWithSearch = new SpinnerWithSearch(context, finalLabel, button, spinnerClassItems);
                spinnerWithSearch.setButtonSpinnerWithSearch(new SpinnerWithSearch.OnButtonClickListener<SpinnerClassItem>() {
                    @Override
                    public void onButtonClick(SpinnerClassItem selectedObjectToBeVerified, SpinnerClassItem selectedObject, boolean isAllRemove, boolean isHonourVisibilityInProcessed) {

                        // Same inter-fragment record as in createSpinner, so other tabs can filter
                        // on this choice.
                        if(fieldsRule.getIsInterFragmentDependency() == 1) {
                            hashMapDependency.put(fieldsRule, selectedObject);
                        }

                        SpinnerClassItem spinnerClassItem = selectedObject;
                        button.setText(spinnerClassItem.getObjectName());
                        // The tag is set before the dependencies run, so isValidFunction and
                        // isValidFunctionForSave see the new item.
                        button.setTag(selectedObject);

                        if (fieldsRule.getDependencyType().equals("TextViewVisibilityAndDialogRemove")) {
                            if (!isHonourVisibilityInProcessed) {
                                // Passing position 1 makes dependencyOnTextViewVisibility take its
                                // lookup branch unless the name contains None; the index 1 is used
                                // only by its hide branch, which then scans rows from index 2.
                                dependencyOnTextViewVisibility(context, 1, fieldsRule, spinnerClassItem, linearLayoutMain, 1);
                            }
                            // The confirm dialog runs only when SpinnerWithSearch reports
                            // isAllRemove; cancelling calls setSelectedObject with the item passed
                            // as selectedObjectToBeVerified and false.
                            if (isAllRemove) {
                                dependencyForDialogRemove(context, fieldsRule, linearLayoutMain, new DialogRowRemove() {
                                    @Override
                                    public void shouldRemoveData(boolean isAllRemove) {
                                        if (!isAllRemove) {
                                            spinnerWithSearch.setSelectedObject(selectedObjectToBeVerified, false);
                                        }
                                    }
                                });
                            }
                        }
                    }
                });

                progressBar.setVisibility(View.GONE);
                button.setVisibility(View.VISIBLE);

                if (saveList != null) {
                    // The draft holds this item as plain Gson JSON written by
                    // isValidFunctionForSave, and the parsed item is selected with true.
                    spinnerWithSearch.setSelectedObject(new Gson().fromJson(saveList.getColValue(), SpinnerClassItem.class), true);
                }
            }
        });

        // The task starts before the row is returned, so the layout is built at once and the
        // button is filled in when the query completes.
        asyncTaskLoadSpinnerWithSearch.execute();

        linearLayout.setId(fieldsRule.getRowId());
        linearLayout.setTag(fieldsRule);

        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin = (int) context.getResources().getDimension(R.dimen.margin_5dp);
        layoutParams1.setMargins(margin, margin, margin, margin);
        linearLayout.setLayoutParams(layoutParams1);
        return linearLayout;
    }

    /**
     * Builds start and stop buttons for recording a track. Start disables itself and starts
     * LocationFetcherService; stop re-enables it, stops the service, reads every stored
     * LocationCoordinates row into the start button's tag and then deletes all stored coordinates.
     * That tag is the value both readers serialize.
     */
    public static View createLocationButtons(final Context context, LayoutInflater inflater, FieldsRule fieldsRule, LinearLayout linearLayoutMain,
                                             SaveList saveList, String language) {

        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.view_location_buttons, null);
        final Button startTrackButton = linearLayout.findViewById(R.id.btn_start_track);
        Button stopTracking = linearLayout.findViewById(R.id.btn_stop_track);

        startTrackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling start keeps a second start from being issued until stop is pressed.
                startTrackButton.setEnabled(false);
                context.startService(new Intent(context, LocationFetcherService.class));
            }
        });

        stopTracking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startTrackButton.setEnabled(true);
                context.stopService(new Intent(context, LocationFetcherService.class));
                // Every stored coordinate is read, whichever session recorded it; the deleteAll
                // below empties the store so the next session starts fresh.
                ArrayList<LocationCoordinates> list = new ArrayList<>(LocationCoordinates.listAll(LocationCoordinates.class));
                if (startTrackButton.getTag() != null) {
                    // An existing list is extended in place, so several start-stop sessions build
                    // one track, and the confirmation toast shows even if this session added no
                    // points.
                    ArrayList<LocationCoordinates> previousList = (ArrayList<LocationCoordinates>) startTrackButton.getTag();
                    previousList.addAll(list);
                    startTrackButton.setTag(previousList);
                    Toast.makeText(context, context.getResources().getString(R.string.location_fetched), Toast.LENGTH_SHORT).show();
                } else if (list.size() > 0) {
                    startTrackButton.setTag(list);
                    Toast.makeText(context, context.getResources().getString(R.string.location_fetched), Toast.LENGTH_SHORT).show();
                } else {
                    // no_location appears only when there was no earlier track and this session
                    // produced no points; the tag then stays null.
                    Toast.makeText(context, context.getResources().getString(R.string.no_location), Toast.LENGTH_SHORT).show();
                }
                LocationCoordinates.deleteAll(LocationCoordinates.class);
            }
        });

        if (saveList != null) {
            // A draft restores the list with the same TypeToken type used to write it.
            startTrackButton.setTag(new Gson().fromJson(saveList.getColValue(), new TypeToken<ArrayList<LocationCoordinates>>() {
            }.getType()));
        }

        linearLayout.setId(fieldsRule.getRowId());
        linearLayout.setTag(fieldsRule);

        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin = (int) context.getResources().getDimension(R.dimen.margin_5dp);
        layoutParams1.setMargins(margin, margin, margin, margin);
        linearLayout.setLayoutParams(layoutParams1);
        return linearLayout;
    }

    /**
     * Updates read-only text rows that depend on a choice, or hides dependents when the choice is
     * cleared. On a real choice, rules in the same form type and module whose visibility ids list
     * this row are filled from DependentValueDropdown records keyed by the chosen item's id and
     * shown. On the hint or a None item, later rows that list this row are hidden and any spinner
     * among them is reset to its hint.
     */
    private static void dependencyOnTextViewVisibility(Context context, int position, FieldsRule fieldsRule, SpinnerClassItem selectedObjectTemp
            , LinearLayout linearLayoutMain, int indexOfChild) {

        if(position != 0 && !selectedObjectTemp.getObjectName().contains("None")) {
            // The three patterns match a visibility list that equals this row id, starts with
            // "id|" or ends with "|id": for row 7, "7", "7|9" and "3|7" match, while "3|7|9" does
            // not.
            List<FieldsRule> fieldsRuleAttachedForFilter = FieldsRule.find(FieldsRule.class, "is_needed=? and (dependency_id_of_visibility=? " +
                            "OR dependency_id_of_visibility LIKE ? OR dependency_id_of_visibility LIKE ?) and form_type=? and form_module=?",
                    String.valueOf(1), String.valueOf(fieldsRule.getRowId()), String.valueOf(fieldsRule.getRowId()) + "|%",
                    "%|" + String.valueOf(fieldsRule.getRowId()), fieldsRule.getFormType(), fieldsRule.getFormModule());

            ArrayList<FieldsRule> arrayListAttachmentNeededTextView = new ArrayList<>(fieldsRuleAttachedForFilter);
            ArrayList<String> stringArrayList2 = new ArrayList<>(Arrays.asList(fieldsRule.getFieldValues().trim().split("\\|", -1)));

            for (int j = 0 ; j < arrayListAttachmentNeededTextView.size(); j++) {

                // The dependent row is found by its row id, so it must be present in this layout,
                // and its first child must be the TextView that shows the value.
                LinearLayout linearLayoutInner = linearLayoutMain.findViewById(arrayListAttachmentNeededTextView.get(j).getRowId());
                TextView textView = (TextView) linearLayoutInner.getChildAt(0);
                ArrayList<String> stringArrayListDependencyValue = new ArrayList<>(Arrays.asList(arrayListAttachmentNeededTextView.get(j).
                        getFieldValues().trim().split("\\|", -1)));

                // Part 1 of the chosen row's fieldValues is the corresponding tag and part 1 of
                // the dependent rule the column name; for khasra_actual_area the value is also
                // stored as AppConstants.totalArea and as the text view's tag.
                if(stringArrayListDependencyValue.get(1).equals("khasra_actual_area")) {
                    List<DependentValueDropdown> dependentValueDropdownList = DependentValueDropdown.find(DependentValueDropdown.class,
                            "corresponding_tag=? and col_name=? and fk_id=?", stringArrayList2.get(1), stringArrayListDependencyValue.get(1),
                            String.valueOf(selectedObjectTemp.getId()));

                    ArrayList<DependentValueDropdown> dependentValueDropdownArrayList = new ArrayList<>(dependentValueDropdownList);

                    if (dependentValueDropdownArrayList.size() > 0) {
                        LandArea landArea = AppConstants.getAreaInKanalAndMarlas(Double.parseDouble(dependentValueDropdownArrayList.get(0).getColValue()));
                        AppConstants.totalArea = Double.parseDouble(dependentValueDropdownArrayList.get(0).getColValue());
                        textView.setText(Html.fromHtml("<b>" + arrayListAttachmentNeededTextView.get(j).getLabel() + " : </b>" + (int)Math.floor(landArea.getKanal()) + " <b>kanals</b> " + (int)Math.floor(landArea.getMarla()) + " <b>marlas</b>"));
                        textView.setTag(dependentValueDropdownArrayList.get(0).getColValue());
                        linearLayoutInner.setVisibility(View.VISIBLE);
                    }
                } else {
                    List<DependentValueDropdown> dependentValueDropdownList = DependentValueDropdown.find(DependentValueDropdown.class,
                            "corresponding_tag=? and col_name=? and fk_id=?", stringArrayList2.get(1), stringArrayListDependencyValue.get(1),
                            String.valueOf(selectedObjectTemp.getId()));

                    ArrayList<DependentValueDropdown> dependentValueDropdownArrayList = new ArrayList<>(dependentValueDropdownList);
                    if(dependentValueDropdownArrayList.size() > 0) {
                        textView.setText(arrayListAttachmentNeededTextView.get(j).getLabel() + " : " + dependentValueDropdownArrayList.get(0).getColValue());
                        linearLayoutInner.setVisibility(View.VISIBLE);
                    } else if(fieldsRule.getLabel().equalsIgnoreCase("Seed Source")) {
                        if(selectedObjectTemp.getObjectName().equalsIgnoreCase("Home")) {
                            textView.setText(arrayListAttachmentNeededTextView.get(j).getLabel() + " : Uncertified");
                        } else {
                            textView.setText(arrayListAttachmentNeededTextView.get(j).getLabel() + " : Certified");
                        }
                        linearLayoutInner.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            // Only rows after this one are scanned, and each hidden spinner reset to position 0
            // fires its own listener, which can in turn hide its dependents.
            for(int i = indexOfChild + 1; i < linearLayoutMain.getChildCount(); i++) {

                FieldsRule fieldsRule1 = (FieldsRule) linearLayoutMain.getChildAt(i).getTag();

                ArrayList<String> stringArrayList = new ArrayList<>(Arrays.asList(fieldsRule1.getDependencyIdOfVisibility().trim().split("\\|", -1)));

                if(!stringArrayList.get(0).equals("") && stringArrayList.contains(String.valueOf(fieldsRule.getRowId()))) {

                    if (fieldsRule1.getViewType().equals("Spinner")) {

                        LinearLayout linearLayout = (LinearLayout) linearLayoutMain.getChildAt(i);
                        Spinner spinnerRule = (Spinner) linearLayout.getChildAt(AppConstants.ArrayConstants.INDEX_SPINNER);
                        if(spinnerRule.getSelectedItemPosition() != 0) {
                            spinnerRule.setSelection(0, true);
                        }
                    }
                    linearLayoutMain.getChildAt(i).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Refills rows whose filter ids list this row once it changes. A None choice gives spinners
     * only hint, None and possibly Unknown, with None selected, and gives multiselects a single
     * preselected None. Any other choice loads the stored items whose parent is the chosen item's
     * original id. Draft values waiting in hashMapValues are applied once and then set to null.
     * Rules are matched by form module only.
     */
    private static void dependencyOnFilter(boolean isLoop, Context context, FieldsRule fieldsRule, SpinnerClassItem selectedObjectTemp,
                                           LinearLayout linearLayoutMain, HashMap<Integer, SaveList> hashMapValues) {


        List<FieldsRule> fieldsRuleAttachedForFilter = FieldsRule.find(FieldsRule.class, "is_needed=? and form_module=? and " +
                        "(dependency_id_of_filter=? OR dependency_id_of_filter LIKE ? OR dependency_id_of_filter LIKE ?)",
                String.valueOf(1), fieldsRule.getFormModule(), String.valueOf(fieldsRule.getRowId()), String.valueOf(fieldsRule.getRowId()) + "|%",
                "%|" + String.valueOf(fieldsRule.getRowId()));

        ArrayList<FieldsRule> arrayListAttachmentNeeded = new ArrayList<>(fieldsRuleAttachedForFilter);

        for(int j = 0 ; j < arrayListAttachmentNeeded.size(); j++) {

            // findViewById returns null for rows that are not in this layout, such as rules of
            // another tab, and those are skipped.
            View dependentView = linearLayoutMain.findViewById(arrayListAttachmentNeeded.get(j).getRowId());
            if(dependentView != null) {
                ArrayList<String> stringArrayList = new ArrayList<>(Arrays.asList(arrayListAttachmentNeeded.get(j).getFieldValues().trim().split("\\|", -1)));
                // The tag part is read for every dependent, so multiselect rules need a value at
                // INDEX_SPINNER_TAG as well.
                String tag = stringArrayList.get(AppConstants.ArrayConstants.INDEX_SPINNER_TAG);

                // contains matches None anywhere in the name, not only the exact name.
                if (selectedObjectTemp.getObjectName().contains("None")) {

                    if (arrayListAttachmentNeeded.get(j).getViewType().equals("Spinner")) {

                        Spinner spinnerInner = (Spinner) ((LinearLayout) dependentView).getChildAt(AppConstants.ArrayConstants.INDEX_SPINNER);
                        ArrayList<SpinnerClassItem> spinnerClassItemsList = new ArrayList<>();
                        String hint = arrayListAttachmentNeeded.get(j).getHint();
                        String urduHint = arrayListAttachmentNeeded.get(j).getUrduHint();
                        spinnerClassItemsList.add(new SpinnerClassItem(0, hint, urduHint, 0, tag, null));

                        spinnerClassItemsList.add(new SpinnerClassItem(-2, "None", "\u06a9\u0648\u0626\u06cc \u0646\u06c1\u06cc\u06ba", 0, tag, null));

                        if(arrayListAttachmentNeeded.get(j).getLabel().toLowerCase().contains("variety")) {
                            spinnerClassItemsList.add(new SpinnerClassItem(-2, "Unknown", "Unknown", 0, tag, null));
                        }

                        ArrayAdapterSpinner adapterSpinner = new ArrayAdapterSpinner(context, spinnerClassItemsList);
                        adapterSpinner.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                        spinnerInner.setAdapter(adapterSpinner);
                        // None is selected at index 1, and the selection event runs the dependent
                        // spinner's own dependency handling.
                        spinnerInner.setSelection(1, true);

                    } else if (arrayListAttachmentNeeded.get(j).getViewType().equals("Multiselect")) {

                        MultiSelectDialog multiSelectDialog = (MultiSelectDialog) dependentView;
                        ArrayList<MultiSelectDialog.ItemMultiSelect> itemsList = new ArrayList<>();
                        SpinnerClassItem spinnerClassItem = new SpinnerClassItem(-2, "None", "\u06a9\u0648\u0626\u06cc \u0646\u06c1\u06cc\u06ba", 0, tag, null);
                        itemsList.add(new MultiSelectDialog.ItemMultiSelect(spinnerClassItem, true));
                        // The dependent multiselect holds only "None", selected so the required
                        // check passes.
                        multiSelectDialog.initData(itemsList);
                        // The count is set to 1 by hand so the button text reflects the
                        // preselected None.
                        multiSelectDialog.setCountSelectedItems(1);
                        multiSelectDialog.setButtonText();

                    }
                } else {

                    if (arrayListAttachmentNeeded.get(j).getViewType().equals("Multiselect")) {

                        MultiSelectDialog multiSelectDialog = (MultiSelectDialog) dependentView;
                        ArrayList<MultiSelectDialog.ItemMultiSelect> itemsList = new ArrayList<>();
                        ArrayList<SpinnerClassItem> spinnerClassItemsList = new ArrayList<>(SpinnerClassItem.find(SpinnerClassItem.class,
                                "object_parent_id=?and tag=?", String.valueOf(selectedObjectTemp.getObjectOriginalId()), tag));

                        // A choice with no children offers a single, unselected None item.
                        if(spinnerClassItemsList.size() > 0) {
                            for(int i = 0;  i < spinnerClassItemsList.size(); i++) {
                                itemsList.add(new MultiSelectDialog.ItemMultiSelect(spinnerClassItemsList.get(i)));
                            }
                        } else {
                            SpinnerClassItem spinnerClassItem = new SpinnerClassItem(-2, "None", "\u06a9\u0648\u0626\u06cc \u0646\u06c1\u06cc\u06ba", 0, tag, null);
                            itemsList.add(new MultiSelectDialog.ItemMultiSelect(spinnerClassItem, false));
                        }

                        // A pending draft value is split on '|' and each part matched to the new
                        // options by objectOriginalId, the same way createMultiSelectButton
                        // restores a draft.
                        if(hashMapValues.get(arrayListAttachmentNeeded.get(j).getRowId()) != null) {
                            ArrayList<String> stringArrayListValues = new ArrayList<>(Arrays.asList(hashMapValues.get(arrayListAttachmentNeeded.get(j).getRowId()).getColValue().trim().split("\\|", -1)));

                            for (int i = 0; i < stringArrayListValues.size(); i++) {
                                SpinnerClassItem selectedObject = new Gson().fromJson(stringArrayListValues.get(i), SpinnerClassItem.class);
                                for (int k = 0; k < itemsList.size(); k++) {
                                    if (selectedObject.getObjectOriginalId() == ((SpinnerClassItem) itemsList.get(k).getObject()).getObjectOriginalId()) {
                                        itemsList.get(k).setSelected(true);
                                        break;
                                    }
                                }
                            }
                            multiSelectDialog.initData(itemsList);
                            multiSelectDialog.setCountSelectedItems(stringArrayListValues.size());
                            multiSelectDialog.setButtonText();
                            // Setting the entry to null marks the draft as used, so a later parent
                            // change builds a fresh, unselected list.
                            hashMapValues.put(arrayListAttachmentNeeded.get(j).getRowId(), null);
                        }
                       else {
                            multiSelectDialog.initData(itemsList);
                        }

                    } else if (arrayListAttachmentNeeded.get(j).getViewType().equals("Spinner")) {

                        Spinner spinnerInner = (Spinner) ((LinearLayout) dependentView).getChildAt(AppConstants.ArrayConstants.INDEX_SPINNER);
                        ArrayList<SpinnerClassItem> spinnerClassItemsList = new ArrayList<>(SpinnerClassItem.find(SpinnerClassItem.class,
                                "object_parent_id=?and tag=?", String.valueOf(selectedObjectTemp.getObjectOriginalId()), tag));

                        String hint = arrayListAttachmentNeeded.get(j).getHint();
                        String urduHint = arrayListAttachmentNeeded.get(j).getUrduHint();
                        // The hint goes to position 0 so saved positions and the "nothing picked"
                        // checks line up with the layout createSpinner builds.
                        spinnerClassItemsList.add(0, new SpinnerClassItem(0, hint, urduHint, 0, tag, null));

                        if (stringArrayList.size() == 3) {
                            if (stringArrayList.get(2).equals("o")) {
                                spinnerClassItemsList.add(new SpinnerClassItem(-1, "Others", "\u0627\u062f\u0631\u0632", 0, tag, null));
                            } else if (stringArrayList.get(2).equals("n")) {
                                spinnerClassItemsList.add(new SpinnerClassItem(-2, "None", "\u06a9\u0648\u0626\u06cc \u0646\u06c1\u06cc\u06ba", 0, tag, null));
                            } else if (stringArrayList.get(2).equals("b")) {
                                spinnerClassItemsList.add(new SpinnerClassItem(-1, "Others", "\u0627\u062f\u0631\u0632", 0, tag, null));
                                spinnerClassItemsList.add(new SpinnerClassItem(-2, "None", "\u06a9\u0648\u0626\u06cc \u0646\u06c1\u06cc\u06ba", 0, tag, null));
                            }
                        }

                        if(arrayListAttachmentNeeded.get(j).getLabel().toLowerCase().contains("variety")) {
                            spinnerClassItemsList.add(new SpinnerClassItem(-2, "Unknown", "Unknown", 0, tag, null));
                        }

                        // The existing adapter must be an ArrayAdapterSpinner if one is set, as
                        // every spinner built in this class has.
                        ArrayAdapterSpinner adapterSpinner = (ArrayAdapterSpinner) spinnerInner.getAdapter();

                        // The existing adapter is reused only while a draft value is pending;
                        // otherwise a new adapter replaces it, which starts the spinner again at
                        // its first item, the hint.
                        if(adapterSpinner != null && hashMapValues.get(arrayListAttachmentNeeded.get(j).getRowId()) != null) {
                            adapterSpinner.setObjects(spinnerClassItemsList);
                        } else {
                            adapterSpinner = new ArrayAdapterSpinner(context, spinnerClassItemsList);
                            adapterSpinner.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                            spinnerInner.setAdapter(adapterSpinner);
                            adapterSpinner.notifyDataSetChanged();
                        }

                        if(hashMapValues.get(arrayListAttachmentNeeded.get(j).getRowId()) != null) {
                            // The saved position is applied only if the new list is long enough,
                            // e.g. a saved "3" needs at least four items; otherwise the draft
                            // value stays pending for the next refill.
                            if (spinnerClassItemsList.size() > Integer.parseInt(hashMapValues.get(arrayListAttachmentNeeded.get(j).getRowId()).getColValue())) {
                                spinnerInner.setSelection(Integer.parseInt(hashMapValues.get(arrayListAttachmentNeeded.get(j).getRowId()).getColValue()), true);
                                hashMapValues.put(arrayListAttachmentNeeded.get(j).getRowId(), null);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Static, so one flag serves every spinner in every form: whichever spinner's cancel callback
     * runs first consumes it.
     */
    static boolean resetSpinner;

    /**
     * Shows or hides later rows whose visibility ids list this row, using their dependencyValue
     * names. On a real choice, rows that list the previous choice's name are hidden, and reset to
     * their hint when isLoop is true, then rows that list the new name are shown. On the hint or a
     * None item, every such row with any dependency value is hidden and any spinner among them
     * reset.
     */
    private static void dependencyOnVisibility(boolean isLoop, int position, SpinnerClassItem selectedObjectTemp, LinearLayout linearLayoutMain,
                                               FieldsRule fieldsRule, final Spinner spinner, int indexOfChild, HashMap<Integer, SaveList> hashMapValues) {

        if(position != 0 && !selectedObjectTemp.getObjectName().contains("None")) {
            // The spinner's tag still holds the previous choice here, because every caller updates
            // it only after this call returns.
            SpinnerClassItem selectedObjectTempStoreInSpinner = (SpinnerClassItem) spinner.getTag();

            for(int i = indexOfChild + 1; i < linearLayoutMain.getChildCount(); i++) {

                // Every row after this one must carry its FieldsRule as tag, which each create
                // method sets.
                FieldsRule fieldsRule1 = (FieldsRule) linearLayoutMain.getChildAt(i).getTag();

                ArrayList<String> stringArrayList = new ArrayList<>(Arrays.asList(fieldsRule1.getDependencyValue().trim().split("\\|", -1)));
                ArrayList<String> stringArrayList1 = new ArrayList<>(Arrays.asList(fieldsRule1.getDependencyIdOfVisibility().trim().split("\\|", -1)));

                if(!stringArrayList1.get(0).equals("") && stringArrayList1.contains(String.valueOf(fieldsRule.getRowId()))) {
                    if (!stringArrayList.get(0).equals("")) {

                        // Hiding runs before showing, so a row listed for both the old and the new
                        // name stays visible: with values "Yes|Maybe", moving from Yes to Maybe
                        // keeps it shown, while moving from Yes to No hides it.
                        if(stringArrayList.contains(selectedObjectTempStoreInSpinner.getObjectName())) {
                            if(isLoop) {
                                if (fieldsRule1.getViewType().equals("Spinner")) {

                                    Spinner spinner1 = (Spinner) ((LinearLayout) linearLayoutMain.getChildAt(i)).getChildAt(AppConstants.ArrayConstants.INDEX_SPINNER);
                                    if(spinner1.getSelectedItemPosition() != 0) {
                                        spinner1.setSelection(0, true);
                                    }
                                }
                            }
                            linearLayoutMain.getChildAt(i).setVisibility(View.GONE);
                        }

                        if(stringArrayList.contains(selectedObjectTemp.getObjectName())) {
                            linearLayoutMain.getChildAt(i).setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        } else {

            for(int i = indexOfChild + 1; i < linearLayoutMain.getChildCount(); i++) {

                FieldsRule fieldsRule1 = (FieldsRule) linearLayoutMain.getChildAt(i).getTag();

                ArrayList<String> stringArrayList = new ArrayList<>(Arrays.asList(fieldsRule1.getDependencyIdOfVisibility().trim().split("\\|", -1)));
                // Only dependents that name values are hidden here; a dependent whose
                // dependencyValue is empty keeps its current visibility.
                if(!stringArrayList.get(0).equals("") && stringArrayList.contains(String.valueOf(fieldsRule.getRowId()))) {
                    if(!fieldsRule1.getDependencyValue().equals("")) {

                        if (fieldsRule1.getViewType().equals("Spinner")) {
                            Spinner spinnerRule = (Spinner) ((LinearLayout) linearLayoutMain.getChildAt(i)).getChildAt(AppConstants.ArrayConstants.INDEX_SPINNER);
                            if(spinnerRule.getSelectedItemPosition() != 0) {
                                spinnerRule.setSelection(0, true);
                            }
                        }
                        linearLayoutMain.getChildAt(i).setVisibility(View.GONE);
                    }
                }
            }
        }
    }


    /**
     * Finds ButtonDialog rows whose visibility depends on this row and that hold entries, and asks
     * before clearing each. Yes removes every entry after the header, hides the Total Area Of
     * Coverage row when this rule is Khasra No or Season, and reports true; No reports false.
     * Several such rows open one dialog each, and none opens no dialog, so the callback never
     * runs.
     */
    private static void dependencyForDialogRemove(Context context, FieldsRule fieldsRule,
                                                  LinearLayout linearLayoutMain, final DialogRowRemove dialogRowRemove) {

        List<FieldsRule> fieldsRuleAttachmentNeeded = FieldsRule.find(FieldsRule.class, "is_needed=? and form_module=? " +
                        "and (dependency_id_of_visibility=? OR dependency_id_of_visibility LIKE ? OR dependency_id_of_visibility LIKE ?)",
                String.valueOf(1), fieldsRule.getFormModule(), String.valueOf(fieldsRule.getRowId()), String.valueOf(fieldsRule.getRowId()) + "|%", "%|" + String.valueOf(fieldsRule.getRowId()));

        ArrayList<FieldsRule> arrayListAttachmentNeeded = new ArrayList<>(fieldsRuleAttachmentNeeded);
        for(int j = 0 ; j < arrayListAttachmentNeeded.size(); j++) {

            final LinearLayout linearLayoutDialog = linearLayoutMain.findViewById(arrayListAttachmentNeeded.get(j).getRowId());

            // Only dialog rows with at least one entry beside the header trigger a dialog.
            if(arrayListAttachmentNeeded.get(j).getViewType().equals("ButtonDialog") && linearLayoutDialog.getChildCount() > 1) {
                AlertDialogs.getInstance().showDialogYesNo(context, context.getResources().getString(R.string.warning),
                        context.getResources().getString(R.string.all_items_deleted), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Removing index 1 repeatedly keeps the header at index 0 and
                                // deletes entries until only the header remains.
                                while (linearLayoutDialog.getChildCount() > 1) {
                                    linearLayoutDialog.removeViewAt(1);
                                }

                                if(fieldsRule.getLabel().equals("Khasra No") || fieldsRule.getLabel().equals("Season")) {

                                    hideTotalAreaLabel(linearLayoutMain);
                                }

                                dialogRowRemove.shouldRemoveData(true);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialogRowRemove.shouldRemoveData(false);
                            }
                        }, false);
            }
        }
    }

    /**
     * Hides the row of the first stored rule labelled Total Area Of Coverage, found by its row id
     * in this layout; with no such rule nothing changes.
     */
    private static void hideTotalAreaLabel(LinearLayout linearLayoutMain) {
        ArrayList<FieldsRule> fieldsRuleArrayList = new ArrayList<>(FieldsRule.find(FieldsRule.class, "label=?", "Total Area Of Coverage"));
        if(fieldsRuleArrayList.size() > 0) {
            linearLayoutMain.findViewById(fieldsRuleArrayList.get(0).getRowId()).setVisibility(View.GONE);
        }
    }

    /**
     * Input filter for the text input type: it keeps ASCII letters, digits and spaces and drops
     * everything else, including Urdu letters and punctuation.
     */
    private static InputFilter specialCharactersInputFilter()
    {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                // Returning null tells the framework to accept the source unchanged; otherwise the
                // filtered text replaces it, so typing "a#b" gives "ab".
                StringBuilder checkedBuilder = new StringBuilder(end - start);
                boolean everythingAllowed = true;
                for (int i = start; i < end; i++) {
                    char currentChar = source.charAt(i);
                    if (isCharAllowed(currentChar)) {
                        checkedBuilder.append(currentChar);
                    } else {
                        everythingAllowed = false;
                    }
                }

                if (everythingAllowed) {
                    return null;
                } else {
                    // Spans on styled input are copied onto the filtered text so its formatting
                    // carries over.
                    if (source instanceof Spanned) {
                        SpannableString ss = new SpannableString(checkedBuilder);
                        TextUtils.copySpansFrom((Spanned) source, start, checkedBuilder.length(),
                                null, ss, 0);
                        return ss;
                    } else {
                        return checkedBuilder;
                    }
                }
            }

            private boolean isCharAllowed(char c) {
                // The pattern is compiled afresh for each character, and each test covers a single
                // character.
                Pattern patternA = Pattern.compile("^[a-zA-Z0-9 ]+$");
                Matcher matcher = patternA.matcher(String.valueOf(c));
                return matcher.matches();
            }
        };
    }

    /**
     * Same filter as above for the textName input type, but digits are dropped too, so "Ali 2"
     * becomes "Ali ".
     */
    private static InputFilter personNameInputFilter()
    {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                StringBuilder checkedBuilder = new StringBuilder(end - start);
                boolean everythingAllowed = true;
                for (int i = start; i < end; i++) {
                    char currentChar = source.charAt(i);
                    if (isCharAllowed(currentChar)) {
                        checkedBuilder.append(currentChar);
                    } else {
                        everythingAllowed = false;
                    }
                }

                if (everythingAllowed) {
                    return null;
                } else {
                    if (source instanceof Spanned) {
                        SpannableString ss = new SpannableString(checkedBuilder);
                        TextUtils.copySpansFrom((Spanned) source, start, checkedBuilder.length(),
                                null, ss, 0);
                        return ss;
                    } else {
                        return checkedBuilder;
                    }
                }
            }

            private boolean isCharAllowed(char c) {
                Pattern patternA = Pattern.compile("^[a-zA-Z ]+$");
                Matcher matcher = patternA.matcher(String.valueOf(c));
                return matcher.matches();
            }
        };
    }

    /**
     * Shows the image bytes in a dialog titled with the label, stretched to fill the view with
     * FIT_XY. Exceptions from decoding propagate to the caller, which is why
     * createPictureInHorizontalView wraps the call.
     */
    public static void previewPicture(final Context context, byte[] imageData, String label) throws Exception {

        final Dialog dialog = new Dialog(context);
        // The blur flag is set on the dialog's window before its content is set and it is shown.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
                WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        dialog.setTitle(label);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.image_preview, null);
        dialog.setContentView(view);
        dialog.show();

        ImageView imageView = view.findViewById(R.id.preview_picture);
        imageView.setImageBitmap(ImageUtils.getInstance().getImage(imageData));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    /**
     * Loads the stored SpinnerClassItems for one tag on a background thread and passes them, with
     * the label, to the callback on the main thread.
     */
    private static class AsyncTaskLoadSpinnerWithSearch extends AsyncTask<Void, ArrayList<SpinnerClassItem>, ArrayList<SpinnerClassItem>> {

        private String label, tag;
        private OnSpinnerWithSearchDataLoaded onSpinnerWithSearchDataLoaded;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        public AsyncTaskLoadSpinnerWithSearch(String label, String tag, OnSpinnerWithSearchDataLoaded onSpinnerWithSearchDataLoaded) {
            super();
            this.tag = tag;
            this.label = label;
            this.onSpinnerWithSearchDataLoaded = onSpinnerWithSearchDataLoaded;
        }

        @Override
        protected ArrayList<SpinnerClassItem> doInBackground(Void... voids) {
            // Only the database query runs off the main thread; no views are touched here.
            return new ArrayList<>(SpinnerClassItem.find(SpinnerClassItem.class, "tag=?", tag));
        }

        @Override
        protected void onPostExecute(ArrayList<SpinnerClassItem> spinnerClassItemsList) {
            super.onPostExecute(spinnerClassItemsList);
            // The label is passed through unchanged; createSpinnerWithSearch uses its own copy
            // instead.
            onSpinnerWithSearchDataLoaded.onDataLoaded(label, spinnerClassItemsList);
        }
    }

    /**
     * Callback through which AsyncTaskLoadSpinnerWithSearch hands the loaded items back once the
     * query finishes.
     */
    private interface OnSpinnerWithSearchDataLoaded {
        void onDataLoaded(String label, ArrayList<SpinnerClassItem> spinnerClassItems);
    }
}
