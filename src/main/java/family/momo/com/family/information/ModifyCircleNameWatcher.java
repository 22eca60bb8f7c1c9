/*
 * Enables or disables the rename screen's finish button as the name field is edited, judging by
 * the length of the whole text after each change; only onTextChanged acts.
 */
package family.momo.com.family.information;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;

import family.momo.com.family.R;

class ModifyCircleNameWatcher implements TextWatcher {
   final Infomation_cirlce_modify_circlename modifyNameActivity;

   ModifyCircleNameWatcher(final Infomation_cirlce_modify_circlename modifyNameActivity) { this.modifyNameActivity = modifyNameActivity; }

    /**
     * Required by TextWatcher; nothing happens before a change.
     */
    @Override
   public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

   }

    @Override
   public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      // A circle name needs at least two characters
      if (charSequence.length() >= 2) {
         // With "ab" (length 2) the button turns green with white text and becomes clickable; "a"
         // (length 1) or an empty field falls to the grey branch below.
         Drawable sendGrey = this.modifyNameActivity.getResources()
                                       .getDrawable(R.drawable.ripple_green);
         this.modifyNameActivity.finishButton.setTextColor(Color.parseColor("#ffffff"));
         this.modifyNameActivity.finishButton.setBackground(sendGrey);
         this.modifyNameActivity.finishButton.setClickable(true);
      } else {
         Drawable sendGrey = this.modifyNameActivity.getResources()
                                       .getDrawable(R.drawable.ripple_grey);
         // This grey styling matches what ModifyCircleNameSubmitClickListener applies after a
         // submit, so both paths leave the button in the same disabled look.
         this.modifyNameActivity.finishButton.setTextColor(Color.parseColor("#7c7c7c"));
         this.modifyNameActivity.finishButton.setBackground(sendGrey);
         this.modifyNameActivity.finishButton.setClickable(false);
      }
   }

    /**
     * Required by TextWatcher; the decision is already made in onTextChanged.
     */
    @Override
   public void afterTextChanged(Editable editable) {

   }
}
