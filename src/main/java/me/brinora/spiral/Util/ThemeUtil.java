/*
 * Keeps a dark-theme flag in the private "semester" preferences, false when unset; setDarkTheme
 * commits it synchronously before recreating the activity.
 */
package me.brinora.spiral.Util;

import android.app.Activity;
import android.content.Context;

public class ThemeUtil {
    public static boolean dark(Context c) {
        return c.getSharedPreferences("semester", Context.MODE_PRIVATE).getBoolean("dark", false);
    }

    public static void setDarkTheme(Activity c, boolean dark) {
        c.getSharedPreferences("semester", Context.MODE_PRIVATE).edit().putBoolean("dark", dark).commit();
        c.recreate();
    }
}
