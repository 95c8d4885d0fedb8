/*
 * Static helpers shared by the app's screens. They cover animated screen changes, alert dialogs, a
 * preferences store and JSON reading. They also check each server reply for its errorcode and run
 * a forced sign-out through LoginSession and CV when a session has expired. The rest are view
 * tweaks, device queries, input checks, time-of-day comparisons and fee arithmetic. Every
 * navigation helper posts its work to the UI thread, so the helpers can be called from background
 * callbacks.
 */
package com.zallevik.app.utils;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.zallevik.app.R;
import com.zallevik.app.application.One99App;
import com.zallevik.app.model.Model_Articles;
import com.zallevik.app.session.LoginSession;
import com.zallevik.app.view.ViewSignUpScreen;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/** Common static helpers. */
public final class CM {
    private static final String PREFS = "One99Prefs", ARTICLES = "articles";

    /**
     * Private so the class is only used through its static methods.
     */
    private CM() {
    }

    //---------------------------------------- navigation (may be called off the UI thread)

    public static void startActivity(Activity activity, Class<?> cls) {
        startActivity(new Intent(activity, cls), activity);
    }

    public static void startActivity(final Intent intent, final Activity activity) {
        // runOnUiThread runs the action at once on the UI thread and otherwise queues it. The
        // transition override has to follow startActivity to apply to that change.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.push_in_from_right, R.anim.push_out_to_left);
            }
        });
    }

    public static void startActivityForResult(final Intent intent, final int requestCode, final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                activity.startActivityForResult(intent, requestCode);
                activity.overridePendingTransition(R.anim.push_in_from_right, R.anim.push_out_to_left);
            }
        });
    }

    /**
     * The exit animation 0 keeps the current screen still while the new one slides up from the
     * bottom.
     */
    public static void startActivityFromBottom(final Intent intent, final int requestCode, final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                activity.startActivityForResult(intent, requestCode);
                activity.overridePendingTransition(R.anim.push_in_from_bottom, 0);
            }
        });
    }

    public static void finishActivity(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                activity.finish();
                activity.overridePendingTransition(R.anim.push_in_from_left, R.anim.push_out_to_right);
            }
        });
    }

    /**
     * Pairs with startActivityFromBottom: the screen slides back down and nothing animates in.
     */
    public static void finishActivityToBottom(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                activity.finish();
                activity.overridePendingTransition(0, R.anim.push_out_to_bottom);
            }
        });
    }

    /** Opens the sign-up screen as the only screen of the task. */
    private static void startSignUp(Activity activity) {
        Intent intent = new Intent(activity, ViewSignUpScreen.class);
        // CLEAR_TASK with NEW_TASK removes every earlier screen, so Back cannot return to screens
        // of the signed-out user.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent, activity);
    }

    //---------------------------------------- popups

    public static void showPopupCommonValidation(Activity activity, String msg, boolean finishOnOk) {
        ShowPopupCommonValidationWithTitle(activity, null, msg, finishOnOk);
    }

    public static void ShowPopupCommonValidationWithTitle(final Activity activity, String title, String msg, final boolean finishOnOk) {
        // A dialog needs a live window, so nothing is shown once the activity is gone or closing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // With setCancelable(false), only OK closes the popup, which makes the finishOnOk choice
        // always run.
        new AlertDialog.Builder(activity).setTitle(title).setMessage(msg).setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (finishOnOk) {
                            finishActivity(activity);
                        }
                    }
                }).show();
    }

    public static void ShowLoginFirstDialog(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The null listener on "not now" just dismisses the dialog.
        new AlertDialog.Builder(activity).setTitle(R.string.dialog_app_name).setMessage(R.string.core_login_first_msg)
                .setNegativeButton(R.string.strNotNow, null)
                .setPositiveButton(R.string.core_login, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        startSignUp(activity);
                    }
                }).show();
    }

    //---------------------------------------- preferences

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setSp(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getSp(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    /**
     * The list is kept as one JSON string in the shared preferences file.
     */
    public static void SaveArticlesPrefs(Context context, ArrayList<Model_Articles> articles) {
        setSp(context, ARTICLES, new Gson().toJson(articles));
    }

    /** The cached article list, or null when none is stored. */
    public static ArrayList<Model_Articles> ReadArticlesPrefs(Context context) {
        String json = getSp(context, ARTICLES, null);
        // A TypeToken carries the element type that erasure strips from ArrayList, so Gson builds
        // Model_Articles items and not plain maps.
        return json == null ? null : new Gson().<ArrayList<Model_Articles>>fromJson(json, new TypeToken<ArrayList<Model_Articles>>() {
        }.getType());
    }

    //---------------------------------------- JSON

    /** The body when its errorcode is "1"; otherwise null, after a forced logout ("-13") or a popup of msg. */
    public static String GetAPIResponseStatus(String body, Activity activity) {
        // A missing errorcode or an unparsable body gives "", which falls through to the popup
        // branch with an empty or missing msg. A null return tells the caller the reply was
        // already handled.
        String code = getValueFromJson("errorcode", body);
        if (code.equals("1")) {
            return body;
        }
        if (code.equals("-13")) {
            accessTokenRemove(activity, getValueFromJson("msg", body));
        } else {
            showPopupCommonValidation(activity, getValueFromJson("msg", body), false);
        }
        return null;
    }

    /** The top-level value as a String, "" when missing or when json is not an object. */
    public static String getValueFromJson(String key, String json) {
        try {
            // optString falls back to "" for an absent key; the catch also turns a null or
            // malformed body into "".
            return new JSONObject(json).optString(key, "");
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T JsonParse(T model, String json) throws IOException, XmlPullParserException {
        try {
            return (T) new Gson().fromJson(json, model.getClass());
        } catch (JsonParseException e) {
            throw new IOException(e);
        }
    }

    //---------------------------------------- session

    /** Session expired: clears it, shows msg and restarts at sign-up. */
    public static void accessTokenRemove(Activity activity, String msg) {
        // The profile is cleared from storage before CV is emptied, so any LoginSession made later
        // finds nothing to restore into CV.
        LoginSession session = new LoginSession(activity);
        session.logoutUser();
        session.ClearStaticValues();
        // The application context keeps the toast showing after this activity is replaced.
        Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
        startSignUp(activity);
    }

    //---------------------------------------- UI

    public static void ChangeStatusBarColor(Activity activity) {
        // setStatusBarColor exists only from API 21, and the translucent flag must be cleared for
        // the colour to show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
        }
    }

    public static void SetToolBarTextIcon(Toolbar toolbar, String title, int icon) {
        toolbar.setTitle(title);
        toolbar.setNavigationIcon(icon);
    }

    public static void HideSoftKeyBoard(Activity activity) {
        // Keeps the keyboard hidden when the window gets focus; it does not close a keyboard
        // already open, which hideKeyboard does.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public static void hideKeyboard(Activity activity) {
        // The token comes from the focused view, so nothing happens when no view has focus.
        View view = activity.getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void Expand(final View view) {
        // Measuring at the parent's exact width with unspecified height gives the view's full
        // natural height, the animation target.
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Starting at height 0 before showing the view stops it flashing at full size for a frame.
        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);
        animateHeight(view, 0, view.getMeasuredHeight(), false);
    }

    public static void Collapse(View view) {
        animateHeight(view, view.getHeight(), 0, true);
    }

    private static void animateHeight(final View view, int from, final int to, final boolean hide) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to).setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (Integer) animation.getAnimatedValue();
                // The last animated value equals to, so each animation takes this branch once.
                boolean end = height == to;
                if (end && hide) {
                    view.setVisibility(View.GONE);
                }
                // At the end the height goes back to WRAP_CONTENT, so an expanded view can still
                // resize with its content; a collapsed one is already GONE.
                view.getLayoutParams().height = end ? ViewGroup.LayoutParams.WRAP_CONTENT : height;
                view.requestLayout();
            }
        });
        animator.start();
    }

    /** Allows only digits with at most one point and two decimals. */
    public static void AddDecimalPointsRestriction(EditText editText) {
        editText.setFilters(new InputFilter[]{new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Builds the text as it would read after the edit. For example, "12.3" plus a
                // typed "4" gives "12.34" and is kept, while "12.345" or "1.2.3" is rejected.
                String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
                // Returning null accepts the change and "" drops it; an empty field matches, so
                // clearing is allowed.
                return result.matches("\\d*(\\.\\d{0,2})?") ? null : "";
            }
        }});
    }

    /** Loads url, showing loaderView until the page has finished. */
    public static void StartWebView(Activity activity, WebView webView, String url, final RelativeLayout loaderView) {
        loaderView.setVisibility(View.VISIBLE);
        // The loader hides on the first onPageFinished call, and a later navigation inside the
        // view does not show it again.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                loaderView.setVisibility(View.GONE);
            }
        });
        webView.loadUrl(url);
    }

    public static void Addmarker(GoogleMap map, double lat, double lng) {
        LatLng latLng = new LatLng(lat, lng);
        map.addMarker(new MarkerOptions().position(latLng));
        // Zoom level 15 centres the camera close in on the single marker.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
    }

    /** The One99App face named by the view's mtplFont attribute, OpenSans_Regular by default. */
    public static Typeface getTypeFace(Context context, AttributeSet attrs) {
        // 7 is the index of OpenSans_Regular in faces below; the attribute value must be an index
        // from 0 to 9.
        int font = 7;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MtplView);
            font = a.getInt(R.styleable.MtplView_mtplFont, font);
            a.recycle();
        }
        One99App app = (One99App) context.getApplicationContext();
        Typeface[] faces = {app.OpenSans_bold, app.OpenSans_BoldItalic, app.OpenSans_ExtraBold, app.OpenSans_ExtraBoldItalic,
                app.OpenSans_Italic, app.OpenSans_Light, app.OpenSans_LightItalic, app.OpenSans_Regular, app.OpenSans_Semibold,
                app.OpenSans_SemiboldItalic};
        return faces[font];
    }

    //---------------------------------------- device

    public static String getUDID(Activity activity) {
        String id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can be null, so callers get "" instead.
        return id == null ? "" : id;
    }

    public static boolean isInternetAvailable(Activity activity) {
        // No active network, or one not yet connected, counts as offline.
        NetworkInfo info = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which the catch turns into false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void GetHashKeyForFacebook(Activity activity) {
        try {
            // Each signing certificate is hashed with SHA-1 and logged in Base64 under the tag
            // KeyHash; any failure is only printed.
            for (Signature signature : activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES).signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash", Base64.encodeToString(md.digest(), Base64.NO_WRAP));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //---------------------------------------- validation, dates and times

    public static boolean isEmailValid(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** value re-formatted from one SimpleDateFormat pattern to another; value itself when it does not parse. */
    public static String converDateFormate(String fromPattern, String toPattern, String value) {
        try {
            // Both formats use Locale.US so digits and month names do not change with the device
            // language; an unparsable value is returned as is.
            return new SimpleDateFormat(toPattern, Locale.US).format(new SimpleDateFormat(fromPattern, Locale.US).parse(value));
        } catch (ParseException e) {
            return value;
        }
    }

    /** "HH:mm:ss", the format of the server's start_time / end_time. */
    public static String getcurrenttime() {
        // Locale.US keeps ASCII digits so the string compares with server times in
        // isTimeWith_in_Interval.
        return new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * True for start <= now < end ("HH:mm" or "HH:mm:ss"); an end before the start runs past
     * midnight. Throws on a malformed time (callers treat that as closed).
     */
    public static boolean isTimeWith_in_Interval(String now, String start, String end) {
        // Each time becomes seconds since midnight, so "9:05" gives 9*3600 + 5*60 = 32700.
        int n = seconds(now), s = seconds(start), e = seconds(end);
        // If the start is not after the end, it is a plain range, and an equal start and end is
        // false for every now. Otherwise the window wraps midnight: for start "22:00", end "02:00"
        // and now "01:00", 3600 < 7200 gives true.
        return s <= e ? n >= s && n < e : n >= s || n < e;
    }

    private static int seconds(String time) {
        String[] p = time.trim().split(":");
        // A missing seconds part counts as 0; fewer than two parts or a non-number throws.
        return Integer.parseInt(p[0]) * 3600 + Integer.parseInt(p[1]) * 60 + (p.length > 2 ? Integer.parseInt(p[2]) : 0);
    }

    //---------------------------------------- fees (GBP)

    /** Platform fee: 3% of the bill. */
    public static double CalculateOne99Fees(double amount) {
        return amount * 0.03;
    }

    /** Card fee: 1.4% + 0.20 of the bill plus the platform fee. */
    public static double CalculateStripeFees(double amount) {
        // For a bill of 10.00, this is (10.00 + 0.30) * 0.014 + 0.20 = 0.3442, not yet rounded.
        return (amount + CalculateOne99Fees(amount)) * 0.014 + 0.20;
    }

    /** Bill plus both fees, rounded to pence (so it equals the bill plus the fee line shown). */
    public static double CalculateAmountToBeCharged(double amount) {
        // For a bill of 10.00: 10.00 + 0.30 + 0.3442 = 10.6442, then *100 = 1064.42, which rounds
        // to 1064 and gives 10.64.
        return Math.round((amount + CalculateOne99Fees(amount) + CalculateStripeFees(amount)) * 100) / 100D;
    }
}
