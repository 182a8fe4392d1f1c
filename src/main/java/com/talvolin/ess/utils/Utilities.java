/*
 * Keeps the signed-in employee's data as string and boolean entries in one SharedPreferences file,
 * with a saver for each value and getters for some. It also holds date, leave-duration and message
 * helpers that the screens share. Writes use apply, so a read in this process sees the new value
 * at once while the write to disk happens in the background.
 */
package com.talvolin.ess.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * The signed-in employee's data kept in SharedPreferences, and small helpers the screens share.
 */
public class Utilities {
    private static final String PREFS = "ess_prefs";
    private static final String EMP_CODE = "emp_code";
    private static final String ESS_PASSWORD = "ess_password";
    private static final String REMEMBER_PASSWORD = "remember_password";
    private static final String LOGIN_STATE = "login_state";
    private static final String EMP_NAME = "emp_name";
    private static final String EMP_EMAIL = "emp_email";
    private static final String EMP_PIC = "emp_pic";
    private static final String EMPLOYEE_INFO = "employee_info";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void save(Context context, String key, String value) {
        // Every string value goes through this method, so each saver writes a single key.
        prefs(context).edit().putString(key, value).apply();
    }

    public static void saveEmpCode(Context context, String empCode) { save(context, EMP_CODE, empCode); }

    /**
     * Returns "" when no code has been saved, for example before the first sign-in; callers build
     * urls with this value.
     */
    public static String getEmpCode(Context context) { return prefs(context).getString(EMP_CODE, ""); }

    public static void saveEssPassword(Context context, String password) { save(context, ESS_PASSWORD, password); }

    public static String getEssPassword(Context context) { return prefs(context).getString(ESS_PASSWORD, ""); }

    public static void saveRememberPassword(Context context, boolean remember) {
        prefs(context).edit().putBoolean(REMEMBER_PASSWORD, remember).apply();
    }

    /**
     * False until a value has been saved.
     */
    public static boolean getRememberPassword(Context context) { return prefs(context).getBoolean(REMEMBER_PASSWORD, false); }

    public static void saveLoginState(Context context, boolean loggedIn) {
        prefs(context).edit().putBoolean(LOGIN_STATE, loggedIn).apply();
    }

    public static void saveEmpName(Context context, String name) { save(context, EMP_NAME, name); }

    public static void saveEmpEmail(Context context, String email) { save(context, EMP_EMAIL, email); }

    public static void saveEmpPic(Context context, String pic) { save(context, EMP_PIC, pic); }

    /**
     * The employee-details reply as UserDetailRequest wraps it, {response:{...}}.
     */
    public static void saveEmployeeInfoString(Context context, String json) { save(context, EMPLOYEE_INFO, json); }

    public static String getEmployeeInfoString(Context context) { return prefs(context).getString(EMPLOYEE_INFO, ""); }

    public static String getTodayDate() {
        // Two-digit day and month followed by a four-digit year, separated by slashes, in the
        // default locale and time zone.
        return new SimpleDateFormat("dd/MM/yyyy").format(new Date());
    }

    /**
     * The duration labels a leave type offers: 0 full-day types, 3 half-day types, any other all.
     */
    public static ArrayList<String> getLeaveDuration(int type) {
        // Each call builds a fresh list, so a caller may change it. For example,
        // getLeaveDuration(3) gives First Half and Second Half.
        switch (type) {
            case 0:
                return new ArrayList<>(Arrays.asList("Full Day"));
            case 3:
                return new ArrayList<>(Arrays.asList("First Half", "Second Half"));
            default:
                return new ArrayList<>(Arrays.asList("Full Day", "First Half", "Second Half"));
        }
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the same generic text for every failure, with no detail about the cause.
     */
    public static void showErrorSweetAlert(Context context) {
        new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                .setTitleText("Oops...")
                .setContentText("Something went wrong!")
                .show();
    }
}
