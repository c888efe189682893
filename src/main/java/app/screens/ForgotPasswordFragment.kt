/*
 * Lets the user ask for a password reset by entering an e-mail address. A click rejects an empty
 * field, replaces the send button with a progress indicator and sends the address through
 * PasswordResetApi with a ForgotPasswordCallback attached. The callback switches to the UI thread,
 * restores the button and, when the result is true, shows a success dialog and leaves the screen.
 * The binding exists only between onCreateView and onDestroyView, so every later use depends on
 * the view still being there.
 */
package app.screens

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.firmware.PasswordResetApi
import app.http.ResultListener
import app.keyboard.KeyboardUtils
import app.ui.binding.ForgottenPasswordBinding
import com.selmerel.compressor.R

class ForgotPasswordFragment : BaseFragment() {

  private var binding: ForgottenPasswordBinding? = null

  /**
   * Keeps a reference to the fragment so the response can reach its views and activity; result is
   * cast to Boolean, so the request has to deliver a non-null Boolean here.
   */
  class ForgotPasswordCallback(private val forgotPasswordFragment: ForgotPasswordFragment) :
    ResultListener {
    override fun onResult(code: Int, result: Any?) {
      forgotPasswordFragment.apply {
        // The screen may be closed before the answer arrives; then there is nothing to update.
        if (binding == null) return
        mainActivity.runOnUiThread {
          binding!!.sendButton.visibility = View.VISIBLE
          binding!!.progress.visibility = View.GONE
          if (result as Boolean) {
            mainActivity.showResourceDialog(R.string.title_success, R.string.forgotten_password_success)
            mainActivity.onBackPressed()
          }
        }
      }
    }
  }

  private fun onResetClicked(v: View) {
    KeyboardUtils.hideKeyboard(mainActivity)

    val email = binding!!.email.text.toString()
    if (TextUtils.isEmpty(email)) {
      mainActivity.showResourceDialog(R.string.title_error, R.string.error_email)
      return
    }

    // With the button hidden it cannot be clicked again, so only one request is pending until the
    // callback shows it again.
    binding!!.sendButton.visibility = View.GONE
    binding!!.progress.visibility = View.VISIBLE

    PasswordResetApi
      .request(email)
      .setCallback(ForgotPasswordCallback(this@ForgotPasswordFragment))
      .attach()
      .execute()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    binding!!.sendButton.setOnClickListener { onResetClicked(it) }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    binding = ForgottenPasswordBinding.inflate(inflater, container, false)
    return binding!!.root
  }

  override fun onDestroyView() {
    binding = null
    super.onDestroyView()
  }
}
