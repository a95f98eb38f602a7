/*
 * Seeds the local Sugar ORM database from two bundled Excel (.xls) resources: field rules from
 * R.raw.crs first, then dropdown items from R.raw.json, each sheet parsed row by row into strings
 * and saved in one transaction. Success sets app_init to true and stores db_version, while any
 * exception is caught in loadApplicationData, which clears app_init instead. reloadApplicationData
 * resets the flags, empties both tables and loads again. AppPreference.setInstance must have run
 * first, since every flag write goes through getInstance.
 */
package pk.gov.valletia.cropreportingsystem.database;

import android.content.Context;
import android.util.Log;

import com.orm.SugarRecord;
import com.orm.util.ManifestHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

import pk.gov.valletia.cropreportingsystem.R;
import pk.gov.valletia.cropreportingsystem.dbmodels.FieldsRule;
import pk.gov.valletia.cropreportingsystem.dbmodels.SpinnerClassItem;

public class Database {


    /**
     * Returns true only when both sheets load; if the data sheet fails, rule rows already saved by
     * the first step stay in the table.
     */
    public static boolean loadApplicationData(Context context) {

        try {

            readExcelFileForFields(context);

            readExcelFileForData(context);

            return true;
        } catch (Exception e) {
            e.printStackTrace();

            // Failure marks the app uninitialised and stores a fixed db_version of 2 instead of
            // the manifest version.
            AppPreference.getInstance().put("app_init", false);
            AppPreference.getInstance().put("db_version", 2);

            return false;
        }
    }


    private static void readExcelFileForFields(Context context)
            throws IOException {

        List<FieldsRule> fieldsRuleList = new ArrayList<FieldsRule>();
        InputStream inputStream = context.getResources().openRawResource(R.raw.crs);

        POIFSFileSystem myFileSystem = new POIFSFileSystem(inputStream);
        Workbook myWorkBook = new HSSFWorkbook(myFileSystem);

        Sheet mySheet = myWorkBook.getSheetAt(0);

        // A sheet with no rows makes the header skip throw NoSuchElementException, which
        // loadApplicationData catches and reports as false.
        Iterator rowIter = mySheet.rowIterator();

        // skip the header row
        rowIter.next();

        // evaluateInCell replaces each formula with its computed value, so the switch below sees
        // the result's type rather than a formula.
        FormulaEvaluator formulaEvaluator = myWorkBook.getCreationHelper().createFormulaEvaluator();

        while (rowIter.hasNext()) {
            HSSFRow myRow = (HSSFRow) rowIter.next();
            List<String> data = new ArrayList<String>();

            // getLastCellNum is one past the last cell index; CREATE_NULL_AS_BLANK turns gaps into
            // blank cells that add "", so list positions stay aligned with sheet columns.
            for (int i = 0; i < myRow.getLastCellNum(); i++) {
                Cell myCell = myRow.getCell(i, HSSFRow.CREATE_NULL_AS_BLANK);

                if (myCell == null)
                    continue;

                switch (formulaEvaluator.evaluateInCell(myCell).getCellType()) {
                    case Cell.CELL_TYPE_NUMERIC:
                        // Numbers are truncated to int so Integer.parseInt accepts them, e.g. 12.0
                        // becomes "12" and 3.7 becomes "3".
                        data.add(String.valueOf((int) myCell.getNumericCellValue()));
                        break;
                    case Cell.CELL_TYPE_STRING:
                        data.add(String.valueOf(myCell.getStringCellValue()));
                        break;
                    case Cell.CELL_TYPE_BOOLEAN:
                        data.add(String.valueOf(myCell.getBooleanCellValue()));
                        break;
                    case Cell.CELL_TYPE_BLANK:
                        data.add("");
                        break;
                    case Cell.CELL_TYPE_ERROR:
                        data.add(String.valueOf(myCell.getErrorCellValue()));
                        break;
                }

            }

            FieldsRule fieldsRule = new FieldsRule();

            // Columns map by position 0 to 21; a shorter row throws IndexOutOfBoundsException and
            // text in an int column throws NumberFormatException, either one aborting the whole
            // load.
            fieldsRule.setRowId(Integer.parseInt(data.get(0)));
            fieldsRule.setFormNumber(Integer.parseInt(data.get(1)));
            fieldsRule.setIsNeeded(Integer.parseInt(data.get(2)));
            fieldsRule.setGridForm(data.get(3));
            fieldsRule.setFormModule(data.get(4));
            fieldsRule.setFormType(data.get(5));
            fieldsRule.setUrduLabel(data.get(6));
            fieldsRule.setLabel(data.get(7));
            fieldsRule.setUrduHint(data.get(8));
            fieldsRule.setHint(data.get(9));
            fieldsRule.setParameterName(data.get(10));
            fieldsRule.setViewType(data.get(11));
            fieldsRule.setFieldValues((data.get(12)));
            fieldsRule.setDependencyType((data.get(13)));
            fieldsRule.setVisibilityLevel(Integer.parseInt((data.get(14))));
            fieldsRule.setVisibilityLevelOfLoop(Integer.parseInt((data.get(15))));
            fieldsRule.setDependencyValue(data.get(16));
            fieldsRule.setDependencyIdOfFilter((data.get(17)));
            fieldsRule.setDependencyIdOfVisibility((data.get(18)));
            fieldsRule.setIsInterFragmentDependency(Integer.parseInt((data.get(19))));
            fieldsRule.setGroupViewLabel((data.get(20)));
            // Only an exact "N" makes the field required; "n", "" or any other text leaves it
            // optional.
            fieldsRule.setOptional(!data.get(21).equals("N"));

            fieldsRuleList.add(fieldsRule);

        }

        // Rules are saved only after the loop, so a bad row leaves none of this sheet stored.
        SugarRecord.saveInTx(fieldsRuleList);


    }


