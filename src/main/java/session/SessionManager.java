/*
 * Answers whether a session is stored, through one shared SessionManager reached by
 * Companion.getInstance; each call reads SharedPreferences afresh through the application
 * instance, so a sign-in stored at any time is seen on the next call.
 */
package session;

import android.content.Context;
import android.text.TextUtils;

import com.selmerel.compressor.LApplication;

/**
 * A signed-in session is a non-empty value under KEY in the app's SharedPreferences file
 * PREFERENCES; a sign-in stores it there.
 */
public final class SessionManager {
    public static final Companion Companion = new Companion();
    public static final String PREFERENCES = "session";
    public static final String KEY = "session";
    private static final SessionManager instance = new SessionManager();

    private SessionManager() {
    }

    public static final class Companion {
        private Companion() {
        }

        public final SessionManager getInstance() {
            return instance;
        }
    }

    public final boolean isLoggedIn() {
        // Both a missing key, read as null, and an empty string count as signed out.
        return !TextUtils.isEmpty(LApplication.Companion.getInstance()
                .getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(KEY, null));
    }
}
