package family.momo.com.family.chat;

import android.util.Log;

import family.momo.com.family.util.http.FileDownloader;

/**
 * Only onSuccess acts: it rechecks the entity's files and refreshes one row after a delay.
 */
class MsgAdapterSuccessCallback extends FileDownloader.UploadCallback {
    final Chat_msg.MsgAdapter owner;
    final int position;
    final ChatPicEntity callback;

    MsgAdapterSuccessCallback(Chat_msg.MsgAdapter owner, int position, ChatPicEntity callback) {
        this.owner = owner;
        this.position = position;
        this.callback = callback;
    }

    @Override
    public void onResponse(d.d.a.a.d.a_2 request, d.d.a.a.d.b_2 result) {

    }

    @Override
    public void onFailure(d.d.a.a.d.a_2 request, d.d.a.a.b.a_2 clientError, d.d.a.a.b.b_2 serviceError) {

    }

    @Override
    public void onProgress(long total, long current) {

    }

    @Override
    public void onSuccess(String mp3Path) {
        Log.e("momo", "MsgAdapter: onSuccess: position:" + position);
        callback.checkFiles();
        // Runs 200 ms later on the shared handler with the position captured at construction.
        Chat_msg.handler.postDelayed(new PositionRefreshRunnable(this), 200L);
    }
}