    private static void readExcelFileForData(Context context)
            throws IOException {

        List<SpinnerClassItem> spinnerDataList = new ArrayList<>();
        InputStream inputStream = context.getResources().openRawResource(R.raw.json);

        POIFSFileSystem myFileSystem = new POIFSFileSystem(inputStream);
        Workbook myWorkBook = new HSSFWorkbook(myFileSystem);

        Sheet mySheet = myWorkBook.getSheetAt(0);

        Iterator rowIter = mySheet.rowIterator();

        // skip the header row
        rowIter.next();

        FormulaEvaluator formulaEvaluator = myWorkBook.getCreationHelper().createFormulaEvaluator();

        while (rowIter.hasNext()) {
            HSSFRow myRow = (HSSFRow) rowIter.next();
            List<String> data = new ArrayList<>();

            for (int i = 0; i < myRow.getLastCellNum(); i++) {
                Cell myCell = myRow.getCell(i, HSSFRow.CREATE_NULL_AS_BLANK);

                if (myCell == null)
                    continue;

                switch (formulaEvaluator.evaluateInCell(myCell).getCellType()) {
                    case Cell.CELL_TYPE_NUMERIC:
                        data.add(String.valueOf((int) myCell.getNumericCellValue()));
                        break;
                    case Cell.CELL_TYPE_STRING:
                        data.add(String.valueOf(myCell.getStringCellValue()));
                        break;
                    case Cell.CELL_TYPE_BOOLEAN:
                        data.add(String.valueOf(myCell.getBooleanCellValue()));
                        break;
                    case Cell.CELL_TYPE_BLANK:
                        data.add("");
                        break;
                    case Cell.CELL_TYPE_ERROR:
                        data.add(String.valueOf(myCell.getErrorCellValue()));
                        break;
                }

            }

            SpinnerClassItem spinnerItem = new SpinnerClassItem();
            // Logs the zero-based index of the row being built, since the count is read before the
            // add.
            Log.v("hello index", spinnerDataList.size() + "");
            spinnerItem.setObjectId(Integer.parseInt(data.get(0)));
            spinnerItem.setObjectOriginalId(Integer.parseInt(data.get(1)));
            spinnerItem.setObjectName((data.get(2)));
            spinnerItem.setObjectNameUrdu((data.get(3)));
            // The parent id column must hold a number; a blank cell becomes "" and fails parseInt.
            spinnerItem.setObjectParentId(Integer.parseInt((data.get(4))));
            spinnerItem.setParentTagName((data.get(5)));
            spinnerItem.setTag((data.get(6)));


            spinnerDataList.add(spinnerItem);
        }
        SugarRecord.saveInTx(spinnerDataList);

        // The flags are set only after every spinner row is saved; db_version takes the version
        // declared in the manifest.
        AppPreference.getInstance().put("app_init", true);

        AppPreference.getInstance().put("db_version", ManifestHelper.getDatabaseVersion(context));
    }

    /**
     * Deletes every FieldsRule and SpinnerClassItem row, including any saved by the sync tasks,
     * and clears the server-sync flags before reseeding from the bundled files; UserInfo and
     * DependentValueDropdown rows are left as they are.
     */
    public static boolean reloadApplicationData(Context context) {
        AppPreference.getInstance().put("app_init", false);
        AppPreference.getInstance().put("data_from_server", false);
        AppPreference.getInstance().put("structure_from_server", false);

        FieldsRule.deleteAll(FieldsRule.class);

        SpinnerClassItem.deleteAll(SpinnerClassItem.class);

        return loadApplicationData(context);
    }


}
