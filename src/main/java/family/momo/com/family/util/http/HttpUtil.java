/*
 * Static entry points for the app's HTTP calls. GETs run on a new thread per call using
 * HttpURLConnection, while multipart uploads run through a new OkHttpClient whose enqueue delivers
 * results on OkHttp's background thread. Every entry point first checks the network and returns
 * silently when it is unavailable, so the callback is never invoked in that case. Authenticated
 * calls read the token from MapSettingsStore at call time. The shared helpers notifyError and
 * readResponse map outcomes onto ResponseCallback.
 */
package family.momo.com.family.util.http;

import android.text.TextUtils;
import android.util.Log;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import family.momo.com.family.APPAplication;
import family.momo.com.family.map.MapSettingsStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.LinkedList;

public class HttpUtil {
    /*获取联网内容类型*/
    public static String getContentType(String filename) {

        // The lookup goes by file extension through the platform's file name map. A name with no
        // entry yields null, and a null or empty result falls back to the generic binary type.
        String contentType = URLConnection.getFileNameMap().getContentTypeFor(filename);
        if (TextUtils.isEmpty(contentType)) {
            return "application/octet-stream";
        }
        return contentType;
    }

    /**
     * Get联网请求，需要token
     *
     * @param url       链接地址
     * @param responseCallback
     */
    public static void getRequest(final String url, final ResponseCallback responseCallback) {
        // The token is read before the network check, so it is fetched even when the method
        // returns early without a request.
        final String token = new MapSettingsStore(APPAplication.getAppContext()).getToken();
        //1:检查联网状态
        if (!GpsUtil.isNetworkAvailable(APPAplication.getAppContext())) {
            Log.e("momo", "SendPostUtil: getRequest: 网络不可用");
            return;
        }
        // The call returns at once; the result arrives later on the new thread, not on the
        // caller's thread.
        new AuthGetRequestThread(url, responseCallback, token).start();
    }

    /**
     * Get联网请求,指定编码格式
     *
     * @param url
     * @param charset 编码格式
     * @param responseCallback
     */
    public static void getRequestWithCharset(final String url, final String charset, final
    ResponseCallback responseCallback) {
        Log.e("momo", "链接地址：" + url);

        //1:检查联网状态
        if (!GpsUtil.isNetworkAvailable(APPAplication.getAppContext())) {
            Log.e("momo", "SendPostUtil: getRequest: 网络不可用");
            return;
        }

        // The caller's charset is passed on unchanged and is used later to decode the response
        // bytes, so an unknown charset name fails only after the body has been read.
        new GetRequestThread(responseCallback, url, charset).start();
    }

    /**
     * 访问返回结果
     */
    public interface ResponseCallback {

        /**
         * 成功返回服务端的响应字符串
         *
         * @param json
         */
        void onSuccess(String json);

        /**
         * 失败返回的是异常信息
         *
         * @param e
         */
        void onFailure(String e);

    }

    /**
     * Passes the exception's toString(), which contains its class name and message, rather than
     * the exception object itself.
     */
    static void notifyError(final ResponseCallback resultListener,
                            final Exception e) {
        resultListener.onFailure(e.toString());
    }

