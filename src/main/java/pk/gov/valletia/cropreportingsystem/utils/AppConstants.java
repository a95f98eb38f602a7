/*
 * Holds shared constants and a few helpers: server endpoint templates, form and view type names,
 * dependency labels and preference keys, plus some mutable static state. The helpers convert land
 * area between plain marlas and a kanal-plus-marla pair, using 20 marlas per kanal. They also
 * build outgoing form JSON and store it for later sending. Both complaint builders produce the
 * shape createUnsentObject reads back: an app_data object carrying device details and date_time, a
 * form_type string, and a data object. Static fields are shared across the whole process, so a
 * value set in one place is seen by every reader.
 */
package pk.gov.valletia.cropreportingsystem.utils;

import android.content.Context;
import android.widget.Toast;

import java.util.HashMap;

import org.acra.ACRA;
import org.json.JSONException;
import org.json.JSONObject;

import pk.gov.valletia.cropreportingsystem.CRSApplication;
import pk.gov.valletia.cropreportingsystem.dbmodels.SpinnerClassItem;
import pk.gov.valletia.cropreportingsystem.library.utils.Constants;
import pk.gov.valletia.cropreportingsystem.models.LandArea;
import pk.gov.valletia.cropreportingsystem.models.UnsentData;

public class AppConstants {

    /**
     * Mutable static area values, not final, so any code in the process can read or overwrite them
     * and they live as long as the process does.
     */
    public static double totalArea;
    public static double addedArea;

    /**
     * The endpoint templates with %s and %d placeholders are meant for String.format, so the
     * arguments must match in order and type; passing a non-integer for a %d throws
     * IllegalFormatConversionException.
     */
    public static final String URL_SYNC_STRUCTURE ="https://reports.example/index.php/api/get_structure?imei=%s&version=%s";
    public static final String URL_SYNC_DATA ="https://reports.example/index.php/api/get_data?imei=%s";
    public static final String URL_SUBMIT ="https://reports.example/index.php/api/save";
    public static final String URL_LOCATION_TRACK ="https://reports.example/index.php/api/UploadData/save_tracking";
    public static final String URL_SUMMARY ="https://reports.example/index.php/api/get_summary_user";
    public static final String URL_CHECK_VERSION ="https://reports.example/index.php/api/get_current_code_version";
    public static final String URL_CRASH ="https://reports.example/index.php/api/crash_report";
    /**
     * Takes five arguments in this exact order: a string, two integers, and two strings for the
     * date range.
     */
    public static final String URL_GET_ATTENDANCE ="https://reports.example/index.php/api/DataStructure/get_attendance?imei_no=%s&p_emppost_id=%d&p_emp_id=%d&date_from=%s&date_to=%s";
    public static final String URL_GET_ACTIVITIES_COUNT ="https://reports.example/index.php/api/DataStructure/get_activities_count?imei_no=%s&p_emppost_id=%d&p_emp_id=%d";
    public static final String URL_GET_PERFORMANCE ="https://reports.example/index.php/api/DataStructure/get_performance_summary?imei_no=%s&p_emppost_id=%d&p_emp_id=%d";


    /**
     * Common prefix that each full endpoint above starts with.
     */
    public static final String BASE_URL ="https://reports.example/index.php/api/";


    /**
     * The one conversion factor used by both getAreaInKanalAndMarlas and getAreaInMarlas, so
     * changing it changes both directions together.
     */
    public static final double ONE_KANAL_IN_MARLAS = 20;
    /**
     * A single shared instance created when the class loads; every caller reading this field sees
     * the same object and any changes made to it.
     */
    public static SpinnerClassItem spinnerClassItem = new SpinnerClassItem();

    /**
     * Field names used as keys in outgoing form submissions.
     */
    public static class APIKEY {
        public static final String IMAGE = "pictures";
        public static final String FORM_DATA = "data_string";

        public static final String FORM_IMEI = "imei";
        public static final String FORM_FROM_DATE = "from_date";
        public static final String FORM_TO_DATE = "to_date";
    }

