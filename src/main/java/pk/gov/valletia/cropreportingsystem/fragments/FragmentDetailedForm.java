package pk.gov.valletia.cropreportingsystem.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pk.gov.valletia.cropreportingsystem.ActivityFormActivity;
import pk.gov.valletia.cropreportingsystem.CRSApplication;
import pk.gov.valletia.cropreportingsystem.R;
import pk.gov.valletia.cropreportingsystem.database.AppPreference;
import pk.gov.valletia.cropreportingsystem.dbmodels.FieldsRule;
import pk.gov.valletia.cropreportingsystem.dbmodels.SaveList;
import pk.gov.valletia.cropreportingsystem.dbmodels.SpinnerClassItem;
import pk.gov.valletia.cropreportingsystem.library.interfaces.InterfaceFragmentCallBack;
import pk.gov.valletia.cropreportingsystem.library.utils.AlertDialogs;
import pk.gov.valletia.cropreportingsystem.library.utils.Constants;
import pk.gov.valletia.cropreportingsystem.library.utils.ImageUtils;
import pk.gov.valletia.cropreportingsystem.library.utils.LocaleHelper;
import pk.gov.valletia.cropreportingsystem.models.ClassColumnValue;
import pk.gov.valletia.cropreportingsystem.models.KhasraAreaObject;
import pk.gov.valletia.cropreportingsystem.models.LandArea;
import pk.gov.valletia.cropreportingsystem.utils.AppConstants;
import pk.gov.valletia.cropreportingsystem.utils.ViewFunctions;

/**
 * Fragment that the form activity talks to through InterfaceFragmentCallBack; it casts
 * getActivity() to ActivityFormActivity in several places, so it must be hosted by that activity.
 */
public class FragmentDetailedForm extends Fragment implements InterfaceFragmentCallBack
{
    /**
     * Request codes that onActivityResult uses to tell a single-picture capture (result goes into
     * imageViewSelected) apart from a capture that appends a thumbnail to
     * linearLayoutForMultiplePicture.
     */
    private static final int CODE_PICTURE_NEW = 10, CODE_PICTURE_MULTIPLE = 20;
    private final String TAG = FragmentDetailedForm.class.getSimpleName();
    /**
     * Set from the fragment arguments in onCreateView and used as filters in every FieldsRule
     * query, so they must be set before generateBody or createButtonDialog run; gridFormType may
     * be null, which selects the query without a form_type filter.
     */
    private String moduleName, gridForm, gridFormType;
    /**
     * Page number of this fragment, matched against form_number in the rule query and passed to
     * validation and to each ClassColumnValue built in the dialog.
     */
    private int fragmentId;
    /**
     * Bound by ButterKnife in onCreateView; holds one child per field, and onFragmentShown reads
     * each child's tag as a FieldsRule.
     */
    @BindView(R.id.ll_main_container)
    LinearLayout linearLayoutMain;
    /**
     * Cached root view, so the form is built only on the first onCreateView and later calls return
     * the same view with its entered values intact.
     */
    private View parentView = null;
    private LayoutInflater layoutInflater;
    private ArrayList<FieldsRule> fieldsRuleArrayList;
    /**
     * Draft values keyed by SaveList view id and looked up by FieldsRule row id, so the two ids
     * must match for a field to be refilled.
     */
    private HashMap<Integer, SaveList> hashMapValues = new HashMap<>();
    /**
     * Selections coming from other pages, keyed by the rule of the selected field; merged in
     * onFragmentShown and handed to spinner and text-from-database creators.
     */
    private HashMap<FieldsRule, SpinnerClassItem> hashMapDependency = new HashMap<>();
    /**
     * Picture view whose click started the camera; onActivityResult writes the bitmap and its
     * Base64 tag into it, so only one single-picture capture can be pending at a time.
     */
    private ImageView imageViewSelected;
    /**
     * Thumbnail strip whose click started the camera; onActivityResult appends the new picture to
     * it and the delete handler removes from it.
     */
    private LinearLayout linearLayoutForMultiplePicture;
    /**
     * Collects validation messages; replaced with a fresh builder in onFragmentChanged and cleared
     * again in isValid when the acreage check passes.
     */
    private StringBuilder errorMessage = new StringBuilder();
    /**
     * Values returned by the most recent validation; parseJson iterates this list, so it is null
     * until isValid has run once.
     */
    private ArrayList<ClassColumnValue> classColumnValueArrayList;

    /**
     * Create a new instance of fragment with provided parameters
     *
     * @param bundle
     * @return fragment object
     */
    public static FragmentDetailedForm newInstance(Bundle bundle)
    {
        // Arguments must carry "fragment_id", "grid_form", "grid_form_type" and "module_name",
        // which onCreateView reads.
        FragmentDetailedForm f = new FragmentDetailedForm();
        f.setArguments(bundle);
        return f;
    }

