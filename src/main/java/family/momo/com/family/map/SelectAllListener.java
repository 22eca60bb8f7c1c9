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
        multPath.selectedUsers.clear();
        for (int i = 0; i < MultPath.users.size(); i++) {
            MultPath.users.get(i).setSelected(true);
            multPath.selectedUsers.add(MultPath.users.get(i).userId);
        }
        multPath.memberAdapter.refresh();
        multPath.selectedCountText.setText("已选择" + multPath.selectedUsers.size() + "人");
    }
}