    /**
     * Negative codes, all four different from each other, so each result can be matched against
     * exactly one of them.
     */
    public static class KhasraConstants {
        public static final int NO_KHASRA_SELECTED = -2;
        public static final int ERROR = -1;
        public static final int AREA_NOT_IN_RANGE = -3;
        public static final int A_GREATER_B = -4;
    }

    public static class ApiStatusType {
        public static final String SUCCESS = "success";
        public static final String ERROR = "error";
    }


    public static class EditTextFilter {
        public static class LINES {
            public static final String SINGLE_LINE = "singleline";
            public static final String MULTI_LINE = "multiline";
        }

        public static class ACTIONS {
            public static final String DONE = "actionDone";
            public static final String NEXT = "actionNext";
        }

        public static class InputTypes {
            public static final String TEXT = "text";
            public static final String DECIMAL = "textDecimal";
            public static final String NUMBER = "textNumber";
            public static final String NAME = "textName";
        }
    }


    public static class SpinnerValues {
        public static final String LOCAL = "Local";
        public static final String DATABASE = "Database";
    }


    public static class SpinnerAdditional {
        public static final String NONE = "n";
        public static final String OTHER = "o";
        public static final String BOTH_OTHER_NONE = "b";
    }

    public static class ViewTypes {
        public static final String EDITTEXT = "Edittext";
        public static final String SPINNER = "Spinner";
        public static final String PICTURE = "Picture";
        public static final String MULTIPLE_PICTURE = "MultiplePicture";
        public static final String MULTISELECT = "Multiselect";
        public static final String DATE = "Date";
        public static final String RADIO_GROUP = "RadioGroup";
        public static final String GROUPVIEW = "Groupview";
        public static final String SPINNER_WITH_SEARCH = "SpinnerWithSearch";
        public static final String TEXTVIEW_VALUE_FROM_DATABASE = "TextViewValueFromDatabase";
        public static final String LOCATION = "Location";
        public static final String BUTTON_DIALOG = "ButtonDialog";
    }

    public static class Orientation {
        public static final String VERTICAL = "vertical";
        public static final String HORIZONTAL = "horizontal";
    }

    /**
     * Integer levels, 1 to 3, compared as plain ints rather than as the string types used by
     * DependencyTypes.
     */
    public static class VisibilityLevel {
        public static final int DEFAULT_SHOW = 1;
        public static final int DEPENDENCY_SHOW = 2;
        public static final int LOOP = 3;
    }

    public static class DependencyTypes {
        public static final String NONE_ENG = "None";
        public static final String UNKNOWN_ENG = "Unknown";
        public static final String OTHER_ENG = "Others";

        public static final String NONE_URDU = "کوئی نہیں";
        public static final String OTHER_URDU = "ادرز";

        public static final String VISIBILITY = "Visibility";
        public static final String VISIBILITY_FILTER = "VisibilityFilter";
        public static final String VISIBILITY_AND_REMOVE = "VisibilityAndDialogRemove";
        public static final String LOOP = "Loop";
        public static final String FILTER = "Filter";
        public static final String FILTER_AND_REMOVE = "FilterAndDialogRemove";
        public static final String TEXTVIEW_VISIBILITY = "TextViewVisibility";
        public static final String TEXTVIEW_VISIBILITY_AND_REMOVE = "TextViewVisibilityAndDialogRemove";
        /**
         * An int code, unlike the string labels above, so it can only be compared with numeric
         * values.
         */
        public static final int FOR_GROUP_VIEW = -2;
    }

    /**
     * Values repeat across names (0 and 1 each appear several times), so an index only has meaning
     * for the array its name refers to.
     */
    public static class ArrayConstants {
        public static final int INDEX_PICTURE = 0;

        public static final int INDEX_EDIT_TEXT_LENGTH = 0;
        public static final int INDEX_EDIT_TEXT_INPUT_TYPE = 1;
        public static final int INDEX_EDIT_TEXT_LINE_TYPE = 2;
        public static final int INDEX_EDIT_TEXT_ACTION = 3;
        public static final int INDEX_EDIT_TEXT_WATCHER = 4;

