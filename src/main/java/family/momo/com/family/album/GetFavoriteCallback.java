package family.momo.com.family.album;

import android.os.Message;
import android.util.Log;

import family.momo.com.family.util.http.HttpUtil;

/**
 * Passes the favorite response to the activity's result handler, tagged what = 1 and arg1 = TWO,
 * with the requested page in arg2.
 */
class GetFavoriteCallback implements HttpUtil.ResponseCallback{

    final PreviewActivity activity;
    // The page the request was made for; the reply belongs to it even after a swipe.
    final int position;

    GetFavoriteCallback(PreviewActivity activity) {
        this.activity = activity;
        this.position = activity.position;
    }

    @Override
    public void onSuccess(String response) {

        Log.d("", "get favorite sucess");

        Message msg = new Message();
        msg.what = 1;
        msg.arg1 = activity.TWO;
        msg.obj = response;
        msg.arg2 = position;

        // Sent through the handler's queue, so the lists the adapters read change on the main
        // thread.
        activity.resultHandler.sendMessage(msg);

    }

    @Override
    public void onFailure(String response) {

        Log.d("", "get favorite error");

    }
}
