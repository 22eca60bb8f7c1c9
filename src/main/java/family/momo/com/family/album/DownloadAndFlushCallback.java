/*
 * Handles the end of a COS download in one of two ways, chosen at construction. When flushMain is
 * true, a successful response only broadcasts a refresh on the fragmentPhotoAction action.
 * Otherwise it broadcasts cosPath on the preview action and, if scanMedia is true, asks the media
 * scanner to index the file at dirPath/fileName. A failure only logs and closes the shared
 * DatabaseManager instance.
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

final class DownloadAndFlushCallback extends FileDownloader.UploadCallback {
    /**
     * Both Boolean fields are unboxed in if tests, so they must be non-null or onResponse throws a
     * NullPointerException.
     */
    final Boolean flushMain;

    final Context context;

    final String dirPath;

    final String fileName;

    final String cosPath;

    final Boolean scanMedia;

    DownloadAndFlushCallback(Boolean flushMain, Context context, String dirPath, String fileName, String cosPath, Boolean scanMedia) {
        this.flushMain = flushMain;
        this.context = context;
        this.dirPath = dirPath;
        this.fileName = fileName;
        this.cosPath = cosPath;
        this.scanMedia = scanMedia;
    }

    @Override
    public void onResponse(CosXmlRequest request, CosXmlResult result) {
        if (this.flushMain) {
            Log.d("flush main photo", "onSuccess: ");
            Intent flushIntent = new Intent(APPAplication.fragmentPhotoAction);
            // The extra is always true here, since this branch runs only when flushMain is true.
            flushIntent.putExtra("flush", this.flushMain);
            this.context.sendBroadcast(flushIntent);
        } else {
            Log.d(this.dirPath + "/" + this.fileName, "onSuccess: download");
            Intent previewIntent = new Intent(APPAplication.previewActivityAction);
            previewIntent.putExtra("cosPath", this.cosPath);
            this.context.sendBroadcast(previewIntent);
            if (this.scanMedia){
                Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                File file = new File(this.dirPath, this.fileName);
                intent.setData(Uri.fromFile(file));
                this.context.sendBroadcast(intent);
            }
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
