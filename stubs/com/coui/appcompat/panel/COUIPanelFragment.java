// Stand-in for the vendor UI kit's panel fragment: the content of a panel dialog (panel.b).
// Its view is a drag bar over a content container; subclasses fill the container in initView
// and hear through onShow when the panel comes on screen or leaves it.
package com.coui.appcompat.panel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

public class COUIPanelFragment extends Fragment {
    private static final String DRAG_VIEW_TAG = "panel_drag_view";
    private static final String CONTENT_VIEW_TAG = "panel_content_view";

    private View dragView;
    private View contentView;

    public COUIPanelFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout panel = new LinearLayout(requireContext());
        panel.setOrientation(LinearLayout.VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        View drag = new View(requireContext());
        drag.setTag(DRAG_VIEW_TAG);
        drag.setBackgroundColor(0x33000000);
        LinearLayout.LayoutParams dragParams = new LinearLayout.LayoutParams(Math.round(32 * density), Math.round(4 * density));
        dragParams.gravity = android.view.Gravity.CENTER_HORIZONTAL;
        dragParams.topMargin = dragParams.bottomMargin = Math.round(8 * density);
        panel.addView(drag, dragParams);
        FrameLayout content = new FrameLayout(requireContext());
        content.setTag(CONTENT_VIEW_TAG);
        panel.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        initView(panel);
        return panel;
    }

    /** Binds the drag bar and the content container of the panel view. */
    public void initView(View panelView) {
        dragView = panelView.findViewWithTag(DRAG_VIEW_TAG);
        contentView = panelView.findViewWithTag(CONTENT_VIEW_TAG);
    }

    /** The container that a subclass fills with its own views. */
    public View getContentView() {
        return contentView;
    }

    public void hideDragView() {
        if (dragView != null) {
            dragView.setVisibility(View.GONE);
        }
    }

    /** Told true when the panel comes on screen and false when it leaves. */
    public void onShow(Boolean show) {
    }

    @Override
    public void onResume() {
        super.onResume();
        onShow(Boolean.TRUE);
    }

    @Override
    public void onPause() {
        onShow(Boolean.FALSE);
        super.onPause();
    }
}
