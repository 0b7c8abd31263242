/*
 * Holds at most six digits, because the length filter caps every edit, whether it comes from the
 * keyboard or from input(). A text watcher calls the listener each time an edit leaves exactly six
 * characters. input, delete and clear all change the same Editable, so they pass through that
 * filter and watcher just as typed keys do.
 */
package com.soltarix.mktv.common.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * A six-digit cash password, typed on the app's own number pad (input / delete / clear) or the
 * keyboard, shown as dots. When the sixth digit is in, the listener gets the password.
 */
public class PasswordEditText extends AppCompatEditText {

    public static final int PASSWORD_LENGTH = 6;

    public interface PasswordFullListener {
        void onPasswordFull(String password);
    }

    private PasswordFullListener listener;

    public PasswordEditText(Context context) {
        this(context, null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The number class brings up a digit keyboard, and the password variation makes the field
        // show dots instead of digits.
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        setCursorVisible(false);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This fires on every change that ends at six characters, so deleting a digit and
                // typing it again fires a second time. A listener set after the field is already
                // full hears nothing until the next such change.
                if (s.length() == PASSWORD_LENGTH && listener != null) {
                    listener.onPasswordFull(s.toString());
                }
            }
        });
    }

    public void setOnPasswordFullListener(PasswordFullListener listener) {
        this.listener = listener;
    }

    /** Adds the digits typed on the number pad (as many as still fit). */
    public void input(String text) {
        if (text == null) {
            return;
        }
        Editable editable = getText();
        if (editable == null) {
            return;
        }
        StringBuilder digits = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (Character.isDigit(c)) {
                digits.append(c);
            }
        }
        // Room is how many characters the filter would still accept. For example, with 4 digits
        // already in and "a123" passed, digits is "123" and room is 2, so "12" is appended; that
        // reaches six and fires the listener.
        int room = PASSWORD_LENGTH - editable.length();
        if (room > 0 && digits.length() > 0) {
            editable.append(digits.substring(0, Math.min(room, digits.length())));
        }
    }

    /** Takes away the last digit. */
    public void delete() {
        Editable editable = getText();
        if (editable != null && editable.length() > 0) {
            editable.delete(editable.length() - 1, editable.length());
        }
    }

    public void clear() {
        // This also goes through the watcher, but empty text never reaches six characters, so the
        // listener is not told.
        setText("");
    }

    public String getPassword() {
        return getText() == null ? "" : getText().toString();
    }
}
