/*
 * Menu screen with two buttons that open the instructions screen or the scan screen as modals, and
 * a logout button that is always hidden. Each tapped button is made unclickable and restored two
 * seconds later on the main thread, which keeps a double tap from stacking two modals.
 */
package app.screens;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui.binding.WelcomeBinding;

public final class MenuFragment extends BaseFragment {
    private WelcomeBinding binding;

    private final WelcomeBinding getBinding() {
        return binding;
    }

    private static final void onSimpleClick(MenuFragment fragment, final View v) {
        // The view passed to the listener is the tapped button itself, so the delayed re-enable
        // works on that view and does not go through the binding.
        v.setClickable(false);
        fragment.getMainActivity().showModal(new SimpleFragment());
        new Handler().postDelayed(() -> enableClick(v), 2000L);
    }

    private static final void enableClick(View view) {
        view.setClickable(true);
    }

    private static final void onSecondClick(MenuFragment fragment, final View v) {
        v.setClickable(false);
        fragment.getMainActivity().showModal(new ScanFragment());
        new Handler().postDelayed(() -> enableSecondClick(v), 2000L);
    }

    private static final void enableSecondClick(View view) {
        view.setClickable(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getBinding().instructionsButton.setOnClickListener(view2 -> onSimpleClick(this, view2));
        getBinding().updateButton.setOnClickListener(view2 -> onSecondClick(this, view2));
        // Hidden every time the view is created, so the logout button never shows on this screen.
        getBinding().logoutButton.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = WelcomeBinding.inflate(inflater, container, false);
        return getBinding().getRoot();
    }

    @Override
    public void onDestroyView() {
        this.binding = null;
        super.onDestroyView();
    }
}
