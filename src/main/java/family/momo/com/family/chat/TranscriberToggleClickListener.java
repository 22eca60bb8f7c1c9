/*
 * Flips the party room's transcriber on each debounced click. Turning it off shows the off icon,
 * stops recording and hides the transcript layout and the third control-bar child. Turning it on
 * does the reverse and starts recording.
 */
package family.momo.com.family.chat;

import android.view.View;

import family.momo.com.family.R;
import family.momo.com.family.album.DebouncedClickListener;

class TranscriberToggleClickListener extends DebouncedClickListener {
    final PartyRoomActivity activity;

    TranscriberToggleClickListener(PartyRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onDebouncedClick(View view) {
        if (activity.transcriberActive) {
            activity.transcriberButton.setImageResource(R.mipmap.chat_vedio_transcriber_off);
            SpeechRecognizer.getInstance().stopRecording();
            activity.transcriberLayout.setVisibility(View.INVISIBLE);
            // getChildAt(2) is the third child, so controlBar needs at least three children here.
            activity.controlBar.getChildAt(2).setVisibility(View.INVISIBLE);
        } else {
            activity.transcriberButton.setImageResource(R.mipmap.chat_vedio_transcriber_on);
            SpeechRecognizer.getInstance().startRecording();
            activity.transcriberLayout.setVisibility(View.VISIBLE);
            activity.controlBar.getChildAt(2).setVisibility(View.VISIBLE);
        }
        // The flag flips only after the UI and recording calls, so the branch above acts on the
        // state from before the click.
        activity.transcriberActive = !activity.transcriberActive;
    }
}