        public static final int INDEX_SPINNER = 1;
        public static final int INDEX_HORIZONTAL_VIEW = 1;
        public static final int INDEX_DATE_TEXT = 1;
        public static final int INDEX_RADIO_GROUP = 1;

        public static final int INDEX_PICTURE_STATE_ON = 3;
        public static final int INDEX_PICTURE_STATE_OFF = 4;
        public static final int INDEX_SPINNER_TAG = 1;
    }

    public static class Values {
        public static final int DEFAULT_ID = 0;
        public static final int COTTON_ID = 1;
        public static final String KANAL="Kanal";
        public static final String MARLA="Marla";
        public static final String KANAL_1ST="1st Kanal";
        public static final String MARLA_1ST="1st Marla";
        public static final String KANAL_2ND="2nd Kanal";
        public static final String MARLA_2ND="2nd Marla";
        public static final String HUDBAST_NO="HB No.";
        public static final String HUDBAST_NO_TEXT="Hudbast No.";
        public static final String KHASRA_DATA_COLLECTION="Khasra Data Collection";
        public static final String KHASRA_NO="Khasra No";
        public static final String SEASON="Season";
        public static final String YEAR="year";
        public static final String  VILLAGE_AREA="Village Area";
        public static final String LABEL_TOTAL_AREA="Total Area Of Coverage";
        public static final String LABEL_KHASRA_AREA="Total Area Of Khasra";
        /**
         * The only integer in a block of string labels and tags.
         */
        public static final int LABEL_KHASRA_AREA_ID=6;
        public static final String KHASRA="khasra";
        public static final String TAG_KHASRA_AREA="khasra_actual_area";
        public static final String COTTON_VARIETY="cotton_variety";
        public static final String COTTON_PARENT_TAG="crop";
        public static final String COTTON_VARIETY_TAG="variety";
        public static final String VARIETY="variety";

        public static final String LANGUAGE_ENG="en";
        public static final String LANGUAGE_URDU="ur";

        // Maps form display names to form type keys and back
        public static final HashMap<String, String> HASHMAP_FORM_TYPE = new HashMap<>();

        static {
            // Each display name and its key are put in both directions, so a lookup with either
            // one returns the other; a new form type needs both puts, and no display name may
            // equal another entry's key. The map is filled when the Values class is first
            // initialized.
            HASHMAP_FORM_TYPE.put("Acreage Survey", "acreage_survey");
            HASHMAP_FORM_TYPE.put("acreage_survey", "Acreage Survey");
            HASHMAP_FORM_TYPE.put("Spectral Signature Collection", "spectral_signature");
            HASHMAP_FORM_TYPE.put("spectral_signature", "Spectral Signature Collection");
            HASHMAP_FORM_TYPE.put("Village Boundary Demarcation", "village_boundary");
            HASHMAP_FORM_TYPE.put("village_boundary", "Village Boundary Demarcation");
            HASHMAP_FORM_TYPE.put("Grower Opinion Survey", "grower_opinion");
            HASHMAP_FORM_TYPE.put("grower_opinion", "Grower Opinion Survey");
            HASHMAP_FORM_TYPE.put("Cost Of Production", "cost_of_production");
            HASHMAP_FORM_TYPE.put("cost_of_production", "Cost Of Production");
            HASHMAP_FORM_TYPE.put("Cotton Plant Mapping","cotton_plant_mapping");
            HASHMAP_FORM_TYPE.put("cotton_plant_mapping","Cotton Plant Mapping");
            HASHMAP_FORM_TYPE.put("Yield Estimation Survey","yield_estimation");
            HASHMAP_FORM_TYPE.put("yield_estimation","Yield Estimation Survey");
            HASHMAP_FORM_TYPE.put("Network","network");
            HASHMAP_FORM_TYPE.put("network","Network");
            HASHMAP_FORM_TYPE.put("user_change_request","User Change Request");
            HASHMAP_FORM_TYPE.put("User Change Request","user_change_request");
        }

