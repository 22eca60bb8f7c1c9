/*
 * Receives the reply to a request that uploads likes. On success it logs how many likes the
 * request carried, and on failure it does nothing.
 */
package family.momo.com.family.album;

import android.util.Log;

import family.momo.com.family.util.http.HttpUtil;

import org.json.JSONArray;

class UploadLikesCallback  implements HttpUtil.ResponseCallback {

    final PreviewActivity activity;
    final JSONArray likes;


    UploadLikesCallback(PreviewActivity activity ,  JSONArray likes) {
        this.activity = activity;
        this.likes = likes;
    }

    @Override
    public void onSuccess(String response) {

        // The log tag is built from the array length, for example "size：2" for two likes.
        Log.d("size："+likes.length(), "upload likes sucess");



    }

    @Override
    public void onFailure(String response) {

    }
}
