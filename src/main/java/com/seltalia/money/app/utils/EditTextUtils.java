/*
 * setPhoneFormat adds a watcher that, after each edit, strips the spaces and keeps the first 11
 * characters. It writes them back with a space before the 4th and the 8th.
 */
package com.seltalia.money.app.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class EditTextUtils {
    /**
     * Shows the field's phone number as "xxx xxxx xxxx" while it is typed or set: at most 11
     * digits, 13 characters with the two spaces.
     */
    public static void setPhoneFormat(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only spaces are removed, so any other characters count toward the 11 as well.
                String digits = s.toString().replace(" ", "");
                StringBuilder formatted = new StringBuilder();
                for (int i = 0; i < digits.length() && i < 11; i++) {
                    // For example, "13812345678" becomes "138 1234 5678", "1381" becomes "138 1",
                    // and a 12th digit is dropped.
                    if (i == 3 || i == 7) {
                        formatted.append(' ');
                    }
                    formatted.append(digits.charAt(i));
                }
                // The replace calls this watcher again, and the formatted text then stays.
                if (!formatted.toString().equals(s.toString())) {
                    s.replace(0, s.length(), formatted);
                }
            }
        });
    }
}