        /**
         * Holds punctuation characters, with the backslash and double quote written as Java
         * escapes; the first two characters of the literal form a single backslash.
         */
        public static final String blockCharacterSet = "\\`~!@#$%^&*()-+={}[]|;:'<>?,./\"";

        public static final String DOUBLE_CROP_AREA_PARAM = "double_crop_area";
        public static final String DOUBLE_CROP = "Double Crop";

    }

    /**
     * Key names only; the stored values and their types are set wherever the keys are used.
     */
    public static class PreferenceConstants {
        public static final String KEY_STRUCTURE_VERSION = "structure_version";
        public static final String KEY_SERVER_VERSION = "server_version";
        public static final String KEY_STRUCTURE_SERVER = "structure_from_server";
        public static final String KEY_DATA_SERVER = "data_from_server";
        public static final String KEY_DB_VERSION = "db_version";
        public static final String KEY_APP_INITIALIZED = "app_init";
        public static final String SELECTED_LANG = "language";
        public static final String LAST_LOCATION = "last_location";
        public static final String IS_DAY_STARTED = "is_day_started";
        public static final String ALARM_TIME = "alarm_time";
    }

    /**
     * Attaches the device id from Constants.getImei as custom data on the ACRA error reporter, so
     * crash reports sent after this call carry it under device_id_custom.
     */
    public static void addUserInfoInACRA(Context context) {
        ACRA.getErrorReporter().putCustomData("device_id_custom", Constants.getImei(context));
    }


    /**
     * replaceAll treats its first argument as a regex, here the two-character sequence
     * space-hyphen, which becomes an underscore before lowercasing; for example "Crop -Type"
     * becomes "crop_type". A null screenName throws NullPointerException.
     */
    public static String getScreenTag(String screenName) {
        return screenName.replaceAll(" -", "_").toLowerCase();
    }

    /**
     * Kanal is the whole number of kanals and marla the rest. For example, 45 marlas gives kanal 2
     * and marla 5.
     */
    public static LandArea getAreaInKanalAndMarlas(double areaInMarlas) {
        LandArea landArea = new LandArea();
        // Math.floor keeps kanal a whole number, while % keeps any fraction in marla; for example
        // 45.5 marlas gives kanal 2 and marla 5.5.
        landArea.setKanal(Math.floor(areaInMarlas / ONE_KANAL_IN_MARLAS));
        landArea.setMarla(areaInMarlas % ONE_KANAL_IN_MARLAS);
        return landArea;
    }
    public static final String SURVEY_TYPE = "Survey Type";
    public static final String ACREAGE_SURVEY = "Acreage Survey";
    public static final String KHASRA_DATA_COLLECTION_CROP_SOWING = "Crop Type Of Sowing";
    public static final String KHASRA_DATA_COLLECTION_VARIETY = "Variety";
    public static final String SURVEY_TYPE_1ST = "1st Survey";
    public static final String SURVEY_TYPE_FINAL = "Final Survey";
    public static final String DOUBLE_CROP_VARIETY_FILTER_VALUE = "Double Crop";
    public static final String CROP_VARIETY_FILTER_VALUE = "Crop";
    public static final String MIX_CROP_VARIETY_FILTER_VALUE = "Mix Crop";

