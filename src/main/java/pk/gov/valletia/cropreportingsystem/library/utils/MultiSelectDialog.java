/*
 * Turns a button into a multi-select picker: initData stores a list of ItemMultiSelect wrappers,
 * registers the button as its own click listener and writes a summary label. A click opens an
 * AlertDialog whose ListView rows toggle each wrapper's selected flag and a running count. The
 * adapter and the getter methods use the same wrapper objects, so selections made in the dialog
 * persist between openings. They are read back as a list of objects, or as pipe-joined names, JSON
 * strings or ids. Dismissing the dialog relabels the button and calls the optional dismiss
 * listener; the OK button first passes the selected objects to the OK listener.
 */
package pk.gov.valletia.cropreportingsystem.library.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.google.gson.Gson;

import java.util.ArrayList;

import pk.gov.valletia.cropreportingsystem.R;
import pk.gov.valletia.cropreportingsystem.database.AppPreference;
import pk.gov.valletia.cropreportingsystem.dbmodels.SpinnerClassItem;

public class MultiSelectDialog<T> extends AppCompatButton implements View.OnClickListener{

    private OnOkClickedListener onOkClickedListener;
    private OnItemClickedListener onItemClickedListener;
    private OnDropDownDismissedListener onDropDownDismissedListener;

    private Context context;
    /**
     * Running total kept by the row click handler, which adds 1 on select and subtracts 1 on
     * deselect; it is not recomputed from the items, and repopulateData sets it to 0.
     * setButtonText and isAllItemsSelected compare it with the list size.
     */
    private int countSelectedItems;

    /**
     * Wrappers supplied to initData or repopulateData; the adapter is built over this same list,
     * so toggling a row changes these objects directly.
     */
    private ArrayList<ItemMultiSelect> arrayListOriginalItems;

    private ListAdapterMultiSelect listAdapterMultiSelect;
    private ListView listViewResults;

    private String dialogTitle, dialogButtonText;
    /**
     * Resource id for a custom check mark; -1 means the row layout's default mark is kept.
     */
    private int drawableCheckBoxDropdown;
    private boolean bIsCancelable;

    public MultiSelectDialog(Context context) {
        super(context);
        this.context = context;
        initDefault();
    }

