package family.momo.com.family.information;

import android.content.Intent;
import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;

/**
 * Tapping the own avatar opens the gallery; the picked picture comes back to onActivityResult
 * under request code 2.
 */
class PersonHeadClickListener extends DebouncedClickListener {

    final Infomation_person activity;

    PersonHeadClickListener(Infomation_person activity) {
        this.activity = activity;
    }

    @Override
    protected void onDebouncedClick(View v) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");//相片类型
        activity.startActivityForResult(intent, 2);
    }
}
