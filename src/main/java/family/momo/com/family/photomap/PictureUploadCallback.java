package family.momo.com.family.photomap;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import family.momo.com.family.APPAplication;
import family.momo.com.family.database.DatabaseManager;
import family.momo.com.family.util.FileUtils;
import family.momo.com.family.util.http.HttpUtil;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

class PictureUploadCallback implements HttpUtil.ResponseCallback {
    final PhotoFragment owner;
    final String filePath;
    final long createTime, uploadTime;
    final String pictureNor, pictureZip;

    PictureUploadCallback(PhotoFragment owner, String filePath, long createTime, long uploadTime, String pictureNor, String pictureZip) {
        this.owner = owner;
        this.filePath = filePath;
        this.createTime = createTime;
        this.uploadTime = uploadTime;
        this.pictureNor = pictureNor;
        this.pictureZip = pictureZip;
    }

    @Override
    public void onSuccess(String content) {
        owner.pickIndex++; // 自增
        String pictureId = new String();
        try {
            pictureId = new JSONObject(content).getString("picture_id");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        String uid = pictureId + ".jpeg";
        try {
            FileUtils.copyFile(new File(filePath), new File(owner.photoDir, uid)); // 上传完成后，先复制一份到用户文件夹里
            FileUtils.copyFile(new File(filePath), new File(owner.zipDir, uid));
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        SQLiteDatabase db = DatabaseManager.getInstance().open();
        ContentValues cv = new ContentValues();
        cv.put("user_id", APPAplication.userId);
        cv.put("circle_id", APPAplication.circleId);
        cv.put("picture_id", pictureId);
        cv.put("create_time", createTime);
        cv.put("upload_time", uploadTime);
        cv.put("picture_nor", pictureNor);
        cv.put("picture_zip", pictureZip);
        cv.put("show_path", owner.photoDir + "/" + uid);
        cv.put("is_album", 1);
        cv.put("is_map", 0);
        cv.put("comment_num", 0);
        cv.put("favorite_num", 0);
        cv.put("latitude", 0.0);
        cv.put("longitude", 0.0);
        cv.put("tag", "");
        db.insert("myAlbum", null, cv);
        DatabaseManager.getInstance().close();
        Log.e("momo", "pic_upload: picture_id:" + pictureId);

        Activity activity = owner.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new UploadSuccessRunnable(this, uid));
        }
    }

    @Override
    public void onFailure(String warmMessage) {

    }
}
