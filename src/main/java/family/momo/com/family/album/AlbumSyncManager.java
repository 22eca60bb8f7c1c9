/*
 * Fetches lists of picture changes from the server for the signed-in user's group and turns each
 * record into an AlbumItem. Each item holds the record's remote URLs and the local folders for its
 * circle, and the item's missing thumbnail is then downloaded. The request methods only send GET
 * requests, each with its own response handler. The two Handler subclasses take messages where
 * what == 1 means success and arg1 holds one of the CODE_* kinds; they build item lists for
 * copyAlbumFiles, or delete local pictures and send the handled update ids back on a new thread.
 * finishDownload closes a task by broadcasting to the location and photo screens by kind and
 * saving a download flag. Building any AlbumItem creates folders on storage as a side effect.
 */
package family.momo.com.family.album;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import family.momo.com.family.APPAplication;
import family.momo.com.family.bean.DownloadBean;
import family.momo.com.family.database.DatabaseManager;
import family.momo.com.family.database.DatabaseUtil;
import family.momo.com.family.map.MapSettingsStore;
import family.momo.com.family.util.http.FileDownloader;
import family.momo.com.family.util.http.HttpUtil;
import family.momo.com.family.util.http.UrlPaths;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumSyncManager {
    static Intent albumUpdateIntent = new Intent(APPAplication.mainActivityAction);
    static Intent albumRefreshIntent = new Intent(APPAplication.fragmentPhotoAction);
    static Intent photoChangeIntent = new Intent(APPAplication.fragmentLocationAction);
    static Intent albumDeleteIntent = new Intent(APPAplication.fragmentChatAction);

    /**
     * Task kinds. They are passed as the last argument of the download and update paths, and both
     * handlers and finishDownload switch on their int values (msg.arg1 in the handlers).
     */
    public static final Integer CODE_NEW = 1;
    public static final Integer CODE_UPDATE = 2;
    public static final Integer CODE_DELETE = 3;
    public static final Integer CODE_AVATAR = 4;
    public static final Integer CODE_REFRESH = 5;
    public static final Integer CODE_DELETE_ALBUM = 6;
    /**
     * The *_DOWNLOAD names reuse the plain codes' values. For example CODE_DELETE_DOWNLOAD is 3,
     * so finishDownload's case 3 serves both names. Value 5 has no case in finishDownload or
     * either handler.
     */
    public static final Integer CODE_NEW_DOWNLOAD = CODE_NEW;
    public static final Integer CODE_UPDATE_DOWNLOAD = CODE_UPDATE;
    public static final Integer CODE_DELETE_DOWNLOAD = CODE_DELETE;
    public static final Integer CODE_AVATAR_DOWNLOAD = CODE_AVATAR;
    public static final Integer CODE_DELETE_ALBUM_DOWNLOAD = CODE_DELETE_ALBUM;
    /**
     * finishDownload maps 7 to a location broadcast whose "code" extra is CODE_DELETE_DOWNLOAD
     * (3), not 7.
     */
    public static final Integer CODE_DELETE_CHAT = 7;

    /**
     * Both handlers are built with a null activity, so their weak references hold nothing. As
     * static fields they are made once, when the class is first initialized, and the no-argument
     * Handler constructor binds each to the looper of that thread.
     */
    static Handler photoHandler = new PhotoHandler(null);
    static Handler downloadHandler = new DownloadHandler(null);

    /**
     * One picture or avatar to fetch: remote URLs, the local folders chosen by kind, the file
     * name, and the server record's metadata. In the handlers, cosPathNor gets the record's
     * file_url and cosPathZip its thumbnail_url.
     */
    public static class AlbumItem {
        /**
         * The eight candidate folders start empty and are filled by the constructor or resetPaths.
         * Every kind computes all eight, whichever one or two it selects.
         */
        private String albumNorDir = "";
        private String albumZipDir = "";
        private String easyAlbumNorDir = "";
        private String easyAlbumZipDir = "";
        private String chatAlbumNorDir = "";
        private String chatAlbumZipDir = "";
        private String circlesAvatarDir = "";
        private String usersAvatarDir = "";

        public Integer userId;
        public Integer pictureId;
        public Integer circleIdNum;
        public String pictureNor;
        public String pictureZip;
        public Long uploadTime;
        public Long createTime;
        public Integer isMap;
        public Integer isAlbum;
        public Integer commentNum;
        public Integer favoriteNum;
        public Double latitude;
        public Double longitude;
        public String tag;

        /**
         * ALBUM, EASY_ALBUM and CHAT_ALBUM select both a full-size and a thumbnail folder. The
         * _NOR, _ZIP and avatar kinds select a single folder.
         */
        public enum AlbumKind {
            ALBUM, ALBUM_NOR, ALBUM_ZIP,
            EASY_ALBUM, EASY_ALBUM_NOR, EASY_ALBUM_ZIP,
            CHAT_ALBUM, CHAT_ALBUM_NOR, CHAT_ALBUM_ZIP,
            CIRCLES_AVATAR, USERS_AVATAR
        }

        /**
         * Package-private so the handlers can read locDirZip directly when testing whether a
         * thumbnail is already on disk.
         */
        AlbumKind type;
        String cosPathNor;
        String cosPathZip;
        String locDirNor;
        String locDirZip;
        String fileName;
        /**
         * Assigned only by the constructor that takes a circle id. It is separate from
         * circleIdNum, which the handlers fill from the record.
         */
        public Integer circleId;

        /**
         * Builds the folders from the circleId field as it stands when this runs. The constructor
         * that takes a circle id does not chain here; it calls resetPaths with the id instead.
         */
        private AlbumItem(AlbumKind kindOfAlbum) {
            this.albumNorDir = APPAplication.albumFolder + "/" + this.circleId + "/photo/";
            this.albumZipDir = APPAplication.albumFolder + "/" + this.circleId + "/zip/";
            this.easyAlbumNorDir = APPAplication.easyAlbumFolder + "/" + this.circleId + "/nor/";
            this.easyAlbumZipDir = APPAplication.easyAlbumFolder + "/" + this.circleId + "/zip/";
            this.chatAlbumNorDir = APPAplication.thumbnailPath + "/" + this.circleId + "/nor/";
            this.chatAlbumZipDir = APPAplication.thumbnailPath + "/" + this.circleId + "/zip/";
            this.circlesAvatarDir = APPAplication.avatarBaseUrl + "/";
            this.usersAvatarDir = APPAplication.avatarFolder + "/";
            this.type = kindOfAlbum;
            // The three plain kinds set both local folders. Every other kind stores its single
            // folder in locDirNor here, so locDirZip keeps its default of null.
            switch (kindOfAlbum) {
                case ALBUM:
                    this.setLocDirNor(this.albumNorDir);
                    this.setLocDirZip(this.albumZipDir);
                    break;
                case EASY_ALBUM:
                    this.setLocDirNor(this.easyAlbumNorDir);
                    this.setLocDirZip(this.easyAlbumZipDir);
                    break;
                case CHAT_ALBUM:
                    this.setLocDirNor(this.chatAlbumNorDir);
                    this.setLocDirZip(this.chatAlbumZipDir);
                    break;
                case ALBUM_NOR:
                    this.setLocDirNor(this.albumNorDir);
                    break;
                case EASY_ALBUM_NOR:
                    this.setLocDirNor(this.easyAlbumNorDir);
                    break;
                case CHAT_ALBUM_NOR:
                    this.setLocDirNor(this.chatAlbumNorDir);
                    break;
                case ALBUM_ZIP:
                    this.setLocDirNor(this.albumZipDir);
                    break;
                case EASY_ALBUM_ZIP:
                    this.setLocDirNor(this.easyAlbumZipDir);
                    break;
                case CHAT_ALBUM_ZIP:
                    this.setLocDirNor(this.chatAlbumZipDir);
                    break;
                case CIRCLES_AVATAR:
                    this.setLocDirNor(this.circlesAvatarDir);
                    break;
                case USERS_AVATAR:
                    this.setLocDirNor(this.usersAvatarDir);
                    break;
            }
            // Folder creation runs after the choice and covers all eight folders, so whichever
            // folder a download later writes into already exists.
            ensureDirs();
        }

        /**
         * Creates each missing folder with its parents. All eight folders are checked whatever the
         * item's kind.
         */
        private void ensureDirs() {
            File file = new File(this.albumNorDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            file = new File(this.albumZipDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            file = new File(this.easyAlbumNorDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            file = new File(this.easyAlbumZipDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            file = new File(this.chatAlbumNorDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            file = new File(this.chatAlbumZipDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            file = new File(this.usersAvatarDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            file = new File(this.circlesAvatarDir);
            if (!file.exists()) {
                file.mkdirs();
            }
        }

        public String getAlbumNorDir() {
            return albumNorDir;
        }

        /**
         * Rebuilds all eight folders for the given circle; circle 12 gives albumFolder +
         * "/12/photo/" for full pictures and albumFolder + "/12/zip/" for thumbnails. It then
         * picks this item's local folders by kind and creates them. It does not store circleId in
         * the field, so a caller that needs getCircleId must set it, as the four-argument
         * constructor does before calling here.
         */
        public void resetPaths(AlbumKind kindOfAlbum, Integer circleId) {
            this.albumNorDir = APPAplication.albumFolder + "/" + circleId + "/photo/";
            this.albumZipDir = APPAplication.albumFolder + "/" + circleId + "/zip/";
            this.easyAlbumNorDir = APPAplication.easyAlbumFolder + "/" + circleId + "/nor/";
            this.easyAlbumZipDir = APPAplication.easyAlbumFolder + "/" + circleId + "/zip/";
            this.chatAlbumNorDir = APPAplication.thumbnailPath + "/" + circleId + "/nor/";
            this.chatAlbumZipDir = APPAplication.thumbnailPath + "/" + circleId + "/zip/";
            this.circlesAvatarDir = APPAplication.avatarBaseUrl + "/";
            this.usersAvatarDir = APPAplication.avatarFolder + "/";
            this.type = kindOfAlbum;
            switch (kindOfAlbum) {
                case ALBUM:
                    this.setLocDirNor(this.albumNorDir);
                    this.setLocDirZip(this.albumZipDir);
                    break;
                case EASY_ALBUM:
                    this.setLocDirNor(this.easyAlbumNorDir);
                    this.setLocDirZip(this.easyAlbumZipDir);
                    break;
                case CHAT_ALBUM:
                    this.setLocDirNor(this.chatAlbumNorDir);
                    this.setLocDirZip(this.chatAlbumZipDir);
                    break;
                case ALBUM_NOR:
                    this.setLocDirNor(this.albumNorDir);
                    break;
                case EASY_ALBUM_NOR:
                    this.setLocDirNor(this.easyAlbumNorDir);
                    break;
                case CHAT_ALBUM_NOR:
                    this.setLocDirNor(this.chatAlbumNorDir);
                    break;
                case ALBUM_ZIP:
                    this.setLocDirZip(this.albumZipDir);
                    break;
                case EASY_ALBUM_ZIP:
                    this.setLocDirZip(this.easyAlbumZipDir);
                    break;
                case CHAT_ALBUM_ZIP:
                    this.setLocDirNor(this.chatAlbumZipDir);
                    break;
                case CIRCLES_AVATAR:
                    this.setLocDirNor(this.circlesAvatarDir);
                    break;
                case USERS_AVATAR:
                    this.setLocDirNor(this.usersAvatarDir);
                    break;
            }
            ensureDirs();
        }

        public String getAlbumZipDir() {
            return albumZipDir;
        }

        /**
         * Chains to the kind-only constructor, then records the URL as the full-size path. The
         * thumbnail URL has to be set afterwards through setCosPathZip.
         */
        public AlbumItem(AlbumKind kindOfAlbum, String url) {
            this(kindOfAlbum);
            this.cosPathNor = url;
        }

        /**
         * fileName is the name used inside the chosen folders; the handlers pass the picture id
         * plus ".jpeg", e.g. "42.jpeg".
         */
        public AlbumItem(AlbumKind kindOfAlbum, String url, String fileName) {
            this(kindOfAlbum, url);
            this.fileName = fileName;
        }

        /**
         * Field initializers leave the eight folders empty until resetPaths fills them from
         * circleId. Both handlers build every item through this form.
         */
        public AlbumItem(AlbumKind kindOfAlbum, String url, String fileName, Integer circleId) {
            this.fileName = fileName;
            this.circleId = circleId;
            this.cosPathNor = url;
            resetPaths(kindOfAlbum, circleId);
        }

        /**
         * The chained constructors first set locDirNor from the kind, and dir then replaces it;
         * locDirZip keeps whatever the kind chose.
         */
        public AlbumItem(AlbumKind kindOfAlbum, String url, String dir, String fileName) {
            this(kindOfAlbum, url, fileName);
            this.locDirNor = dir;
        }

        public void setLatitude(Double latitude) {
            this.latitude = latitude;
        }

        public Integer getCircleIdNum() {
            return circleIdNum;
        }

        public void setCircleIdNum(Integer circleIdNum) {
            this.circleIdNum = circleIdNum;
        }

        public Long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(Long createTime) {
            this.createTime = createTime;
        }

        public void setCosPathNor(String cosPathNor) {
            this.cosPathNor = cosPathNor;
        }

        public String getCosPathNor() {
            return this.cosPathNor;
        }

        public Double getLatitude() {
            return latitude;
        }

        public void setLongitude(Double longitude) {
            this.longitude = longitude;
        }

        public Double getLongitude() {
            return longitude;
        }

        public Integer getCommentNum() {
            return commentNum;
        }

        public void setCommentNum(Integer commentNum) {
            this.commentNum = commentNum;
        }

        public Integer getFavoriteNum() {
            return favoriteNum;
        }

        public void setCosPathZip(String cosPathZip) {
            this.cosPathZip = cosPathZip;
        }

        public void setFavoriteNum(Integer favoriteNum) {
            this.favoriteNum = favoriteNum;
        }

        public void setIsAlbum(Integer isAlbum) {
            this.isAlbum = isAlbum;
        }

        public void setIsMap(Integer isMap) {
            this.isMap = isMap;
        }

        public void setPictureId(Integer pictureId) {
            this.pictureId = pictureId;
        }

        public void setUserId(Integer userId) {
            this.userId = userId;
        }

        public Long getUploadTime() {
            return uploadTime;
        }

        public void setUploadTime(Long uploadTime) {
            this.uploadTime = uploadTime;
        }

        public void setLocDirNor(String locDirNor) {
            this.locDirNor = locDirNor;
        }

        public void setLocDirZip(String locDirZip) {
            this.locDirZip = locDirZip;
        }

        public void setPictureNor(String pictureNor) {
            this.pictureNor = pictureNor;
        }

        public void setPictureZip(String pictureZip) {
            this.pictureZip = pictureZip;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getCosPathZip() {
            return cosPathZip;
        }

        public String getLocDirNor() {
            return locDirNor;
        }

        public String getLocDirZip() {
            return locDirZip;
        }

        public String getFileName() {
            return fileName;
        }

        /** The folder of the thumbnail just downloaded, which the album shows. */
        public String getShowPathPrefix() {
            return locDirZip;
        }

        public String getShowPathName() {
            return fileName;
        }

        public Integer getCircleId() {
            return circleId;
        }

        public Integer getIsAlbum() {
            return isAlbum;
        }

        public Integer getIsMap() {
            return isMap;
        }

        public String getTag() {
            return tag;
        }

        /**
         * Always holds an AlbumKind, so a caller can cast the raw Enum back.
         */
        public Enum getType() {
            return type;
        }

        public Integer getUserId() {
            return userId;
        }

        public Integer getPictureId() {
            return pictureId;
        }

        public String getPictureNor() {
            return pictureNor;
        }

        public String getPictureZip() {
            return pictureZip;
        }

        @Override
        public String toString() {
            // Log-only view of every field. The folder values show which circle id the paths were
            // built with.
            return "DownloadService.CheckEntity(album_nor=" + this.getAlbumNorDir() + ", album_zip=" + this.getAlbumZipDir() + ", easy_album_nor=" + this.easyAlbumNorDir + ", easy_album_zip=" + this.easyAlbumZipDir + ", chat_album_nor=" + this.chatAlbumNorDir + ", chat_album_zip=" + this.chatAlbumZipDir + ", circles_avatar=" + this.circlesAvatarDir + ", users_avatar=" + this.usersAvatarDir + ", user_id=" + this.getUserId() + ", picture_id=" + this.getPictureId() + ", circle_id=" + this.getCircleIdNum() + ", picture_nor=" + this.getPictureNor() + ", picture_zip=" + this.getPictureZip() + ", upload_time=" + this.getUploadTime() + ", create_time=" + this.getCreateTime() + ", is_map=" + this.getIsMap() + ", is_album=" + this.getIsAlbum() + ", comment_num=" + this.getCommentNum() + ", favorite_num=" + this.getFavoriteNum() + ", latitude=" + this.getLatitude() + ", longitude=" + this.getLongitude() + ", tag=" + this.getTag() + ", type=" + this.getType() + ", cosPath_NOR=" + this.getCosPathNor() + ", cosPath_ZIP=" + this.getCosPathZip() + ", locDir_NOR=" + this.getLocDirNor() + ", locDir_ZIP=" + this.getLocDirZip() + ", fileName=" + this.getFileName() + ", circleId=" + this.getCircleId() + ")";
        }
    }

    /**
     * Sends two independent requests for the signed-in user's group: new pictures (code 1) and
     * deletions (code 3). The results are not read here; each goes to the handler passed with its
     * request.
     */
    public static void requestAlbumSync() {
        HttpUtil.getRequest(APPAplication.baseUrl + UrlPaths.getDownloadPicturePath(DatabaseUtil.getGroupCode(), DatabaseUtil.getLoginUserId(), CODE_NEW),
                new ShareResponseHandler());
        HttpUtil.getRequest(APPAplication.baseUrl + UrlPaths.getDownloadPicturePath(DatabaseUtil.getGroupCode(), DatabaseUtil.getLoginUserId(), CODE_DELETE),
                new UploadResponseHandler());
    }

    /**
     * Asks for new pictures (code 1) of the given circle, passing user id "0" instead of the
     * signed-in user's id.
     */
    public static void requestCircleSync(String circleId) {
        HttpUtil.getRequest(APPAplication.baseUrl + UrlPaths.getDownloadPicturePath(circleId, "0", CODE_NEW),
                new CommentResponseHandler());
    }

    /**
     * Requests only the deletion list (code 3), with a different response handler than
     * requestAlbumSync uses for the same path.
     */
    public static void requestPictureSync() {
        HttpUtil.getRequest(APPAplication.baseUrl + UrlPaths.getDownloadPicturePath(DatabaseUtil.getGroupCode(), DatabaseUtil.getLoginUserId(), CODE_DELETE),
                new LikeResponseHandler());
    }

    /**
     * Sends four update-path requests with codes 2, 6, 7 and 4, each paired with its own response
     * handler. Nothing here waits for one before sending the next.
     */
    public static void requestUpdateSync() {
        HttpUtil.getRequest(APPAplication.baseUrl + UrlPaths.getUpdatePicturePath(DatabaseUtil.getGroupCode(), DatabaseUtil.getLoginUserId(), CODE_UPDATE_DOWNLOAD),
                new AlbumListResponseHandler());
        // This request and the next pass APPAplication.userId, while the first and last pass
        // DatabaseUtil.getLoginUserId().
        HttpUtil.getRequest(APPAplication.baseUrl + UrlPaths.getUpdatePicturePath(DatabaseUtil.getGroupCode(), APPAplication.userId, CODE_DELETE_ALBUM_DOWNLOAD),
                new PhotoListResponseHandler());
        HttpUtil.getRequest(APPAplication.baseUrl + UrlPaths.getUpdatePicturePath(DatabaseUtil.getGroupCode(), APPAplication.userId, CODE_DELETE_CHAT),
                new FolderListResponseHandler());
        HttpUtil.getRequest(APPAplication.baseUrl + UrlPaths.getUpdatePicturePath(DatabaseUtil.getGroupCode(), DatabaseUtil.getLoginUserId(), CODE_AVATAR_DOWNLOAD),
                new TagListResponseHandler());
    }

    /**
     * Starts one thumbnail download per item in the bean, all through one FileDownloader. On an
     * empty list no download or callback is created, so no completion step follows from this call.
     */
    private static void copyAlbumFiles(DownloadBean exFragment) {
        // One list shared by every callback of this batch, so results of separate downloads can be
        // gathered in one place.
        ArrayList exArray = new ArrayList<>();
        final FileDownloader downloader = new FileDownloader(APPAplication.getAppContext());
        // Unchecked cast: the bean must hold AlbumItem objects only, or the loop throws
        // ClassCastException on the first other element.
        for (final AlbumItem image : (ArrayList<AlbumItem>) exFragment.getList()) {
            Log.d("is_album:" + image.getIsAlbum() + "\tis_map:" + image.getIsMap(), "copy File1");
            // Only the thumbnail URL is fetched, into locDirZip under fileName. This is the same
            // path the handlers test before queuing an item.
            downloader.download(image.getCosPathZip(), image.getLocDirZip(), image.getFileName(), new FirstAttemptDownloadCallback(image, exFragment, exArray));
        }
    }

    /**
     * Same loop as copyAlbumFiles, but each callback also gets the expected total of the batch.
     */
    static void copyAlbumFilesAndNotify(DownloadBean exFragment, int total) {
        ArrayList exArray = new ArrayList<>();
        final FileDownloader downloader = new FileDownloader(APPAplication.getAppContext());
        for (final AlbumItem image : (ArrayList<AlbumItem>) exFragment.getList()) {
            Log.d("is_album:" + image.getIsAlbum() + "\tis_map:" + image.getIsMap(), "copy File1");
            downloader.download(image.getCosPathZip(), image.getLocDirZip(), image.getFileName(), new RetryDownloadCallback(image, exFragment, total, exArray));
        }
    }

    // Tells the album screens that a download task of the given kind has finished
    static void finishDownload(Integer code, int total) {
        // A null code throws on intValue before any broadcast. Codes with no case, such as 5, send
        // nothing but still reach the flag save below.
        switch (code.intValue()) {
            // New, update and delete tasks (1 to 3) each send a location broadcast carrying the
            // code and a plain photo broadcast. For example finishDownload(2, 8) sends "code" = 2,
            // then the photo intent, and logs a count of 8.
            case 1: {
                Log.e("momo", "DownloadService: finishDownLoad: 完成新增任务下载，共: " + total + " 条");
                Intent locationIntent = new Intent(APPAplication.fragmentLocationAction);
                locationIntent.putExtra("code", CODE_NEW_DOWNLOAD);
                APPAplication.getAppContext().sendBroadcast(locationIntent);
                Intent photoIntent = new Intent(APPAplication.fragmentPhotoAction);
                APPAplication.getAppContext().sendBroadcast(photoIntent);
                break;
            }
            case 2: {
                Intent locationIntent = new Intent(APPAplication.fragmentLocationAction);
                locationIntent.putExtra("code", CODE_UPDATE_DOWNLOAD);
                APPAplication.getAppContext().sendBroadcast(locationIntent);
                Intent photoIntent = new Intent(APPAplication.fragmentPhotoAction);
                APPAplication.getAppContext().sendBroadcast(photoIntent);
                Log.e("momo", "DownloadService: finishDownLoad: 完成更新任务，共: " + total + " 条");
                break;
            }
            case 3: {
                Intent locationIntent = new Intent(APPAplication.fragmentLocationAction);
                locationIntent.putExtra("code", CODE_DELETE_DOWNLOAD);
                APPAplication.getAppContext().sendBroadcast(locationIntent);
                Intent photoIntent = new Intent(APPAplication.fragmentPhotoAction);
                APPAplication.getAppContext().sendBroadcast(photoIntent);
                Log.e("momo", "DownloadService: finishDownLoad: 完成删除任务，共: " + total + " 条");
                break;
            }
            // Avatar task: log only, no screen is told.
            case 4:
                Log.e("momo", "DownloadService: finishDownLoad: 完成头像更新任务，共: " + total + " 条");
                break;
            // Album deletion: only the photo screen is told.
            case 6: {
                Intent photoIntent = new Intent(APPAplication.fragmentPhotoAction);
                APPAplication.getAppContext().sendBroadcast(photoIntent);
                Log.e("momo", "DownloadService: finishDownLoad: 完成删除任务，共: " + total + " 条");
                break;
            }
            // Chat deletion: only the location screen is told, with code 3 as the extra.
            case 7: {
                Intent locationIntent = new Intent(APPAplication.fragmentLocationAction);
                locationIntent.putExtra("code", CODE_DELETE_DOWNLOAD);
                APPAplication.getAppContext().sendBroadcast(locationIntent);
                Log.e("momo", "DownloadService: finishDownLoad: 完成删除任务，共: " + total + " 条");
                break;
            }
        }
        // Runs for every code that returns normally, including ones without a case.
        new MapSettingsStore(APPAplication.getAppContext()).saveDownloadFlag();
    }


    /**
     * Handles new-picture lists (arg1 1), which it queues for thumbnail download, and deletion
     * lists (arg1 6 and 7), which it applies locally and then acknowledges to the server.
     */
    static class PhotoHandler extends Handler {
        private WeakReference<Activity> activityRef;

        public PhotoHandler(Activity activity) {
            super();
            activityRef = new WeakReference<>(activity);
        }

        /**
         * True only for a non-empty name that is not "." or ".." and contains no path separator.
         * "42" passes, "a/42" fails because getName gives "42", and ".." fails. Ids checked here
         * go straight into file paths.
         */
        private static boolean isPlainName(String name) {
            return !name.isEmpty() && !".".equals(name) && !"..".equals(name)
                    && new File(name).getName().equals(name);
        }

        @Override
        public void handleMessage(Message msg) {
            // Any result other than success shows a short failure toast and drops the message.
            if (msg.what != 1) {
                Toast.makeText(APPAplication.getAppContext(), "请求失败", Toast.LENGTH_SHORT).show();
                return;
            }
            // arg1 selects the task kind, using the same values as the CODE_* constants.
            switch (msg.arg1) {
                case 1:
                    ArrayList<AlbumItem> imageArray = new ArrayList<>();
                    try {
                        // msg.obj must be the response body as a String holding a JSON array;
                        // anything else throws ClassCastException, which is not caught here.
                        JSONArray jsonArray = new JSONArray((String) msg.obj);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String circle_id = jsonObject.getString("circle_id");
                            String user_id = jsonObject.getString("user_id");
                            String picture_id = jsonObject.getString("id");
                            // A record whose circle or picture id could step outside its folder is
                            // skipped, and the rest of the list goes on.
                            if (!isPlainName(circle_id) || !isPlainName(picture_id)) {
                                continue;
                            }
                            String url_picture = jsonObject.getString("file_url");
                            String url_thumbnail = jsonObject.getString("thumbnail_url");
                            long create_time = jsonObject.getLong("create_time");
                            long update_time = jsonObject.getLong("update_time");
                            // is_album is fixed at 1 and is_map at 0 for every record, and
                            // latitude and longitude at 0.0, whatever the record holds.
                            Integer is_map = 0, is_album = 1;
                            Integer favorite_num = jsonObject.getInt("favorite_num");
                            Integer comment_num = jsonObject.getInt("comment_num");
                            Double latitude = 0.0, longitude = 0.0;
                            if (is_album == 1) {
                                // Only the thumbnail file's presence is checked below. A record
                                // already on disk is skipped.
                                AlbumItem image = new AlbumItem(AlbumItem.AlbumKind.ALBUM, url_picture, picture_id + ".jpeg", jsonObject.getInt("circle_id"));
                                // Repeats the URL the constructor stored, then adds the thumbnail
                                // URL that copyAlbumFiles downloads.
                                image.setCosPathNor(url_picture);
                                image.setCosPathZip(url_thumbnail);
                                image.setUserId(jsonObject.getInt("user_id"));
                                image.setPictureId(jsonObject.getInt("id"));
                                // getInt accepts the numeric id even when it arrives as a JSON
                                // string. A non-numeric id that passed isPlainName throws
                                // JSONException here.
                                image.setCircleIdNum(jsonObject.getInt("circle_id"));
                                image.setPictureNor(url_picture);
                                image.setPictureZip(url_thumbnail);
                                image.setCreateTime(create_time);
                                image.setUploadTime(update_time);
                                image.setIsMap(is_map);
                                image.setIsAlbum(is_album);
                                image.setCommentNum(comment_num);
                                image.setFavoriteNum(favorite_num);
                                image.setLatitude(latitude);
                                image.setLongitude(longitude);
                                image.setTag("");
                                // For circle 12 and picture 42 this is albumFolder +
                                // "/12/zip/42.jpeg".
                                File imageFile = new File(image.locDirZip + picture_id + ".jpeg");
                                if (imageFile.exists()) {
                                    continue;
                                }
                                imageArray.add(image);
                            }
                            if (is_map == 1) {
                                AlbumItem image = new AlbumItem(AlbumItem.AlbumKind.EASY_ALBUM, url_picture, picture_id + ".jpeg", jsonObject.getInt("circle_id"));
                                image.setCosPathNor(url_picture);
                                image.setCosPathZip(url_thumbnail);
                                image.setUserId(Integer.getInteger(user_id));
                                image.setPictureId(Integer.getInteger(picture_id));
                                image.setCircleIdNum(Integer.getInteger(circle_id));
                                image.setPictureNor(url_picture);
                                image.setPictureZip(url_thumbnail);
                                image.setCreateTime(create_time);
                                image.setUploadTime(update_time);
                                image.setIsMap(is_map);
                                image.setIsAlbum(is_album);
                                image.setCommentNum(comment_num);
                                image.setFavoriteNum(favorite_num);
                                image.setLatitude(latitude);
                                image.setLongitude(longitude);
                                image.setTag("");
                                File imageFile = new File(image.locDirZip + picture_id + ".jpeg");
                                if (imageFile.exists()) {
                                    return;
                                }
                                imageArray.add(image);
                            }
                        }
                        // The batch is handed over only after the whole array has been read.
                        DownloadBean exFragment = new DownloadBean(imageArray);
                        copyAlbumFiles(exFragment);
                        break;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        break;
                    }
                // Kinds 2, 3 and 4 need no action in this handler.
                case 2:
                    break;
                case 3:
                    break;
                case 4:
                    break;
                case 6:
                    try {
                        Log.d("photo", "delete photo");
                        JSONArray jsonArray = new JSONArray((String) msg.obj);
                        // An empty list returns without a broadcast or a server acknowledgement.
                        if (jsonArray.length() == 0) {
                            return;
                        }
                        Log.d(jsonArray.toString(), "delete photo");
                        Log.d("jsonArray length:" + jsonArray.length(), "delete photo");
                        JSONArray jsonArrayD = new JSONArray();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Ids are read as strings and passed on to deletePhoto unchanged.
                            String circle_id = jsonObject.getString("circle_id");
                            String picture_id = jsonObject.getString("picture_id");
                            String update_id = jsonObject.getString("update_id");
                            Log.d("cir_id:" + circle_id + " pic_id:" + picture_id + " up_id:" + update_id, "delete photo");
                            // Each picture is deleted locally before its update id is queued, so
                            // only records already handled are acknowledged.
                            AlbumUtils.deletePhoto(circle_id, picture_id, update_id, "album");
                            jsonArrayD.put(update_id);
                        }
                        // The photo screen is told only after every deletion in the list has run.
                        Intent intent = new Intent(APPAplication.fragmentPhotoAction);
                        APPAplication.getAppContext().sendBroadcast(intent);
                        LinkedList<HttpUtil.FormPart> parts = new LinkedList<>();
                        // The ids go as a JSON array string; update ids 5 and 9 give ["5","9"],
                        // quoted because they were read with getString.
                        parts.add(new HttpUtil.FormPart("update_id", jsonArrayD.toString()));
                        // The acknowledgement runs on a new thread with this handler passed in, so
                        // this method returns before the server replies.
                        new Thread(new UpdateAlbumRunnable(this, parts)).start();
                        break;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        break;
                    }
                // Same flow as kind 6 for the "easy" set, except that no broadcast is sent.
                case 7:
                    try {
                        JSONArray jsonArray = new JSONArray((String) msg.obj);
                        JSONArray jsonArrayD = new JSONArray();
                        if (jsonArray.length() == 0) {
                            return;
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String circle_id = jsonObject.getString("circle_id");
                            String picture_id = jsonObject.getString("picture_id");
                            String update_id = jsonObject.getString("update_id");
                            jsonArrayD.put(update_id);
                            // The update id is queued before the local deletion here, the reverse
                            // of kind 6.
                            AlbumUtils.deletePhoto(circle_id, picture_id, update_id, "easy");
                        }
                        LinkedList<HttpUtil.FormPart> parts = new LinkedList<>();
                        parts.add(new HttpUtil.FormPart("update_id", jsonArrayD.toString()));
                        // Acknowledges through a different runnable than kind 6, again on its own
                        // thread.
                        new Thread(new UpdateCoverRunnable(this, parts)).start();
                        break;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        break;
                    }
            }
        }
    }

    /**
     * Handles new-picture lists for the album (arg1 1) and for map pictures (arg1 3). For
     * thumbnails already on disk it refreshes the is_check mark in myAlbum; for missing ones in
     * the current circle it queues a download.
     */
    static class DownloadHandler extends Handler {
        private WeakReference<Activity> activityRef;

        public DownloadHandler(Activity activity) {
            super();
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Same failure handling as PhotoHandler: toast and drop.
            if (msg.what != 1) {
                Toast.makeText(APPAplication.getAppContext(), "请求失败", Toast.LENGTH_SHORT).show();
                return;
            }
            switch (msg.arg1) {
                case 1:
                    Log.e("momo", "MyHandler_Download: handleMessage: 屬於相冊");
                    try {
                        JSONArray jsonArray = new JSONArray((String) msg.obj);
                        // The database stays open for the whole loop and is closed after it; each
                        // record runs its own query.
                        SQLiteDatabase db = DatabaseManager.getInstance().open();
                        ArrayList<AlbumItem> imageArray = new ArrayList<>();
                        // Despite its name, this list receives the current circle's missing album
                        // pictures and is the one that gets downloaded.
                        ArrayList<AlbumItem> imageEasyAlbums = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Ids are read as integers here; a non-numeric id throws and ends the
                            // whole batch.
                            Integer circle_id = jsonObject.getInt("circle_id");
                            Integer user_id = jsonObject.getInt("user_id");
                            Integer picture_id = jsonObject.getInt("id");
                            String url_picture = jsonObject.getString("file_url");
                            String url_thumbnail = jsonObject.getString("thumbnail_url");
                            long create_time = jsonObject.getLong("create_time");
                            long update_time = jsonObject.getLong("update_time");
                            Integer is_map = 0;
                            Integer favorite_num = jsonObject.getInt("favorite_num");
                            Integer comment_num = jsonObject.getInt("comment_num");
                            Double latitude = 0.0, longitude = 0.0;
                            AlbumItem image = new AlbumItem(AlbumItem.AlbumKind.ALBUM, url_picture, picture_id + ".jpeg", circle_id);
                            image.setCosPathNor(url_picture);
                            image.setCosPathZip(url_thumbnail);
                            image.setUserId(user_id);
                            image.setPictureId(picture_id);
                            image.setCircleIdNum(circle_id);
                            image.setPictureNor(url_picture);
                            image.setPictureZip(url_thumbnail);
                            image.setCreateTime(create_time);
                            image.setUploadTime(update_time);
                            image.setIsMap(is_map);
                            // Album records are always marked as album pictures and not map
                            // pictures, with zero coordinates and an empty tag.
                            image.setIsAlbum(1);
                            image.setCommentNum(comment_num);
                            image.setFavoriteNum(favorite_num);
                            image.setLatitude(latitude);
                            image.setLongitude(longitude);
                            image.setTag("");
                            File imageFile = new File(image.locDirZip + picture_id + ".jpeg");
                            // The query runs for every record, whether or not the file exists, and
                            // its cursor is closed in both branches.
                            Cursor cursor = db.rawQuery("select * from myAlbum where picture_id =? ", new String[]{picture_id + "" });
                            if (imageFile.exists()) {// 若存在，则进行是否需要评论检查

                                if( cursor.moveToFirst()){
                                    // is_check becomes "1" when the stored comment count is at
                                    // least the server's, else "0". Stored 3 against server 5
                                    // gives "0"; stored 5 against 5 gives "1".
                                    Integer commentNum = cursor.getInt(cursor.getColumnIndex("comment_num"));
                                    Log.d("downloadservice","pre:" + commentNum.intValue()+" now:"+comment_num.intValue());
                                    if(commentNum.intValue()>=comment_num.intValue()){
                                        // Only a row already in myAlbum is updated; a picture
                                        // without a row is left as is.
                                        db.execSQL("update myAlbum set is_check = ? where picture_id =? ",new String[]{"1",picture_id+""});
                                    }
                                    else{
                                        db.execSQL("update myAlbum set is_check = ? where picture_id =? ",new String[]{"0",picture_id+""});
                                    }
                                }
                                cursor.close();

                            } else {
                                // A missing thumbnail is sorted by circle. The id is compared as
                                // text, so circle 12 matches only when APPAplication.circleId is
                                // "12".
                                cursor.close();
                                // only pictures of the current circle are downloaded
                                if (image.getCircleIdNum().toString().equals(APPAplication.circleId)) {
                                    imageEasyAlbums.add(image);
                                } else {
                                    // Missing pictures of other circles are collected here and
                                    // used only for the size check below.
                                    imageArray.add(image);
                                }
                            }
                        }
                        Log.d("downloadservice", "download size: " + imageArray.size());
                        // The photo screen is told when no other-circle picture is missing, even
                        // if current-circle downloads are still queued.
                        if (imageArray.size() == 0) {
                            Log.d("downloadservice", "强制刷新");
                            Intent intent = new Intent(APPAplication.fragmentPhotoAction);
                            APPAplication.getAppContext().sendBroadcast(intent);
                        }
                        DatabaseManager.getInstance().close();
                        // Only the current circle's missing pictures are downloaded.
                        DownloadBean exFragment = new DownloadBean(imageEasyAlbums);
                        copyAlbumFiles(exFragment);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    break;
                // Map-picture records: same checks as kind 1, but location, tag and album flag
                // come from the record.
                case 3:
                    Log.e("momo", "MyHandler_Download: handleMessage: 屬於隨拍" );
                    try {
                        ArrayList<AlbumItem> imageArray = new ArrayList<>();
                        ArrayList imageChatAlbums = new ArrayList<>();
                        JSONArray jsonArray = new JSONArray((String) msg.obj);
                        SQLiteDatabase db = DatabaseManager.getInstance().open();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Integer circle_id = jsonObject.getInt("circle_id");
                            Integer user_id = jsonObject.getInt("user_id");
                            Integer picture_id = jsonObject.getInt("id");
                            String url_picture = jsonObject.getString("file_url");
                            String url_thumbnail = jsonObject.getString("thumbnail_url");
                            long create_time = jsonObject.getLong("create_time");
                            long update_time = jsonObject.getLong("update_time");
                            Integer is_album = 0;
                            // is_album is 1 only when the field reads exactly "true"; "false" or
                            // "1" give 0.
                            if (jsonObject.getString("is_album").equals("true")) {
                                is_album = 1;
                            }
                            Integer favorite_num = jsonObject.getInt("favorite_num");
                            Integer comment_num = jsonObject.getInt("comment_num");
                            // getDouble throws when latitude or longitude is missing or not
                            // numeric, which ends the whole batch.
                            Double latitude = jsonObject.getDouble("latitude");
                            Double longitude = jsonObject.getDouble("longitude");
                            String tag = jsonObject.getString("label");
                            // Built as EASY_ALBUM, so the thumbnail test uses the easy-album zip
                            // folder of the record's circle.
                            AlbumItem image = new AlbumItem(AlbumItem.AlbumKind.EASY_ALBUM, url_picture, picture_id + ".jpeg", circle_id);
                            image.setCosPathNor(url_picture);
                            image.setCosPathZip(url_thumbnail);
                            image.setUserId(user_id);
                            image.setPictureId(picture_id);
                            image.setCircleIdNum(circle_id);
                            image.setPictureNor(url_picture);
                            image.setPictureZip(url_thumbnail);
                            image.setCreateTime(create_time);
                            image.setUploadTime(update_time);
                            // Every record in this list is marked as a map picture.
                            image.setIsMap(1);
                            image.setIsAlbum(is_album);
                            image.setCommentNum(comment_num);
                            image.setFavoriteNum(favorite_num);
                            image.setLatitude(latitude);
                            image.setLongitude(longitude);
                            image.setTag(tag);
                            File imageFile = new File(image.locDirZip + picture_id + ".jpeg");
                            Cursor cursor = db.rawQuery("select * from myAlbum where picture_id =? ", new String[]{picture_id + "" });
                            if (imageFile.exists()) { // 此处不似相册般下载更新，而是注意检查评论数写入更新图标标记位

                                if( cursor.moveToFirst()){
                                    Integer commentNum = cursor.getInt(cursor.getColumnIndex("comment_num"));
                                    Log.d("downloadservice","pre:" + commentNum.intValue()+" now:"+comment_num.intValue());
                                    if(commentNum.intValue()>=comment_num.intValue()){
                                        db.execSQL("update myAlbum set is_check = ? where picture_id =? ",new String[]{"1",picture_id+""});
                                    }
                                    else{
                                        db.execSQL("update myAlbum set is_check = ? where picture_id =? ",new String[]{"0",picture_id+""});
                                    }
                                }
                                cursor.close();
                            } else {
                                cursor.close();
                                // only pictures of the current circle are downloaded
                                if (image.getCircleIdNum().toString().equals(APPAplication.circleId)) {
                                    // As in kind 1, only current-circle pictures land in the list
                                    // that is downloaded.
                                    imageChatAlbums.add(image);
                                } else {
                                    imageArray.add(image);
                                }
                                // Logs the other-circle count and the record's id and file name
                                // for each missing thumbnail.
                                Log.e("momo", "MyHandler_Download: handleMessage: arrayList.size():" + imageArray.size());
                                Log.e("momo", "MyHandler_Download: handleMessage: getPicture_id:" + image.getPictureId());
                                Log.e("momo", "MyHandler_Download: handleMessage: getFileName:" + image.getFileName());
                            }

                        }
                        DatabaseManager.getInstance().close();
                        // Unlike kind 1, this kind sends no broadcast when nothing is missing.
                        DownloadBean exFragment = new DownloadBean(imageChatAlbums);
                        copyAlbumFiles(exFragment);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Kinds 4, 6 and 7 need no action in this handler.
                case 4:
                    break;
                case 6:
                    break;
                case 7:
                    break;
            }
        }
    }

}
