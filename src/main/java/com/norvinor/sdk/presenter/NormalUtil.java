/*
 * Static helpers shared by the SDK's screens: package and device checks, dp conversion, dialog
 * building, form-button enabling, payment-amount and ID-number checks, and date text. No state is
 * kept beyond constants; each method works from its arguments, the Build fields and the Context it
 * is given. goBtApp builds on isAppInstalled and showCustomDialog to either prompt a download or
 * launch the BT market app with extras. setInputListener registers listeners that call
 * updateInputState on every edit. String-returning checks signal success with a fixed value ("" or
 * "1") and otherwise return the message to show.
 */
package com.norvinor.sdk.presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.norvinor.sdk.model.Constant;
import com.norvinor.sdk.view.ColorPressChangeButton;
import com.norvinor.sdk.view.SmoothCheckBox;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * AiWu各presenter和adapter共用的工具
 */
public class NormalUtil {

    // SDK版本号，支付时上传
    private static final int SDK_VERSION_CODE = 1;

    // BT市场：QQ/微信/免密登录及公告
    private static final String BT_MARKET_PACKAGE = "com.norvinor.btmarket";
    /**
     * Opened in a browser by the download and update prompts when the BT market app is missing or
     * too old.
     */
    private static final String BOX_DOWNLOAD_URL = "https://m.gamebox.example/html/360.html";

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    // 18位身份证号的加权因子和校验码（GB 11643-1999）
    private static final int[] ID_CARD_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by the weighted digit sum mod 11: remainder 0 gives '1', 2 gives 'x', and 10 gives
     * '2'.
     */
    private static final String ID_CARD_CHECK_CODES = "10x98765432";
    /**
     * The first two digits of an ID number must be one of these codes; any other prefix is
     * rejected.
     */
    private static final Set<String> ID_CARD_PROVINCES = new HashSet<>(Arrays.asList(
            "11", "12", "13", "14", "15", "21", "22", "23", "31", "32", "33", "34", "35", "36", "37",
            "41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54", "61", "62", "63", "64", "65",
            "71", "81", "82", "91"));

    private NormalUtil() {
    }

