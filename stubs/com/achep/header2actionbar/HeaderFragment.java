/*
 * Stand-in for Header2ActionBar's HeaderFragment: that library is not served by any registry
 * reachable here. It lays a header above the content in one scrolling column, with an
 * overlay on top, and reports how far the header has scrolled.
 */
package com.achep.header2actionbar;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * A fragment whose view is a scroll view holding the header then the content, with the
 * content overlay laid over both (not scrolling).
 */
public abstract class HeaderFragment extends Fragment {

    /** Header scroll mode: the header scrolls with the content. */
    public static final int HEADER_BACKGROUND_SCROLL_NORMAL = 0;
    /** Header scroll mode: the header moves at half the scroll speed. */
    public static final int HEADER_BACKGROUND_SCROLL_PARALLAX = 1;

    /**
     * Told on each scroll: progress is scroll / height held to 0..1, height is the header's
     * height and scroll the scroll offset, both in pixels.
     */
    public interface OnHeaderScrollChangedListener {
        void onHeaderScrollChanged(float progress, int height, int scroll);
    }

    private int mHeaderScrollMode = HEADER_BACKGROUND_SCROLL_NORMAL;
    private OnHeaderScrollChangedListener mOnHeaderScrollChangedListener;
    private FrameLayout mHeaderContainer;
    private int mScroll;

    public abstract View onCreateHeaderView(LayoutInflater inflater, ViewGroup container);

    public abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container);

    public abstract View onCreateContentOverlayView(LayoutInflater inflater, ViewGroup container);

    /** 1 moves the header at half the scroll speed (parallax), 0 scrolls it normally. */
    public void setHeaderBackgroundScrollMode(int mode) {
        mHeaderScrollMode = mode;
        applyHeaderOffset();
    }

    public void setOnHeaderScrollChangedListener(OnHeaderScrollChangedListener listener) {
        mOnHeaderScrollChangedListener = listener;
    }

    /**
     * Builds a FrameLayout holding a ScrollView (whose vertical LinearLayout holds a header
     * container then the content) and the overlay on top. A header asking for MATCH_PARENT
     * height fills the space the content leaves in the viewport.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);

        ScrollView scrollView = new HeaderScrollView(context);
        scrollView.setFillViewport(true);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);

        mHeaderContainer = new FrameLayout(context);
        mScroll = 0;
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View header = onCreateHeaderView(inflater, mHeaderContainer);
        if (header != null) {
            // Only the height is taken from the header's own params, whatever their type.
            ViewGroup.LayoutParams given = header.getLayoutParams();
            int height = given != null ? given.height : ViewGroup.LayoutParams.WRAP_CONTENT;
            if (height == ViewGroup.LayoutParams.MATCH_PARENT) {
                headerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f);
            }
            mHeaderContainer.addView(header,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        column.addView(mHeaderContainer, headerParams);

        View content = onCreateContentView(inflater, column);
        if (content != null) {
            column.addView(content);
        }
        scrollView.addView(column, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(scrollView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        View overlay = onCreateContentOverlayView(inflater, root);
        if (overlay != null) {
            root.addView(overlay);
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mHeaderContainer = null;
    }

    /** Moves the header for the current scroll and tells the listener. */
    private void onContentScrolled(int scroll) {
        mScroll = scroll;
        applyHeaderOffset();
        if (mOnHeaderScrollChangedListener != null && mHeaderContainer != null) {
            int height = mHeaderContainer.getHeight();
            float progress = height > 0 ? Math.max(0f, Math.min(1f, (float) scroll / height)) : 0f;
            mOnHeaderScrollChangedListener.onHeaderScrollChanged(progress, height, scroll);
        }
    }

    /** In parallax mode pushes the header down by half the scroll, so it moves at half speed. */
    private void applyHeaderOffset() {
        if (mHeaderContainer != null) {
            boolean parallax = mHeaderScrollMode == HEADER_BACKGROUND_SCROLL_PARALLAX;
            mHeaderContainer.setTranslationY(parallax ? mScroll / 2f : 0f);
        }
    }

    /** A ScrollView that reports its vertical offset to the fragment. */
    private class HeaderScrollView extends ScrollView {

        HeaderScrollView(Context context) {
            super(context);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            onContentScrolled(t);
        }
    }
}
