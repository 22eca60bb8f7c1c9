/*
 * Reports a finished COS download the way the non-flush branch of DownloadAndFlushCallback does.
 * onResponse broadcasts cosPath on the preview action and, when scanMedia is true, asks the media
 * scanner to index dirPath/fileName. onFailure logs and closes the shared DatabaseManager
 * instance.
 */
package family.momo.com.family.album;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

import family.momo.com.family.APPAplication;
import family.momo.com.family.database.DatabaseManager;
import family.momo.com.family.util.http.FileDownloader;

import java.io.File;

final class DownloadCallback extends FileDownloader.UploadCallback {
    final String dirPath;

    final String fileName;

    final String cosPath;

    final Context context;

    /**
     * Unboxed in onResponse, so a null value throws there.
     */
    final Boolean scanMedia;

    DownloadCallback(String dirPath, String fileName, String cosPath, Context context, Boolean scanMedia) {
        this.dirPath = dirPath;
        this.fileName = fileName;
        this.cosPath = cosPath;
        this.context = context;
        this.scanMedia = scanMedia;
    }

    @Override
    public void onResponse(CosXmlRequest request, CosXmlResult result) {
        // The log tag is the joined path; for example, dirPath /sdcard/a and fileName b.jpg give
        // the tag /sdcard/a/b.jpg.
        Log.d(this.dirPath + "/" + this.fileName, "onSuccess: download");
        Intent intent = new Intent(APPAplication.previewActivityAction);
        intent.putExtra("cosPath", this.cosPath);
        this.context.sendBroadcast(intent);
        if (this.scanMedia){
            Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            File file = new File(this.dirPath, this.fileName);
            scanIntent.setData(Uri.fromFile(file));
            this.context.sendBroadcast(scanIntent);
        }
    }

    @Override
    public void onProgress(long progress, long total) {}

    @Override
    public void onFailure(CosXmlRequest request, CosXmlClientException exception, CosXmlServiceException serviceException) {
        Log.d(this.dirPath + "/" + this.fileName, "onError: download");
        DatabaseManager.getInstance().close();
    }

    @Override
    public void onSuccess(String message) {}
}
