/*
 * Attaches a searchable single-choice picker to an existing Button. A click opens a Dialog holding
 * a search field, a list and a no-results label; picking a different entry records it and reports
 * the previous and new values through OnButtonClickListener. Typing refilters listFiltered in
 * place from listOriginal with a case-insensitive substring match on toString. listFiltered is
 * reset to a full copy of listOriginal on every dismissal, and each click builds a fresh adapter
 * over it. The button is disabled for one second per click by a TimerTask that re-enables it on
 * the UI thread.
 */
package pk.gov.valletia.cropreportingsystem.library.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import pk.gov.valletia.cropreportingsystem.R;
import pk.gov.valletia.cropreportingsystem.dbmodels.SpinnerClassItem;

public class SpinnerWithSearch<T extends SpinnerClassItem> implements View.OnClickListener, TextWatcher {

    public interface OnButtonClickListener<T> {
        /**
         * bIsUserSelect is true for a pick made in the dialog and false for setSelectedObject;
         * bShouldNotifyListeners is false for dialog picks and carries the caller's value
         * otherwise.
         */
        void onButtonClick(T previousObject, T selectedObject, boolean bIsUserSelect, boolean bShouldNotifyListeners);
    }

    private Button buttonSpinnerWithSearch = null;
    private LinearLayout linearLayout = null;
    private TextView textViewTitle = null;
    private EditText editText = null;
    private ListView listView = null;
    private TextView textView = null;
    private ArrayAdapterSpinnerWithSearch adapterSpinnerWithSearch = null;

    private T previousObject;
    private T selectedObject;

    private ArrayList<T> listOriginal = null;
    /**
     * Working copy shown by the list; onTextChanged clears and refills this same object, so the
     * adapter holding it sees the change.
     */
    private ArrayList<T> listFiltered = null;

    private String title;

    private Context context = null;
    /**
     * Shared timer that runs the one-second re-enable tasks.
     */
    private Timer timer = new Timer();
    private Dialog dialogSpinnerDialog = null;

    /**
     * Must be set, through the second constructor or setButtonSpinnerWithSearch, before an item is
     * picked or setSelectedObject is called, because both call it without a null check.
     */
    private OnButtonClickListener onButtonClickListener;

    public SpinnerWithSearch(Context context, String title, Button buttonSpinnerWithSearch, ArrayList<T> listOriginal) {
        this.buttonSpinnerWithSearch = buttonSpinnerWithSearch;
        this.context = context;
        this.title = title;

        // A null list becomes an empty one, so a click shows a toast instead of the dialog.
        if (listOriginal == null) {
            listOriginal = new ArrayList<>();
        }

        this.listOriginal = listOriginal;
        this.listFiltered = new ArrayList<>(this.listOriginal);

        this.buttonSpinnerWithSearch.setOnClickListener(this);
    }

    public SpinnerWithSearch(Context context, String title, Button buttonSpinnerWithSearch, ArrayList<T> listOriginal, OnButtonClickListener onButtonClickListener) {
        this.buttonSpinnerWithSearch = buttonSpinnerWithSearch;
        this.context = context;
        this.title = title;
        this.onButtonClickListener = onButtonClickListener;

        if (listOriginal == null) {
            listOriginal = new ArrayList<>();
        }

        this.listOriginal = listOriginal;
        this.listFiltered = new ArrayList<>(this.listOriginal);

        this.buttonSpinnerWithSearch.setOnClickListener(this);
    }

