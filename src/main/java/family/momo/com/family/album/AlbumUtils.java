/*
 * Static helpers for the album screens: scaled thumbnail decoding, directory listing, a custom
 * success toast, photo downloads to disk, and photo deletion from both storage and the myAlbum
 * table. savePhoto and deletePhoto both open the database through DatabaseManager and close it
 * before returning. They keep each row's show_path pointing at a local copy of the picture. A row
 * carries two flags, is_album and is_map. deletePhoto removes the files for one side, and deletes
 * the row only when the other side's flag is not "1". processFileAsync hands its work to a new
 * FileLoadThread, which reports back through FileCallback.
 */
package family.momo.com.family.album;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import family.momo.com.family.APPAplication;
import family.momo.com.family.R;
import family.momo.com.family.database.DatabaseManager;
import family.momo.com.family.util.http.FileDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumUtils {

    /**
     * Decodes the file twice. The first pass, with inJustDecodeBounds, reads only the size; the
     * second decodes at the chosen sample size. Example: a 4000x3000 image for a 200x200 thumbnail
     * gives widthScale 20 and heightScale 15. The smaller value, 15, is used so neither side falls
     * below the target before extractThumbnail center-crops to exactly 200x200. The result is null
     * when the file cannot be decoded. Width and height must be positive, because zero makes the
     * integer division throw ArithmeticException.
     */
    public static Bitmap createThumbnail(String filePath, int width, int height){
        Bitmap bitmap = null;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        final int widthScale = options.outWidth / width;
        final int heightScale = options.outHeight / height;

        final int scale = (widthScale < heightScale ? widthScale : heightScale);
        // A scale of 0 occurs when the image is smaller than the target on some side (for example
        // 150 / 200 = 0), so inSampleSize falls back to 1 and the image decodes at full size.
        options.inSampleSize = scale > 0 ? scale : 1;
        options.inJustDecodeBounds = false;

        Bitmap sourceBitmap = BitmapFactory.decodeFile(filePath, options);
        if (sourceBitmap != null) {
            // OPTIONS_RECYCLE_INPUT lets ThumbnailUtils recycle the full decoded bitmap once the
            // crop is made, so sourceBitmap must not be used after this call.
            bitmap = ThumbnailUtils.extractThumbnail(sourceBitmap, width,height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return bitmap;
    }

    /**
     * Returns null rather than an empty list when listFiles gives null, which happens for a
     * missing path, a non-directory or an unreadable one. An existing empty directory yields an
     * empty list. musicPath true gives absolute paths and false gives bare names. Entries keep the
     * order listFiles returns and are not sorted.
     */
    public static List<String> listDirectory(String path, boolean musicPath){

        File[] files = new File(path).listFiles();
        List<String> filePaths = null;

        if (files == null) {
            Log.e("error", "空目录");
        } else {
            filePaths = new ArrayList<>();
            for (int i = 0; i < files.length; i++) {
                String filePath;
                if (musicPath) {
                    filePath = files[i].getAbsolutePath();
                } else {
                    filePath = files[i].getName();
                }
                filePaths.add(filePath);
            }
        }
        return filePaths;
    }

    public static void showSuccessToast(Context context,String content){

        Toast toast = new Toast(context.getApplicationContext());

        View layout = LayoutInflater.from(context).inflate(R.layout.toast_success, null);

        ImageView imgView = (ImageView) layout.findViewById(R.id.iv_toast);
        TextView textView = (TextView) layout.findViewById(R.id.tv_toast);
        textView.setText(content);

        toast.setView(layout);

        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
        toast.setGravity(Gravity.CENTER, 0, 0);

    }

    //handle downloading
    public static void savePhoto(final Context context, String picUrl, String directoryPath, Boolean musicPath, Boolean scanMedia, final Boolean flushMain){

        // With musicPath, the file keeps the last URL segment as its name, so ".../a/cat.png" is
        // saved as "cat.png". Otherwise the name is the picture_id of the myAlbum row whose
        // picture_nor equals the URL, plus ".jpeg". musicPath is a Boolean object, so a null value
        // throws NullPointerException when unboxed below.
        FileDownloader fd = new FileDownloader(context);
        String fileName;

        if (musicPath) {
            fileName = picUrl.substring(picUrl.lastIndexOf("/") + 1);
            fd.download(picUrl, directoryPath, fileName, new DownloadCallback(directoryPath, fileName, picUrl, context, scanMedia));
        } else {
            fileName = "";
            String normal_url = picUrl;

            // the local file is named after the picture id
            SQLiteDatabase db = DatabaseManager.getInstance().open();
            Cursor cursor = db.rawQuery("select * from myAlbum where picture_nor =?", new String[]{normal_url});
            // When no row matches, fileName stays empty, so the name becomes just ".jpeg" and the
            // update below changes no row.
            if (cursor.moveToFirst()) {
                fileName = cursor.getString(cursor.getColumnIndex("picture_id"));
            }
            fileName = fileName + ".jpeg";
            // show_path is pointed at directoryPath/fileName before fd.download is called, so the
            // row names the file the download will write.
            db.execSQL("update myAlbum set show_path = ? where picture_nor =? ",
                    new String[]{directoryPath + "/" + fileName, normal_url});
            cursor.close();
            DatabaseManager.getInstance().close();

            // Unlike the musicPath branch's DownloadCallback, this callback also receives
            // flushMain.
            fd.download(normal_url, directoryPath, fileName, new DownloadAndFlushCallback(flushMain, context, directoryPath, fileName, normal_url, scanMedia));
        }
    }
    /**
     * A missing path is only logged, so callers can pass paths that may not exist. deletePhoto
     * relies on this when it removes both the full and the zip copy.
     */
    public static void deleteFile(String path){
        File file = new File(path);
        if (file.exists()) {
            Log.d("path:"+path,"DeleteFile: ");
            file.delete();
        } else {
            Log.d("error:"+path,"DeleteFile: ");
        }
    }
    /**
     * Returns at once: a new FileLoadThread is started for each call and is given listener.
     */
    public static void processFileAsync(String folderName,String fileName,String path,final FileCallback listener){
        new FileLoadThread(folderName,fileName,path,listener).start();
    }

    /**
     * Single-method callback through which processFileAsync hands back a File.
     */
    public interface FileCallback {
        void accept(File file);
    }

    /**
     * from picks the side being deleted. "album" removes the photo and zip copies under
     * albumFolder/OpenId, and "easy" removes the nor and zip copies under easyAlbumFolder/OpenId.
     * Any other value only closes the cursor and database. Files are named pic_id + ".jpeg". If
     * that side's flag is already "0", nothing changes. If the other side's flag is "1", the row
     * stays, this side's flag becomes "0", and show_path moves to the other side's copy. Otherwise
     * the files go and the row is deleted.
     */
    public static void deletePhoto(String OpenId, String pic_id, String path, String from){

        SQLiteDatabase db = DatabaseManager.getInstance().open();

        Cursor cursor = db.rawQuery("select * from myAlbum where picture_id =? ", new String[]{pic_id});
        String is_album = "";
        String is_map = "";
        // picture_id is the primary key, so at most one row is read. With no row, both flags stay
        // "", which matches neither "0" nor "1". The final else branch then runs: it deletes the
        // files and issues a delete that removes nothing.
        if(cursor.moveToNext()){
            is_album = cursor.getString(cursor.getColumnIndex("is_album"));
            is_map = cursor.getString(cursor.getColumnIndex("is_map"));
        }
        Log.d("type" + from ,"PhotoDelete: ");
        Log.d("is_album:"+is_album + "is_map:" + is_map,"PhotoDelete: ");
        switch (from){
            case "album":
                if(is_album.equals("0")){
                    Log.d("delete already","PhotoDelete: ");
                }
                // still on the map: keep the record and show the map copy
                else if(is_map.equals("1")) {
                    Log.d("delete album","PhotoDelete: ");
                    deleteFile(APPAplication.albumFolder + "/" + OpenId + "/photo/" +pic_id+ ".jpeg");
                    deleteFile(APPAplication.albumFolder + "/" + OpenId + "/zip/" +pic_id+ ".jpeg");
                    db.execSQL("update myAlbum set is_album = ? where picture_id =? ",
                            new String[]{"0", pic_id});
                    // show_path prefers the full nor copy and falls back to the zip path when nor
                    // is absent.
                    if(new File(APPAplication.easyAlbumFolder + "/" + OpenId + "/nor/" +pic_id+ ".jpeg").exists()){
                        db.execSQL("update myAlbum set show_path = ? where picture_id =? ",
                                new String[]{APPAplication.easyAlbumFolder + "/" + OpenId + "/nor/" +pic_id+ ".jpeg", pic_id});
                    }else{
                        db.execSQL("update myAlbum set show_path = ? where picture_id =? ",
                                new String[]{APPAplication.easyAlbumFolder + "/" + OpenId + "/zip/" +pic_id+ ".jpeg", pic_id});
                    }
                }else{
                    Log.d("delete item","PhotoDelete: ");
                    deleteFile(APPAplication.albumFolder + "/" + OpenId + "/photo/" +pic_id+ ".jpeg");
                    deleteFile(APPAplication.albumFolder + "/" + OpenId + "/zip/" +pic_id+ ".jpeg");
                    db.execSQL("delete from myAlbum where picture_id =?",new String[]{pic_id});
                }
                break;
            case "easy":
                if(is_map.equals("0")){
                    Log.d("delete already","PhotoDelete: ");
                }
                // still in the album: keep the record and show the album copy
                else if(is_album.equals("1")){
                    Log.d("delete easy","PhotoDelete: ");
                    deleteFile(APPAplication.easyAlbumFolder + "/" + OpenId + "/nor/" +pic_id+ ".jpeg");
                    deleteFile(APPAplication.easyAlbumFolder + "/" + OpenId + "/zip/" +pic_id+ ".jpeg");
                    db.execSQL("update myAlbum set is_map = ? where picture_id =? ",
                            new String[]{"0", pic_id});
                    // Mirror of the album case: the album photo copy is preferred, else its zip
                    // path.
                    if(new File(APPAplication.albumFolder + "/" + OpenId + "/photo/" +pic_id+ ".jpeg").exists()){
                        db.execSQL("update myAlbum set show_path = ? where picture_id =? ",
                                new String[]{APPAplication.albumFolder + "/" + OpenId + "/photo/" +pic_id+ ".jpeg", pic_id});
                    }else{
                        db.execSQL("update myAlbum set show_path = ? where picture_id =? ",
                                new String[]{APPAplication.albumFolder + "/" + OpenId + "/zip/" +pic_id+ ".jpeg", pic_id});
                    }
                }else{
                    Log.d("delete item","PhotoDelete: ");
                    deleteFile(APPAplication.easyAlbumFolder + "/" + OpenId + "/nor/" +pic_id+ ".jpeg");
                    deleteFile(APPAplication.easyAlbumFolder + "/" + OpenId + "/zip/" +pic_id+ ".jpeg");
                    db.execSQL("delete from myAlbum where picture_id =?",new String[]{pic_id});
                }
                break;
            default:
                // Closes here because the return skips the shared close at the end of the method.
                cursor.close();
                DatabaseManager.getInstance().close();
                return;
        }

        cursor.close();
        DatabaseManager.getInstance().close();
    }
    /**
     * Deletes children depth-first before the directory itself, since File.delete fails on a
     * non-empty directory. It stops at the first failure and returns false; anything already
     * deleted stays deleted. A plain file goes straight to delete.
     */
    public static boolean deleteRecursively(File file) {
        if (file.isDirectory()) {
            String[] files = file.list();
            for (int i = 0; i < files.length; i++) {
                boolean success = deleteRecursively(new File(file, files[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return file.delete();
    }
    /**
     * Returns the text after the last "/", e.g. "/sdcard/a/b.jpeg" gives "b.jpeg". split drops
     * trailing empty strings, so "a/b/" gives "b". A path without "/" is returned whole.
     */
    public static String getFileName(String path){
        String[] strs = path.split("/");
        return strs[strs.length-1];
    }
}
