/*
 * Keeps the sign-in flag and the last typed login id in one private SharedPreferences file,
 * through static helpers that reopen it on each call. Writes use commit(), so they are stored
 * before the method returns and a read straight after sees them.
 */
package pritevo.st.xaviers.senior.secondary.school.balrampur.odisha.constants;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The sign-in state kept between launches
 */
public class PreferenceManager {
    private static final String PREFERENCES_NAME = "LOGIN_PREFERENCES";
    private static final String LAST_LOGIN_ID = "last_login_id";
    private static final String IS_LOGIN = "is_login";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static String getLastLoginId(Context context) {
        return preferences(context).getString(LAST_LOGIN_ID, "");
    }

    public static void saveLoginId(String loginId, Context context) {
        preferences(context).edit().putString(LAST_LOGIN_ID, loginId).commit();
    }

    /**
     * Unset keys read as false, so a fresh install counts as signed out for is_login.
     */
    public static boolean getBooleanForKey(Context context, String key) {
        return preferences(context).getBoolean(key, false);
    }

    public static void saveBooleanForKey(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).commit();
    }

    /**
     * Ends the sign-in; the last login id stays for the form
     */
    public static void clearLogin(Context context) {
        // After this, getBooleanForKey gives false for is_login again, while getLastLoginId still
        // returns the saved id.
        preferences(context).edit().remove(IS_LOGIN).commit();
    }
}
