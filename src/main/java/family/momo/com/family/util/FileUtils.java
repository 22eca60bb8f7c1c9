package family.momo.com.family.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * File helpers: copies, the app's asset folders and files behind content Uris.
 */
public class FileUtils {

    /**
     * Copies assets/&lt;assetDir&gt;/* into &lt;external files&gt;/&lt;assetDir&gt;/; files already
     * there are kept.
     */
    public static void copyAssets(Context context, String assetDir) {
        File targetDir = new File(context.getExternalFilesDir(null), assetDir);
        try {
            String[] names = context.getAssets().list(assetDir);
            if (names == null) {
                return;
            }
            targetDir.mkdirs();
            for (String name : names) {
                File target = new File(targetDir, name);
                if (!target.exists()) {
                    try (InputStream in = context.getAssets().open(assetDir + "/" + name)) {
                        copyStream(in, target);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Copies src over dst, making dst's folder when missing. */
    public static void copyFile(File src, File dst) throws IOException {
        try (InputStream in = new FileInputStream(src)) {
            copyStream(in, dst);
        }
    }

    /** The absolute paths of the files in dir, by name; null when dir can't be listed. */
    public static List<String> listFilePaths(String dir) {
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return null;
        }
        Arrays.sort(files);
        List<String> paths = new ArrayList<>();
        for (File file : files) {
            if (file.isFile()) {
                paths.add(file.getAbsolutePath());
            }
        }
        return paths;
    }

    /**
     * The file behind a picked Uri: a file Uri's own file, the media file of a content Uri, else a
     * copy of its content in the cache folder. Null when it can't be read.
     */
    public static File getFileFromUri(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).canRead()) {
                    return new File(path);
                }
            }
        } catch (RuntimeException e) {
            // not a media Uri: read its content below
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            File copy = File.createTempFile("picked_", ".jpg", context.getCacheDir());
            copyStream(in, copy);
            return copy;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void copyStream(InputStream in, File dst) throws IOException {
        File dir = dst.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }
}