    /**
     * Reads activity_type and form_type only if present, but app_data is required: getJSONObject
     * throws when it is missing, the catch below swallows the exception, and nothing is saved and
     * no toast appears.
     */
    public static void createUnsentObject(Context context, String url, JSONObject jsonObject, String[] pictures) {
        String screenTag = "";
        String joinedPictures = "";
        String eventType = "";
        String captureTime = "";

        try {
            if (jsonObject.has("activity_type")) {
                screenTag = jsonObject.getString("activity_type");
            }

            if (jsonObject.has("form_type")) {
                eventType = jsonObject.getString("form_type");
            }

            if (jsonObject.getJSONObject("app_data").has("date_time")) {
                captureTime = jsonObject.getJSONObject("app_data").getString("date_time");
            }

            if (pictures != null) {
                // Joins the pictures in reverse order, separated by "|", then drops the trailing separator
                for (String picture : pictures) {
                    // Each picture is put in front of what has been built so far, so ["a.jpg",
                    // "b.jpg"] first gives "a.jpg|" and then "b.jpg|a.jpg|", which the trim below
                    // turns into "b.jpg|a.jpg".
                    joinedPictures = picture + "|" + joinedPictures;
                }
                // An empty array leaves joinedPictures as "", and substring would fail on it, so the
                // trim only runs when there is text. A null array also leaves "".
                if (!joinedPictures.isEmpty()) {
                    joinedPictures = joinedPictures.substring(0, joinedPictures.length() - 1);
                }
            }
            // The whole JSON is stored as a string, together with the url, so the request can be
            // rebuilt later from the stored record.
            UnsentData unsentData = new UnsentData(url, jsonObject.toString(), joinedPictures, screenTag, eventType,
                    captureTime);
            unsentData.save();
            // The toast runs only after save returns without throwing; Toast.makeText needs a
            // thread with a Looper, so callers normally invoke this method on the main thread.
            Toast.makeText(context, "Form saved in unsent", Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * If any put throws, the exception is only printed and the partly filled object is still
     * returned, so a caller can get JSON that lacks some fields.
     */
    public static JSONObject getNetworkComplaintJson(Context context, String complaint) {
        JSONObject jsonObject = new JSONObject();
        JSONObject dataJSonObject = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            // The same device id goes under both imei_number and imei_no.
            dataJSonObject.put("imei_number", Constants.getImei(context));
            // The version is sent twice: as the integer 4 under app_version and as the string
            // "1.3" under app_version_number.
            dataJSonObject.put("app_version", 4);
            dataJSonObject.put("app_version_number", "1.3");
            dataJSonObject.put("imei_no", Constants.getImei(context));
            dataJSonObject.put("location", CRSApplication.getLocation());
            dataJSonObject.put("date_time", Constants.getCurrentTimeStamp());

            data.put("text",complaint);

            jsonObject.put("app_data", dataJSonObject);
            // "network" is one of the keys in HASHMAP_FORM_TYPE, which maps it back to the display
            // name "Network".
            jsonObject.put("form_type", "network");

            jsonObject.put("data", data);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Builds the same envelope as getNetworkComplaintJson but with form_type user_change_request,
     * and fails the same way: an exception is printed and the partial object is returned.
     */
    public static JSONObject getChangeUserRequestComplaintJson(Context context, String name, String cnic,String designation) {
        JSONObject jsonObject = new JSONObject();
        JSONObject dataJSonObject = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            dataJSonObject.put("imei_number", Constants.getImei(context));
            dataJSonObject.put("app_version", 4);
            dataJSonObject.put("app_version_number", "1.3");
            dataJSonObject.put("imei_no", Constants.getImei(context));
            dataJSonObject.put("location", CRSApplication.getLocation());
            dataJSonObject.put("date_time", Constants.getCurrentTimeStamp());

            JSONObject userDetail=new JSONObject();
            userDetail.put("name",name);
            userDetail.put("cnic",cnic);
            userDetail.put("designation",designation);

            // Here data.text holds a nested object with name, cnic and designation instead of
            // plain text, so whatever reads this payload must handle both forms of the text field.
            data.put("text",userDetail);

            jsonObject.put("app_data", dataJSonObject);
            jsonObject.put("form_type", "user_change_request");

            jsonObject.put("data", data);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * The inverse of getAreaInKanalAndMarlas: kanal 2 and marlas 5 give 2 × 20 + 5 = 45. Neither
     * argument is checked, so a fractional kanal or a marla count above 20 is added in as given.
     */
    public static double getAreaInMarlas(double kanal,double marlas){
        return (kanal*ONE_KANAL_IN_MARLAS)+marlas;
    }
}