    public void setButtonSpinnerWithSearch(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
        this.buttonSpinnerWithSearch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Disabling the button first blocks a second tap from opening another dialog during the
        // next second.
        v.setEnabled(false);

        if (this.timer != null) {
            this.timer.schedule(new EnableViewTask(v), 1000);
        }

        if (this.listOriginal.size() == 0) {
            Toast.makeText(this.context, "", Toast.LENGTH_SHORT).show();
        } else {
            linearLayout = new LinearLayout(this.context);
            textViewTitle = new TextView(this.context);
            editText = new EditText(this.context);
            listView = new ListView(this.context);
            textView = new TextView(this.context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setBackgroundColor(Color.WHITE);

            linearLayout.addView(editText);
            linearLayout.addView(listView);
            linearLayout.addView(textView);

            textViewTitle.setText(title);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            editText.setLayoutParams(layoutParams);
            editText.setHint(this.context.getResources().getString(R.string.search));
            editText.addTextChangedListener(this);

            listView.setCacheColorHint(Color.TRANSPARENT);
            adapterSpinnerWithSearch = new ArrayAdapterSpinnerWithSearch(listFiltered);
            listView.setAdapter(adapterSpinnerWithSearch);
            listView.setOnItemClickListener((parent, view, position, id) -> {
                // Picking the entry that is already selected (compared by equals) does nothing and
                // leaves the dialog open. Otherwise the old selection becomes previousObject and
                // the dialog closes.
                if (!listFiltered.get(position).equals(selectedObject)) {
                    previousObject = selectedObject;
                    selectedObject = listFiltered.get(position);
                    onButtonClickListener.onButtonClick(previousObject, selectedObject, true, false);
                    // Resets the filter before dismissing; the dismiss listener resets it again,
                    // which also covers closes without a pick.
                    listFiltered = new ArrayList<>(listOriginal);
                    dialogSpinnerDialog.dismiss();
                }
            });

            textView.setText(context.getResources().getString(R.string.no_results));
            textView.setPadding(10, 10, 10, 10);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(22);

            if (listOriginal.size() > 0) {
                textView.setVisibility(View.GONE);
            }

            dialogSpinnerDialog = new Dialog(this.context);
            dialogSpinnerDialog.setTitle(title);
            dialogSpinnerDialog.setContentView(linearLayout);
            dialogSpinnerDialog.setOnDismissListener(dialog -> listFiltered = new ArrayList<>(listOriginal));
            dialogSpinnerDialog.show();
        }
    }

    public class EnableViewTask extends TimerTask {
        private View view;

        public EnableViewTask(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            // A TimerTask runs on the timer's background thread, so re-enabling the view is posted
            // to the view's UI thread.
            view.post(() -> {
                view.setEnabled(true);
                cancel();
            });
        }
    }

    private class ArrayAdapterSpinnerWithSearch extends ArrayAdapter<T> {
        public ArrayAdapterSpinnerWithSearch(ArrayList<T> list) {
            super(context, 0, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call and ignores convertView; the check mark comes from
            // comparing original ids with selectedObject.
            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.custom_row_spinner_with_search, parent, false);
            if(view != null) {
                T item = getItem(position);
                CheckedTextView checkedTextView = (CheckedTextView) view;
                checkedTextView.setText(item.getObjectName());
                if(selectedObject != null) {
                    if(selectedObject.getObjectOriginalId() == item.getObjectOriginalId()) {
                        checkedTextView.setChecked(true);
                    } else {
                        checkedTextView.setChecked(false);
                    }
                } else {
                    //No item selected yet
                    checkedTextView.setChecked(false);
                }
            }
            return view;
        }
    }

    /**
     * Sets the selection from code and refreshes an open list. previousObject is not changed here,
     * so the listener receives whatever value was last stored there.
     */
    public void setSelectedObject(T selectedObject, boolean bShouldNotifyListeners) {
        this.selectedObject = selectedObject;
        if (adapterSpinnerWithSearch != null) {
            adapterSpinnerWithSearch.notifyDataSetChanged();
        }
        onButtonClickListener.onButtonClick(previousObject, this.selectedObject, false, bShouldNotifyListeners);
    }

    public void setPreviousObject(T previousObject) {
        this.previousObject = previousObject;
        if (adapterSpinnerWithSearch != null) {
            adapterSpinnerWithSearch.notifyDataSetChanged();
        }
    }

    public Button getButton() {
        return this.buttonSpinnerWithSearch;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Reads the field directly and lowercases both sides with Locale.ENGLISH, so a filter of
        // WH matches an item whose toString is Wheat; an empty filter restores every item.
        String strFilter = this.editText.getText().toString().toLowerCase(Locale.ENGLISH);
        this.listFiltered.clear();

        for (T t : this.listOriginal) {
            if (strFilter.length() == 0 || t.toString().toLowerCase(Locale.ENGLISH).contains(strFilter)) {
                this.listFiltered.add(t);
            }
        }

        adapterSpinnerWithSearch.notifyDataSetChanged();

        // The no-results label is shown only when nothing matches.
        if (this.listFiltered.size() > 0) {
            this.textView.setVisibility(View.GONE);
        } else {
            this.textView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
