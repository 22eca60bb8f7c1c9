/*
 * Reads the server reply to an easy-photo upload. Status 200 stores picture_id as the owner's
 * uploadedEasyId, shows a done toast on the UI thread and requests a picture sync; any other
 * status, or JSON that does not parse, shows a failure toast instead.
 */
package family.momo.com.family.photomap;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import family.momo.com.family.album.AlbumSyncManager;
import family.momo.com.family.util.http.HttpUtil;

class UploadResultHandler implements HttpUtil.ResponseCallback {
    final MapFragment owner;

    UploadResultHandler(MapFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String jsonString) {
        // Skips all work when the fragment has no activity, since every toast is posted through
        // it.
        if (this.owner.getActivity() == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject.getInt("status") == 200) {
                this.owner.uploadedEasyId = Integer.valueOf(jsonObject.getInt("picture_id"));
                Log.e("momo", "MapFragment: onSucess: 隨拍上傳成功，uploadedEasyId： " + this.owner.uploadedEasyId);
                this.owner.getActivity().runOnUiThread(new UploadSuccessToast(this));
                AlbumSyncManager.requestPictureSync();
                return;
            }
            Log.e("momo", "MapFragment: onSucess: 隨拍上傳失败");
            this.owner.getActivity().runOnUiThread(new UploadFailToast(this));
        } catch (JSONException e) {
            e.printStackTrace();
            this.owner.getActivity().runOnUiThread(new UploadFailToast(this));
        }
    }

    /**
     * A failed request leaves uploadedEasyId unchanged and shows no toast.
     */
    @Override
    public void onFailure(String response) {
    }
}
