/*
 * Upload callback for one row of Chat_msg.MsgAdapter in which only onSuccess acts. It logs the row
 * position, calls checkFiles on the ChatPicEntity and posts a SentPictureRefreshRunnable to the
 * shared static Chat_msg.handler. That runnable reads owner and position back from this object to
 * redraw the row.
 */
package family.momo.com.family.chat;

import android.util.Log;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

import family.momo.com.family.util.http.FileDownloader;

class MsgAdapterSentPictureCallback extends FileDownloader.UploadCallback {
    final Chat_msg.MsgAdapter owner;
    /**
     * Row index captured at creation, so the refresh targets this index even if the list has
     * changed since.
     */
    final int position;
    final ChatPicEntity callback;

    MsgAdapterSentPictureCallback(Chat_msg.MsgAdapter owner, int position, ChatPicEntity callback) {
        this.owner = owner;
        this.position = position;
        this.callback = callback;
    }

    @Override
    public void onResponse(CosXmlRequest request, CosXmlResult result) {

    }

    @Override
    public void onFailure(CosXmlRequest request, CosXmlClientException clientError, CosXmlServiceException serviceError) {

    }

    @Override
    public void onProgress(long total, long current) {

    }

    @Override
    public void onSuccess(String voicePath) {
        Log.e("momo", "MsgAdapter: onSuccess: position:" + position);
        callback.checkFiles();
        // The 200 ms delay means the row redraw runs from the handler some time after checkFiles
        // has returned, not inside this callback.
        Chat_msg.handler.postDelayed(new SentPictureRefreshRunnable(this), 200L);
    }
}