    /**
     * Intermediate function to parse all views by generating json from them
     *
     * @throws JSONException
     */
    @Override
    public void parseJson() throws JSONException
    {
        // All pages write into the same JSON object owned by the activity, so a parameter name
        // reused on another page overwrites the earlier value.
        JSONObject jsonObjectFormObject = ((ActivityFormActivity) getActivity()).getJsonObject();
        // The loop index can be advanced inside the body when a spinner's "Others" entry consumes
        // the following free-text value.
        for (int i = 0; i < classColumnValueArrayList.size(); i++)
        {
            ClassColumnValue classColumnValue = classColumnValueArrayList.get(i);
            // Only the listed view types write to the JSON; any other type, such as
            // "TextViewValueFromDatabase", contributes nothing.
            switch (classColumnValue.getViewType())
            {
                case "Edittext":
                    // Plain text value stored under its single parameter name.
                    jsonObjectFormObject.put(classColumnValue.getColParameterName(), classColumnValue.getColValue());
                    break;

                case "Spinner":
                    // Spinner parameter names hold two keys, "idKey|nameKey"; the -1 limit keeps
                    // empty trailing pieces, so "a|" still yields two entries.
                    ArrayList<String> listParameterNames = new ArrayList<>(Arrays.asList(classColumnValue.getColParameterName().trim().split("\\|", -1)));
                    // The stored value is a SpinnerClassItem serialized as JSON; its original id
                    // goes under the first key.
                    SpinnerClassItem spinnerClassItem = new Gson().fromJson(classColumnValue.getColValue(), SpinnerClassItem.class);
                    jsonObjectFormObject.put(listParameterNames.get(0), spinnerClassItem.getObjectOriginalId());
                    // For "Others" the name key gets the text typed in the next list entry, except
                    // for "Land Type", which keeps the literal "Others" and does not consume a
                    // following entry.
                    if (spinnerClassItem.getObjectName().equals("Others"))
                    {
                        if (classColumnValue.getColName().equalsIgnoreCase("Land Type"))
                        {
                            jsonObjectFormObject.put(listParameterNames.get(1), spinnerClassItem.getObjectName());
                        } else
                        {
                            // Pre-increment moves past the free-text entry so the for loop does
                            // not process it again as its own field.
                            classColumnValue = classColumnValueArrayList.get(++i);
                            jsonObjectFormObject.put(listParameterNames.get(1), classColumnValue.getColValue());
                        }
                    } else
                    {
                        jsonObjectFormObject.put(listParameterNames.get(1), spinnerClassItem.getObjectName());
                    }
                    break;

                case "SpinnerWithSearch":
                    // Same two-key layout as a plain spinner, but every "Others" choice takes its
                    // name from the following entry.
                    listParameterNames = new ArrayList<>(Arrays.asList(classColumnValue.getColParameterName().trim().split("\\|", -1)));
                    spinnerClassItem = new Gson().fromJson(classColumnValue.getColValue(), SpinnerClassItem.class);
                    jsonObjectFormObject.put(listParameterNames.get(0), spinnerClassItem.getObjectOriginalId());
                    if (spinnerClassItem.getObjectName().equals("Others"))
                    {
                        classColumnValue = classColumnValueArrayList.get(++i);
                        jsonObjectFormObject.put(listParameterNames.get(1), classColumnValue.getColValue());
                    } else
                    {
                        jsonObjectFormObject.put(listParameterNames.get(1), spinnerClassItem.getObjectName());
                    }
                    break;

                case "Multiselect":
                    // The value holds one serialized SpinnerClassItem per selected item, separated
                    // by pipes.
                    ArrayList<String> listComingStrings = new ArrayList<>(Arrays.asList(classColumnValue.getColValue().trim().split("\\|", -1)));
                    // Parameter names are "arrayKey|idKey|nameKey"; for "crops|crop_id|crop_name"
                    // with two selections the result is crops: [{crop_id, crop_name}, {crop_id,
                    // crop_name}].
                    listParameterNames = new ArrayList<>(Arrays.asList(classColumnValue.getColParameterName().trim().split("\\|", -1)));
                    JSONArray jsonArray = new JSONArray();
                    JSONObject jsonArrayObject;
                    for (int j = 0; j < listComingStrings.size(); j++)
                    {
                        jsonArrayObject = new JSONObject();
                        // Each item string is deserialized separately for its id and its name.
                        jsonArrayObject.put(listParameterNames.get(1), new Gson().fromJson(listComingStrings.get(j), SpinnerClassItem.class).getObjectOriginalId());
                        jsonArrayObject.put(listParameterNames.get(2), new Gson().fromJson(listComingStrings.get(j), SpinnerClassItem.class).getObjectName());
                        jsonArray.put(jsonArrayObject);
                    }
                    // The array is stored under the first parameter name once all selected items
                    // are added.
                    jsonObjectFormObject.put(listParameterNames.get(0), jsonArray);
                    break;

                case "Date":
                    // Date values are stored in the format they were collected in, without
                    // conversion.
                    jsonObjectFormObject.put(classColumnValue.getColParameterName(), classColumnValue.getColValue());
                    break;

                case "ButtonDialog":
                    // ButtonDialog fields already carry their combined row data as one string
                    // value.
                    jsonObjectFormObject.put(classColumnValue.getColParameterName(), classColumnValue.getColValue());
                    break;

                case "MultiplePicture":
                    // Multiple-picture and single-picture values are stored as already prepared
                    // strings.
                    jsonObjectFormObject.put(classColumnValue.getColParameterName(), classColumnValue.getColValue());
                    break;

                case "Picture":
                    jsonObjectFormObject.put(classColumnValue.getColParameterName(), classColumnValue.getColValue());
                    break;
                // RadioGroup falls through to Location, so both store their value under a single
                // parameter name.
                case "RadioGroup":
                case "Location":
                    jsonObjectFormObject.put(classColumnValue.getColParameterName(), classColumnValue.getColValue());
                    break;
            }
        }
    }

    /**
     * Validate function called by Activity to check if required validations passed or not
     *
     * @param areErrorsShowing
     * @return error message if exist, otherwise empty string
     */
    @Override
    public String onFragmentChanged(boolean areErrorsShowing)
    {
        // A new builder for each call keeps messages from an earlier check out of this result.
        errorMessage = new StringBuilder();
        // The boolean result is not used here; the caller learns the outcome only from whether the
        // returned text is empty.
        isValid(areErrorsShowing);
        return errorMessage.toString();
    }

    /**
     * Intermediate function to check if views in this fragment passes desired validation or not
     *
     * @param showError
     * @return true if passes otherwise false
     */
    @Override
    public boolean isValid(boolean showError)
    {
        // Validation walks the views of the main layout against the rules, appends messages to
        // errorMessage and caches the returned values for parseJson.
        classColumnValueArrayList = ViewFunctions.isValidFunction(showError, linearLayoutMain, fieldsRuleArrayList, errorMessage, fragmentId);
        // An empty value list is treated as a failed validation.
        if (classColumnValueArrayList.size() == 0)
        {
            return false;
        } else
        {
            // For the "Acreage Survey" module the page also needs the khasra area recorded in the
            // rows to equal the total area held in AppConstants.
            if (moduleName.equals("Acreage Survey"))
            {
                // addedArea is updated by showTotalAreaLabel and changeTotalAreaLabel, and the two
                // doubles must be exactly equal for the page to pass.
                if(AppConstants.totalArea == AppConstants.addedArea)
                {
                    // Clearing the builder makes onFragmentChanged return an empty string for a
                    // passing page even if validation had appended text.
                    errorMessage = new StringBuilder();
                    return true;
                }
                else
                {
                    // Appended to any earlier messages, so the caller sees the area message after
                    // field errors.
                    errorMessage.append(getResources().getString(R.string.equal_area_of_khasra));
                    return false;
                }
            } else
            {
                // Other modules pass as soon as the field validation returned values.
                return true;
            }
        }
    }

    /**
     * Function to create list of models to save values of views on pressing save button
     *
     * @return list of models containing values of views in format to save in SaveList database table
     */
    @Override
    public ArrayList<SaveList> saveForm()
    {
        // Builds the SaveList rows for the draft from the current views; no validation result is
        // required first.
        return ViewFunctions.isValidFunctionForSave(getActivity(), linearLayoutMain, fieldsRuleArrayList, fragmentId);
    }

