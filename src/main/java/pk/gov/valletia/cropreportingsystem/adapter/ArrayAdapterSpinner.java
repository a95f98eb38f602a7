package pk.gov.valletia.cropreportingsystem.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import pk.gov.valletia.cropreportingsystem.database.AppPreference;
import pk.gov.valletia.cropreportingsystem.dbmodels.SpinnerClassItem;

/**
 * Spinner items shown by name in the app language: the Urdu name for "ur", the English name
 * otherwise. The adapter works on the list it was given, not a copy.
 */
public class ArrayAdapterSpinner extends ArrayAdapter<SpinnerClassItem> {

    private ArrayList<SpinnerClassItem> spinnerClassItems;

    public ArrayAdapterSpinner(Context context, ArrayList<SpinnerClassItem> spinnerClassItems) {
        super(context, android.R.layout.simple_spinner_item, spinnerClassItems);
        this.spinnerClassItems = spinnerClassItems;
    }

    /**
     * Replaces the items in place, so the list given to the constructor holds them too.
     */
    public void setObjects(ArrayList<SpinnerClassItem> objects) {
        if (objects != spinnerClassItems) {
            spinnerClassItems.clear();
            spinnerClassItems.addAll(objects);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return setName(position, super.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return setName(position, super.getDropDownView(position, convertView, parent));
    }

    /**
     * Both row layouts used (simple_spinner_item, simple_dropdown_item_1line) are a TextView.
     */
    private View setName(int position, View view) {
        SpinnerClassItem item = getItem(position);
        if (AppPreference.getInstance().getString("language", "en").equals("ur")) {
            ((TextView) view).setText(item.getObjectNameUrdu());
        } else {
            ((TextView) view).setText(item.getObjectName());
        }
        return view;
    }
}
