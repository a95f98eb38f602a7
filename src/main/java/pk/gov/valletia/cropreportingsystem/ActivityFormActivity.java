/*
 * Runs a paged data-entry form for one grid form and module, either new or reopened from a saved
 * DraftObject. At startup the FieldsRule rows are turned into FragmentDetailedForm pages inside a
 * ViewPagerForm. The Next and Previous buttons move between pages, Next first asks the page for a
 * validation message, and any dependency map from the page just left is passed to the page now
 * shown. Save gathers SaveList rows from every page and stores them under a draft in the
 * background. Submit validates every page, has each one parse its data, wraps the data in a JSON
 * envelope in the background, and posts it with its pictures as a multipart request; if that
 * fails, the data is kept as an unsent record instead.
 */
package pk.gov.valletia.cropreportingsystem;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pk.gov.valletia.cropreportingsystem.adapter.PagerAdapterForm;
import pk.gov.valletia.cropreportingsystem.dbmodels.FieldsRule;
import pk.gov.valletia.cropreportingsystem.dbmodels.SaveList;
import pk.gov.valletia.cropreportingsystem.dbmodels.SpinnerClassItem;
import pk.gov.valletia.cropreportingsystem.fragments.FragmentDetailedForm;
import pk.gov.valletia.cropreportingsystem.library.interfaces.InterfaceFragmentCallBack;
import pk.gov.valletia.cropreportingsystem.library.interfaces.ResponseListenerForApiCall;
import pk.gov.valletia.cropreportingsystem.library.server.VolleyMultipartRequest;
import pk.gov.valletia.cropreportingsystem.library.utils.AlertDialogs;
import pk.gov.valletia.cropreportingsystem.library.utils.Constants;
import pk.gov.valletia.cropreportingsystem.location.BaseActivityLocation;
import pk.gov.valletia.cropreportingsystem.location.LocationFetcherService;
import pk.gov.valletia.cropreportingsystem.models.ApiResponse;
import pk.gov.valletia.cropreportingsystem.models.DraftObject;
import pk.gov.valletia.cropreportingsystem.models.ScreenFragment;
import pk.gov.valletia.cropreportingsystem.utils.AppConstants;
import pk.gov.valletia.cropreportingsystem.utils.ViewPagerForm;

/**
 * The form layout is handed to BaseActivityLocation through the constructor, and location fetching
 * is tied to onResume and onDestroy.
 */
public class ActivityFormActivity extends BaseActivityLocation {

    @BindView(R.id.button_next)
    Button buttonNext;
    @BindView(R.id.button_previous)
    Button buttonPrevious;
    @BindView(R.id.button_submit)
    Button buttonSubmit;
    @BindView(R.id.viewpager)
    ViewPagerForm viewPager;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Index of the page being shown or about to be shown. Next increments it before validating,
     * and OnChangeFragmentNo puts it back if the user declines.
     */
    private int fragmentPositionCurrent = 0;
    /**
     * Page being left; onPageSelected reads this page's dependency map and passes it forward.
     */
    private int fragmentPositionPrevious = 0;
    private ArrayList<ScreenFragment> arrayListScreenTitle;
    private ArrayList<Fragment> arrayListFragments;
    private PagerAdapterForm pagerAdapterForm;
    private String gridFormName;
    private String gridFormType;
    private String moduleName;
    private String startTime;
    private String endTime;
    /**
     * Set to a new empty object when the form opens and again before each submit, then handed to
     * AsyncTaskSubmitForm as the "data" part of the envelope.
     */
    private JSONObject jsonObject;
    private DraftObject draftObject;
    /**
     * Location taken when the form opened. When building the payload or draft it comes second,
     * after activityLocation.
     */
    private String startLocation;
    /**
     * Only set from a reopened draft, and it takes priority over startLocation in both the submit
     * and the save paths.
     */
    private String activityLocation;
    /**
     * Built once in initActivity and shown only while the multipart upload is running, separately
     * from the dialogs of the background tasks.
     */
    private ProgressDialog progressDialog;

