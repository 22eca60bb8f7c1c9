// Stand-in for the Luban image compressor (top.zibin.luban.Luban), which is not served. launch()
// compresses each loaded image on a worker thread: a file no larger than the ignoreBy size (KB) is
// passed through as it is; any other is decoded (halved while its longer side stays at least
// 1280 px, turned upright by its EXIF orientation) and written as JPEG into the target folder. The
// listener hears onStart, then onSuccess(file) or onError, on the main thread.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Luban {
    private static final int LONG_SIDE = 1280;
    private static final int QUALITY = 60;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private final List<File> files = new ArrayList<>();
        private String targetDir;
        private int ignoreBy = 100;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(File file) {
            files.add(file);
            return this;
        }

        public Builder load(String path) {
            files.add(path == null ? null : new File(path));
            return this;
        }

        public Builder setTargetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        /** Files of at most this many KB are not compressed. */
        public Builder ignoreBy(int sizeKb) {
            this.ignoreBy = sizeKb;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Luban runs the files one after another on a serial executor; this stub starts a thread
         * per file, so with several files the results may arrive in any order.
         */
        public void launch() {
            Handler main = new Handler(Looper.getMainLooper());
            for (File file : files) {
                main.post(new Report(listener, null, null));
                new Thread(new Job(this, file, main), "luban").start();
            }
        }

        File compress(File source) throws IOException {
            if (source == null || !source.isFile()) throw new FileNotFoundException("no image file: " + source);
            if (source.length() <= ignoreBy * 1024L) return source;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(source.getPath(), options);
            if (options.outWidth <= 0 || options.outHeight <= 0) throw new IOException("not an image: " + source);
            int longSide = Math.max(options.outWidth, options.outHeight);
            options.inSampleSize = 1;
            while (longSide / (options.inSampleSize * 2) >= LONG_SIDE) options.inSampleSize *= 2;
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), options);
            if (bitmap == null) throw new IOException("cannot decode: " + source);
            int degrees = rotation(source);
            if (degrees != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degrees);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            File dir = targetDir != null ? new File(targetDir) : new File(context.getCacheDir(), "luban_disk_cache");
            if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot make folder: " + dir);
            File target = new File(dir, System.currentTimeMillis() + "" + new Random().nextInt(1000) + ".jpg");
            try (OutputStream out = new FileOutputStream(target)) {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out)) throw new IOException("cannot write: " + target);
            } finally {
                bitmap.recycle();
            }
            return target;
        }
    }

    /** Degrees the picture is turned by, from its EXIF orientation (0 when it has none). */
    private static int rotation(File source) {
        try {
            int orientation = new ExifInterface(source.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            return orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (IOException e) {
            return 0;
        }
    }

    private static final class Job implements Runnable {
        final Builder builder;
        final File source;
        final Handler main;

        Job(Builder builder, File source, Handler main) {
            this.builder = builder;
            this.source = source;
            this.main = main;
        }

        @Override
        public void run() {
            try {
                main.post(new Report(builder.listener, builder.compress(source), null));
            } catch (IOException | RuntimeException e) {
                main.post(new Report(builder.listener, null, e));
            }
        }
    }

    /** onStart when neither a file nor an error is given. */
    private static final class Report implements Runnable {
        final OnCompressListener listener;
        final File file;
        final Throwable error;

        Report(OnCompressListener listener, File file, Throwable error) {
            this.listener = listener;
            this.file = file;
            this.error = error;
        }

        @Override
        public void run() {
            if (listener == null) return;
            if (error != null) {
                listener.onError(error);
            } else if (file != null) {
                listener.onSuccess(file);
            } else {
                listener.onStart();
            }
        }
    }
}
