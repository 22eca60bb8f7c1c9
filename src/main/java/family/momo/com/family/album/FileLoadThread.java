package family.momo.com.family.album;

import android.util.Log;

import family.momo.com.family.util.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * Copies the file at path into folderName under fileName, off the main thread, and hands the copy
 * to the callback (null when the copy failed).
 */
class FileLoadThread extends Thread {

    private final String folderName;
    private final String fileName;
    private final String path;
    private final AlbumUtils.FileCallback listener;

    FileLoadThread(String folderName, String fileName, String path, AlbumUtils.FileCallback listener) {
        this.folderName = folderName;
        this.fileName = fileName;
        this.path = path;
        this.listener = listener;
    }

    @Override
    public void run() {
        File file = new File(folderName, fileName);
        try {
            FileUtils.copyFile(new File(path), file);
        } catch (IOException e) {
            Log.e("FileLoadThread", "copy failed: " + path, e);
            file = null;
        }
        listener.accept(file);
    }
}
