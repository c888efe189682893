/*
 * Instructions screen whose only action, the OK button, goes back through the host activity's back
 * handling.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui.binding.InstructionsBinding;

public final class SimpleFragment extends BaseFragment {
    private InstructionsBinding binding;

    private final InstructionsBinding getBinding() {
        return binding;
    }

    private static final void onBackClick(SimpleFragment fragment, View view) {
        // Delegating to onBackPressed makes OK behave like the system back button, closing this
        // modal.
        fragment.getMainActivity().onBackPressed();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getBinding().okButton.setOnClickListener(view2 -> onBackClick(this, view2));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = InstructionsBinding.inflate(inflater, container, false);
        return getBinding().getRoot();
    }

    @Override
    public void onDestroyView() {
        // Cleared so the fragment does not keep the destroyed view alive.
        this.binding = null;
        super.onDestroyView();
    }
}
