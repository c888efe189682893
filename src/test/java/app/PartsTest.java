/*
 * Checks three helpers on their own under Robolectric: ObjectPool's order and bounds, the order in
 * which ViewSequences walks a view tree, and when KeyboardUtils.hideKeyboard closes the soft
 * keyboard.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.keyboard.KeyboardUtils;
import app.pool.ObjectPool;
import app.view.ViewSequences;

/** The library parts: pool, view sequences, keyboard. */
@RunWith(RobolectricTestRunner.class)
public class PartsTest {
    @Test
    public void poolIsLastInFirstOutAndBounded() {
        // With capacity 2 a third release is refused with false, and a capacity of 0 is rejected
        // at construction.
        ObjectPool pool = new ObjectPool(2);
        assertNull(pool.acquire());
        Object first = new Object();
        Object second = new Object();
        assertTrue(pool.release(first));
        // Releasing an object that is already pooled throws rather than storing it twice.
        assertThrows(IllegalStateException.class, () -> pool.release(first));
        assertTrue(pool.release(second));
        assertFalse(pool.release(new Object()));
        // The last object released comes back first; an empty pool gives null, not an exception.
        assertSame(second, pool.acquire());
        assertSame(first, pool.acquire());
        assertNull(pool.acquire());
        assertThrows(IllegalArgumentException.class, () -> new ObjectPool(0));
    }

    @Test
    public void viewSequenceGivesTheViewThenAllItsDescendants() {
        LinearLayout root = new LinearLayout(RuntimeEnvironment.getApplication());
        TextView child = new TextView(root.getContext());
        FrameLayout group = new FrameLayout(root.getContext());
        View grandchild = new View(root.getContext());
        group.addView(grandchild);
        root.addView(child);
        root.addView(group);
        List<View> views = new ArrayList<>();
        // Expected order: each view before its children, siblings in child order, so group comes
        // before grandchild.
        ViewSequences.INSTANCE.buildViewSequence(root).iterator().forEachRemaining(views::add);
        assertEquals(Arrays.asList(root, child, group, grandchild), views);
        views.clear();
        ViewSequences.INSTANCE.buildViewSequence(child).iterator().forEachRemaining(views::add);
        // A view that is not a ViewGroup yields only itself.
        assertEquals(Arrays.asList(child), views);
    }

    @Test
    public void hideKeyboardHidesTheFocusedViewsKeyboardOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText field = new EditText(activity);
        activity.setContentView(field);
        InputMethodManager keyboard = activity.getSystemService(InputMethodManager.class);
        keyboard.showSoftInput(field, 0);
        // A null activity and an activity with no focused view both leave the keyboard shown, and
        // neither call throws.
        KeyboardUtils.INSTANCE.hideKeyboard(null);
        KeyboardUtils.INSTANCE.hideKeyboard(activity);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        // Only once focus is set does the call hide the keyboard, so hiding goes through the
        // current focus.
        shadowOf(activity).setCurrentFocus(field);
        KeyboardUtils.INSTANCE.hideKeyboard(activity);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }
}
