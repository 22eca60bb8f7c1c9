/*
 * Collapses or expands the floating map menu on a debounced click, using the setting button's
 * visibility as the current state. If that button is visible, the four buttons and four labels are
 * set to GONE and the panel gets its alpha background; otherwise all eight views are shown and the
 * normal background returns.
 */
package family.momo.com.family.photomap;

import android.view.View;

import family.momo.com.family.R;
import family.momo.com.family.album.DebouncedClickListener;

/**
 * 功能展开/折叠按钮
 */
class ToggleMenuClickListener extends DebouncedClickListener {
    final MapFragment owner;

    ToggleMenuClickListener(MapFragment owner) {
        this.owner = owner;
    }

    @Override
    protected void onDebouncedClick(View arg0) {
        // Only settingButton is checked, so the other seven views are expected to share its state.
        if (this.owner.settingButton.getVisibility() == View.VISIBLE) {
            this.owner.markButton.setVisibility(View.GONE);
            this.owner.multButton.setVisibility(View.GONE);
            this.owner.easyButton.setVisibility(View.GONE);
            this.owner.settingButton.setVisibility(View.GONE);
            // Labels are looked up through getView on each click, which requires the fragment's
            // view to exist.
            this.owner.getView().findViewById(R.id.text_setting).setVisibility(View.GONE);
            this.owner.getView().findViewById(R.id.text_easy).setVisibility(View.GONE);
            this.owner.getView().findViewById(R.id.text_mult).setVisibility(View.GONE);
            this.owner.getView().findViewById(R.id.text_mark).setVisibility(View.GONE);
            this.owner.managementLayout.setBackgroundResource(R.drawable.map_float_layout_management_alpha);
            // Returning here keeps the expand branch from undoing the collapse.
            return;
        }
        this.owner.getView().findViewById(R.id.text_setting).setVisibility(View.VISIBLE);
        this.owner.getView().findViewById(R.id.text_easy).setVisibility(View.VISIBLE);
        this.owner.getView().findViewById(R.id.text_mult).setVisibility(View.VISIBLE);
        this.owner.getView().findViewById(R.id.text_mark).setVisibility(View.VISIBLE);
        this.owner.settingButton.setVisibility(View.VISIBLE);
        this.owner.easyButton.setVisibility(View.VISIBLE);
        this.owner.multButton.setVisibility(View.VISIBLE);
        this.owner.markButton.setVisibility(View.VISIBLE);
        this.owner.managementLayout.setBackgroundResource(R.drawable.map_float_layout_management);
    }
}
