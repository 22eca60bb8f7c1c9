/*
 * Once a file reaches object storage, passes the date, the reported local path and name, and the
 * name given at construction to PhotoFragment.uploadPhoto, then logs.
 */
package family.momo.com.family.photomap;

import android.util.Log;

import family.momo.com.family.util.http.FileDownloader;

//自己上传图片回调
class UploadCallback implements FileDownloader.OnUploadListener {
    final PhotoFragment owner;
    final Long date;
    final String fileName;
    UploadCallback(PhotoFragment fragment,Long date,String fileName){
        owner = fragment;
        this.date = date;
        this.fileName = fileName;
    }

    @Override
    public void onSuccess(String localPath, String fileName) {
        // this.fileName is the name fixed when the callback was built, while fileName is the one
        // the upload reports.
        owner.uploadPhoto(date,localPath,fileName,this.fileName);
        Log.d("上传对象存储成功", "onSuccess: ");
    }
}