    public MultiSelectDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initDefault();
    }

    public MultiSelectDialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initDefault();
    }

    /**
     * Empty strings rather than null make the dialog derive its title from the hint and use the
     * R.string.ok button text; the dialog is not cancelable unless setDialogCancelable(true) is
     * called.
     */
    private void initDefault(){
        dialogTitle = "";
        dialogButtonText = "";

        bIsCancelable = false;

        drawableCheckBoxDropdown = -1;
    }

    public void setCountSelectedItems(int countSelectedItems) {
        this.countSelectedItems = countSelectedItems;
    }

    @Override
    public CharSequence getHint() {
        CharSequence hint = super.getHint();
        return hint == null ? "" : hint;
    }

    public abstract static class OnOkClickedListener<T> {
        public abstract void onOkClicked(ArrayList<T> arrListItemMultiSelect);
    }

    public abstract static class OnItemClickedListener {
        public abstract void onItemClicked();
    }

    public abstract static class OnDropDownDismissedListener {
        public abstract void onDropDownDismissed();
    }

    @Override
    public void onClick(View v) {
        this.showOptionsDialog();
    }

    /**
     * Wraps one choice with its own selected flag; keeping the flag here rather than in the
     * ListView is what lets selections survive closing and reopening the dialog.
     */
    public static class ItemMultiSelect<T>{
        private T object = null;
        private boolean isSelected = false;

        public ItemMultiSelect(){

        }

        public ItemMultiSelect(T object){
            this.object = object;
            this.isSelected = false;
        }

        public ItemMultiSelect(T object, boolean isSelected){
            this.object = object;
            this.isSelected = isSelected;
        }

        /**
         * Calls a public no-argument getID method by reflection and casts its result to String.
         * Returns an empty string for a null object, and -1 when the method is absent, throws, or
         * returns a non-String.
         */
        public String getObjectID(){
            String result = "";
            try{
                result = object != null ? (String) object.getClass().getMethod("getID").invoke(object) : "";
            }catch(Exception e){
                result = "-1";
                e.printStackTrace();
            }

            return result;
        }

        @Override
        public String toString() {
            return object.toString();
        }

        public T getObject(){
            return object;
        }

        public void setObject(T object) {
            this.object = object;
        }

        public void toggleSelection(){
            isSelected = !isSelected;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }

    /**
     * Adapter over arrayListOriginalItems itself rather than a copy, so each row reflects its
     * wrapper's current flag.
     */
    private class ListAdapterMultiSelect extends ArrayAdapter<MultiSelectDialog.ItemMultiSelect> {
        /**
         * Public Constructor
         */
        public ListAdapterMultiSelect() {
            super(context, 0, arrayListOriginalItems);
        }

        /**
         * Get a View that displays the data at the specified position in the data set.
         *
         * @param position The position of the item within the adapter's data set of the item whose view we want.
         * @param convertView The old view to reuse, if possible.
         * @param parent The parent that this view will eventually be attached to
         * @return A View corresponding to the data at the specified position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MultiSelectDialog.ListAdapterMultiSelect.ViewHolder viewHolder;
            View view = convertView;

            // Only newly inflated rows get the styling and the custom check mark; recycled rows
            // keep theirs and recover their holder through the tag.
            if (view == null) {
                viewHolder = new MultiSelectDialog.ListAdapterMultiSelect.ViewHolder();
                LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = layoutInflater.inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);

                viewHolder.checkedTextView = (CheckedTextView) view;
                viewHolder.checkedTextView.setTextColor(Color.BLACK);
                viewHolder.checkedTextView.setTextAppearance(context, android.R.style.TextAppearance_Medium);
                viewHolder.checkedTextView.setSingleLine(false);

                if (drawableCheckBoxDropdown != -1) {
                    viewHolder.checkedTextView.setCheckMarkDrawable(drawableCheckBoxDropdown);
                }

                view.setTag(viewHolder);
            } else {
                viewHolder = (MultiSelectDialog.ListAdapterMultiSelect.ViewHolder) convertView.getTag();
            }

            viewHolder.checkedTextView = (CheckedTextView) view;
            final MultiSelectDialog.ItemMultiSelect item = getItem(position);
            viewHolder.checkedTextView.setText(item.toString());

            // The checked state is set on every bind because a recycled row may still show the
            // state of the item it displayed before.
            viewHolder.checkedTextView.setChecked(item.isSelected());
            return view;
        }

        /**
         * Holder class for the row's views.
         */
        private class ViewHolder {
            private CheckedTextView checkedTextView;
        }
    }

    public void initData(ArrayList<ItemMultiSelect> arrListItemMultiSelect) {
       // Passing nulls clears the item and dismiss listeners; the OK listener is left as it was.
       this.initData(arrListItemMultiSelect, null, null);
    }

    public void initData(ArrayList<ItemMultiSelect> arrListItemMultiSelect, OnOkClickedListener onOkClickedListener) {
        // Only this overload sets the OK listener; the delegated call then clears the item and
        // dismiss listeners.
        this.onOkClickedListener = onOkClickedListener;
        this.initData(arrListItemMultiSelect,null, null);
    }

    public void initData(ArrayList<ItemMultiSelect> arrListItemMultiSelect, OnItemClickedListener onItemClickedListener) {
        this.initData(arrListItemMultiSelect,onItemClickedListener, null);
    }

    public void initData(ArrayList<ItemMultiSelect> arrListItemMultiSelect, OnDropDownDismissedListener onDropDownDismissedListener) {
        this.initData(arrListItemMultiSelect,null, onDropDownDismissedListener);
    }

    public void initData(ArrayList<ItemMultiSelect> arrListItemMultiSelect, OnItemClickedListener onItemClickedListener, OnDropDownDismissedListener onDropDownDismissedListener) {
        try{
            this.onItemClickedListener = onItemClickedListener;
            this.onDropDownDismissedListener = onDropDownDismissedListener;

            this.repopulateData(arrListItemMultiSelect);
            // The button handles its own clicks, and each click builds a new dialog over the
            // current list.
            this.setOnClickListener(this);
            this.setButtonText();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void repopulateData(ArrayList<ItemMultiSelect> arrListItemMultiSelect){
        try{
            this.arrayListOriginalItems = arrListItemMultiSelect;
            // The count is set to 0 here; after that it changes only when rows are clicked in the
            // dialog.
            this.countSelectedItems = 0;
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    public void setDialogButtonText(String dialogButtonText) {
        this.dialogButtonText = dialogButtonText;
    }

    public void setDialogCancelable(boolean bIsCancelable){
        this.bIsCancelable = bIsCancelable;
    }

    public void setDrawableCheckBoxDropdown(int drawableCheckBoxDropdown) {
        this.drawableCheckBoxDropdown = drawableCheckBoxDropdown;
    }

    /**
     * Requires initData or repopulateData to have set the list first. It compares the running
     * count with the list size, so 3 selected out of 3 items gives true.
     */
    public boolean isAllItemsSelected() {
        return countSelectedItems == arrayListOriginalItems.size();
    }

    public int getSelectedItemsCount() {
        return countSelectedItems;
    }

    /**
     * Collects the wrapped objects whose flags are set, in list order; the result is an empty
     * list, not null, when none are selected.
     */
    public ArrayList<T> getSelectedItemsList() {
        ArrayList<T> arrListSelectedItems = new ArrayList<>();

        try{
            for (ItemMultiSelect item : arrayListOriginalItems) {
                if (item.isSelected()) {
                    arrListSelectedItems.add((T) item.getObject());
                }
            }
        } catch(Exception e){
            e.printStackTrace();
        }

        return arrListSelectedItems;
    }

    /**
     * Joins getObjectName of the selected SpinnerClassItem objects with a pipe, so selected items
     * named Wheat and Rice give Wheat|Rice. Returns null when no selected item is a
     * SpinnerClassItem; objects of other types are skipped.
     */
    public String getSelectedItemsNames() {
        String strSelectedItemsNames = null;

        try{
            for (ItemMultiSelect item : arrayListOriginalItems) {
                if (item.isSelected()) {
                    if(strSelectedItemsNames == null){
                        if(item.getObject() instanceof SpinnerClassItem){
                            strSelectedItemsNames = ((SpinnerClassItem) item.getObject()).getObjectName();
                        }
                    } else {
                        if(item.getObject() instanceof SpinnerClassItem){
                            strSelectedItemsNames += "|" + ((SpinnerClassItem) item.getObject()).getObjectName();
                        }
                    }
                }
            }
        } catch(Exception e){
            e.printStackTrace();
        }

        return strSelectedItemsNames;
    }

    /**
     * Joins the same way as getSelectedItemsNames, but each part is the Gson JSON of a selected
     * SpinnerClassItem, so each pipe separates two whole JSON objects.
     */
    public String getSelectedItemsStrings() {
        String strSelectedItemsJSON = null;

        try{
            for (ItemMultiSelect item : arrayListOriginalItems) {
                if (item.isSelected()) {
                    if(strSelectedItemsJSON == null){
                        if(item.getObject() instanceof SpinnerClassItem){
                            strSelectedItemsJSON = new Gson().toJson(item.getObject());
                        }
                    } else {
                        if(item.getObject() instanceof SpinnerClassItem){
                            strSelectedItemsJSON += "|" + new Gson().toJson(item.getObject());
                        }
                    }
                }
            }
        } catch(Exception e){
            e.printStackTrace();
        }

        return strSelectedItemsJSON;
    }

    /**
     * Joins the selected items' getObjectOriginalId values, so ids 3 and 7 give 3|7; returns null
     * when no selected item qualifies.
     */
    public String getSelectedItemsIDs() {
        String strSelectedItemsIDs = null;

        try{
            for (ItemMultiSelect item : arrayListOriginalItems) {
                if (item.isSelected()) {
                    if(strSelectedItemsIDs == null){
                        if(item.getObject() instanceof SpinnerClassItem){
                            strSelectedItemsIDs = String.valueOf(((SpinnerClassItem) item.getObject()).getObjectOriginalId());
                        }
                    } else {
                        if(item.getObject() instanceof SpinnerClassItem){
                            strSelectedItemsIDs += "|" + String.valueOf(((SpinnerClassItem) item.getObject()).getObjectOriginalId());
                        }
                    }
                }
            }
        } catch(Exception e){
            e.printStackTrace();
        }

        return strSelectedItemsIDs;
    }

    private void showOptionsDialog() {
        try{
            // An empty list shows a message dialog instead of the picker; returning here also
            // guarantees that row 0 exists for measureDialogHeight.
            if(arrayListOriginalItems.size() == 0){
                AlertDialogs.getInstance().showDialogOK(context, "Error Showing Data", "No Data to Display", null, true);
                return;
            }

            // Toggles the wrapper and moves the count in step with it. It then rebinds the clicked
            // row through getView, passing that row as convertView, so the check mark changes at
            // once.
            AdapterView.OnItemClickListener onAlertDialogItemClickListener = (parent, view, position, id) -> {
                ItemMultiSelect item = listAdapterMultiSelect.getItem(position);
                item.toggleSelection();

                if(item.isSelected()){
                    countSelectedItems++;
                } else {
                    countSelectedItems--;
                }

                CheckedTextView textView = (CheckedTextView) listAdapterMultiSelect.getView(position, view, null);
                textView.setChecked(item.isSelected());

                if(onItemClickedListener != null){
                    onItemClickedListener.onItemClicked();
                }
            };

            // Positive button: the OK listener receives the selected objects before the dialog is
            // dismissed, and the dismissal in turn fires the dismiss listener below.
            DialogInterface.OnClickListener onDialogClose = (dialog, which) -> {
                if(onOkClickedListener != null){
                    onOkClickedListener.onOkClicked(getSelectedItemsList());
                }
                dialog.dismiss();
            };

            DialogInterface.OnShowListener onDialogShow = dialog -> measureDialogHeight();

            // Runs on every dismissal, including a back-press when the dialog is cancelable, so
            // the button label follows the latest count.
            DialogInterface.OnDismissListener onDropDownStateChanged = dialog -> {
                setButtonText();

                if(onDropDownDismissedListener != null){
                    onDropDownDismissedListener.onDropDownDismissed();
                }
            };

            // A new ListView and adapter are made for each opening; both read the shared wrappers,
            // so earlier choices show as checked.
            listViewResults = new ListView(context);
            listAdapterMultiSelect = new ListAdapterMultiSelect();
            listViewResults.setAdapter(listAdapterMultiSelect);
            listViewResults.setScrollbarFadingEnabled(false);
            listViewResults.setOnItemClickListener(onAlertDialogItemClickListener);
            listViewResults.setBackgroundColor(Color.WHITE);

            AlertDialog.Builder alert = new AlertDialog.Builder(context);

            // A null title leaves the dialog untitled. An empty title is derived from the hint:
            // hint Crop gives Select Crop(s) when the language preference is en, and the
            // other-language text otherwise.
            if(dialogTitle != null){
                if (AppPreference.getInstance().getString("language", "en").equals("en")) {
                    alert.setTitle((dialogTitle.length() > 0 ? dialogTitle : "Select " + getHint().toString().trim() + "(s)"));
                } else {
                    alert.setTitle((dialogTitle.length() > 0 ? dialogTitle : getHint().toString().trim() + " \u06a9\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0631\u06cc\u06ba"));
                }
            }

            alert.setView(listViewResults);
            alert.setCancelable(bIsCancelable);

            // The default empty button text yields the R.string.ok button. No button is added only
            // when the text is null and the dialog is cancelable; the dialog is then closed by
            // cancelling.
            if(dialogButtonText != null){
                alert.setPositiveButton((dialogButtonText.length() > 0 ? dialogButtonText : context.getResources().getString(R.string.ok)), onDialogClose);
            } else if(!bIsCancelable){
                alert.setPositiveButton(context.getResources().getString(R.string.ok), onDialogClose);
            }

            AlertDialog dialog = alert.create();

            dialog.setOnShowListener(onDialogShow);
            dialog.setOnDismissListener(onDropDownStateChanged);
            dialog.show();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the label from the hint and the count; with hint Crop and three items, 0 gives Select
     * Crop(s), 1 gives 1 Crop Selected, 2 gives 2 Crops Selected and 3 gives All Crops Selected.
     * The zero check runs first, so an empty list shows the select text. The non-English branch
     * uses the same thresholds without a separate singular case.
     */
    public void setButtonText(){
        String s = getHint().toString().trim();
        if (AppPreference.getInstance().getString("language", "en").equals("en")) {
            if (countSelectedItems == 0) {
                setText("Select " + s + "(s)");
            } else if (countSelectedItems == arrayListOriginalItems.size()) {
                setText("All " + s + "s Selected");
            } else {
                if (countSelectedItems == 1) {
                    setText(countSelectedItems + " " + s + " Selected");
                } else {
                    setText(countSelectedItems + " " + s + "s Selected");
                }
            }
        } else {
            if (countSelectedItems == 0) {
                setText(s + " \u06a9\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0631\u06cc\u06ba");
            } else if (countSelectedItems == arrayListOriginalItems.size()) {
                setText("\u062a\u0645\u0627\u0645 " + s + " \u0645\u0646\u062a\u062e\u0628");
            } else {
                setText(countSelectedItems + " " + s + " \u0645\u0646\u062a\u062e\u0628");
            }
        }
    }

   /**
    * Called from the dialog's show listener; row 0 exists because showOptionsDialog returns early
    * on an empty list.
    */
   private void measureDialogHeight() {
        try{
            if(listAdapterMultiSelect != null){
                View listItem = listAdapterMultiSelect.getView(0, null, listViewResults);
                listItem.measure(0, 0);
                int listItemHeight = listItem.getMeasuredHeight();

                // Gives the list full width and a content-wrapping height inside the dialog.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                listViewResults.setLayoutParams(params);
            }
        }  catch (Exception e){
            e.printStackTrace();
        }
    }
}
