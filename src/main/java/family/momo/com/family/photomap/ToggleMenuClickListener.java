package family.momo.com.family.photomap;

import android.view.View;

import family.momo.com.family.R;
import family.momo.com.family.album.DebouncedClickListener;

/**
 * 功能展开/折叠按钮
 */
class ToggleMenuClickListener extends DebouncedClickListener {
    final MapFragment this$0;

    ToggleMenuClickListener(MapFragment this$0) {
        this.this$0 = this$0;
    }

    /**
     * settingButton's visibility stands for the menu state. When it is visible, a click collapses
     * all four buttons and their labels and sets the translucent background; otherwise it expands
     * them. A new menu button must be added to both branches.
     */
    @Override
    protected void onDebouncedClick(View arg0) {
        if (this.this$0.settingButton.getVisibility() == View.VISIBLE) {
            this.this$0.markButton.setVisibility(View.GONE);
            this.this$0.multButton.setVisibility(View.GONE);
            this.this$0.easyButton.setVisibility(View.GONE);
            this.this$0.settingButton.setVisibility(View.GONE);
            this.this$0.getView().findViewById(R.id.text_setting).setVisibility(View.GONE);
            this.this$0.getView().findViewById(R.id.text_easy).setVisibility(View.GONE);
            this.this$0.getView().findViewById(R.id.text_mult).setVisibility(View.GONE);
            this.this$0.getView().findViewById(R.id.text_mark).setVisibility(View.GONE);
            this.this$0.managementLayout.setBackgroundResource(R.drawable.map_float_layout_management_alpha);
            // Without this return the expand branch would run and undo the collapse.
            return;
        }
        this.this$0.getView().findViewById(R.id.text_setting).setVisibility(View.VISIBLE);
        this.this$0.getView().findViewById(R.id.text_easy).setVisibility(View.VISIBLE);
        this.this$0.getView().findViewById(R.id.text_mult).setVisibility(View.VISIBLE);
        this.this$0.getView().findViewById(R.id.text_mark).setVisibility(View.VISIBLE);
        this.this$0.settingButton.setVisibility(View.VISIBLE);
        this.this$0.easyButton.setVisibility(View.VISIBLE);
        this.this$0.multButton.setVisibility(View.VISIBLE);
        this.this$0.markButton.setVisibility(View.VISIBLE);
        this.this$0.managementLayout.setBackgroundResource(R.drawable.map_float_layout_management);
    }
}
