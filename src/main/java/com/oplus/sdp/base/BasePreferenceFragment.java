package com.oplus.sdp.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;

/**
 * Preference page with its own toolbar above the list, for hosts without an app bar. The toolbar
 * shows getTitle() and, where the page is not the first of its task, a back arrow.
 */
public abstract class BasePreferenceFragment extends PreferenceFragmentCompat {
    private Toolbar toolbar;

    public abstract String getTitle();

    /** The page's own toolbar; null before the view is created. */
    public Toolbar getToolbar() {
        return toolbar;
    }

    /** Subclasses add their preference screens after calling this; the base screen is empty. */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferenceScreen(getPreferenceManager().createPreferenceScreen(requireContext()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View list = super.onCreateView(inflater, container, savedInstanceState);
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        toolbar = new Toolbar(inflater.getContext());
        toolbar.setTitle(getTitle());
        FragmentActivity activity = requireActivity();
        if (!activity.isTaskRoot()) {
            toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
            toolbar.setNavigationOnClickListener(v -> activity.getOnBackPressedDispatcher().onBackPressed());
        }
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (toolbar != null) {
            toolbar.setTitle(getTitle());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        toolbar = null;
    }
}
