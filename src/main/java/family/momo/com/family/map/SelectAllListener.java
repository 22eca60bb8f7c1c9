/*
 * Handles a debounced tap on "select all" in MultPath. It marks every user selected, then
 * refreshes the list and the count label.
 */
package family.momo.com.family.map;

import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;

class SelectAllListener extends DebouncedClickListener {
    final MultPath multPath;

    SelectAllListener(MultPath outer) {
        multPath = outer;
    }

    @Override
    protected void onDebouncedClick(View v) {
        // Clearing first rebuilds the id list from scratch, so repeated taps never duplicate ids;
        // with 3 users the label reads 已选择3人.
        multPath.selectedUserIds.clear();
        for (int i = 0; i < MultPath.users.size(); i++) {
            MultPath.users.get(i).setSelected(true);
            multPath.selectedUserIds.add(MultPath.users.get(i).userId);
        }
        multPath.selectAdapter.notifyDataSetChanged();
        multPath.selectTxt.setText("已选择" + multPath.selectedUserIds.size() + "人");
    }
}
