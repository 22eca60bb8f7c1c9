package family.momo.com.family.photomap;

import android.os.Message;

import family.momo.com.family.APPAplication;
import family.momo.com.family.util.http.HttpUtil;

class UploadFailMessageHandler implements HttpUtil.ResponseCallback {
    final MapFragment owner;

    UploadFailMessageHandler(MapFragment owner) {
        this.owner = owner;
    }

    /**
     * what stays 0 in both callbacks; a success message carries the body and circle id to
     * mapHandler, while an empty failure message goes to errorHandler, which shows the toast.
     */
    @Override
    public void onSuccess(String s) {
        Message message = new Message();
        message.obj = s;
        message.arg1 = Integer.parseInt(APPAplication.circleId);
        this.owner.mapHandler.sendMessage(message);
    }

    @Override
    public void onFailure(String s) {
        this.owner.errorHandler.sendMessage(new Message());
    }
}
