/*
 * Submits the edited circle name: it trims the text, stores it in newCircleName, sends it with
 * circleId through modifyCircleName, and then greys out and disables the finish button.
 */
package family.momo.com.family.information;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import family.momo.com.family.R;
import family.momo.com.family.album.DebouncedClickListener;

class ModifyCircleNameSubmitClickListener extends DebouncedClickListener {
   final Infomation_cirlce_modify_circlename modifyNameActivity;

   ModifyCircleNameSubmitClickListener(final Infomation_cirlce_modify_circlename modifyNameActivity) {
       this.modifyNameActivity = modifyNameActivity;
   }

    @Override
   protected void onDebouncedClick(final View v) {
       // Trimming means an entry such as "  ab " is stored and sent as "ab".
       this.modifyNameActivity.newCircleName = this.modifyNameActivity.circleNameEdit.getText().toString().trim();
       this.modifyNameActivity.modifyCircleName(this.modifyNameActivity.circleId, this.modifyNameActivity.newCircleName);
      // The button is disabled once the request has started, so it cannot be pressed again until
      // ModifyCircleNameWatcher re-enables it on the next text change.
      Drawable sendGrey = this.modifyNameActivity.getResources().getDrawable(R.drawable.ripple_grey);
       this.modifyNameActivity.finishButton.setTextColor(Color.parseColor("#7c7c7c"));
       this.modifyNameActivity.finishButton.setBackground(sendGrey);
       this.modifyNameActivity.finishButton.setClickable(false);
   }
}
