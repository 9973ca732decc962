package com.ralrerio.library.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * TextWatcher that takes emoji back out of the field as soon as they are typed or pasted.
 */
public class EmojiWatcher implements TextWatcher {

    private final EditText editText;

    public EmojiWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // setText below runs this watcher again. On that pass the text is already free of emoji,
        // so the lengths match and the loop stops.
        String clean = removeEmoji(s);
        if (clean.length() != s.length()) {
            // Clamped to the shorter text. Removed characters before the cursor can still leave
            // the cursor a little further right than where the user was typing.
            int cursor = Math.min(editText.getSelectionStart(), clean.length());
            editText.setText(clean);
            editText.setSelection(Math.max(cursor, 0));
        }
    }

    /**
     * The text without emoji: characters outside the Basic Multilingual Plane (surrogate pairs),
     * the symbol and dingbat blocks, variation selectors and the zero-width joiner.
     */
    static String removeEmoji(CharSequence text) {
        StringBuilder sb = new StringBuilder(text.length());
        String s = text.toString();
        int i = 0;
        while (i < s.length()) {
            // Steps by code point, so a surrogate pair is tested and dropped as one character.
            int cp = s.codePointAt(i);
            if (!isEmoji(cp)) sb.appendCodePoint(cp);
            i += Character.charCount(cp);
        }
        return sb.toString();
    }

    private static boolean isEmoji(int cp) {
        // Anything above 0xFFFF counts, so every supplementary character goes, not only emoji. A
        // lone surrogate stays a surrogate value after codePointAt and is caught by the last
        // range.
        return cp > 0xFFFF
                || (cp >= 0x2600 && cp <= 0x27BF)     // misc symbols, dingbats
                || (cp >= 0x2B00 && cp <= 0x2BFF)     // arrows and stars used as emoji
                || (cp >= 0xFE00 && cp <= 0xFE0F)     // variation selectors
                || cp == 0x200D                       // zero-width joiner
                || cp == 0x20E3                       // keycap
                || (cp >= 0xD800 && cp <= 0xDFFF);    // lone surrogates
    }
}
