/*
 * Handles the result of one file in a retry pass of a download batch, carrying the pass number in
 * retryCount. A success stores the item, may copy its compressed file and broadcast it, then
 * counts it. A failure counts the item and queues it for the next pass unless the count is above
 * 3. The callback that brings the batch count to its total closes the batch and, if anything is
 * queued, starts pass retryCount + 1.
 */
package family.momo.com.family.album;

import android.content.Intent;
import android.util.Log;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

import family.momo.com.family.APPAplication;
import family.momo.com.family.bean.DownloadBean;
import family.momo.com.family.database.DatabaseUtil;
import family.momo.com.family.util.FileUtils;
import family.momo.com.family.util.http.FileDownloader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

final class RetryDownloadCallback extends FileDownloader.UploadCallback {
    final AlbumSyncManager.AlbumItem info;
    final DownloadBean task;
    /**
     * This is the pass number given by the caller; the first-attempt callback starts its retry
     * with 2.
     */
    final int retryCount;
    final ArrayList failedTasks;

    RetryDownloadCallback(AlbumSyncManager.AlbumItem albumItem, DownloadBean downloadBean, int i, ArrayList list) {
        info = albumItem;
        task = downloadBean;
        retryCount = i;
        failedTasks = list;
    }

    @Override
    public void onProgress(long n, long n1) {
    }

    @Override
    public void onFailure(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
        boolean last;
        // The batch's callbacks run on several threads: counting and checking hold its lock.
        synchronized (task) {
            // Above 3 the item is given up; below it joins the next pass with retryCount + 1.
            if (retryCount > 3) {
                Log.e("momo", "DownloadService:  onError: 下载失败: 第" + retryCount + "次，关闭");
            } else {
                failedTasks.add(info);
            }
            task.increaseFinishedNum();
            last = task.getFinishedNum() == task.getTotal();
        }
        if (last) {
            Log.e("momo", "DownloadService:  onError: 下载失败: 第" + retryCount + "次，再次重新下载");

            AlbumSyncManager.finishDownload(AlbumSyncManager.CODE_NEW_DOWNLOAD, task.getList().size());
            // If every failure in this pass was dropped, the list is empty, no further pass starts
            // and the batch ends with finishDownload alone.
            if (!failedTasks.isEmpty()) {
                AlbumSyncManager.copyAlbumFilesAndNotify(new DownloadBean(failedTasks), retryCount + 1);
            }
        }
    }

    @Override
    public void onSuccess(String s) {
    }

    @Override
    public void onResponse(CosXmlRequest request, CosXmlResult result) {
        Log.d("is_album:" + info.getIsAlbum() + "\tis_map:" + info.getIsMap(), "开始设置数据库");
        // The item is stored and announced before it is counted, so the batch cannot close
        // before its last insert.
        DatabaseUtil.savePicture(info, false);
        Log.d("is_album:" + info.getIsAlbum() + "\tis_map:" + info.getIsMap(), "数据库设置完成");
        Log.d("is_album:" + info.getIsAlbum() + "\tis_map:" + info.getIsMap(), "copy File2");
        // The compressed file is copied only when both flags are 1. A failed copy is printed, and
        // the item is still stored and counted.
        if (info.getIsMap() == 1 && info.getIsAlbum() == 1) {

            try {
                Log.d("copy File", "onSuccess: ");
                FileUtils.copyFile(new File(info.getLocDirZip(), info.fileName), new File(info.getAlbumZipDir(), info.fileName));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The broadcast is sent only for album items whose circle id, as a string, matches
        // APPAplication.circleId.
        if (info.getIsAlbum() == 1 && (info.getCircleIdNum() + "").equals(APPAplication.circleId)) {
            Intent intent = new Intent(APPAplication.albumAction);
            intent.putExtra("insert", true);
            intent.putExtra("showpath", info.getAlbumZipDir() + info.fileName);
            intent.putExtra("nor_path", info.cosPathNor);
            intent.putExtra("zip_path", info.cosPathZip);
            APPAplication.getAppContext().sendBroadcast(intent);
        }
        boolean last;
        synchronized (task) {
            task.increaseFinishedNum();
            last = task.getFinishedNum() == task.getTotal();
        }
        Log.e("momo", "DownloadService: onSuccess: tnum:" + task.getTotal() + " .nnum:" + task.getFinishedNum());
        // Only the callback reaching the total notifies.
        if (last) {
            AlbumSyncManager.finishDownload(AlbumSyncManager.CODE_NEW_DOWNLOAD, task.getList().size());
            // A batch that ends on a success passes on the queued failures with the next pass
            // number.
            if (!failedTasks.isEmpty()) {
                AlbumSyncManager.copyAlbumFilesAndNotify(new DownloadBean(failedTasks), retryCount + 1);
            }
        }
    }
}
