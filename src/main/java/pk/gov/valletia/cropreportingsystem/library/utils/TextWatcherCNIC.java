/*
 * Formats a numeric field as five digits, a dash, seven digits, a dash and one digit while the
 * user types. The constructor limits input to digits and dashes with a 15-character cap, which is
 * 13 digits plus two dashes. It does not register this watcher, so the caller must add it to the
 * same field.
 */
package pk.gov.valletia.cropreportingsystem.library.utils;

import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.EditText;

public class TextWatcherCNIC implements TextWatcher {
    private EditText editText = null;

    public TextWatcherCNIC(EditText editText) {
        this.editText = editText;

        this.editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Rejects a whole insertion if any character in it is neither a digit nor a dash;
        // returning null keeps the insertion as typed.
        this.editText.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
            for (int i = start; i < end; i++) {
                if ((!Character.isDigit(source.charAt(i))) && (source.charAt(i) != '-')) {
                    return "";
                }
            }

            return null;
        }, new InputFilter.LengthFilter(15)});
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            String strCNIC = this.editText.getText().toString().trim();
            String strCNICWithoutDashes = strCNIC.replaceAll("-", "").trim();

            // setText re-enters this method, so both branches fire only when a dash is missing.
            // For example, 1234512345671 becomes 12345-1234567-1; on re-entry charAt(13) and
            // charAt(5) are both dashes, so nothing changes. With 6 to 12 digits the second branch
            // applies, so 123456 becomes 12345-6.
            if (strCNICWithoutDashes.length() >= 13 && (strCNIC.length() <= strCNICWithoutDashes.length() || strCNIC.charAt(13) != '-')) {
                this.editText.setText(strCNICWithoutDashes.substring(0, 5) + "-" + strCNICWithoutDashes.substring(5, 12) + "-" + strCNICWithoutDashes.substring(12));
                this.editText.setSelection(this.editText.getText().toString().length());
            } else if (strCNICWithoutDashes.length() >= 6 && strCNIC.charAt(5) != '-') {
                this.editText.setText(strCNICWithoutDashes.substring(0, 5) + "-" + strCNICWithoutDashes.substring(5));
                this.editText.setSelection(this.editText.getText().toString().length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