    public static boolean isEmpty(String s) {
        // Null and zero length both count as empty; whitespace-only text does not.
        return s == null || s.length() == 0;
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    // 带meta-data，失败为null
    public static ApplicationInfo getAppInfo(Context context) {
        try {
            // GET_META_DATA makes the returned info carry the manifest's meta-data in its metaData
            // bundle.
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    // 由Build字段生成的伪唯一设备id
    public static String getUniquePsuedo() {
        // Builds "35" plus seven digits, each the length of a Build string mod 10; for example, a
        // MODEL of 12 characters adds '2'. Devices whose Build strings have the same lengths yield
        // the same text.
        String devIdShort = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10
                + Build.DEVICE.length() % 10 + Build.HARDWARE.length() % 10
                + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10;
        // The text's hashCode becomes the UUID's high 64 bits and a fixed string's hashCode the
        // low bits, so repeated calls on one device return the same value.
        return new UUID(devIdShort.hashCode(), "serial".hashCode()).toString();
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 15 dp at density 1.5 gives
        // 22.5 + 0.5 = 23.
        return (int) (dpValue * scale + 0.5f);
    }

    public static Bitmap getAppIcon(Context context) {
        Drawable drawable = context.getPackageManager().getApplicationIcon(context.getApplicationInfo());
        // Bitmap-backed icons are returned as they are; any other drawable, such as a vector or
        // adaptive icon, is drawn onto a new bitmap below.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Intrinsic size is -1 for drawables without one, so 48 dp is used instead.
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : dip2px(context, 48);
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : dip2px(context, 48);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw; otherwise the drawable paints into an empty rectangle.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    // 打开BT市场（ForResult），map项作为extra
    public static void goBtApp(Activity activity, HashMap<String, Object> map, String title) {
        // Passing 1 lets any version with versionCode above 0 pass the version check, so the empty
        // minVersionName is never shown.
        goBtApp(activity, map, title, 1, "");
    }

    // 同上，BT市场版本须不低于minVersionCode
    public static void goBtApp(final Activity activity, HashMap<String, Object> map, String title, int minVersionCode, String minVersionName) {
        // A null or empty title falls back to the default heading used by both prompt dialogs.
        String dialogTitle = isEmpty(title) ? "下载提醒" : title;
        DialogInterface.OnClickListener download = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both the download prompt and the update prompt share this listener.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(BOX_DOWNLOAD_URL)));
            }
        };
        // A result of 0 means not installed; a real versionCode is compared with minVersionCode
        // next.
        int versionCode = isAppInstalled(activity, BT_MARKET_PACKAGE);
        if (versionCode <= 0) {
            showCustomDialog(activity, dialogTitle, "您的手机未安装星河游戏宝盒，请先下载最新的星河游戏宝盒",
                    "前往下载", download, "取消", null, true, true, null, null);
            return;
        }
        // For example, installed 120 with minVersionCode 150 shows the update prompt naming
        // minVersionName and stops here.
        if (versionCode < minVersionCode) {
            showCustomDialog(activity, dialogTitle, "您手机上的星河游戏宝盒版本过低，请先更新到" + minVersionName + "及以上版本",
                    "前往更新", download, "取消", null, true, true, null, null);
            return;
        }
        // Targets the launcher activity; setPackage limits resolution to the BT market app alone.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(BT_MARKET_PACKAGE);
        // Each value is put with the extra type that matches its runtime class; other non-null
        // types are sent as their String.valueOf text, and null values are skipped.
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                if (value instanceof Integer) {
                    intent.putExtra(key, (Integer) value);
                } else if (value instanceof Long) {
                    intent.putExtra(key, (Long) value);
                } else if (value instanceof Boolean) {
                    intent.putExtra(key, (Boolean) value);
                } else if (value instanceof byte[]) {
                    intent.putExtra(key, (byte[]) value);
                } else if (value instanceof String) {
                    intent.putExtra(key, (String) value);
                } else if (value != null) {
                    intent.putExtra(key, String.valueOf(value));
                }
            }
        }
        try {
            // Launched for a result, so the reply arrives in the caller's onActivityResult under
            // BT_MARKET_REQUEST_CODE.
            activity.startActivityForResult(intent, Constant.BT_MARKET_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            // Reached when the package is installed but no activity matches the launcher intent.
            showToast(activity, "无法打开星河游戏宝盒");
        }
    }

    // 返回versionCode，未安装为0
    public static int isAppInstalled(Context context, String packageName) {
        try {
            // NameNotFoundException means the package is absent, so 0 is returned and callers test
            // > 0 for installed.
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static boolean isEmulator(Context context) {
        // True as soon as any one Build field matches a known emulator marker.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT)
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu");
    }

    public static boolean notHasLightSensorManager(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // True both when there is no sensor service and when there is no default light sensor.
        return sensorManager == null || sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT) == null;
    }

    // 最多三个按钮，文字为空的不显示
    public static void showCustomDialog(Context context, String title, String message,
                                        String positiveText, DialogInterface.OnClickListener positiveListener,
                                        String negativeText, DialogInterface.OnClickListener negativeListener,
                                        boolean cancelable, boolean canceledOnTouchOutside,
                                        String neutralText, DialogInterface.OnClickListener neutralListener) {
        // Same as the full form, with no dismiss listener.
        showCustomDialog(context, title, message, positiveText, positiveListener, negativeText, negativeListener,
                cancelable, canceledOnTouchOutside, neutralText, neutralListener, null);
    }

    public static void showCustomDialog(Context context, String title, String message,
                                        String positiveText, DialogInterface.OnClickListener positiveListener,
                                        String negativeText, DialogInterface.OnClickListener negativeListener,
                                        boolean cancelable, boolean canceledOnTouchOutside,
                                        String neutralText, DialogInterface.OnClickListener neutralListener,
                                        DialogInterface.OnDismissListener dismissListener) {
        // 监听为null的按钮只关闭对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // An empty title leaves the dialog without title text.
        if (!isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        if (!isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, positiveListener);
        }
        if (!isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        if (!isEmpty(neutralText)) {
            builder.setNeutralButton(neutralText, neutralListener);
        }
        // When cancelable is false, the back key cannot close the dialog.
        builder.setCancelable(cancelable);
        AlertDialog dialog = builder.create();
        // 不可取消时不能setCanceledOnTouchOutside(true)，否则又可取消
        dialog.setCanceledOnTouchOutside(cancelable && canceledOnTouchOutside);
        if (dismissListener != null) {
            dialog.setOnDismissListener(dismissListener);
        }
        // Shown at once; AlertDialog needs a Context that can host a window, such as an Activity.
        dialog.show();
    }

    // 所有EditText都有内容时才启用按钮
    public static void setInputListener(Context context, LinearLayout buttonArea, List<EditText> editTexts,
                                        ColorPressChangeButton button, View.OnClickListener onClickListener) {
        setInputListener(context, buttonArea, null, editTexts, button, onClickListener);
    }

    // 同上，还须勾选协议
    public static void setInputListener(Context context, final LinearLayout buttonArea, final SmoothCheckBox agreeCheck,
                                        final List<EditText> editTexts, final ColorPressChangeButton button,
                                        View.OnClickListener onClickListener) {
        // The click listener is always attached; updateInputState below controls whether the
        // button can be pressed.
        button.setOnClickListener(onClickListener);
        // One watcher serves every field because it re-checks all of them on each change.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateInputState(buttonArea, agreeCheck, editTexts, button);
            }
        };
        for (EditText editText : editTexts) {
            editText.addTextChangedListener(watcher);
        }
        // Toggling the agreement box runs the same check, so unchecking it disables the button at
        // once.
        if (agreeCheck != null) {
            agreeCheck.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                    updateInputState(buttonArea, agreeCheck, editTexts, button);
                }
            });
        }
        // Sets the initial state, so pre-filled or empty fields are reflected before any edit.
        updateInputState(buttonArea, agreeCheck, editTexts, button);
    }

    private static void updateInputState(LinearLayout buttonArea, SmoothCheckBox agreeCheck,
                                         List<EditText> editTexts, ColorPressChangeButton button) {
        // Starts from the agreement state (true when there is no checkbox), and any empty field
        // turns it false; with an empty list, only the checkbox decides.
        boolean enabled = agreeCheck == null || agreeCheck.isChecked();
        for (EditText editText : editTexts) {
            if (editText.getText().length() == 0) {
                enabled = false;
            }
        }
        button.setEnabled(enabled);
        if (buttonArea != null) {
            // Dims the whole area to half opacity while the button is disabled.
            buttonArea.setAlpha(enabled ? 1f : 0.5f);
        }
    }

    // 向上取整时检查应付金额（元）须为整分；返回提示，可支付时为""
    public static String isMoneyCeil(Context context, double money) {
        // Converts yuan to fen: 5.005 gives 500.5, which is 0.5 from the nearest integer and
        // returns the message, while 4.5 gives 450 and returns "".
        double fen = money * 100;
        // The 1e-6 tolerance absorbs floating error such as 0.29 * 100 = 28.999999999999996, which
        // must still count as a whole number of fen.
        if (Math.abs(fen - Math.round(fen)) > 1e-6) {
            return "折扣后的支付金额不足1分的部分无法支付，请更换充值金额或代金券";
        }
        return "";
    }

    public static boolean isWeChatAppInstalled(Context context) {
        return isAppInstalled(context, WECHAT_PACKAGE) > 0;
    }

    public static int getSdkVersionCode() {
        return SDK_VERSION_CODE;
    }

    public static String longToString(long time, String pattern) {
        // time is in epoch milliseconds and is formatted in the device's default time zone.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    // 校验身份证号（15或18位，x为小写）；有效返回"1"，否则返回原因
    public static String validate_effective(String idCard) {
        if (isEmpty(idCard)) {
            return "身份证号码不能为空";
        }
        // Trimming and lowercasing let surrounding spaces and an upper-case X check code pass.
        String id = idCard.trim().toLowerCase(Locale.ROOT);
        String body;
        if (id.length() == 18) {
            // The 17 digits before the check code are checked first; the check code itself is
            // tested last.
            body = id.substring(0, 17);
        } else if (id.length() == 15) {
            // A 15-digit number carries a two-digit year, so inserting "19" after the six-digit
            // region code gives the same 17-digit layout; for example, year 85 becomes 1985.
            body = id.substring(0, 6) + "19" + id.substring(6);
        } else {
            return "身份证号码长度应该为15位或18位";
        }
        // Java's \d matches only ASCII 0-9, so charAt(i) - '0' later yields each digit's value.
        if (!body.matches("\\d{17}")) {
            return id.length() == 18 ? "身份证号码前17位应全部为数字" : "15位身份证号码应全部为数字";
        }
        // Characters 6 to 13 hold the birth date as yyyyMMdd.
        String birth = body.substring(6, 14);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Strict parsing rejects impossible dates such as 19990230 instead of rolling them into
        // March.
        format.setLenient(false);
        Date birthDate;
        try {
            birthDate = format.parse(birth);
        } catch (ParseException e) {
            return "身份证出生日期无效";
        }
        // Dates before 1900 or later than now are out of range.
        if (Integer.parseInt(birth.substring(0, 4)) < 1900 || birthDate.after(new Date())) {
            return "身份证出生日期不在有效范围内";
        }
        if (!ID_CARD_PROVINCES.contains(body.substring(0, 2))) {
            return "身份证地区编码错误";
        }
        // Only 18-digit numbers have a check code; a 15-digit number is valid once the checks
        // above pass.
        if (id.length() == 18) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                // Each digit is multiplied by its weight and summed, and sum % 11 then picks the
                // expected check character.
                sum += (body.charAt(i) - '0') * ID_CARD_WEIGHTS[i];
            }
            if (id.charAt(17) != ID_CARD_CHECK_CODES.charAt(sum % 11)) {
                return "身份证无效，不是合法的身份证号码";
            }
        }
        // Any other return value is an error message meant for display.
        return "1";
    }

    // 公告时间转为"刚刚"、"5分钟前"等；无法解析时原样返回
    public static String GetDateWithChinese(String postDate) {
        // Null or empty input yields an empty string.
        if (isEmpty(postDate)) {
            return "";
        }
        Date date;
        try {
            // '/' and 'T' are turned into the expected separators, so text like
            // yyyy/MM/ddTHH:mm:ss also parses; trailing text such as milliseconds is ignored by
            // parse.
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                    .parse(postDate.replace('/', '-').replace('T', ' '));
        } catch (ParseException e) {
            // Text that cannot be parsed is returned unchanged.
            return postDate;
        }
        // Elapsed whole seconds; a time in the future gives a negative value and falls into "刚刚".
        long diff = (System.currentTimeMillis() - date.getTime()) / 1000;
        if (diff < 60) {
            return "刚刚";
        } else if (diff < 3600) {
            // Integer division floors: 150 s gives 2分钟前, and 7199 s reaches the next branch as
            // 1小时前.
            return diff / 60 + "分钟前";
        } else if (diff < 24 * 3600) {
            return diff / 3600 + "小时前";
        } else if (diff < 30L * 24 * 3600) {
            return diff / (24 * 3600) + "天前";
        }
        return new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(date);
    }
}