    static void readResponse(final String charset,
                             final ResponseCallback resultListener, HttpURLConnection conn)
            throws IOException {
        // Copies the whole body into memory in 1024-byte chunks. For example, a 2500-byte body
        // might arrive as reads of 1024, 1024 and 452 bytes before read returns -1, and it is then
        // decoded in one step with the given charset.
        InputStream inputStream = conn.getInputStream();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        // If the stream is null, no callback is made at all.
        if (inputStream != null) {
            while ((len = inputStream.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            resultListener.onSuccess(new String(bos.toByteArray(), charset));
        }
    }

    public interface ProgressCallback {

        void onSuccess(String json);

        void onFailure(String e);

        void onProgress(long bytesSend, long totalSend);
    }

    /**
     * Holds a request that was refused with 403 so it can be retried later with the same url and
     * callback.
     */
    public static class PendingRequest {
        private String url;
        private ResponseCallback callback;// 要处理的事情

        public PendingRequest(String url, ResponseCallback callback) {
            setUrl(url);
            setCallback(callback);
        }

        public void setCallback(ResponseCallback callback) {
            this.callback = callback;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public ResponseCallback getCallback() {
            return callback;
        }
    }

    /**
     * Each part is either a file part (built with a File, value left null) or a text part (built
     * with a String). The upload loops use value == null to choose between them.
     */
    public static class FormPart {
        private String name;
        private File file;
        private String value;

        public FormPart(String name, File f) {
            this.name = name;
            file = f;
        }

        public FormPart(String name, String v) {
            this.name = name;
            value = v;
        }

        public File getFile() {
            return file;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

    public static void upload(String url, LinkedList<FormPart> parts, ResponseCallback responseCallback) {
        String token = new MapSettingsStore(APPAplication.getAppContext()).getToken();
        Log.e("momo", "SendPostUtil: upLoadRequest: url=" + url);

        //1:检查联网状态
        if (!GpsUtil.isNetworkAvailable(APPAplication.getAppContext())) {
            Log.e("momo", "SendPostUtil: upLoadRequest: 网络不可用");
            return;
        }

        // Each upload creates its own client and multipart builder, so no connection pool or state
        // is shared between calls.
        OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder builder = new MultipartBody.Builder();

        builder.setType(MultipartBody.FORM);//设置类型为表单

        for (FormPart part: parts) {
            // A part whose value is null is treated as a file part, so its file must be non-null.
            // Its media type comes from getContentType on the absolute path.
            if (part.getValue() == null) {
                File f = part.getFile();
                builder.addFormDataPart(part.getName(), f.getName(), RequestBody.create(MediaType.parse(getContentType(f.getAbsolutePath())), f));
            } else {
                builder.addFormDataPart(part.getName(), part.getValue());
            }
        }
        MultipartBody requestBody = builder.build();

        // The progress wrapper is still used here, but its listener discards every update.
        ProgressRequestBody progressRequestBody = new ProgressRequestBody(requestBody, new NullProgressListener());

        Request.Builder requestbuilder = new Request.Builder();
        requestbuilder.url(url);
        requestbuilder.addHeader("Authorization",token);

        requestbuilder.post(progressRequestBody);
        Request request = requestbuilder.build();

        // The request goes out asynchronously. ResultCallback delivers the body string or the
        // IOException message to responseCallback.
        client.newCall(request).enqueue(new ResultCallback(responseCallback));
    }

    public static void uploadWithProgress(String url, LinkedList<FormPart> parts, ProgressCallback callback) {
        String token = new MapSettingsStore(APPAplication.getAppContext()).getToken();
        Log.e("momo", "SendPostUtil: upLoadRequest: url=" + url);

        //1:检查联网状态
        if (!GpsUtil.isNetworkAvailable(APPAplication.getAppContext())) {
            Log.e("momo", "SendPostUtil: upLoadRequest: 网络不可用");
            return;
        }

        OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder builder = new MultipartBody.Builder();

        builder.setType(MultipartBody.FORM);//设置类型为表单

        for (FormPart part: parts) {
            if (part.getValue() == null) {
                File f = part.getFile();
                builder.addFormDataPart(part.getName(), f.getName(), RequestBody.create(MediaType.parse(getContentType(f.getAbsolutePath())), f));
            } else {
                builder.addFormDataPart(part.getName(), part.getValue());
            }
        }
        MultipartBody requestBody = builder.build();

        // Progress counts flow through ProgressListenerAdapter to callback.onProgress while the
        // body is being written.
        ProgressRequestBody progressRequestBody = new ProgressRequestBody(requestBody, new ProgressListenerAdapter(callback));

        Request.Builder requestbuilder = new Request.Builder();
        requestbuilder.url(url);
        requestbuilder.addHeader("Authorization",token);
        requestbuilder.post(progressRequestBody);
        Request request = requestbuilder.build();

        // The same callback object receives the progress updates, the final body and any failure.
        client.newCall(request).enqueue(new ProgressCallbackAdapter(callback));
    }

    /**
     * 发送带数据的联网请求 请求不带token请求头
     *
     * @param url
     * @param parts 带name 的bundle
     * @param token
     * @param responseCallback
     */
    public static void uploadWithToken(String url, LinkedList<FormPart> parts, String token,
                                 ResponseCallback responseCallback) {
        String token1 = new MapSettingsStore(APPAplication.getAppContext()).getToken();
        Log.e("momo", "SendPostUtil: upLoadRequest: url=" + url);

        //1:检查联网状态
        if (!GpsUtil.isNetworkAvailable(APPAplication.getAppContext())) {
            Log.e("momo", "SendPostUtil: upLoadRequest: 网络不可用");
            return;
        }

        OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder builder = new MultipartBody.Builder();

        builder.setType(MultipartBody.FORM);//设置类型为表单

        for (FormPart part: parts) {
            if (part.getValue() == null) {
                File f = part.getFile();
                builder.addFormDataPart(part.getName(), f.getName(), RequestBody.create(MediaType.parse(getContentType(f.getAbsolutePath())), f));
            } else {
                builder.addFormDataPart(part.getName(), part.getValue());
            }
        }
        MultipartBody requestBody = builder.build();

        ProgressRequestBody progressRequestBody = new ProgressRequestBody(requestBody, new SilentProgressListener());

        Request.Builder requestbuilder = new Request.Builder();
        requestbuilder.url(url);

        // Only the url and body are set, so this request carries no Authorization header.
        requestbuilder.post(progressRequestBody);
        Request request = requestbuilder.build();

        client.newCall(request).enqueue(new QuietResultCallback(responseCallback));
    }
}
