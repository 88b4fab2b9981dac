/*
 * Builds the text a number field would hold after an edit and keeps the edit only if that text
 * parses as an integer within the inclusive bounds. The bounds are given to the constructor as
 * strings and parsed once.
 */
package com.example.android.easyrecharge;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps an edit of a number field only when the number it leaves lies between min and max.
 */
public class minMaxClass implements InputFilter {
    private int min;
    private int max;

    public minMaxClass(String min, String max) {
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The new text is the part before the edit, then the inserted characters, then the part
        // after it. For example, with "500" in the field and max 5000, typing "1" at the end gives
        // "5001", which is refused. Returning null keeps the edit as typed, while "" replaces the
        // inserted text with nothing.
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        try {
            int input = Integer.parseInt(result);
            if (input >= min && input <= max) {
                return null;
            }
        } catch (NumberFormatException e) {
            // Not a number, so the edit is dropped below.
        }
        return "";
    }
}
