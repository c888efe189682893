/*
 * Lazily yields the view itself, then, if it is a ViewGroup, every descendant in the order
 * androidx descendants gives.
 */
package app.view

import android.view.View
import android.view.ViewGroup
import androidx.core.view.descendants

object ViewSequences {
    fun buildViewSequence(view: View): Sequence<View> =
        sequence {
            yield(view)
            if (view is ViewGroup) {
                yieldAll(view.descendants)
            }
        }
}
