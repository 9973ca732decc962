package com.ralrerio.library.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ralrerio.library.config.XLConfig;
import com.ralrerio.library.ui.XLApplication;
import com.ralrerio.library.ui.XLWebActivity;
import com.ralrerio.library.utils.base64.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Everyday helpers: toasts, logging, checks of empty values and of form input (phone numbers,
 * names, ID numbers), dates, screen and keyboard, device and package facts, files, QR images.
 * Helpers without a Context argument use the application ({@link XLApplication#getInstance()}).
 */
public class XL {

    private static final String TAG = "XL";
    /**
     * Input is trimmed before matching. "13812345678" passes; "12812345678" does not.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * Needs a leading 0, 2 or 3 more area-code digits, an optional dash and 7 or 8 digits, so
     * "01012345678" passes as well.
     */
    private static final Pattern LANDLINE = Pattern.compile("^0\\d{2,3}-?\\d{7,8}$");
    /**
     * Covers only the basic CJK block, so a name containing a middle dot or any other character
     * fails.
     */
    private static final Pattern CHINESE_NAME = Pattern.compile("[\\u4e00-\\u9fa5]+");

    private static Context app() {
        // Null until XLApplication.onCreate has run, so helpers without a Context fail if called
        // earlier.
        return XLApplication.getInstance();
    }

    // ---- toasts ----

    /** A short message (hint, error). */
    public static void toastInfo(String msg) {
        toast(app(), msg);
    }

    /** A short message that an action succeeded. */
    public static void toastOk(String msg) {
        toast(app(), msg);
    }

    public static void show(Context context, String msg) {
        // Uses the application context so the toast keeps no reference to the activity.
        toast(context.getApplicationContext(), msg);
    }

    private static void toast(final Context context, final String msg) {
        // A Toast needs a Looper thread; calls from other threads are posted to the main thread
        // instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    // ---- logging ----

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(TAG, tag + ": " + msg);
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    // ---- checks ----

    /**
     * True for null, a blank text, an empty collection, map or array.
     */
    public static boolean isEmpty(Object obj) {
        // Whitespace-only text counts as empty.
        if (obj == null) return true;
        if (obj instanceof CharSequence) return obj.toString().trim().length() == 0;
        if (obj instanceof Collection) return ((Collection<?>) obj).isEmpty();
        if (obj instanceof Map) return ((Map<?, ?>) obj).isEmpty();
        // Primitive arrays such as int[] are not Object[], so they fall through and return false
        // even when empty.
        if (obj instanceof Object[]) return ((Object[]) obj).length == 0;
        return false;
    }

    /** A mainland mobile number: 11 digits starting 13-19. */
    public static boolean isMobileNO(String phone) {
        return phone != null && MOBILE.matcher(phone.trim()).matches();
    }

    /** A mobile number or a landline number with area code (e.g. 010-12345678). */
    public static boolean isPhoneNumber(String phone) {
        if (phone == null) return false;
        String p = phone.trim();
        return MOBILE.matcher(p).matches() || LANDLINE.matcher(p).matches();
    }

    /**
     * True when the name is NOT acceptable, i.e. not made of Chinese characters only (callers
     * reject the input on true).
     */
    public static boolean isNmae(String name) {
        // Leading and trailing spaces are ignored; null counts as not acceptable.
        return name == null || !CHINESE_NAME.matcher(name.trim()).matches();
    }

    /** A valid 15- or 18-digit resident ID number (see {@link IdcardValidator}). */
    public static boolean isIdcard(String idcard) {
        return new IdcardValidator().isValidatedAllIdcard(idcard);
    }

    // ---- text ----

    /** 32-character lower-case hex MD5 of the UTF-8 bytes of text. */
    public static String get32MD5(String text) {
        // Null is hashed as the empty string.
        if (text == null) text = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return hex(md.digest(text.getBytes("UTF-8")), "");
        } catch (Exception e) {
            // MD5 and UTF-8 are always present on Android, so this path is not expected.
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) sb.append(separator);
            // Lower case without a separator, upper case with one: bytes 0xAB, 0x01 give "ab01" or
            // "AB:01". The & 0xff turns a signed byte -85 into 171.
            sb.append(String.format(Locale.US, separator.isEmpty() ? "%02x" : "%02X", bytes[i] & 0xff));
        }
        return sb.toString();
    }

    /**
     * Base64 text decoded to a UTF-8/platform string; text that is not Base64 comes back as it is.
     */
    public static String decode(String text) {
        if (text == null) return "";
        // A null result from Base64.decode means the original, untrimmed text is returned.
        String result = Base64.decode(text.trim());
        return result == null ? text : result;
    }

    /** Stops emoji from being typed into the field. */
    public static void setEditEmojiInvalid(EditText editText) {
        InputFilter emojiFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                CharSequence sub = source.subSequence(start, end);
                String clean = EmojiWatcher.removeEmoji(sub);
                // Null tells the framework to keep the input as typed. Otherwise the emoji-free
                // text replaces only the inserted part.
                return clean.length() == sub.length() ? null : clean;
            }
        };
        // Added on top of the existing filters so limits such as maxLength keep working. Each call
        // adds one more filter.
        InputFilter[] old = editText.getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = emojiFilter;
        editText.setFilters(filters);
    }

    // ---- dates ----

    /** Epoch milliseconds as "yyyy-MM-dd HH:mm:ss". */
    public static String time(long millis) {
        // Formatted in the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    /** Epoch milliseconds written as text, as "yyyy-MM-dd HH:mm:ss"; other text is returned as is. */
    public static String timet(String millis) {
        if (millis == null) return "";
        try {
            return time(Long.parseLong(millis.trim()));
        } catch (NumberFormatException e) {
            return millis;
        }
    }

    /**
     * A date given as epoch milliseconds or as "yyyy-MM-dd HH:mm:ss" text, shown to the minute
     * ("yyyy-MM-dd HH:mm"); text that is neither is returned as is.
     */
    public static String timetms(String date) {
        if (date == null) return "";
        String s = date.trim();
        SimpleDateFormat out = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        // 10 or more digits are read as epoch milliseconds. Shorter digit runs go to the text
        // parse below and come back unchanged.
        if (s.matches("\\d{10,}")) {
            return out.format(new Date(Long.parseLong(s)));
        }
        try {
            return out.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(s));
        } catch (ParseException e) {
            return date;
        }
    }

    // ---- screen and keyboard ----

    public static View inflate(Context context, int layoutId) {
        // With no parent, the root layout's own layout_ attributes are not applied.
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dp) {
        // The + 0.5 rounds half up: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void showSoftInput(Context context, View view) {
        // The keyboard attaches to the focused view, so focus is requested first.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view must be attached to a window, or its token is null.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // ---- device, app and packages ----

    public static boolean netWorkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** True while one of the app's activities is in the foreground. */
    public static boolean isFont() {
        return XLApplication.getInstance().isForeground();
    }

    /**
     * The phone's IMEI when readable, else ANDROID_ID, else an id made once for this install.
     */
    @SuppressWarnings({"deprecation", "MissingPermission", "HardwareIds"})
    public static String getDeviceID(Context context) {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The IMEI may be unreadable, for lack of permission or on newer Android versions; any
            // exception just moves on to ANDROID_ID.
            if (tm != null) id = tm.getDeviceId();
        } catch (Exception e) {
            // no permission, or not allowed on this Android version
        }
        if (isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (isEmpty(id)) {
            // Stored in XLConfig, so the generated id stays the same across runs.
            id = (String) XLConfig.get("xl_device_id", "");
            if (isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
                XLConfig.put("xl_device_id", id);
            }
        }
        return id;
    }

    /** SHA1 fingerprint of the app's signing certificate, "AB:CD:...", or null. */
    @SuppressWarnings("deprecation")
    public static String sHA1(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first signature is fingerprinted.
            if (info.signatures == null || info.signatures.length == 0) return null;
            byte[] digest = MessageDigest.getInstance("SHA1").digest(info.signatures[0].toByteArray());
            return hex(digest, ":");
        } catch (Exception e) {
            return null;
        }
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null ? "" : info.versionName;
    }

    @SuppressWarnings("deprecation")
    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        // 0 and "" are what callers get when the package info cannot be read.
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo packageInfo() {
        try {
            return app().getPackageManager().getPackageInfo(app().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Whether the package (e.g. "com.tencent.mm") is installed. */
    public static boolean apkInstall(String packageName) {
        try {
            app().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens the system installer on the APK file (through FileProvider on Android 7+). */
    public static void installApk(File apk) {
        Context context = app();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Started from the application context, which has no task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match the FileProvider declared in the manifest as
            // "<package>.fileprovider". The installer can read the file only through the granted
            // URI permission.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /** Starts the app again from its launcher screen, on a fresh task. */
    public static void restartAPP() {
        Context context = app();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) return;
        // CLEAR_TASK together with NEW_TASK drops every activity in the existing task before the
        // launcher screen starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /** Opens the dialler with the number filled in. */
    public static void callPhone(Context context, String phone) {
        // ACTION_DIAL only fills in the dialler and needs no call permission.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Shows the page (http(s) or file:///android_asset/...) in the library's web screen. */
    public static void browse(Context context, String url) {
        Intent intent = new Intent(context, XLWebActivity.class);
        intent.putExtra("url", url);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // ---- files and images ----

    /** The app's storage folder, ending with "/" (external files dir, else internal). */
    public static String getStoragePath() {
        File dir = app().getExternalFilesDir(null);
        // The external files folder is null when shared storage is unavailable.
        if (dir == null) dir = app().getFilesDir();
        return dir.getAbsolutePath() + "/";
    }

    /** The last segment of a path or URL ("a/b/c.apk?x=1" gives "c.apk"). */
    public static String getNameByPath(String path) {
        if (path == null) return "";
        String p = path;
        int q = p.indexOf('?');
        if (q >= 0) p = p.substring(0, q);
        // With no '/' the whole text is returned; a trailing '/' gives "".
        return p.substring(p.lastIndexOf('/') + 1);
    }

    /** Writes the bitmap as PNG to path (creating folders); true on success. */
    public static boolean saveBitmap(String path, Bitmap bitmap) {
        if (bitmap == null || path == null) return false;
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) return false;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            return false;
        } finally {
            try {
                // Closed on every path, including a failed compress.
                if (out != null) out.close();
            } catch (Exception ignored) {
            }
        }
    }

    /** Copies the image file into the phone's gallery and tells the user how it went. */
    public static void savePic(String path) {
        try {
            File file = new File(path);
            // insertImage returns null when the gallery refuses the file.
            String url = MediaStore.Images.Media.insertImage(app().getContentResolver(), file.getAbsolutePath(), file.getName(), null);
            toastInfo(url != null ? "已保存到相册" : "保存失败");
        } catch (Exception e) {
            toastInfo("保存失败");
        }
    }

    /** A black-on-white QR code of the text, width x height pixels, or null on failure. */
    public static Bitmap createQRBitmap(String content, int width, int height) {
        if (isEmpty(content) || width <= 0 || height <= 0) return null;
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // A quiet zone of one module instead of the wider default, so more of the bitmap holds
            // the code.
            hints.put(EncodeHintType.MARGIN, 1);
            // The matrix is encoded at width x height, so every pixel read below falls inside it.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Row-major layout: with width 200, pixel (3, 2) sits at index 2 * 200 + 3 =
                    // 403.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }
}
