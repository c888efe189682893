/*
 * Hosts the app's screens in two containers. At a fresh start, the base container gets a login or
 * a menu screen, chosen by whether the session is logged in. The modal container stacks screens on
 * top, each with slide animations and its own back-stack entry. The activity registers itself with
 * the application object on create and clears that reference on destroy, so other code can reach
 * the live activity through it. Back presses go through the current modal screen, which can block
 * them. Dialogs show one OK button that only closes them.
 */
package com.selmerel.compressor;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import kotlin.jvm.internal.Intrinsics;

import app.screens.BaseFragment;
import app.screens.LoginFragment;
import app.screens.MenuFragment;
import app.screens.ScanFragment;
import session.SessionManager;

public final class MainActivity extends AppCompatActivity {
    private final int containerId = R.id.fragment_container;
    private final int modalContainerId = R.id.fragment_container_modal;

    public final void showModal(BaseFragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        // Each modal is added on top rather than replacing the one below, tagged with its screen
        // name and pushed onto the back stack, so a back press removes it using the last two
        // animations.
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.push_right_in, R.anim.push_left_out, R.anim.push_left_in, R.anim.push_right_out).addToBackStack(null).add(this.modalContainerId, fragment, fragment.getScreenName()).commit();
    }

    public final void popBackStackQuietly() {
        try {
            // A null name with the inclusive flag pops every back-stack entry, removing all modals
            // added by showModal. Any exception from the pop is swallowed.
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } catch (Exception unused) {
        }
    }

    public final void navigateToHome() {
        // The pops are queued before the add in showModal, so the scan screen ends up as the only
        // modal entry.
        popBackStackQuietly();
        showModal(new ScanFragment());
    }

    public final void showResourceDialog(int titleRes, int messageRes) {
        new AlertDialog.Builder(this).setTitle(titleRes).setMessage(messageRes).setPositiveButton(R.string.button_ok, null).show();
    }

    public final void showTextDialog(String title, String message) {
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(message, "message");
        new AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton(R.string.button_ok, null).show();
    }

    @Override // android.app.Activity
    public void onBackPressed() {
        // Every fragment placed in the modal container must be a BaseFragment, or this cast
        // throws; showModal only accepts BaseFragment.
        BaseFragment baseFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(this.modalContainerId);
        if (baseFragment == null) {
            super.onBackPressed();
        } else if (!baseFragment.isBackBlocked()) {
            if (baseFragment != null) {
                super.onBackPressed();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override // androidx.fragment.app.FragmentActivity, androidx.activity.ComponentActivity, androidx.core.app.ComponentActivity, android.app.Activity
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        // Lets code holding only the application object reach this activity.
        LApplication.Companion.getInstance().setActivity(this);
        // A recreated activity gets its screens back from the saved state.
        if (bundle != null) return;
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "getSupportFragmentManager(...)");
        FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
        Intrinsics.checkNotNullExpressionValue(beginTransaction, "beginTransaction(...)");
        // The base screen depends on the login state read at this moment.
        beginTransaction.add(this.containerId, !SessionManager.Companion.getInstance().isLoggedIn() ? new LoginFragment() : new MenuFragment());
        beginTransaction.commit();
        // Runs the queued add at once, so the base screen exists before onCreate returns.
        supportFragmentManager.executePendingTransactions();
    }

    @Override // androidx.fragment.app.FragmentActivity, android.app.Activity
    protected void onDestroy() {
        // Cleared before teardown, so the application object stops handing out this activity.
        LApplication.Companion.getInstance().setActivity(null);
        super.onDestroy();
    }
}
