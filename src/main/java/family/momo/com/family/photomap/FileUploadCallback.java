/*
 * Carries a file, its description and its original flag into an upload listener; on success it
 * passes the file's last-modified time as a string, with the returned fingerprint and save path,
 * to the owner's uploadEasyPhoto.
 */
package family.momo.com.family.photomap;

import family.momo.com.family.util.http.FileDownloader;

import java.io.File;

class FileUploadCallback implements FileDownloader.OnUploadListener {
    final String description;
    final File file;
    final boolean original;
    final MapFragment owner;

    FileUploadCallback(MapFragment owner, File file, String description, boolean original) {
        this.owner = owner;
        this.file = file;
        this.description = description;
        this.original = original;
    }

    @Override
    public void onSuccess(String fingerPrint, String savePath) {
        this.owner.uploadEasyPhoto(String.valueOf(this.file.lastModified()), fingerPrint, savePath, this.description, this.original);
    }
}
