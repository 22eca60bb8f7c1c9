package family.momo.com.family.util.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.GetObjectRequest;
import com.tencent.cos.xml.model.object.PutObjectRequest;

import family.momo.com.family.APPAplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Puts pictures on the object store (COS) and gets them back. The instance calls report to an
 * UploadCallback on a worker thread; the static upload stores a picture with a thumbnail and
 * answers both URLs on the main thread.
 */
public class FileDownloader {
    /** Longest side of a thumbnail, in pixels. */
    private static final int THUMBNAIL_SIZE = 400;
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    /** The kind of picture, which decides its folder on the store. */
    public enum ImageType {
        USERAVATAR("head_users"), CIRCLEAVATAR("head_circles");

        final String folder;

        ImageType(String folder) {
            this.folder = folder;
        }
    }

    private final CosXmlSimpleService service;

    public FileDownloader(Context context) {
        CosXmlServiceConfig config = new CosXmlServiceConfig.Builder()
                .setHost(APPAplication.baseUrl)
                .builder();
        service = new CosXmlSimpleService(context, config);
    }

    /** Stores the file under the type's folder; onSuccess gets the object's URL. */
    public void upload(ImageType type, File file, UploadCallback callback) {
        PutObjectRequest request = new PutObjectRequest(newKey(type.folder, file), file.getPath());
        EXECUTOR.execute(new TransferTask(service, request, callback, null));
    }

    /**
     * Fetches the object at url into dir/fileName (dir is made when missing); onSuccess gets the
     * local path.
     */
    public void download(String url, String dir, String fileName, UploadCallback callback) {
        GetObjectRequest request = new GetObjectRequest(keyOf(url), dir, fileName);
        EXECUTOR.execute(new TransferTask(service, request, callback,
                new File(dir, fileName).getPath()));
    }

    /**
     * Stores a picture and a smaller JPEG of it; the listener gets the picture's URL and the
     * thumbnail's URL on the main thread. A failure is only logged.
     */
    public static void upload(Context context, File file, OnUploadListener listener) {
        EXECUTOR.execute(new PictureUploadTask(new FileDownloader(context), context, file, listener));
    }

    /** A new object key in the folder, keeping the file's extension. */
    static String newKey(String folder, File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return folder + "/" + UUID.randomUUID() + (dot >= 0 ? name.substring(dot) : ".jpg");
    }

    /**
     * The object key of a URL of the store. Keys outlive the host they were stored on, so an object
     * is always fetched from the current baseUrl.
     */
    static String keyOf(String url) {
        int i = url.indexOf("/cos/");
        return i >= 0 ? url.substring(i + "/cos/".length()) : url;
    }

    /** Writes a JPEG of the picture, its longest side at most THUMBNAIL_SIZE, into dir. */
    static File makeThumbnail(File picture, File dir) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picture.getPath(), options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= THUMBNAIL_SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(picture.getPath(), options);
        if (bitmap == null) {
            throw new IOException("not a picture: " + picture);
        }
        float scale = Math.min(1f, (float) THUMBNAIL_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }
        dir.mkdirs();
        File thumbnail = File.createTempFile("zip_", ".jpg", dir);
        try (FileOutputStream out = new FileOutputStream(thumbnail)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return thumbnail;
    }

    /** Answers of the instance calls; they arrive on a worker thread. */
    public abstract static class UploadCallback {
        /** Bytes sent or received so far, of total (-1 when unknown). */
        public abstract void onProgress(long complete, long total);

        /** After an upload the object's URL, after a download the local file's path. */
        public abstract void onSuccess(String url);

        /** The raw result of the store, before onSuccess. */
        public abstract void onResponse(CosXmlRequest request, CosXmlResult result);

        /** One of the two exceptions is set: a client fault, or the store's error status. */
        public abstract void onFailure(CosXmlRequest request, CosXmlClientException clientException,
                                       CosXmlServiceException serviceException);
    }

    /** Answer of the static upload: the picture's URL and its thumbnail's URL. */
    public interface OnUploadListener {
        void onSuccess(String norUrl, String zipUrl);
    }

    /** Runs one put or get and reports it to the callback. */
    static class TransferTask implements Runnable {
        final CosXmlSimpleService service;
        final CosXmlRequest request;
        final UploadCallback callback;
        /** The local path onSuccess gets for a download; null for an upload (it gets the URL). */
        final String localPath;

        TransferTask(CosXmlSimpleService service, CosXmlRequest request, UploadCallback callback,
                     String localPath) {
            this.service = service;
            this.request = request;
            this.callback = callback;
            this.localPath = localPath;
            request.setProgressListener(new ProgressForwarder(callback));
        }

        @Override
        public void run() {
            CosXmlResult result;
            try {
                result = request instanceof PutObjectRequest
                        ? service.putObject((PutObjectRequest) request)
                        : service.getObject((GetObjectRequest) request);
            } catch (CosXmlClientException e) {
                Log.e("momo", "FileDownloader: " + request.getCosPath() + ": " + e);
                callback.onFailure(request, e, null);
                return;
            } catch (CosXmlServiceException e) {
                Log.e("momo", "FileDownloader: " + request.getCosPath() + ": " + e);
                callback.onFailure(request, null, e);
                return;
            }
            callback.onResponse(request, result);
            callback.onSuccess(localPath != null ? localPath : result.accessUrl);
        }
    }

    static class ProgressForwarder implements CosXmlProgressListener {
        final UploadCallback callback;

        ProgressForwarder(UploadCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onProgress(long complete, long target) {
            callback.onProgress(complete, target);
        }
    }

    /** The static upload: the picture, then its thumbnail, then the answer on the main thread. */
    static class PictureUploadTask implements Runnable {
        final FileDownloader downloader;
        final Context context;
        final File file;
        final OnUploadListener listener;

        PictureUploadTask(FileDownloader downloader, Context context, File file, OnUploadListener listener) {
            this.downloader = downloader;
            this.context = context;
            this.file = file;
            this.listener = listener;
        }

        @Override
        public void run() {
            File thumbnail = null;
            try {
                String key = newKey("picture", file);
                String norUrl = downloader.service.putObject(new PutObjectRequest(key, file.getPath())).accessUrl;
                thumbnail = makeThumbnail(file, context.getCacheDir());
                String zipKey = key.substring(0, key.lastIndexOf('.')) + "_zip.jpg";
                String zipUrl = downloader.service.putObject(new PutObjectRequest(zipKey, thumbnail.getPath())).accessUrl;
                new Handler(Looper.getMainLooper()).post(new AnswerRunnable(listener, norUrl, zipUrl));
            } catch (IOException | CosXmlClientException | CosXmlServiceException e) {
                Log.e("momo", "FileDownloader: upload " + file + ": " + e);
            } finally {
                if (thumbnail != null) {
                    thumbnail.delete();
                }
            }
        }
    }

    static class AnswerRunnable implements Runnable {
        final OnUploadListener listener;
        final String norUrl;
        final String zipUrl;

        AnswerRunnable(OnUploadListener listener, String norUrl, String zipUrl) {
            this.listener = listener;
            this.norUrl = norUrl;
            this.zipUrl = zipUrl;
        }

        @Override
        public void run() {
            listener.onSuccess(norUrl, zipUrl);
        }
    }
}