    public JSONObject getJsonObject() {
        return jsonObject;
    }


    public String getActivityLocation() {
        return activityLocation;
    }

    public void setActivityLocation(String activityLocation) {
        this.activityLocation = activityLocation;
    }

    public String getStartLocation() {
        return startLocation;
    }

    public void setStartLocation(String startLocation) {
        this.startLocation = startLocation;
    }

    public DraftObject getDraftObject() {
        return draftObject;
    }

    /**
     * Passes the form layout to the location-aware base activity.
     */
    public ActivityFormActivity() {
        super(R.layout.activity_form);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Location fetching restarts each time the activity comes back to the foreground.
        initLocationFetching(context);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Intent intent = new Intent(context, LocationFetcherService.class);
        // Stops the location service when the form goes away, so it only runs while a form is
        // open.
        context.stopService(intent);
    }

    private void initActivity() {
        // With a "save_object" extra (a draft's id) the form reopens that draft, and its name, type,
        // module and location come from the draft. Otherwise the id is 0, which finds no draft, and
        // they come from the plain intent extras.
        draftObject = DraftObject.findById(DraftObject.class, getIntent().getLongExtra("save_object", 0));

        if (draftObject == null) {
            gridFormName = getIntent().getStringExtra("grid_form");
            gridFormType = getIntent().getStringExtra("grid_form_type");
            moduleName = getIntent().getStringExtra("module_name");
        } else {
            gridFormName = draftObject.getGridFormName();
            gridFormType = draftObject.getGridFormType();
            moduleName = draftObject.getModuleName();
            activityLocation = draftObject.getLocation();
        }

        //add toolbar
        toolbar.setTitleTextColor(getResources().getColor(R.color.black));
        toolbar.setTitle(moduleName);
        setSupportActionBar(toolbar);

        // Without a location no pages are built, and the only way out is the dialog whose OK
        // closes the form. jsonObject, startTime and the pager adapter are then left unset.
        if (CRSApplication.getLocation() == null || CRSApplication.getLocation().equals("")) {
            AlertDialogs.getInstance().showDialogOK(context, "No location", "Location not fetched. Please try again.", onOkClickListener, false);
        } else {
            jsonObject = new JSONObject();
            // Start of this editing session; it is paired with endTime as one start/end entry when
            // saving or submitting.
            startTime = Constants.getCurrentTimeStamp();
            startLocation = CRSApplication.getLocation();

            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Posting form...");
            progressDialog.setCancelable(false);

            initializeFormData();
        }
    }

    private void initializeFormData() {
        // one screen per distinct form number
        List<FieldsRule> list = FieldsRule.find(FieldsRule.class, "grid_form=? and form_module=?", new String[]{gridFormName, moduleName}, "form_number", null, null);

        arrayListScreenTitle = new ArrayList<>();
        arrayListFragments = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            // The screen name is FragmentDetailedForm's simple name, and createFragment turns it
            // into a fully qualified class name.
            ScreenFragment screenFragment = new ScreenFragment(FragmentDetailedForm.class.getSimpleName(), true, list.get(i).getFormNumber());
            arrayListScreenTitle.add(screenFragment);
            createFragment(arrayListScreenTitle.get(i));
        }

        pagerAdapterForm = new PagerAdapterForm(getSupportFragmentManager(), arrayListFragments, gridFormName, gridFormType, moduleName);

        // Paging is turned off on the custom pager, so page changes come from changeFragment
        // through the buttons.
        viewPager.setPagingEnabled(false);
        viewPager.setAdapter(pagerAdapterForm);
        // With the offscreen limit equal to the number of screens, every page stays loaded, so
        // isValid, parseJson and saveForm can reach all of them.
        viewPager.setOffscreenPageLimit(arrayListScreenTitle.size());
        // fragmentPositionCurrent is still 0 here, so the first page and its button layout are
        // shown.
        changeFragment(fragmentPositionCurrent);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Each time a page is selected, the dependency map of the page just left is passed
                // to the new page, but only if the map is non-empty. For example, going from page
                // 0 to page 1 passes page 0's map.
                HashMap<FieldsRule, SpinnerClassItem> hashMap = ((FragmentDetailedForm) pagerAdapterForm.getItem(fragmentPositionPrevious)).getHashMapDependency();