    /**
     * Callback function get called by activity when this fragment is shown
     *
     * @param hashMap
     */
    @Override
    public void onFragmentShown(HashMap<FieldsRule, SpinnerClassItem> hashMap)
    {
        // New selections are merged into the stored map, replacing entries for the same rule and
        // keeping earlier ones.
        hashMapDependency.putAll(hashMap);
        // Before onCreateView has bound the layout, the selections are only stored; views created
        // later receive the merged map.
        if (hashMap != null && linearLayoutMain != null)
        {
            // Every stored selection is checked against every child, so a child listing several
            // parents is re-evaluated for each of them.
            for (FieldsRule fieldsRule : hashMapDependency.keySet())
            {
                for (int i = 0; i < linearLayoutMain.getChildCount(); i++)
                {
                    // Each child's tag must be its FieldsRule, otherwise the dependency lookups
                    // below fail.
                    FieldsRule fieldsRuleToCheck = (FieldsRule) linearLayoutMain.getChildAt(i).getTag();
                    // Dependency ids are pipe-separated row ids; an empty string splits into one
                    // empty entry, which marks a field with no visibility dependency.
                    ArrayList<String> stringArrayList = new ArrayList<>(Arrays.asList(fieldsRuleToCheck.getDependencyIdOfVisibility().trim().split("\\|", -1)));
                    if (!stringArrayList.get(0).equals(""))
                    {
                        // A child reacts only when the selected field's row id is among its ids;
                        // for "12|15" a selection on row 15 applies.
                        if (stringArrayList.contains(String.valueOf(fieldsRule.getRowId())))
                        {
                            ArrayList<String> dependencyValuesArrayList = new ArrayList<>(Arrays.asList(fieldsRuleToCheck.getDependencyValue().trim().split("\\|", -1)));
                            // The child is shown when the selected name is one of its
                            // pipe-separated dependency values, such as "Wheat" in "Wheat|Rice".
                            if (dependencyValuesArrayList.contains(hashMapDependency.get(fieldsRule).getObjectName()))
                            {
                                // A matching selection only shows the child; its existing value is
                                // left unchanged.
                                linearLayoutMain.getChildAt(i).setVisibility(View.VISIBLE);
                            } else
                            {
                                // Dependent spinners with listed values are reset to their first
                                // position before hiding, so a hidden field does not keep an
                                // earlier choice.
                                if (!dependencyValuesArrayList.get(0).equals(""))
                                {
                                    if (fieldsRuleToCheck.getViewType().equals("Spinner"))
                                    {
                                        LinearLayout linearLayout = ((LinearLayout) linearLayoutMain.getChildAt(i));
                                        // The spinner is found at a fixed child index inside the
                                        // field's row layout.
                                        Spinner spinner = (Spinner) linearLayout.getChildAt(AppConstants.ArrayConstants.INDEX_SPINNER);
                                        if (spinner.getSelectedItemPosition() != 0)
                                        {
                                            // The selection is changed only when needed, since
                                            // setSelection can trigger the spinner's item-selected
                                            // handling.
                                            spinner.setSelection(0, true);
                                        }
                                    }
                                }
                                // Any non-matching value hides the child, including fields whose
                                // dependency value list is empty.
                                linearLayoutMain.getChildAt(i).setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Any failure while building is printed and the method still returns parentView, which may
        // be null or only partly filled.
        try
        {
            // Building once keeps the views and their values when the fragment's view is requested
            // again.
            if (parentView == null)
            {
                parentView = inflater.inflate(R.layout.fragment_detailed_form, container, false);
                // Binding must happen before generateBody, which adds the fields to
                // linearLayoutMain.
                ButterKnife.bind(this, parentView);
                // This inflater is stored for all later view creation, including dialogs and rows.
                layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Arguments are read before generateBody because its queries use these values.
                fragmentId = getArguments().getInt("fragment_id");
                gridForm = getArguments().getString("grid_form");
                gridFormType = getArguments().getString("grid_form_type");
                moduleName = getArguments().getString("module_name");
                // Creates the fields of this page and refills them from any draft.
                generateBody();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return parentView;
    }

    /**
     * Exposes the merged selections so the activity can pass them on to other pages.
     */
    public HashMap<FieldsRule, SpinnerClassItem> getHashMapDependency()
    {
        return hashMapDependency;
    }

    /**
     * Generates whole body of fragment by creating views
     */
    private void generateBody()
    {
        //Restoring draft if exists
        if (((ActivityFormActivity) getActivity()).getDraftObject() != null)
        {
            // Draft values are the SaveList rows whose fk_id matches the draft object's id.
            ArrayList<SaveList> saveListArrayList = new ArrayList<>(SaveList.find(SaveList.class, "fk_id=?", String.valueOf(((ActivityFormActivity) getActivity()).getDraftObject().getId())));
            for (int i = 0; i < saveListArrayList.size(); i++)
            {
                // Rows are keyed by view id; when two rows share a view id the later one wins.
                hashMapValues.put(saveListArrayList.get(i).getViewId(), saveListArrayList.get(i));
            }
        }
        //restoring draft end
        if (gridFormType != null)
        {
            // With a form type, the LIKE filter matches rules whose form_type contains it, so "A"
            // also matches "AB"; rules at the LOOP visibility level are left out of the page and
            // are shown inside dialogs instead.
            fieldsRuleArrayList = new ArrayList<>(FieldsRule.find(FieldsRule.class, "is_needed=? and grid_form=? and form_module=? and form_number=? and visibility_level != ? and form_type LIKE ?", "1", gridForm, moduleName, String.valueOf(fragmentId), String.valueOf(AppConstants.VisibilityLevel.LOOP), "%" + gridFormType + "%"));
        } else
        {
            fieldsRuleArrayList = new ArrayList<>(FieldsRule.find(FieldsRule.class, "is_needed=? and grid_form=? and form_module=? and form_number=? and visibility_level != ?", "1", gridForm, moduleName, String.valueOf(fragmentId), String.valueOf(AppConstants.VisibilityLevel.LOOP)));
        }
        // A page holding only one Groupview rule stands for a group, so the rules are reloaded by
        // its label.
        if (fieldsRuleArrayList.size() == 1 && fieldsRuleArrayList.get(0).getViewType().equals("Groupview"))
        {
            String label = fieldsRuleArrayList.get(0).getLabel();
            // The group query drops the module and page filters and keeps only needed, grid form,
            // group label and non-LOOP rules.
            fieldsRuleArrayList = new ArrayList<>(FieldsRule.find(FieldsRule.class, "is_needed=? and grid_form=? and group_view_label=? and visibility_level != ?", "1", gridForm, label, String.valueOf(AppConstants.VisibilityLevel.LOOP)));
        }
        // The page fields go straight into the main layout, not a dialog.
        addViewsInLayout(fieldsRuleArrayList, linearLayoutMain, false);
    }

    /**
     * Generates body by creating views and add in layout
     *
     * @param fieldsRuleArrayList
     * @param linearLayout
     * @param isForPopUpView
     */
    private void addViewsInLayout(final ArrayList<FieldsRule> fieldsRuleArrayList, final LinearLayout linearLayout, final boolean isForPopUpView)
    {
        FieldsRule fieldsRule;
        // Language comes from the stored preference, falling back to the device language, and
        // decides which label or hint text each field shows.
        final String language = AppPreference.getInstance().getString("language", Locale.getDefault().getLanguage());
        for (int i = 0; i < fieldsRuleArrayList.size(); i++)
        {
            // View types not listed below leave the view null, which is still passed to
            // setVisibilityAndAdd.
            View view = null;
            fieldsRule = fieldsRuleArrayList.get(i);
            switch (fieldsRule.getViewType())
            {
                case "Date":
                    view = ViewFunctions.createDateView(getActivity(), layoutInflater, fieldsRule, linearLayout, hashMapValues.get(fieldsRule.getRowId()), language);
                    break;

                case "Picture":
                    // A picture view with no tag has no photo yet, so a click starts the camera;
                    // once its tag holds the Base64 image, a click previews it.
                    view = ViewFunctions.createPicture(getActivity(), layoutInflater, fieldsRule, hashMapValues.get(fieldsRule.getRowId()), v ->
                    {
                        if (v.getTag() == null)
                        {
                            // Remembered for onActivityResult, which receives the photo
                            // asynchronously.
                            imageViewSelected = (ImageView) v;
                            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            startActivityForResult(takePictureIntent, CODE_PICTURE_NEW);
                        } else
                        {
                            try
                            {
                                // The tag string is converted back to bytes for the full-screen
                                // preview; failures are only printed.
                                ViewFunctions.previewPicture(getActivity(), ImageUtils.getInstance().convertToByteArray((String) v.getTag()), "Picture");
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }, language);
                    break;

                case "MultiplePicture":
                    view = ViewFunctions.createMultiplePicture(getActivity(), layoutInflater, fieldsRule, hashMapValues.get(fieldsRule.getRowId()), v ->
                    {
                        // The clicked view is the thumbnail strip that will receive the new
                        // picture.
                        linearLayoutForMultiplePicture = (LinearLayout) v;
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(takePictureIntent, CODE_PICTURE_MULTIPLE);
                    }, language);
                    break;

                case "Edittext":
                    view = ViewFunctions.createEditText(getActivity(), layoutInflater, fieldsRule, linearLayout, hashMapValues.get(fieldsRule.getRowId()), language);
                    break;

                case "Spinner":
                    // Spinners also receive the whole draft map and the dependency map to work
                    // with the values of other fields.
                    view = ViewFunctions.createSpinner(getActivity(), layoutInflater, fieldsRule, linearLayout, hashMapValues.get(fieldsRule.getRowId()), hashMapValues, hashMapDependency, language);
                    break;

                case "RadioGroup":
                    view = ViewFunctions.createRadioGroup(getActivity(), layoutInflater, fieldsRule, linearLayout, hashMapValues.get(fieldsRule.getRowId()), language);
                    break;

                case "TextViewValueFromDatabase":
                    // Receives the dependency map, the selections from other pages, to work out
                    // what it shows.
                    view = ViewFunctions.createTextViewValueFromDatabase(getActivity(), layoutInflater, fieldsRule, linearLayout, hashMapValues.get(fieldsRule.getRowId()), hashMapDependency, language);
                    break;

                case "SpinnerWithSearch":
                    view = ViewFunctions.createSpinnerWithSearch(getActivity(), layoutInflater, fieldsRule, linearLayout, hashMapValues.get(fieldsRule.getRowId()), hashMapDependency, language);
                    break;

                case "Multiselect":
                    view = ViewFunctions.createMultiSelectButton(getActivity(), layoutInflater, fieldsRule, linearLayout, hashMapValues.get(fieldsRule.getRowId()), language);
                    break;

                case "Location":
                    view = ViewFunctions.createLocationButtons(getActivity(), layoutInflater, fieldsRule, linearLayout, hashMapValues.get(fieldsRule.getRowId()), language);
                    break;

                case "ButtonDialog":
                    // Dialog buttons are built by this fragment because they open dialogs and hold
                    // added rows.
                    view = createButtonDialog(fieldsRule, linearLayout, hashMapValues.get(fieldsRule.getRowId()), language);
                    break;
            }
            // Adds the created view to the layout and sets its initial visibility, using the
            // position and draft value.
            ViewFunctions.setVisibilityAndAdd(i, view, fieldsRule, isForPopUpView, linearLayout, hashMapValues.get(fieldsRule.getRowId()));
        }
    }

    /**
     * Creates dialog on demand and generate body of dialog from passed parameters
     *
     * @param context
     * @param layout
     * @param fieldsRule
     * @param layoutInflater
     * @param fieldsRuleArrayList
     * @param rowLayout
     * @param rowLimit
     */
    private void createDialog(final Context context, final LinearLayout layout, final FieldsRule fieldsRule, LayoutInflater layoutInflater, final ArrayList<FieldsRule> fieldsRuleArrayList, final LinearLayout rowLayout, final String rowLimit)
    {
        // The dialog fields, the target row layout and the row limit all come from the
        // ButtonDialog field that was clicked.
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        // Inflated without a parent; the scroll view's first child is the container that receives
        // the fields.
        ScrollView scrollViewMain = (ScrollView) layoutInflater.inflate(R.layout.view_dialog, null);
        final LinearLayout linearLayoutDialog = (LinearLayout) scrollViewMain.getChildAt(0);
        // The same builder as the page is reused with the pop-up flag, so dialog fields are also
        // refilled from draft values with matching row ids.
        addViewsInLayout(fieldsRuleArrayList, linearLayoutDialog, true);
        alertDialogBuilder.setView(scrollViewMain);
        // Back presses and outside touches do not close it, so the user must choose Save or
        // Cancel.
        alertDialogBuilder.setCancelable(false);


        // Save gets no listener here; its click handler is replaced in onShow so a failed check
        // leaves the dialog open instead of closing it.
        alertDialogBuilder.setPositiveButton("Save", null);


        // Cancel with a null listener still closes the dialog and drops the entered values.
        alertDialogBuilder.setNegativeButton("Cancel", null);

        final AlertDialog alertDialog = alertDialogBuilder.create();

        // The buttons exist only once the dialog is shown, so the Save handler is attached in
        // onShow.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        StringBuilder stringBuilder = new StringBuilder();
                        // Errors are collected into a local builder instead of being shown on the
                        // fields.
                        ArrayList<ClassColumnValue> classColumnValues = ViewFunctions.isValidFunction(false, linearLayoutDialog, fieldsRuleArrayList, stringBuilder, fragmentId);
                        // Any collected message is shown as a toast and the dialog stays open.
                        if (stringBuilder != null && !stringBuilder.toString().equals(""))
                        {
                            Toast toast = Toast.makeText(context, stringBuilder.toString(), Toast.LENGTH_SHORT);
                            toast.show();
                        } else if (fieldsRule.getLabel().equals("Khasra Data Collection"))
                        {
                            // Khasra rows need a fetched location, which is stored with the row.
                            if (!CRSApplication.isLocationEmpty())
                            {
                                String location = CRSApplication.getLocation();
                                // Returns either the new running total or one of the
                                // KhasraConstants codes in the current total field.
                                KhasraAreaObject khasraAreaObject = checkIfAreaOfKhasrasAreInRange(layout, rowLayout, classColumnValues);
                                // The codes are compared one by one before the value is used as an
                                // area.
                                if (khasraAreaObject.getCurrentTotalArea() == AppConstants.KhasraConstants.NO_KHASRA_SELECTED)
                                {
                                    Toast toast = Toast.makeText(context, getResources().getString(R.string.no_khasra_selected), Toast.LENGTH_SHORT);
                                    toast.show();
                                } else if (khasraAreaObject.getCurrentTotalArea() == AppConstants.KhasraConstants.AREA_NOT_IN_RANGE)
                                {
                                    Toast toast = Toast.makeText(context, getResources().getString(R.string.cannot_add_khasra), Toast.LENGTH_SHORT);
                                    toast.show();
                                } else if (khasraAreaObject.getCurrentTotalArea() == AppConstants.KhasraConstants.ERROR)
                                {
                                    Toast toast = Toast.makeText(context, getResources().getString(R.string.error), Toast.LENGTH_SHORT);
                                    toast.show();
                                } else if (khasraAreaObject.getCurrentTotalArea() == AppConstants.KhasraConstants.A_GREATER_B && khasraAreaObject.getAreaType().equals("Double Crop"))
                                {
                                    Toast toast = Toast.makeText(context, getResources().getString(R.string.error_a_greater_b), Toast.LENGTH_SHORT);
                                    toast.show();
                                } else
                                {
                                    // For double crop the summed area of both portions is shown in
                                    // the row as "Double Crop Area"; createRowAndAdd leaves it out
                                    // of the row JSON.
                                    if (khasraAreaObject.getAreaType().equals("Double Crop"))
                                    {
                                        LandArea landArea = AppConstants.getAreaInKanalAndMarlas(khasraAreaObject.getAddedKhasraArea());
                                        // Kanals and marlas are floored to whole numbers before
                                        // being placed in the HTML text.
                                        String area = (int) Math.floor(landArea.getKanal()) + " <b>kanals</b> " + (int) Math.floor(landArea.getMarla()) + " <b>marlas</b>";
                                        classColumnValues.add(new ClassColumnValue(fragmentId, 0, "Edittext", false, "Double Crop Area", "double_crop_area", area));
                                    }
                                    //location
                                    classColumnValues.add(new ClassColumnValue(fragmentId, 0, "Location", false, "Location", "location", location));
                                    // The area the row counts toward the total becomes its removal
                                    // amount, which is subtracted from the total when the row is deleted.
                                    createRowAndAdd(context, fieldsRule.getLabel(), layoutInflater, rowLayout, classColumnValues, khasraAreaObject.getCountedKhasraArea());
                                    // The new running total updates the coverage label and
                                    // AppConstants.addedArea.
                                    showTotalAreaLabel(khasraAreaObject.getCurrentTotalArea());
                                    // Closed only after the row was added.
                                    alertDialog.dismiss();
                                }
                            } else
                            {
                                // Without a location the dialog stays open so the user can try
                                // again.
                                Toast toast = Toast.makeText(context, "Location not fetched. Please try again.", Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        } else
                        {
                            // Other dialogs add a row only when validation returned values; their
                            // area is 0 and their deletion does not change the coverage total.
                            if (classColumnValues.size() > 0)
                            {
                                //add data in list
                                createRowAndAdd(context, fieldsRule.getLabel(), layoutInflater, rowLayout, classColumnValues, 0);
                                alertDialog.dismiss();
                            }
                        }
                    }
                });
            }
        });

        // Showing the dialog triggers onShow, which attaches the Save handler.
        alertDialog.show();
    }

    /**
     * Shows the running khasra total on the field labelled "Total Area Of Coverage" and records it
     * in AppConstants.addedArea for isValid.
     */
    private void showTotalAreaLabel(double totalArea)
    {
        // The label field is located through its rule; without such a rule nothing changes,
        // including addedArea.
        ArrayList<FieldsRule> fieldsRuleArrayList = new ArrayList<>(FieldsRule.find(FieldsRule.class, "label=?", "Total Area Of Coverage"));
        if (fieldsRuleArrayList.size() > 0)
        {
            // The field's view id must equal the rule's row id and it must be inside the main
            // layout.
            LinearLayout linearLayout = linearLayoutMain.findViewById(fieldsRuleArrayList.get(0).getRowId());
            TextView textView = (TextView) linearLayout.getChildAt(0);
            // Updated before the label text so isValid compares against the latest total.
            AppConstants.addedArea = totalArea;
            LandArea landArea = AppConstants.getAreaInKanalAndMarlas(totalArea);
            // Example: if the total converts to 3.4 kanals and 5.9 marlas, the label shows 3
            // kanals and 5 marlas.
            String area = "<b>Total Area Of Coverage : </b>" + (int) Math.floor(landArea.getKanal()) + " <b>kanals</b> " + (int) Math.floor(landArea.getMarla()) + " <b>marlas</b>";
            textView.setText(Html.fromHtml(area));
            // The raw total is kept in the tag so changeTotalAreaLabel can subtract a deleted
            // row's area.
            textView.setTag(String.valueOf(totalArea));
            linearLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * noRowsLeft is true when only the button remains. In that case the label is hidden and the
     * added area resets to 0. Otherwise the deleted row's area is subtracted from the total kept
     * in the text view tag. For example, a tag of "40.0" with an area of 15 leaves 25.0.
     */
    private void changeTotalAreaLabel(double area, boolean noRowsLeft)
    {
        // Uses the same label field lookup as showTotalAreaLabel; without the rule nothing
        // changes.
        ArrayList<FieldsRule> fieldsRuleArrayList = new ArrayList<>(FieldsRule.find(FieldsRule.class, "label=?", "Total Area Of Coverage"));
        if (fieldsRuleArrayList.size() > 0)
        {
            LinearLayout linearLayout = linearLayoutMain.findViewById(fieldsRuleArrayList.get(0).getRowId());
            if (noRowsLeft)
            {
                // With no rows left the label is hidden and the added area resets, rather than
                // computed from the tag.
                linearLayout.setVisibility(View.GONE);
                AppConstants.addedArea = 0;
            } else
            {
                TextView textView = (TextView) linearLayout.getChildAt(0);
                // The tag was set by showTotalAreaLabel, so a row must have been added in this
                // session before a deletion can recompute the total.
                double prevArea = Double.parseDouble(String.valueOf(textView.getTag()));
                double totalArea = prevArea - area;
                // Keeps the value isValid reads in step with the shown label.
                AppConstants.addedArea = totalArea;
                LandArea landArea = AppConstants.getAreaInKanalAndMarlas(totalArea);
                String finalArea = "<b>Total Area Of Coverage : </b>" + (int) Math.floor(landArea.getKanal()) + " <b>kanals</b> " + (int) Math.floor(landArea.getMarla()) + " <b>marlas</b>";
                textView.setText(Html.fromHtml(finalArea));
                textView.setTag(String.valueOf(totalArea));
                linearLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Checks area of khasras entered. They should not be greater than Total Khasra Area
     *
     * @param viewToFind
     * @param rowLayout
     * @param classObject data collection from dialog
     * @return area object holding the current total area, or a negative error code
     */
    private KhasraAreaObject checkIfAreaOfKhasrasAreInRange(LinearLayout viewToFind, LinearLayout rowLayout, ArrayList<ClassColumnValue> classObject)
    {
        //Finding Total area of khasra field to check area
        ArrayList<FieldsRule> fieldsRuleArrayList = new ArrayList<>(FieldsRule.find(FieldsRule.class, "label=? and row_id=?", "Total Area Of Khasra", String.valueOf(AppConstants.Values.LABEL_KHASRA_AREA_ID)));
        // One object carries the area type, the counted and added areas and either the new total
        // or a KhasraConstants code.
        KhasraAreaObject khasraAreaObject = new KhasraAreaObject();
        // Without the "Total Area Of Khasra" rule the result is the ERROR code.
        if (fieldsRuleArrayList.size() > 0)
        {
            // The khasra total field is searched inside the layout that holds the ButtonDialog
            // field.
            LinearLayout linearLayout = viewToFind.findViewById(fieldsRuleArrayList.get(0).getRowId());
            // A hidden total field means no khasra has been chosen, which is reported with its own
            // code.
            if (linearLayout.getVisibility() == View.VISIBLE)
            {
                TextView textView = linearLayout.findViewById(R.id.tv_text);
                // The total is read from the text view's tag and compared directly with values
                // from getAreaInMarlas.
                double totalAreaOfKhasra = Double.parseDouble((String) textView.getTag());
                double kanalData = 0, marlaData = 0;
                double firstKanal = 0, firstMarla = 0;
                double secondKanal = 0, secondMarla = 0;
                // Each dialog value is examined by column name; other columns are ignored.
                for (int j = 0; j < classObject.size(); j++)
                {
                    ClassColumnValue classColumnValue = classObject.get(j);
                    // The first value must be the serialized area type item, such as "Double
                    // Crop".
                    if (j == 0)
                    {
                        SpinnerClassItem spinnerClassItem = new Gson().fromJson(classColumnValue.getColValue(), SpinnerClassItem.class);
                        khasraAreaObject.setAreaType(spinnerClassItem.getObjectName());
                    }
                    // Each portion field is also kept separately for the double-crop checks below.
                    if (classColumnValue.getColName().equals("1st Kanal"))
                    {
                        firstKanal = Double.parseDouble(classColumnValue.getColValue());
                    }
                    if (classColumnValue.getColName().equals("1st Marla"))
                    {
                        firstMarla = Double.parseDouble(classColumnValue.getColValue());
                    }
                    if (classColumnValue.getColName().equals("2nd Kanal"))
                    {
                        secondKanal = Double.parseDouble(classColumnValue.getColValue());
                    }

                    if (classColumnValue.getColName().equals("2nd Marla"))
                    {
                        secondMarla = Double.parseDouble(classColumnValue.getColValue());
                    }
                    // kanalData and marlaData sum every portion, so the added area shown for the row
                    // covers both crops. For double crop, only the first portion counts toward the
                    // running total and is the row's removal amount. Example: 1st 2 kanal 5 marla and 2nd 1 kanal 0 marla give
                    // kanalData 3 and marlaData 5, while currentKanal is 2 and currentMarla is 5.
                    if (classColumnValue.getColName().equals("Kanal") || classColumnValue.getColName().equals("1st Kanal") || classColumnValue.getColName().equals("2nd Kanal"))
                    {
                        kanalData += Double.parseDouble(classColumnValue.getColValue());
                    } else if (classColumnValue.getColName().equals("Marla") || classColumnValue.getColName().equals("1st Marla") || classColumnValue.getColName().equals("2nd Marla"))
                    {
                        marlaData += Double.parseDouble(classColumnValue.getColValue());
                    }
                }
                //If double crop then only first kanal and marla values count towards the current area
                double currentKanal = kanalData, currentMarla = marlaData;
                // For double crop the counted area is only the first portion, as in the existing
                // example.
                if (khasraAreaObject.getAreaType().equals("Double Crop"))
                {
                    currentKanal = firstKanal;
                    currentMarla = firstMarla;
                }
                // The counted area is stored on the row's delete button and later subtracted from
                // the total.
                khasraAreaObject.setCountedKhasraArea(AppConstants.getAreaInMarlas(currentKanal, currentMarla));
                //find previous data of table
                if (rowLayout.getChildCount() > 1)
                {
                    // Index 0 is the dialog button, so earlier rows start at index 1; single rows
                    // add "kanal" and "marla", and double rows add only "kanal_one" and
                    // "marla_one".
                    for (int i = 1; i < rowLayout.getChildCount(); i++)
                    {
                        try
                        {
                            // Each row card's tag is the JSON string written by addRowInLayout.
                            JSONObject jsonObject = new JSONObject((String) rowLayout.getChildAt(i).getTag());
                            if (jsonObject.has("kanal") && jsonObject.has("marla"))
                            {
                                currentKanal += jsonObject.getDouble("kanal");
                                currentMarla += jsonObject.getDouble("marla");
                            } else if (jsonObject.has("kanal_one") && jsonObject.has("marla_one") && jsonObject.has("kanal_two") && jsonObject.has("marla_two"))
                            {
                                currentKanal += jsonObject.getDouble("kanal_one");
                                currentMarla += jsonObject.getDouble("marla_one");
                            }
                        } catch (JSONException e)
                        {
                            // A row whose tag cannot be parsed is left out of the sum.
                            e.printStackTrace();
                        }
                    }
                }

                // The running total includes this new row plus every earlier row.
                double totalCurrentArea = AppConstants.getAreaInMarlas(currentKanal, currentMarla);
                // The added area covers both portions and is the value shown as "Double Crop
                // Area".
                khasraAreaObject.setAddedKhasraArea(AppConstants.getAreaInMarlas(kanalData, marlaData));
                //If area type is single crop then there will only be total field their
                double areaA = AppConstants.getAreaInMarlas(firstKanal, firstMarla), areaB = AppConstants.getAreaInMarlas(secondKanal, secondMarla);
                //else check if value is added to a field then it should not be greater than b field
                if (khasraAreaObject.getAreaType().equals("Double Crop"))
                {
                    // The first portion must be at least the second; 2 kanals 5 marlas against 1
                    // kanal 0 marlas passes.
                    if (areaA >= areaB)
                    {
                        // A total equal to the khasra area is still accepted.
                        if (totalCurrentArea <= totalAreaOfKhasra)
                        {
                            khasraAreaObject.setCurrentTotalArea(totalCurrentArea);
                        } else
                        {
                            khasraAreaObject.setCurrentTotalArea(AppConstants.KhasraConstants.AREA_NOT_IN_RANGE);
                        }
                    } else
                    {
                        khasraAreaObject.setCurrentTotalArea(AppConstants.KhasraConstants.A_GREATER_B);
                    }
                } else
                {
                    // Single crop rows only need the running total to stay within the khasra area.
                    if (totalCurrentArea <= totalAreaOfKhasra)
                    {
                        khasraAreaObject.setCurrentTotalArea(totalCurrentArea);
                    } else
                    {
                        khasraAreaObject.setCurrentTotalArea(AppConstants.KhasraConstants.AREA_NOT_IN_RANGE);
                    }
                }
            } else
            {
                khasraAreaObject.setCurrentTotalArea(AppConstants.KhasraConstants.NO_KHASRA_SELECTED);
            }
        } else
        {
            khasraAreaObject.setCurrentTotalArea(AppConstants.KhasraConstants.ERROR);
        }
        // Callers check the current total field for codes before using it as an area.
        return khasraAreaObject;
    }

    /**
     * To create dialog button which on press to show dialog
     *
     * @param fieldsRule
     * @param linearLayout
     * @param saveList
     * @param language
     * @return layout holding the dialog button and the rows added from the dialog
     */
    private View createButtonDialog(final FieldsRule fieldsRule, final LinearLayout linearLayout, SaveList saveList, String language)
    {
        // The inflated layout keeps the button as child 0 and the added rows after it, which the
        // row limit and totals depend on.
        LinearLayout linearLayout1 = (LinearLayout) layoutInflater.inflate(R.layout.view_button_dialog, null);
        Button button = linearLayout1.findViewById(R.id.button);
        // English uses the hint and Urdu the Urdu hint; any other language leaves the layout's own
        // button text.
        if (language.equals("en"))
        {
            button.setText(fieldsRule.getHint());
        } else if (language.equals("ur"))
        {
            button.setText(fieldsRule.getUrduHint());
        }
        //field values hold the row limit and the form type of the dialog
        ArrayList<String> fieldsArrayList = new ArrayList<>(Arrays.asList(fieldsRule.getFieldValues().trim().split("\\|", -1)));
        // A final copy is needed for use inside the click listener.
        final ArrayList<String> finalFieldsArrayList = fieldsArrayList;
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //Acreage estimation in the acreage survey records the start location
                if (fieldsRule.getGridForm().equalsIgnoreCase("Acreage Estimation")
                        && fieldsRule.getFormModule().equalsIgnoreCase("Acreage Survey"))
                {
                    ((ActivityFormActivity) getActivity()).setStartLocation(CRSApplication.getLocation());
                }
                // Only "Loop" fields open a dialog; other dependency types do nothing on click.
                if (fieldsRule.getDependencyType().equals("Loop"))
                {
                    // Index 1 of the field values is the row limit; with "x|3|type" and three rows
                    // already present, the child count is 4 and no dialog opens.
                    int limit = Integer.parseInt(finalFieldsArrayList.get(1));
                    if (linearLayout1.getChildCount() < limit + 1)
                    {
                        // The dialog fields come from the button's tag and rows are added to this
                        // layout.
                        createDialog(getActivity(), linearLayout, fieldsRule, layoutInflater, (ArrayList<FieldsRule>) button.getTag(), linearLayout1, finalFieldsArrayList.get(1));
                    } else
                    {
                        Toast toast = Toast.makeText(getActivity(), "Cannot add more", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
            }
        });
        // Using the row id as view id lets findViewById locate this field, as the area checks do
        // for their fields.
        linearLayout1.setId(fieldsRule.getRowId());
        //fields of the dialog are kept in the button tag to create its views on click
        if (fieldsRule.getDependencyType().equals("Loop"))
        {
            // Index 2 of the field values is the form_type of the rules shown inside the dialog.
            ArrayList<FieldsRule> fieldsRuleArrayList = new ArrayList<>(FieldsRule.find(FieldsRule.class, "is_needed=? and grid_form=? and form_module=? and form_type=?", "1", gridForm, moduleName, fieldsArrayList.get(2)));
            button.setTag(fieldsRuleArrayList);
        }

        // Tagged with its rule so onFragmentShown can read its dependencies like any other field.
        linearLayout1.setTag(fieldsRule);
        // A draft value rebuilds the rows added before the draft was saved.
        if (saveList != null)
        {
            try
            {
                //restoring rows saved in draft
                fieldsArrayList = new ArrayList<>(Arrays.asList(saveList.getColValue().trim().split("\\|", -1)));
                // The saved value is "names|rows|areas": display texts joined by "@", a JSON array
                // of row objects and a JSON array of areas, matched by index.
                ArrayList<String> arrayListRowName = new ArrayList<>(Arrays.asList(fieldsArrayList.get(0).trim().split("@", -1)));
                JSONArray jsonArrayRowCollection = new JSONArray(fieldsArrayList.get(1));
                JSONArray jsonArrayAreaKhasra = new JSONArray(fieldsArrayList.get(2));
                for (int i = 0; i < arrayListRowName.size(); i++)
                {
                    jsonArrayAreaKhasra.getDouble(i);
                    // Restored rows keep their saved area, so deleting them later subtracts the
                    // right amount.
                    addRowInLayout(getActivity(), fieldsRule.getLabel(), layoutInflater, linearLayout1, arrayListRowName.get(i), jsonArrayRowCollection.getJSONObject(i), jsonArrayAreaKhasra.getDouble(i));
                }
            } catch (JSONException e)
            {
                // A malformed draft stops restoring at that row; rows already added stay.
                e.printStackTrace();
            }
        }
        //add view
        LinearLayout.LayoutParams layoutParamsText = (new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // The margin resource is converted to pixels for the layout parameters.
        int margin = (int) getResources().getDimension(R.dimen.margin_5dp);
        layoutParamsText.setMargins(margin, margin, margin, margin);
        linearLayout1.setLayoutParams(layoutParamsText);
        return linearLayout1;
    }

    /**
     * To create row from values filled in an open dialog
     *
     * @param context
     * @param title
     * @param layoutInflater
     * @param linearLayout
     * @param classColumnValueList
     * @param area
     */
    private void createRowAndAdd(Context context, String title, LayoutInflater layoutInflater, LinearLayout linearLayout, ArrayList<ClassColumnValue> classColumnValueList, double area)
    {
        // Builds the HTML text shown on the row card and the JSON object stored in its tag from
        // the dialog values.
        StringBuilder stringBuilderForDisplay = new StringBuilder();
        JSONObject jsonObject = new JSONObject();
        try
        {
            for (int i = 0; i < classColumnValueList.size(); i++)
            {
                ClassColumnValue classColumnValue = classColumnValueList.get(i);
                switch (classColumnValue.getViewType())
                {
                    case "Edittext":
                        // Each text value shows as a bold column name followed by its value and a
                        // line break.
                        stringBuilderForDisplay.append("<b>" + classColumnValue.getColName() + " :</b>" + classColumnValue.getColValue() + "<br/>");
                        // The computed double crop area appears on the card but is not stored in
                        // the row JSON.
                        if (!classColumnValue.getColParameterName().equals("double_crop_area"))
                        {
                            jsonObject.put(classColumnValue.getColParameterName(), classColumnValue.getColValue());
                        }
                        break;

                    case "Multiselect":
                        stringBuilderForDisplay.append("<b>" + classColumnValue.getColName() + " :</b>");
                        ArrayList<String> listComingStrings = new ArrayList<>(Arrays.asList(classColumnValue.getColValue().trim().split("\\|", -1)));
                        // Here the parameter names are "idKey|nameKey|arrayKey", with the array
                        // key last.
                        ArrayList<String> listParameterNames = new ArrayList<>(Arrays.asList(classColumnValue.getColParameterName().trim().split("\\|", -1)));
                        JSONArray jsonArray = new JSONArray();
                        for (int j = 0; j < listComingStrings.size(); j++)
                        {
                            stringBuilderForDisplay.append(new Gson().fromJson(listComingStrings.get(j), SpinnerClassItem.class).getObjectName() + ",");
                            JSONObject jsonArrayObject = new JSONObject();
                            jsonArrayObject.put(listParameterNames.get(0), new Gson().fromJson(listComingStrings.get(j), SpinnerClassItem.class).getObjectOriginalId());
                            jsonArrayObject.put(listParameterNames.get(1), new Gson().fromJson(listComingStrings.get(j), SpinnerClassItem.class).getObjectName());
                            jsonArray.put(jsonArrayObject);
                        }
                        // Removes the comma after the last item; splitting always yields at least
                        // one item, so there is one to remove.
                        stringBuilderForDisplay.deleteCharAt(stringBuilderForDisplay.length() - 1);
                        stringBuilderForDisplay.append("<br/>");
                        // The array goes under the third parameter name.
                        jsonObject.put(listParameterNames.get(2), jsonArray);
                        break;

                    case "Spinner":
                        ArrayList<String> listParameterNames1 = new ArrayList<>(Arrays.asList(classColumnValue.getColParameterName().trim().split("\\|", -1)));
                        SpinnerClassItem spinnerClassItem = new Gson().fromJson(classColumnValue.getColValue(), SpinnerClassItem.class);
                        jsonObject.put(listParameterNames1.get(0), spinnerClassItem.getObjectOriginalId());
                        // As in parseJson, "Others" takes its text from the next value, which is
                        // then skipped.
                        if (spinnerClassItem.getObjectName().equals("Others"))
                        {
                            ClassColumnValue classColumnValueOthers = classColumnValueList.get(++i);
                            stringBuilderForDisplay.append("<b>" + classColumnValue.getColName() + " :</b>" + classColumnValueOthers.getColValue() + "<br/>");
                            jsonObject.put(listParameterNames1.get(1), classColumnValueOthers.getColValue());
                        } else
                        {
                            stringBuilderForDisplay.append("<b>" + classColumnValue.getColName() + " :</b>" + spinnerClassItem.getObjectName() + "<br/>");
                            jsonObject.put(listParameterNames1.get(1), spinnerClassItem.getObjectName());
                        }
                        break;

                    case "Date":
                        // The date is reformatted only for display; the JSON keeps the
                        // "yyyy-MM-dd" value.
                        String dateToDisplay = Constants.changeFormat("yyyy-MM-dd", "MMM, dd yyyy", classColumnValue.getColValue());
                        stringBuilderForDisplay.append("<b>" + classColumnValue.getColName() + " :</b>" + dateToDisplay + "<br/>");
                        jsonObject.put(classColumnValue.getColParameterName(), classColumnValue.getColValue());
                        break;

                    case "Location":
                        String location = classColumnValue.getColValue();
                        stringBuilderForDisplay.append("<b>" + classColumnValue.getColName() + " :</b>" + location + "<br/>");
                        // The location collected on save is shown on the card and stored in the
                        // row.
                        jsonObject.put(classColumnValue.getColParameterName(), classColumnValue.getColValue());
                        break;
                }
            }
        } catch (Exception e)
        {
            // A failure stops collecting values, but the row is still added with what was built.
            e.printStackTrace();
        }

        // The area is passed on so deleting this row subtracts it from the total.
        addRowInLayout(context, title, layoutInflater, linearLayout, stringBuilderForDisplay.toString(), jsonObject, area);
    }

    /**
     * To add one row in table
     *
     * @param context
     * @param title
     * @param layoutInflater
     * @param linearLayout
     * @param displayText
     * @param jsonObject
     * @param areaKhasra
     */
    private void addRowInLayout(Context context, String title, LayoutInflater layoutInflater, LinearLayout linearLayout, String displayText, JSONObject jsonObject, double areaKhasra)
    {
        // Each row is a card appended to the dialog button layout after the button.
        CardView cardView = (CardView) layoutInflater.inflate(R.layout.view_custom_row, null);
        TextView textViewText = cardView.findViewById(R.id.tv_text);
        ImageView imageViewCross = cardView.findViewById(R.id.iv_cross);
        // The card tag holds the row JSON read by the area check, the text tag holds the display
        // HTML, and the cross tag holds the area.
        cardView.setTag(jsonObject.toString());
        textViewText.setTag(displayText);
        imageViewCross.setTag(areaKhasra);
        textViewText.setText(Html.fromHtml(displayText));
        imageViewCross.setOnClickListener(new View.OnClickListener()
        {
            /**
             * Asks for confirmation to delete the row. If yes then remove that row
             * @param v
             */
            @Override
            public void onClick(View v)
            {
                // Deletion asks for confirmation first; only the yes choice removes the row.
                AlertDialogs.getInstance().showDialogYesNo(context, getResources().getString(R.string.warning), getResources().getString(R.string.delete_item), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The card is removed before the label update so the remaining child count
                        // is current.
                        linearLayout.removeView(cardView);
                        if(title.equals("Khasra Data Collection"))
                        {
                            // A child count of 1 means only the button is left, so the label is
                            // hidden and the added area resets.
                            changeTotalAreaLabel(areaKhasra,linearLayout.getChildCount() == 1);
                        }
                    }
                }, null, false);
            }
        });
        LinearLayout.LayoutParams layoutParamsText = (new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // The margin resource is converted to pixels for the card's layout parameters.
        int margin = (int) getResources().getDimension(R.dimen.margin_2dp);
        layoutParamsText.setMargins(margin, margin, margin, margin);
        cardView.setLayoutParams(layoutParamsText);
        // Appending keeps rows after the button, matching the loops that start from index 1.
        linearLayout.addView(cardView);
    }

    /**
     * activity result for on click of picture to be captured
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The stored app language is reapplied before handling the camera result.
        LocaleHelper.setLocale(getActivity(), LocaleHelper.getLanguage());
        // Cancelled or failed captures change nothing.
        if (resultCode == Activity.RESULT_OK)
        {
            try
            {
                if (requestCode == CODE_PICTURE_NEW)
                {
                    // Without an output location, the camera intent returns a small thumbnail
                    // bitmap in the "data" extra.
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    imageViewSelected.setImageBitmap(bitmap);
                    byte[] byteArr = ImageUtils.getInstance().getSimpleBytes(bitmap);
                    String stringData = ImageUtils.getInstance().encodeToBase64String(byteArr);
                    // The Base64 tag makes the next click preview the photo instead of starting
                    // the camera again.
                    imageViewSelected.setTag(stringData);
                    // The activity location is updated only when a location is available.
                    if (!CRSApplication.isLocationEmpty())
                    {
                        ((ActivityFormActivity) getActivity()).setActivityLocation(CRSApplication.getLocation());
                    }
                } else if (requestCode == CODE_PICTURE_MULTIPLE)
                {
                    // Language is read again for the thumbnail views created below.
                    String language = AppPreference.getInstance().getString("language", Locale.getDefault().getLanguage());
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    byte[] byteArr = ImageUtils.getInstance().getSimpleBytes(bitmap);
                    String stringData = ImageUtils.getInstance().encodeToBase64String(byteArr);
                    //to set tag and click listener to show on full screen on click
                    View viewToAdd = ViewFunctions.createPictureInHorizontalView(getActivity(), layoutInflater, stringData, v ->
                    {
                        // A click on a thumbnail previews the image decoded from its tag; failures
                        // are only printed.
                        try
                        {
                            ViewFunctions.previewPicture(getActivity(), ImageUtils.getInstance().convertToByteArray((String) v.getTag()), "Picture");
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }, v ->
                    {
                        // A long press asks to delete the thumbnail and returns true, so the long
                        // press is consumed.
                        AlertDialogs.getInstance().showDialogYesNo(getActivity(), getResources().getString(R.string.warning), getResources().getString(R.string.delete_item), new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // Removing the last thumbnail clears the activity location.
                                linearLayoutForMultiplePicture.removeView(v);
                                if (linearLayoutForMultiplePicture.getChildCount() == 0)
                                {
                                    ((ActivityFormActivity) getActivity()).setActivityLocation(null);
                                }
                            }
                        }, null, false);
                        return true;
                    }, language);
                    // The Base64 string is kept in the thumbnail tag for preview and for saving.
                    viewToAdd.setTag(stringData);
                    linearLayoutForMultiplePicture.addView(viewToAdd);
                    // Without a location nothing is recorded for this picture.
                    if (!CRSApplication.isLocationEmpty())
                    {
                        //With more than one image the activity location is only set if it is not set yet
                        if (linearLayoutForMultiplePicture.getChildCount() > 1)
                        {
                            if (((ActivityFormActivity) getActivity()).getActivityLocation() == null)
                            {
                                ((ActivityFormActivity) getActivity()).setActivityLocation(CRSApplication.getLocation());
                            }
                        } else
                        {
                            ((ActivityFormActivity) getActivity()).setActivityLocation(CRSApplication.getLocation());
                        }
                    }

                }
            } catch (Exception e)
            {
                //Error while coming from camera
                Toast toast = Toast.makeText(getActivity(), "An exception has been occurred", Toast.LENGTH_SHORT);
                // Any failure while reading or storing the photo only shows a toast; the views
                // keep their earlier state.
                toast.show();
            }

        }
    }


}
