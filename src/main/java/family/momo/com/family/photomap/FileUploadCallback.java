package family.momo.com.family.photomap;

import family.momo.com.family.util.http.FileDownloader;

import java.io.File;

class FileUploadCallback implements FileDownloader.OnUploadListener {
    final String val$description;
    final File val$file;
    final boolean val$original;
    final MapFragment this$0;

    FileUploadCallback(MapFragment this$0_p, File file_p, String description_p, boolean original_p) {
        this.this$0 = this$0_p;
        this.val$file = file_p;
        this.val$description = description_p;
        this.val$original = original_p;
    }

    /**
     * Passes the fingerprint and save path on, with the file's last-modified time as a decimal
     * millisecond string (0 if the file is absent).
     */
    @Override
    public void onSuccess(String fingerPrint_p, String savePath_p) {
        this.this$0.uploadEasyPhoto(String.valueOf(this.val$file.lastModified()), fingerPrint_p, savePath_p, this.val$description, this.val$original);
    }
}
