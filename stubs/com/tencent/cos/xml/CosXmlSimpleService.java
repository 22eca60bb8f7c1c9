// Stand-in for the Tencent COS XML SDK's com.tencent.cos.xml.CosXmlSimpleService: puts a local file
// as an object (HTTP PUT {host}/cos/<key>) and gets an object into a local file (HTTP GET), on the
// calling thread, reporting progress to the request's listener. The URL of an object is that URL.
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.GetObjectRequest;
import com.tencent.cos.xml.model.object.PutObjectRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CosXmlSimpleService {
    private final CosXmlServiceConfig config;

    /**
     * The context is ignored in this stub. The COS SDK's service uses it.
     */
    public CosXmlSimpleService(Context context, CosXmlServiceConfig config) {
        this.config = config;
    }

    /**
     * This stub joins the configured host, "/cos/" and the key. The COS SDK builds the object URL
     * from the bucket, region and key instead.
     */
    public String getAccessUrl(CosXmlRequest request) {
        return config.getHost() + "/cos/" + request.getCosPath();
    }

    public CosXmlResult putObject(PutObjectRequest request)
            throws CosXmlClientException, CosXmlServiceException {
        File src = new File(request.getSrcPath());
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(getAccessUrl(request)).openConnection();
            conn.setRequestMethod("PUT");
            conn.setDoOutput(true);
            conn.setFixedLengthStreamingMode(src.length());
            try (InputStream in = new FileInputStream(src); OutputStream out = conn.getOutputStream()) {
                copy(in, out, src.length(), request);
            }
            return result(request, conn);
        } catch (IOException e) {
            throw new CosXmlClientException(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** Writes the object to savePath/saveFileName; nothing stays there when the get fails. */
    public CosXmlResult getObject(GetObjectRequest request)
            throws CosXmlClientException, CosXmlServiceException {
        File dir = new File(request.getSavePath());
        File target = new File(dir, request.getSaveFileName());
        File part = new File(dir, request.getSaveFileName() + ".part");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(getAccessUrl(request)).openConnection();
            CosXmlResult result = result(request, conn);
            dir.mkdirs();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                copy(in, out, conn.getContentLength(), request);
            }
            if (!part.renameTo(target)) {
                throw new IOException("cannot write " + target);
            }
            return result;
        } catch (IOException e) {
            throw new CosXmlClientException(e);
        } finally {
            part.delete();
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private CosXmlResult result(CosXmlRequest request, HttpURLConnection conn)
            throws IOException, CosXmlServiceException {
        int code = conn.getResponseCode();
        if (code / 100 != 2) {
            throw new CosXmlServiceException(code, conn.getResponseMessage());
        }
        return new CosXmlResult(code, conn.getResponseMessage(), getAccessUrl(request));
    }

    private static void copy(InputStream in, OutputStream out, long total, CosXmlRequest request)
            throws IOException {
        byte[] buffer = new byte[8192];
        long done = 0;
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            done += n;
            if (request.getProgressListener() != null) {
                request.getProgressListener().onProgress(done, total);
            }
        }
    }
}
