/*
 * Hides the soft keyboard for an activity, using the window token of its currently focused view.
 * When there is no activity or no focused view, it does nothing.
 */
package app.keyboard

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

object KeyboardUtils {

    fun hideKeyboard(context: Activity?) {
        if (context == null || context.currentFocus == null) return
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(
                context.currentFocus!!.windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS
            )
    }
}
