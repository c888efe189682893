/*
 * Base screen with a back-block hook that is false unless overridden, the class's simple name, and
 * the host cast to MainActivity.
 */
package app.screens

import androidx.fragment.app.Fragment
import com.selmerel.compressor.MainActivity

open class BaseFragment : Fragment() {

    open fun isBackBlocked() : Boolean {
        return false
    }

    val screenName : String
        get() {
            return javaClass.simpleName
        }

    val mainActivity
    get() = activity as MainActivity
}
