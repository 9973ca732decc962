/*
 * Reads phone numbers from the device contacts and validates mobile numbers. startGet runs
 * readContacts on its own thread and posts the result as JSON text through EventBus. readContacts
 * and isPhoneNumber both pass numbers through formatPhone, so stored numbers and checked numbers
 * share one normalised form.
 */
package com.jaldaza.jaldaza.tools;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.alibaba.fastjson.JSON;
import com.jaldaza.jaldaza.app.AppContext;
import com.jaldaza.jaldaza.entity.AnyEvent;
import com.jaldaza.jaldaza.entity.PhoneContact;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * 手机号工具：读取手机通讯录、整理号码、检查手机号。
 */
public class PhoneUtils {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 在后台读取手机通讯录（姓名和号码，号码整理后去重），读完发出 AnyEvent "phone_contact_update"，
     * obj 为联系人的 JSON 数组文本（[{"name":..,"phone":..}]）。没有权限或读取出错时发出空数组。
     */
    public static void startGet() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<PhoneContact> contacts = readContacts();
                AnyEvent anyEvent = new AnyEvent();
                anyEvent.action = "phone_contact_update";
                anyEvent.obj = JSON.toJSONString(contacts);
                EventBus.getDefault().post(anyEvent);
            }
        }, "PhoneUtils").start();
    }

    /**
     * Rows come sorted by display name, so when two contacts share a number, the one first by name
     * keeps it.
     */
    private static List<PhoneContact> readContacts() {
        List<PhoneContact> contacts = new ArrayList<>();
        Set<String> phones = new LinkedHashSet<>();
        Cursor cursor = null;
        try {
            ContentResolver resolver = AppContext.getInstance().getContentResolver();
            cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(0);
                    String phone = formatPhone(cursor.getString(1));
                    // Numbers with no digits are dropped, and the LinkedHashSet add returns false
                    // for a repeat, which skips that row.
                    if (phone.isEmpty() || !phones.add(phone)) {
                        continue;
                    }
                    PhoneContact contact = new PhoneContact();
                    // A blank name falls back to the number itself, so every entry shows some
                    // label.
                    contact.setName(name == null || name.trim().isEmpty() ? phone : name.trim());
                    contact.setPhone(phone);
                    contacts.add(contact);
                }
            }
        } catch (Exception e) {
            // 没有通讯录权限（SecurityException）等
            e.printStackTrace();
        } finally {
            // The cursor is closed in finally, so an exception partway through still releases it,
            // and the partly filled list is returned.
            if (cursor != null) {
                cursor.close();
            }
        }
        return contacts;
    }

    /**
     * 整理号码：只留数字，去掉国家码 +86 / 0086。如 "+86 138-0013-8000" → "13800138000"。
     */
    private static String formatPhone(String phone) {
        if (phone == null) {
            return "";
        }
        String digits = phone.replaceAll("[^0-9]", "");
        // 0086 is stripped at any length, but 86 only when the number has 13 digits, so an
        // 11-digit number that itself begins with 86 is kept; for example, "8613800138000" becomes
        // "13800138000".
        if (digits.startsWith("0086")) {
            digits = digits.substring(4);
        } else if (digits.startsWith("86") && digits.length() == 13) {
            digits = digits.substring(2);
        }
        return digits;
    }

    /**
     * 是否为手机号（11 位，1 开头，第二位 3-9）；号码中的空格、横线和 +86 前缀不计，其它字符都不行。
     */
    public static boolean isPhoneNumber(String phone) {
        // The raw-character check runs first because formatPhone drops letters; without it,
        // "138abc00138000" would reduce to a valid 11-digit number and pass.
        if (phone == null || !phone.trim().matches("^\\+?[0-9 \\-]+$")) {
            return false;
        }
        return MOBILE.matcher(formatPhone(phone)).matches();
    }
}
