/*
 * Builds one checkable frame per adapter item and toggles each position in a sorted set on tap,
 * which getSelectedList copies out.
 */
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.FrameLayout;

import java.util.Set;
import java.util.TreeSet;

// Stand-in for flowlayout-lib's TagFlowLayout: shows one view per adapter item, each wrapped in a
// checkable frame; a tap toggles that tag's selection, and getSelectedList() gives the selected positions.
public class TagFlowLayout extends FlowLayout {

    private final Set<Integer> mSelected = new TreeSet<>();

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter adapter) {
        removeAllViews();
        mSelected.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tag = adapter.getView(this, i, adapter.getItem(i));
            final TagView tagView = new TagView(getContext());
            // The tag's own size and margins move to the frame; the tag fills the frame and shows
            // the frame's checked state.
            ViewGroup.LayoutParams lp = tag.getLayoutParams();
            tagView.setLayoutParams(lp != null ? generateLayoutParams(lp) : generateDefaultLayoutParams());
            tag.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            tag.setDuplicateParentStateEnabled(true);
            tagView.addView(tag);
            final int position = i;
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any number of tags can be selected and no listener is called, unlike the
                    // library, which can cap selections through max_select and notifies its click
                    // and select listeners.
                    if (mSelected.remove(position)) {
                        tagView.setChecked(false);
                    } else {
                        mSelected.add(position);
                        tagView.setChecked(true);
                    }
                }
            });
            addView(tagView);
        }
    }

    public Set<Integer> getSelectedList() {
        return new TreeSet<>(mSelected);
    }

    static class TagView extends FrameLayout implements Checkable {

        private static final int[] CHECKED_STATE = {android.R.attr.state_checked};
        private boolean mChecked;

        TagView(Context context) {
            super(context);
        }

        @Override
        public void setChecked(boolean checked) {
            if (mChecked != checked) {
                mChecked = checked;
                refreshDrawableState();
            }
        }

        @Override
        public boolean isChecked() {
            return mChecked;
        }

        @Override
        public void toggle() {
            setChecked(!mChecked);
        }

        @Override
        protected int[] onCreateDrawableState(int extraSpace) {
            int[] state = super.onCreateDrawableState(extraSpace + 1);
            if (mChecked) {
                mergeDrawableStates(state, CHECKED_STATE);
            }
            return state;
        }
    }
}
