/*
 * Lets the user register by entering an e-mail address. A click rejects an empty field, swaps the
 * send button for a progress indicator and sends the address through RegistrationApi with a
 * RegistrationCallback attached. The callback checks that the view still exists, then on the UI
 * thread shows the button again and, when the result is true, shows a success dialog and goes
 * back. The binding is created in onCreateView and cleared in onDestroyView, which bounds when the
 * views can be touched.
 */
package app.screens

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.firmware.RegistrationApi
import app.http.ResultListener
import app.keyboard.KeyboardUtils
import app.ui.binding.RegistrationBinding
import com.selmerel.compressor.R

class RegistrationFragment : BaseFragment() {

  private var binding: RegistrationBinding? = null

  /**
   * Holds the fragment to reach its binding and activity from the network response; result must be
   * a non-null Boolean for the cast to succeed.
   */
  class RegistrationCallback(private val registrationFragment: RegistrationFragment) :
    ResultListener {
    override fun onResult(code: Int, result: Any?) {
      // The screen may be closed before the answer arrives; then there is nothing to update.
      if (registrationFragment.binding == null) return
      registrationFragment.mainActivity.runOnUiThread {
        registrationFragment.apply {
          binding!!.sendButton.visibility = View.VISIBLE
          binding!!.progress.visibility = View.GONE
          if (result as Boolean) {
            mainActivity.showResourceDialog(R.string.title_success, R.string.registration_success)
            mainActivity.onBackPressed()
          }
        }
      }
    }
  }

  private fun onRegisterClicked(v: View) {
    KeyboardUtils.hideKeyboard(mainActivity)

    val email = binding!!.email.text.toString()
    if (TextUtils.isEmpty(email)) {
      mainActivity.showResourceDialog(R.string.title_error, R.string.error_email)
      return
    }

    // Hiding the button prevents a second registration request until the callback restores it.
    binding!!.sendButton.visibility = View.GONE
    binding!!.progress.visibility = View.VISIBLE

    RegistrationApi
      .request(email)
      .setCallback(RegistrationCallback(this@RegistrationFragment))
      .attach()
      .execute()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    binding!!.sendButton.setOnClickListener { onRegisterClicked(it) }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    binding = RegistrationBinding.inflate(inflater, container, false)
    return binding!!.root
  }

  override fun onDestroyView() {
    binding = null
    super.onDestroyView()
  }
}