                if (hashMap != null && hashMap.size() > 0) {
                    ((FragmentDetailedForm) pagerAdapterForm.getItem(position)).onFragmentShown(hashMap);
                }
            }


            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void createFragment(ScreenFragment screenFragment) {

        // Spaces, underscores and hyphens are removed from the screen name before the package
        // prefix is added, so "FragmentDetailedForm" becomes
        // "<package>.fragments.FragmentDetailedForm". If the class lookup throws, the page is not
        // added and only a stack trace is printed, so there can be fewer fragments than screens.
        String stringClassName = this.getPackageName() + ".fragments." + screenFragment.name.replaceAll("[ _-]", "");
        try {
            Bundle bundle = new Bundle();
            // The fragment id is the FieldsRule form number; the three identifiers let the page
            // load its own rules.
            bundle.putInt("fragment_id", screenFragment.fragId);
            bundle.putString("grid_form", gridFormName);
            bundle.putString("grid_form_type", gridFormType);
            bundle.putString("module_name", moduleName);
            FragmentDetailedForm object = (FragmentDetailedForm) Class.forName(stringClassName).getConstructor().newInstance();
            FragmentDetailedForm fragmentDetailedForm = FragmentDetailedForm.newInstance(bundle);
            arrayListFragments.add(fragmentDetailedForm);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Chooses which buttons are visible from the position. A single page shows only Submit, the
     * first page shows Next, the last shows Previous and Submit, and any other shows Previous and
     * Next. With 3 pages, position 2 shows Previous and Submit.
     */
    private void changeFragment(int fragmentPositionCurrent) {

        if (arrayListFragments.size() == 1) {
            buttonPrevious.setVisibility(View.GONE);
            buttonNext.setVisibility(View.GONE);
            buttonSubmit.setVisibility(View.VISIBLE);
        } else if (this.fragmentPositionCurrent == 0) {
            buttonPrevious.setVisibility(View.GONE);
            buttonNext.setVisibility(View.VISIBLE);
            buttonSubmit.setVisibility(View.GONE);

        } else if (fragmentPositionCurrent == arrayListFragments.size() - 1) {
            buttonPrevious.setVisibility(View.VISIBLE);
            buttonNext.setVisibility(View.GONE);
            buttonSubmit.setVisibility(View.VISIBLE);
        } else {
            buttonPrevious.setVisibility(View.VISIBLE);
            buttonNext.setVisibility(View.VISIBLE);
            buttonSubmit.setVisibility(View.GONE);
        }


        viewPager.setCurrentItem(fragmentPositionCurrent);
        // Re-enables both buttons here, undoing the disabling done in the click handlers, once the
        // page change has been requested.
        buttonNext.setEnabled(true);
        buttonPrevious.setEnabled(true);
    }

    @OnClick(R.id.button_next)
    public void onNextClick(View view) {

        //disable button until completion of fragment pagination
        buttonNext.setEnabled(false);

        // The position moves forward before validation, so both the accept path and the decline
        // path know the target page and the page being left.
        fragmentPositionPrevious = fragmentPositionCurrent;
        fragmentPositionCurrent++;

        InterfaceFragmentCallBack interfaceFragmentCallBack = ((InterfaceFragmentCallBack) pagerAdapterForm.getItem(fragmentPositionPrevious));
        if (interfaceFragmentCallBack != null) {
            // A null or empty message lets the move go ahead. Any other text opens a dialog that
            // lets the user continue with incomplete data or stay on the page.
            String message = interfaceFragmentCallBack.onFragmentChanged(true);
            if (message == null || message.equals("")) {
                changeFragment(fragmentPositionCurrent);
            } else {
                showDialogChangeFragment(fragmentPositionPrevious, message);
            }
        }
    }

    @OnClick(R.id.button_previous)
    public void onPreviousClick(View view) {
        //disable button until completion of fragment pagination
        buttonPrevious.setEnabled(false);

        fragmentPositionPrevious = fragmentPositionCurrent;
        fragmentPositionCurrent--;


        // Going back is clamped at page 0 and never validates the page being left.
        if (fragmentPositionCurrent < 0) {
            fragmentPositionCurrent = 0;
        }

        changeFragment(fragmentPositionCurrent);
    }

    @OnClick(R.id.button_submit)
    public void onSubmitClick(View view) {
        // Re-enabled as soon as performSubmit returns, which happens before the background
        // preparation and the upload finish.
        buttonSubmit.setEnabled(false);

        try {
            // A new object for each attempt, so keys from an earlier submit are not carried over.
            jsonObject = new JSONObject();
            performSubmit();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        buttonSubmit.setEnabled(true);
    }

    /**
     * OK on any of the location or error dialogs ends the form.
     */
    private DialogInterface.OnClickListener onOkClickListener = (dialog, which) -> closeForm();

    /**
     * Yes keeps the position already advanced in onNextClick and moves to that page despite the
     * message.
     */
    private DialogInterface.OnClickListener onChangeFragmentYes = (dialog, which) -> changeFragment(fragmentPositionCurrent);

    /**
     * Used for the No choice. It puts back the position saved before Next advanced it and
     * re-enables Next, so the current page stays in place.
     */
    private class OnChangeFragmentNo implements DialogInterface.OnClickListener {
        private int previousPosition;

        public OnChangeFragmentNo(int previousPosition) {
            this.previousPosition = previousPosition;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            buttonNext.setEnabled(true);
            fragmentPositionCurrent = previousPosition;
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The save item stores a draft; the super call still runs for every item.
        if (item.getItemId() == R.id.action_save) {
            performSave();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back always asks for confirmation, and Yes closes the form without saving.
        confirmExit();
    }

    /**
     * Asks each page in order, with onFragmentChanged(false), for a message. The first page that
     * returns one becomes current and its message is shown as a toast. For example, if page 1 of 3
     * complains, page 1 is shown and false is returned. Any exception, such as a page that is not
     * an InterfaceFragmentCallBack, also gives false.
     */
    protected boolean isValid() {
        try {
            for (int i = 0; i < pagerAdapterForm.getCount(); i++) {
                String message = ((InterfaceFragmentCallBack) pagerAdapterForm.getItem(i)).onFragmentChanged(false);
                if (message == null || message.equals("")) {
                } else {
                    fragmentPositionCurrent = i;
                    changeFragment(fragmentPositionCurrent);
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }


    private void performSubmit() throws JSONException {
        // The location check comes before validation; either failure returns before any background
        // task starts.
        if (CRSApplication.isLocationEmpty()) {
            AlertDialogs.getInstance().showDialogOK(context, "No location", "Location not fetched. Please try again.", null, false);
            return;
        } else if (!isValid()) {
            return;
        }

        // Each page writes its parsed data before endTime closes the session and the envelope is
        // built.
        for (int i = 0; i < pagerAdapterForm.getCount(); i++) {
            ((InterfaceFragmentCallBack) pagerAdapterForm.getItem(i)).parseJson();
        }
        endTime = Constants.getCurrentTimeStamp();


        // The envelope is built off the main thread, and the callback runs on the main thread
        // after the task's own dialog closes.
        new AsyncTaskSubmitForm(context, jsonObject, gridFormName, moduleName, startTime, endTime, draftObject,
                new OnSubmitCallback() {
                    @Override
                    public void onSubmit(boolean isSuccess, JSONObject jsonObject, String[] pictures) {
                        if (isSuccess) {
                            progressDialog.show();
                            // The whole envelope goes as the single text field "data_string". Each
                            // picture becomes a file part, so two pictures become keys pictures[0]
                            // and pictures[1] with names pictures0 and pictures1.
                            HashMap<String, String> params = new HashMap<>();
                            params.put("data_string", jsonObject.toString());

                            HashMap<String, VolleyMultipartRequest.DataPart> injectedFilePartsList = new HashMap<>();
                            if (pictures != null && pictures.length > 0) {
                                for (int i = 0; i < pictures.length; i++) {
                                    injectedFilePartsList.put("pictures[" + i + "]", new VolleyMultipartRequest.DataPart("pictures" + i, pictures[i]));
                                }
                            }

                            Log.v("hello there", jsonObject.toString());

                            Constants.apiMultiPartRequest(context, "https://crs.example/index.php/api/save", params, injectedFilePartsList, new ResponseListenerForApiCall() {
                                @Override
                                public void onSuccess(String response) {
                                    try {
                                        // The dialog is closed first, so every branch below
                                        // continues without it.
                                        progressDialog.dismiss();
                                        // An empty response body is treated as a success.
                                        if (response.equals("")) {
                                            proceedAfterAPICall();
                                            return;
                                        }


                                        // A null status throws inside the try and leads to the
                                        // same local-keeping path as the catch.
                                        ApiResponse apiResponse = new Gson().fromJson(response, ApiResponse.class);
                                        // Any status other than "success", or a response that
                                        // fails to parse, keeps the data locally. The draft and
                                        // its rows are deleted and the payload and pictures are
                                        // stored as an unsent record, so the entries are not kept
                                        // twice.
                                        if (apiResponse.getStatus().equals("success")) {
                                            proceedAfterAPICall();
                                        } else {
                                            if (draftObject != null) {
                                                SaveList.deleteAll(SaveList.class, "fk_id=?", String.valueOf(draftObject.getId()));
                                                SugarRecord.delete(draftObject);
                                            }

                                            AppConstants.createUnsentObject(context, "https://crs.example/index.php/api/save", jsonObject, pictures);
                                            closeForm();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        if (draftObject != null) {
                                            SaveList.deleteAll(SaveList.class, "fk_id=?", String.valueOf(draftObject.getId()));
                                            SugarRecord.delete(draftObject);
                                        }

                                        AppConstants.createUnsentObject(context, "https://crs.example/index.php/api/save", jsonObject, pictures);
                                        closeForm();
                                    }
                                }

                                // For a reopened draft, the draft and its SaveList rows are
                                // deleted in the background before the success toast and close. A
                                // new form closes right away.
                                private void proceedAfterAPICall() {
                                    if (draftObject != null) {
                                        new AsyncTaskApiSuccess(context, draftObject, new OnApiSuccessCallback() {
                                            @Override
                                            public void onComplete() {
                                                Toast.makeText(context, "Record submitted successfully!", Toast.LENGTH_SHORT).show();
                                                closeForm();
                                            }
                                        }).execute();
                                    } else {
                                        Toast.makeText(context, "Record submitted successfully!", Toast.LENGTH_SHORT).show();
                                        closeForm();
                                    }
                                }

                                @Override
                                public void onError(VolleyError error) {
                                    // Any Volley error first keeps the data locally, the same way
                                    // a non-success status does, and then shows a dialog whose OK
                                    // closes the form. Network, timeout and no-connection errors
                                    // get the connection message, and all others get the server
                                    // message.
                                    progressDialog.dismiss();

                                    if (error.networkResponse != null && error.networkResponse.data != null) {
                                        Log.v("here", new String(error.networkResponse.data));
                                    }
                                    if (draftObject != null) {
                                        SaveList.deleteAll(SaveList.class, "fk_id=?", String.valueOf(draftObject.getId()));
                                        SugarRecord.delete(draftObject);
                                    }

                                    AppConstants.createUnsentObject(context, "https://crs.example/index.php/api/save", jsonObject, pictures);
                                    if (error instanceof AuthFailureError) {
                                        AlertDialogs.getInstance().showDialogOK(context, "Server Error", "Invalid response from Server. Please contact admin.", onOkClickListener, false);
                                    } else if (error instanceof ParseError) {
                                        AlertDialogs.getInstance().showDialogOK(context, "Server Error", "Invalid response from Server. Please contact admin.", onOkClickListener, false);
                                    } else if (error instanceof NetworkError || error instanceof TimeoutError || error instanceof NoConnectionError) {
                                        AlertDialogs.getInstance().showDialogOK(context, "Connection Error", "Try again when you are connected to the internet.", onOkClickListener, false);
                                    } else {
                                        AlertDialogs.getInstance().showDialogOK(context, "Server Error", "Invalid response from Server. Please contact admin.", onOkClickListener, false);
                                    }
                                }
                            });
                        } else {
                            // False means the location was empty when the task checked it or
                            // building the envelope threw; both cases show the location dialog.
                            AlertDialogs.getInstance().showDialogOK(context, "No location", "Location not fetched. Please try again.", null, false);
                        }
                    }
                }).execute();
    }

    /**
     * Every path that closes the form comes through here.
     */
    private void closeForm() {
        finish();
    }

    /**
     * saveForm is called on each page. A null from any page stops the save with no message, and
     * otherwise each page's rows are added to one list.
     */
    private void performSave() {
        ArrayList<SaveList> saveListArrayList = new ArrayList<>();

        for (int i = 0; i < pagerAdapterForm.getCount(); i++) {
            InterfaceFragmentCallBack fragmentCallBack = ((InterfaceFragmentCallBack) pagerAdapterForm.getItem(i));
            if(fragmentCallBack.saveForm() == null) {
                return;
            } else {
                saveListArrayList.addAll(fragmentCallBack.saveForm());
            }
        }

        // An empty combined list writes nothing and only shows a toast.
        if (saveListArrayList.size() > 0) {
            endTime = Constants.getCurrentTimeStamp();

            new AsyncTaskSaveForm(context, gridFormName, gridFormType, moduleName, startTime, endTime, draftObject,
                    saveListArrayList, new OnSavedCallback() {
                @Override
                public void onSave() {
                    Toast.makeText(context, "Form successfully saved", Toast.LENGTH_SHORT).show();
                    closeForm();
                }
            }).execute();
        } else {
            Toast.makeText(context, "There is nothing to save", Toast.LENGTH_SHORT).show();
        }
    }

    private void confirmExit() {
        AlertDialogs.getInstance().showDialogYesNo(context, this.getResources().getString(R.string.warning), this.getResources().getString(R.string.exit),
                (dialog, which) -> closeForm(), null, false);
    }

    /**
     * A non-empty message gets a newline before the fixed question. The dialog cannot be
     * cancelled, so the user must pick Yes or No.
     */
    private void showDialogChangeFragment(int previousPosition, String message) {

        String msg;
        if (message.length() > 0) {
            msg = message + "\n";
        } else {
            msg = message;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Form Data Incomplete");
        builder.setMessage(msg + "You will not be able to Submit with Incomplete Data. Continue with incomplete data?");
        builder.setCancelable(false);
        builder.setPositiveButton(this.getResources().getString(R.string.yes), onChangeFragmentYes);
        builder.setNegativeButton(this.getResources().getString(R.string.no), new OnChangeFragmentNo(previousPosition));

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Builds the submit envelope with app_data, form_type, activity_type and data in the
     * background. The form data is changed in place: durations are added and the picture list is
     * taken out.
     */
    private class AsyncTaskSubmitForm extends AsyncTask<Void, Boolean, Boolean> {
        private Context mContext;
        private JSONObject mJsonObject;
        private JSONObject jsonObjectMain;
        private DraftObject mDraftObject;
        private OnSubmitCallback onSubmitCallback;
        private String mStartTime;
        private String mEndTime;
        private ProgressDialog progressDialog;
        private String mGridFormName;
        private String mModuleName;
        private String[] mPictures;


        public AsyncTaskSubmitForm(Context context, JSONObject jsonObject, String gridFormName,
                                   String moduleName, String startTime, String endTime, DraftObject draftObject, OnSubmitCallback onSubmitCallback) {
            this.mContext = context;
            this.mDraftObject = draftObject;
            this.mJsonObject = jsonObject;
            this.jsonObjectMain = new JSONObject();
            this.mStartTime = startTime;
            this.mEndTime = endTime;
            this.mGridFormName = gridFormName;
            this.mModuleName = moduleName;
            this.onSubmitCallback = onSubmitCallback;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(mContext);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Preparing form...");
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // Location is checked again on the worker thread; returning false leads the
                // callback to show the location dialog.
                if (CRSApplication.isLocationEmpty()) {
                    return false;
                }

                JSONObject jsonObjectAppData = new JSONObject();

                // The device identifier is written under both "imei_number" and "imei_no".
                jsonObjectAppData.put("imei_number", Constants.getImei(context));
                jsonObjectAppData.put("app_version", 4);
                jsonObjectAppData.put("app_version_number", "1.3");
                jsonObjectAppData.put("imei_no", Constants.getImei(mContext));

                // The location sent is activityLocation from a draft, then startLocation from when
                // the form opened, then the current location.
                if (activityLocation != null && !activityLocation.isEmpty()) {
                    jsonObjectAppData.put("location", activityLocation);
                } else if (startLocation != null && !startLocation.isEmpty()) {
                    jsonObjectAppData.put("location", startLocation);
                } else {
                    jsonObjectAppData.put("location", CRSApplication.getLocation());
                }

                // For a draft, date_time is the draft's creation stamp, and the durations are
                // rebuilt from its stored "start,end" pairs joined by "|", with this session's
                // pair added last. For example, "t1,t2|t3,t4" gives three entries. A pair without
                // a comma throws and the task returns false.
                if (mDraftObject != null) {
                    jsonObjectAppData.put("date_time", mDraftObject.getCreatedTimeStamp());

                    JSONArray jsonArray = new JSONArray();
                    ArrayList<String> timeStampList = new ArrayList<>(Arrays.asList(mDraftObject.getTimeStamps().trim().split("\\|", -1)));

                    for (int i = 0; i < timeStampList.size(); i++) {
                        JSONObject jsonObjectTimeStamps = new JSONObject();
                        String[] timeStamps = timeStampList.get(i).split(",");
                        jsonObjectTimeStamps.put("start_time", timeStamps[0]);
                        jsonObjectTimeStamps.put("end_time", timeStamps[1]);

                        jsonArray.put(jsonObjectTimeStamps);
                    }

                    JSONObject jsonObjectTimeStamps = new JSONObject();
                    jsonObjectTimeStamps.put("start_time", mStartTime);
                    jsonObjectTimeStamps.put("end_time", mEndTime);
                    jsonArray.put(jsonObjectTimeStamps);

                    mJsonObject.put("activity_durations", jsonArray);

                } else {
                    // A new form is stamped with the current time and has only this session's
                    // duration.
                    jsonObjectAppData.put("date_time", Constants.getCurrentTimeStamp());

                    JSONArray jsonArray = new JSONArray();
                    JSONObject jsonObjectTimeStamps = new JSONObject();
                    jsonObjectTimeStamps.put("start_time", mStartTime);
                    jsonObjectTimeStamps.put("end_time", mEndTime);

                    jsonArray.put(jsonObjectTimeStamps);

                    mJsonObject.put("activity_durations", jsonArray);
                }

                // The "picture" value is split on "|" into picture entries and taken out of the
                // data, so they are sent as file parts. "p1|p2" gives two entries, and the -1
                // limit keeps trailing empty pieces, so "p1|" gives "p1" and "".
                if (mJsonObject.has("picture")) {
                    mPictures = mJsonObject.getString("picture").split("\\|", -1);
                    mJsonObject.remove("picture");
                }

                jsonObjectMain.put("app_data", jsonObjectAppData);
                // form_type is looked up by module name in HASHMAP_FORM_TYPE.
                jsonObjectMain.put("form_type", AppConstants.Values.HASHMAP_FORM_TYPE.get(mModuleName));
                jsonObjectMain.put("activity_type", mGridFormName);
                jsonObjectMain.put("data", mJsonObject);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            super.onPostExecute(isSuccess);
            // mPictures is null when the data had no "picture" key, and the callback is ready for
            // that case.
            progressDialog.dismiss();

            if (onSubmitCallback != null) {
                onSubmitCallback.onSubmit(isSuccess, jsonObjectMain, mPictures);
            }
        }
    }

    /**
     * Writes the draft and its rows in the background, then calls onSave on the main thread.
     */
    private class AsyncTaskSaveForm extends AsyncTask<Void, Void, Void> {
        private Context mContext;
        private String mGridFormName;
        private String mGridFormType;
        private String mModuleName;
        private DraftObject mDraftObject;
        private ArrayList<SaveList> mSaveLists;
        private OnSavedCallback onSavedCallback;
        private String mStartTime;
        private String mEndTime;
        private ProgressDialog progressDialog;


        public AsyncTaskSaveForm(Context context, String gridFormName, String gridFormType,
                                 String moduleName, String startTime, String endTime, DraftObject draftObject, ArrayList<SaveList> saveListArrayList,
                                 OnSavedCallback onSavedCallback) {
            this.mContext = context;
            this.mDraftObject = draftObject;
            this.mSaveLists = saveListArrayList;
            this.mStartTime = startTime;
            this.mEndTime = endTime;
            this.mGridFormName = gridFormName;
            this.mGridFormType = gridFormType;
            this.mModuleName = moduleName;
            this.onSavedCallback = onSavedCallback;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(mContext);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Saving form...");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Unlike submit, there is no fallback to the current location here, so the draft's
            // location can be null.
            String loc = null;
            if (activityLocation != null && !activityLocation.isEmpty()) {
                loc = activityLocation;
            } else if (startLocation != null && !startLocation.isEmpty()) {
                loc = startLocation;
            }
            // An existing draft gets its location updated and this session's pair added, and its
            // old rows are deleted so the new set replaces them. A new draft starts with a single
            // pair.
            if (mDraftObject != null) {
                mDraftObject.setLocation(loc);
                mDraftObject.insertNewTimeStamp(mStartTime + "," + mEndTime);
                SaveList.deleteAll(SaveList.class, "fk_id=?", String.valueOf(mDraftObject.getId()));
            } else {
                mDraftObject = new DraftObject(mGridFormName, mGridFormType, mModuleName, mEndTime, loc);
                mDraftObject.insertNewTimeStamp(mStartTime + "," + mEndTime);
            }

            // The id returned by save becomes each row's fk_id, cast to int, and all rows are then
            // written in one transaction.
            long id = mDraftObject.save();
            for (int i = 0; i < mSaveLists.size(); i++) {
                mSaveLists.get(i).setFkId((int) id);
            }

            SaveList.saveInTx(mSaveLists);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            progressDialog.dismiss();

            if (onSavedCallback != null) {
                onSavedCallback.onSave();
            }
        }
    }

    /**
     * After a successful post, deletes the reopened draft's SaveList rows and then the draft
     * itself, and calls onComplete on the main thread.
     */
    private class AsyncTaskApiSuccess extends AsyncTask<Void, Void, Void> {
        private ProgressDialog progressDialog;
        private DraftObject mDraftObject;
        private Context mContext;
        private OnApiSuccessCallback apiSuccessCallback;

        public AsyncTaskApiSuccess(Context context, DraftObject draftObject, OnApiSuccessCallback apiSuccessCallback) {
            this.mContext = context;
            this.mDraftObject = draftObject;
            this.apiSuccessCallback = apiSuccessCallback;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage("Refreshing data...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            SaveList.deleteAll(SaveList.class, "fk_id=?", String.valueOf(draftObject.getId()));
            mDraftObject.delete();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            progressDialog.dismiss();
            if (apiSuccessCallback != null) {
                apiSuccessCallback.onComplete();
            }
        }
    }

    private interface OnApiSuccessCallback {
        public void onComplete();
    }

    private interface OnSubmitCallback {
        public void onSubmit(boolean isSuccess, JSONObject jsonObject, String[] pictures);
    }

    private interface OnSavedCallback {
        public void onSave();
    }
}
