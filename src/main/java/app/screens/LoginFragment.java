/*
 * Login screen that checks the email and password fields and opens the forgotten-password and
 * registration screens as modals. A valid login only swaps the button for a progress indicator.
 * The two modal buttons are disabled on tap and re-enabled two seconds later through a Handler, so
 * a quick double tap cannot open the same modal twice.
 */
package app.screens;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.keyboard.KeyboardUtils;
import app.ui.binding.LoginBinding;

import com.selmerel.compressor.R;

public final class LoginFragment extends BaseFragment {
    private LoginBinding binding;

    private final LoginBinding getBinding() {
        return binding;
    }

    /**
     * The keyboard is hidden first so it does not cover the error dialog or the progress
     * indicator.
     */
    private static final void onLoginClick(final LoginFragment fragment, View view) {
        KeyboardUtils.INSTANCE.hideKeyboard(fragment.getMainActivity());
        String email = fragment.getBinding().email.getText().toString();
        String password = fragment.getBinding().password.getText().toString();
        // Email is checked before password, so only the first empty field is reported. An empty
        // email with an empty password shows only the email error.
        if (TextUtils.isEmpty(email)) {
            fragment.getMainActivity().showResourceDialog(R.string.title_error, R.string.error_email);
        } else if (TextUtils.isEmpty(password)) {
            fragment.getMainActivity().showResourceDialog(R.string.title_error, R.string.error_password);
        } else {
            // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift
            // while progress shows.
            fragment.getBinding().loginButton.setVisibility(View.INVISIBLE);
            fragment.getBinding().progress.setVisibility(View.VISIBLE);
        }
    }

    private static final void onForgottenPasswordClick(final LoginFragment fragment, final View v) {
        fragment.getBinding().forgottenPasswordButton.setClickable(false);
        fragment.getMainActivity().showModal(new ForgotPasswordFragment());
        // new Handler() binds to the calling thread's looper, the main thread for a click. The
        // re-enable therefore runs on the UI thread after 2000 ms.
        new Handler().postDelayed(() -> enableForgottenPassword(fragment), 2000L);
    }

    /**
     * Reads the binding when the delay expires, not at click time.
     */
    private static final void enableForgottenPassword(LoginFragment loginFragment) {
        loginFragment.getBinding().forgottenPasswordButton.setClickable(true);
    }

    private static final void onRegisterClick(final LoginFragment fragment, final View v) {
        fragment.getBinding().registerButton.setClickable(false);
        fragment.getMainActivity().showModal(new RegistrationFragment());
        new Handler().postDelayed(() -> enableRegister(fragment), 2000L);
    }

    private static final void enableRegister(LoginFragment loginFragment) {
        loginFragment.getBinding().registerButton.setClickable(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getBinding().loginButton.setOnClickListener(view2 -> onLoginClick(this, view2));
        getBinding().forgottenPasswordButton.setOnClickListener(view2 -> onForgottenPasswordClick(this, view2));
        getBinding().registerButton.setOnClickListener(view2 -> onRegisterClick(this, view2));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = LoginBinding.inflate(inflater, container, false);
        return getBinding().getRoot();
    }

    @Override
    public void onDestroyView() {
        this.binding = null;
        super.onDestroyView();
    }
}
