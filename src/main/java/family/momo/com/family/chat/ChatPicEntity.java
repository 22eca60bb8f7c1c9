/*
 * Holds a chat picture's URL, id, two directory paths and file name. After checkFiles it records
 * which of the two directories already contains that file name, and which copy to use. The
 * constructor leaves both flags false and the file null, so callers read them only after running
 * checkFiles.
 */
package family.momo.com.family.chat;

import android.util.Log;

import java.io.File;

public class ChatPicEntity {

    private String normalDir;
    private String zipDir;
    private File file;
    private String fileName;
    private String picUrl;
    private String picId;
    boolean normalExists;
    boolean zipExists;

    public ChatPicEntity(String picUrl, String picId, String norDir, String zipDir, String fileName) {
        this.picUrl = picUrl;
        this.picId = picId;
        this.normalDir = norDir;
        this.zipDir = zipDir;
        this.fileName = fileName;
    }

    /**
     * zipExists reflects the path under normalDir and normalExists the path under zipDir. When
     * both exist, the zipDir copy is chosen, e.g. a name present in both directories leaves file
     * pointing into zipDir.
     */
    public void checkFiles() {
        File zipFile = new File(normalDir + "/" + fileName);
        zipExists = zipFile.exists();
        File normalFile = new File(zipDir + "/" + fileName);
        normalExists = normalFile.exists();
        if (normalExists) {
            file = normalFile;
        } else if (zipExists) {
            file = zipFile;
        } else {
            file = null;
        }
        Log.e("momo", "ChatPicEntity: ChatPicEntity: zipExist:" + zipExists + ",norExist:" + normalExists);
    }

    public String getZip() {
        return picUrl;
    }

    /**
     * getLoc_nor returns zipDir and getLoc_zip returns normalDir, matching the pairing checkFiles
     * uses for its two flags.
     */
    public String getLoc_nor() {
        return zipDir;
    }

    public String getLoc_zip() {
        return normalDir;
    }

    public String getName() {
        return fileName;
    }
}
