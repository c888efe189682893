/*
 * Drives the app under Robolectric for Start and the screen tests. signIn writes the value that
 * SessionManager.isLoggedIn reads, launch starts the manifest's launcher activity fully set up,
 * and top and describe report which fragment is showing and what its visible views hold. top
 * prefers the modal container, so describe and the tests see an open modal before the main screen.
 */
package app.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.selmerel.compressor.MainActivity;
import com.selmerel.compressor.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Iterator;

import app.view.ViewSequences;
import session.SessionManager;

/**
 * Starts the app as Android does inside Robolectric, and tells what its screen shows.
 */
public final class AppScreen {
    private AppScreen() {
    }

    /** Stores a session where a sign-in would, so that the app starts signed in. */
    public static void signIn() {
        // Any non-empty value counts as signed in, since isLoggedIn checks only for emptiness;
        // commit finishes the write before returning.
        RuntimeEnvironment.getApplication().getSharedPreferences(SessionManager.PREFERENCES, Context.MODE_PRIVATE)
                .edit().putString(SessionManager.KEY, "signed-in").commit();
    }

    /**
     * Robolectric has made LApplication from the manifest; this starts the activity that the
     * manifest's launcher intent names.
     */
    public static MainActivity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric reads the permissions from resources.ap_, whose manifest aapt (API 29) wrote
        // without usesPermissionFlags (API 31): the manifest's neverForLocation is put back here.
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        // Only the one flag bit is added to the BLUETOOTH_SCAN entry; its other flags and all
        // other permissions are left as they are.
        for (int i = 0; i < info.requestedPermissions.length; i++) {
            if (info.requestedPermissions[i].equals(Manifest.permission.BLUETOOTH_SCAN)) {
                info.requestedPermissionsFlags[i] |= PackageInfo.REQUESTED_PERMISSION_NEVER_FOR_LOCATION;
            }
        }
        // The activity class comes from the launcher intent rather than being named here, and
        // asSubclass throws ClassCastException if that class is not a MainActivity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends MainActivity> activity =
                Class.forName(intent.getComponent().getClassName()).asSubclass(MainActivity.class);
        // setup runs create, start, postCreate, resume and visible, so fragments and their views
        // exist when this returns.
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** The screen on top: the modal if one is open, else the main one. */
    public static Fragment top(MainActivity activity) {
        FragmentManager fragments = activity.getSupportFragmentManager();
        // When the modal container holds no fragment this is null and the main container is used.
        Fragment top = fragments.findFragmentById(R.id.fragment_container_modal);
        return top != null ? top : fragments.findFragmentById(R.id.fragment_container);
    }

    /** The screen on top and each view of it that is shown. */
    public static String describe(MainActivity activity) {
        Fragment top = top(activity);
        // The result is the fragment's simple name, then one indented line per view, for example "
        // title: Hello".
        StringBuilder screen = new StringBuilder(top.getClass().getSimpleName()).append('\n');
        Resources resources = activity.getResources();
        // The sequence yields the fragment's root view, then every descendant, each view before
        // its children.
        for (Iterator<View> views = ViewSequences.INSTANCE.buildViewSequence(top.requireView()).iterator(); views.hasNext(); ) {
            View view = views.next();
            // isShown also checks the ancestors; views without an id are skipped because each line
            // is keyed by the id's resource name.
            if (!view.isShown() || view.getId() == View.NO_ID) {
                continue;
            }
            String shown;
            // EditText is tested before TextView because it is a TextView subclass; its text goes
            // in brackets and its hint in parentheses.
            if (view instanceof EditText) {
                shown = "[" + ((EditText) view).getText() + "] (" + ((EditText) view).getHint() + ")";
            } else if (view instanceof TextView) {
                shown = ((TextView) view).getText().toString();
            } else if (view instanceof ImageView) {
                shown = "(" + view.getContentDescription() + ")";
            } else {
                // Layouts and other views add no line.
                continue;
            }
            // getResourceEntryName gives the bare name of the id, for example "email" for
            // R.id.email.
            screen.append("  ").append(resources.getResourceEntryName(view.getId())).append(": ").append(shown).append('\n');
        }
        return screen.toString();
    }
}
