/*
 * isValidatedAllIdcard trims the input and sends 18-character numbers and 15-digit numbers to
 * separate checks; any other length fails. Both checks test the digit pattern, look up the first
 * two digits among the province codes and parse the birth date strictly. The 18-character form
 * also compares its last character with a weighted checksum of the first 17 digits.
 */
package com.ralrerio.library.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Checks mainland resident ID numbers (GB 11643): a known province code, a real birth date not in
 * the future, and for 18 characters the ISO 7064 MOD 11-2 check character (0-9 or X).
 */
public class IdcardValidator {

    /**
     * One weight for each of the first 17 digits, in order.
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by the weighted sum mod 11: a sum of 100 gives 100 % 11 = 1 and so CHECK[1], '0'.
     */
    private static final char[] CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
    private static final int[] PROVINCES = {
            11, 12, 13, 14, 15, 21, 22, 23, 31, 32, 33, 34, 35, 36, 37,
            41, 42, 43, 44, 45, 46, 50, 51, 52, 53, 54, 61, 62, 63, 64, 65,
            71, 81, 82, 91};

    /** True for a valid 18-character or 15-digit ID number. */
    public boolean isValidatedAllIdcard(String idcard) {
        if (idcard == null) return false;
        String id = idcard.trim();
        if (id.length() == 18) return isValidate18Idcard(id);
        if (id.length() == 15) return isValidate15Idcard(id);
        return false;
    }

    private boolean isValidate18Idcard(String id) {
        // A lower-case x passes the pattern and is upper-cased before the comparison.
        if (!id.matches("\\d{17}[0-9Xx]")) return false;
        // Characters 6 to 13 hold the eight-digit birth date yyyyMMdd.
        if (!province(id) || !birthday(id.substring(6, 14))) return false;
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        return Character.toUpperCase(id.charAt(17)) == CHECK[sum % 11];
    }

    private boolean isValidate15Idcard(String id) {
        if (!id.matches("\\d{15}")) return false;
        // The 15-digit form has a two-digit year, so "800101" is checked as "19800101".
        return province(id) && birthday("19" + id.substring(6, 12));
    }

    private boolean province(String id) {
        // Cannot throw, as both callers have already matched the string as digits.
        int code = Integer.parseInt(id.substring(0, 2));
        for (int p : PROVINCES) {
            if (p == code) return true;
        }
        return false;
    }

    private boolean birthday(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Strict parsing rejects dates such as "19990230" instead of rolling them into March.
        format.setLenient(false);
        try {
            Date date = format.parse(yyyyMMdd);
            int year = Integer.parseInt(yyyyMMdd.substring(0, 4));
            // Dates before 1900 and dates after the current moment fail.
            return year >= 1900 && !date.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
