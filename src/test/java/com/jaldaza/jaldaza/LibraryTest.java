/*
 * Exercises the library classes as the app's screens use them. It covers the base screen with its
 * injected layout and title bar, and the message dialog that runs its listener only on confirm. It
 * also covers XLConfig values surviving a fresh application on the same preference files, the
 * phone, MD5 and ID card checks, and pinyin-based contact ordering. The signIn helper saves a user
 * for screens that send the user's code.
 */
package com.jaldaza.jaldaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldaza.jaldaza.app.AppContext;
import com.jaldaza.jaldaza.entity.Contact;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.tools.ContactPinyinComparator;
import com.jaldaza.jaldaza.ui.Login;
import com.jaldaza.jaldaza.ui.activity.mine.vip.SignUI;
import com.jaldaza.jaldaza.ui.activity.mine.vip.VIPCenter;
import com.ralrerio.library.config.XLConfig;
import com.ralrerio.library.dialog.view.XLMsgDialog;
import com.ralrerio.library.ui.XLApplication;
import com.ralrerio.library.utils.IdcardValidator;
import com.ralrerio.library.utils.XL;
import com.ralrerio.library.utils.XLPinyin;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The author's library as the app's screens use it: base screen, message dialog, settings store, checks, pinyin. */
public class LibraryTest extends AppTest {

    @Test
    public void appScreenShowsInjectedLayoutAndTitleBarAndRightTextReachesItsHandler() {
        signIn();
        // The VIP screen's own views sit inside the base screen, which also shows the title and
        // right text from string resources.
        VIPCenter vip = start(VIPCenter.class);
        assertTrue(vip.findViewById(R.id.banner) != null && vip.findViewById(R.id.taskContainer) != null);
        TextView title = (TextView) vip.findViewById(R.id.xl_title);
        TextView right = (TextView) vip.findViewById(R.id.xl_right_text);
        assertEquals(vip.getString(R.string.mineVIP), title.getText().toString());
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals(vip.getString(R.string.mineSign), right.getText().toString());
        // The right text's handler starts the sign screen.
        right.performClick();
        assertEquals(SignUI.class.getName(), shadowOf(vip).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void messageDialogRunsItsListenerOnlyOnConfirm() {
        // With both fields filled, tapping login asks for the phone-state permission in a message
        // dialog.
        Login login = start(Login.class);
        ((EditText) login.findViewById(R.id.userCode)).setText("13800000001");
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        login.findViewById(R.id.login).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof XLMsgDialog);
        assertEquals("没有访问电话状态权限将无法使用，是否申请权限？", ((TextView) ask.findViewById(R.id.dialogMsg)).getText().toString());
        // Cancel closes the dialog and requests nothing. A second tap shows a new dialog, whose
        // confirm requests READ_PHONE_STATE.
        ask.findViewById(R.id.dialogCancel).performClick();
        assertFalse(ask.isShowing());
        assertNull(shadowOf(login).getLastRequestedPermission());
        login.findViewById(R.id.login).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogConfirm).performClick();
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(login).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void configValueOutlivesTheApplication() throws Exception {
        XLConfig.put("tabHeight", 96);
        XLConfig.put("first", false);
        // play a new process: forget the loaded preference files and start a fresh AppContext on the same files
        Field cache = Class.forName("android.app.ContextImpl").getDeclaredField("sSharedPrefsCache");
        cache.setAccessible(true);
        // QueuedWork.waitToFinish first writes pending apply calls to disk; clearing the cache
        // before that could lose the values just put.
        Class.forName("android.app.QueuedWork").getMethod("waitToFinish").invoke(null);
        cache.set(null, null);
        // A new AppContext attached to the same base context and created becomes the XLApplication
        // instance, and its XLConfig reads from the files.
        AppContext fresh = new AppContext();
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(fresh, app().getBaseContext());
        fresh.onCreate();
        assertSame(fresh, XLApplication.getInstance());
        assertEquals(96, XLConfig.get("tabHeight", 0));
        assertEquals(false, XLConfig.get("first", true));
        // A key never put returns the given default.
        assertEquals("none", XLConfig.get("never-set", "none"));
    }

    @Test
    public void phoneNumberMd5AndIdCardChecks() {
        assertTrue(XL.isMobileNO("13800000001"));
        // Rejected for a second digit the check refuses, and for having only ten digits.
        assertFalse(XL.isMobileNO("12800000001"));
        assertFalse(XL.isMobileNO("1380000000"));
        assertTrue(XL.isPhoneNumber("010-12345678"));
        assertFalse(XL.isPhoneNumber("12345"));
        assertEquals("e10adc3949ba59abbe56e057f20f883e", XL.get32MD5("123456"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", XL.get32MD5(""));
        IdcardValidator ids = new IdcardValidator();
        assertTrue(ids.isValidatedAllIdcard("11010519491231002X"));
        // The 15-digit older ID form is accepted as well as the 18-digit one.
        assertTrue(ids.isValidatedAllIdcard("110105491231002"));
        assertFalse(ids.isValidatedAllIdcard("110105194912310021")); // wrong check character
        assertFalse(ids.isValidatedAllIdcard("110105194902300028")); // 30 February
        assertFalse(ids.isValidatedAllIdcard("99010519491231002X")); // no such province
        // A 10-character number fits neither length and is refused.
        assertFalse(ids.isValidatedAllIdcard("1101051949"));
    }

    @Test
    public void chineseNamesAreOrderedByFirstLetter() {
        List<Contact> contacts = new ArrayList<>();
        for (String name : Arrays.asList("张三", "9号", "李四", "王五", "Tom", "赵六", "欧阳娜", "阿明")) {
            // as the contact lists do: pinyin initials, first letter as group, "#" for the rest
            Contact contact = new Contact();
            contact.setLoginUserName(name);
            String pinyin = XLPinyin.getPingYin(name);
            String first = pinyin.substring(0, 1).toUpperCase();
            contact.setPinYin(pinyin);
            // A first letter A to Z becomes the group and anything else becomes "#". For example,
            // the digit-led name goes to "#" and sorts after every letter group.
            contact.setFirstSpell(first.matches("^[A-Z]+$") ? first : "#");
            contacts.add(contact);
        }
        Collections.sort(contacts, new ContactPinyinComparator());
        List<String> names = new ArrayList<>();
        for (Contact contact : contacts) {
            names.add(contact.getLoginUserName());
        }
        // Groups run A, L, O, T, W, Z, then "#". The two Z names order by full pinyin, "zhang..."
        // before "zhao..." since n precedes o, and the Latin name sits under T.
        assertEquals(Arrays.asList("阿明", "李四", "欧阳娜", "Tom", "王五", "张三", "赵六", "9号"), names);
        assertEquals("zhangsan", XLPinyin.getPingYin("张三"));
    }

    /** A signed-in user as a login leaves it, for screens that send the user's code. */
    private static void signIn() {
        User user = new User();
        user.setLoginUserCode("13800000001");
        user.setLoginUserName("张三");
        user.save();
    }
}
