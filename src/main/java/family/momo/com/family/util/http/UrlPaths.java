/*
 * Builds server-relative request paths, each beginning with "/", that callers join to a host.
 * Paths with parameters are built by plain string concatenation in a fixed key order, with no
 * encoding. Values must therefore already be fit for a query string, and a null argument appears
 * in the path as the text "null". Methods without parameters return a fixed path whose data is
 * sent some other way.
 */
package family.momo.com.family.util.http;

public class UrlPaths {
    public static final String getAddCommentPath() {
        return "/picture/addComment";
    }

    public static final String getSetAllCurrentPath(String fromID) {
        // For example, fromID "7" gives "/chat/setAllCurrent?fromID=7".
        return "/chat/setAllCurrent?fromID=" + fromID;
    }

    public static final String getPictureCommentPath(String picture_id, String circle_id) {
        return "/picture/getComment?picture_id=" + picture_id + "&circle_id=" + circle_id;
    }

    /**
     * Type is an Integer, so a null type gives "&type=null" rather than failing.
     */
    public static final String getDownloadPicturePath(String circle_id, String user_id, Integer type) {
        return "/picture/download?circle_id=" + circle_id + "&user_id=" + user_id + "&type=" + type;
    }

    public static final String getPushDomainPath(String user_id, String circle_id, String message) {
        // The message is placed into the query as given, so any spaces or '&' in it must already
        // be encoded by the caller.
        return "/Push/push_domain?user_id=" + user_id + "&circle_id=" + circle_id + "&message=" + message;
    }

    /**
     * Booleans are written as "true" or "false". For example, ("a", "b", true, false) gives
     * "/chat/setCurrent?fromID=a&toID=b&isCurrent=true&isGroup=false".
     */
    public static final String getSetCurrentPath(String fromID, String toID, boolean isCurrent, boolean isGroup) {
        return "/chat/setCurrent?fromID=" + fromID + "&toID=" + toID + "&isCurrent=" + isCurrent + "&isGroup=" + isGroup;
    }

    public static final String getModifyCircleShowPhonePath(String circle_id, boolean flag) {
        return "/user/modifyCircleIsShowPhone?circle_id=" + circle_id + "&flag=" + flag;
    }

    public static final String getAddFavoritePath() {
        return "/picture/addFavorite";
    }

    public static final String getIsExistPath(String phone) {
        return "/login/isExist?phone=" + phone;
    }

    public static final String getFavoritePath(String picture_id, String circle_id) {
        return "/picture/getFavorite?picture_id=" + picture_id + "&circle_id=" + circle_id;
    }

    public static final String getUpdatePicturePath(String circle_id, String user_id, Integer type) {
        return "/picture/getUpdate?circle_id=" + circle_id + "&user_id=" + user_id + "&type=" + type;
    }

    /**
     * The circle password travels in the query string together with the user and circle ids.
     */
    public static final String getJoinCirclePath(String user_id, String circle_id, String circle_password) {
        return "/user/joinCircle?user_id=" + user_id + "&circle_id=" + circle_id + "&circle_password=" + circle_password;
    }

    public static String getNewestVersionPath() {
        return "/common/getNewestVersion";
    }

    public static final String getNowCirclePath(String id) {
        return "/user/getNowCircle?user_id=" + id;
    }

    /**
     * Phone and uuid are sent in that order. For example, ("123", "u1") gives
     * "/login/auth?phone=123&uuid=u1".
     */
    public static final String getAuthPath(String phone, String uuid) {
        return "/login/auth?phone=" + phone + "&uuid=" + uuid;
    }

    public static final String getNewCirclePath(String user_id, String circle_name, String circle_password) {
        return "/user/newCircle?user_id=" + user_id + "&circle_name=" + circle_name + "&circle_password=" + circle_password;
    }

    public static final String getRemoveFavoritePath() {
        return "/picture/removeFavorite";
    }

    public static final String getMyCirclePath(String id) {
        return "/user/myCircle?user_id=" + id;
    }

    public static final String getCheckCountPath(String phone, String uuid) {
        return "/login/checkCount?phone=" + phone + "&uuid=" + uuid;
    }

    public static final String getQuitCirclePath(String masterID, String userID, String circleID) {
        // The masterID argument is sent under the key operator_phone, not under a key named after
        // it.
        return "/user/quitCircle?operator_phone=" + masterID + "&user_id=" + userID + "&circle_id=" + circleID;
    }

    public static String getVerifyPath() {
        return "/login/verify";
    }

    public static final String getMyFriendsPath(String id) {
        return "/user/myFriends?user_id=" + id;
    }

    public static final String getCreatePath(String name, String phone) {
        return "/login/create?name=" + name + "&phone=" + phone;
    }

    public static final String getTransferManagerPath(String masterID, String userID, String circleID) {
        // Uses the same key mapping as getQuitCirclePath: masterID becomes operator_phone.
        return "/user/transferManager?operator_phone=" + masterID + "&user_id=" + userID + "&circle_id=" + circleID;
    }

    public static final String getConfirmUpdatePath() {
        return "/picture/confirmUpdate";
    }

    public static final String getShareCirclePath(String id) {
        return "/user/shareCircle?&circle_id=" + id;
    }

    public static final String getModifyUserPhonePath(String id, String user_phone) {
        return "/user/modifyUserPhone?user_id=" + id + "&user_phone=" + user_phone;
    }

    public static final String getDeletePicturePath() {
        return "/picture/delete";
    }

    public static final String getModifyCircleNamePath(String circle_id, String circle_name) {
        return "/user/modifyCircleName?circle_id=" + circle_id + "&circle_name=" + circle_name;
    }

    public static String getTempKeyPath() {
        return "/picture/getTempKey";
    }

    public static final String getModifyCirclePasswordPath(String circle_id, String circle_password) {
        return "/user/modifyCirclePassword?circle_id=" + circle_id + "&circle_password=" + circle_password;
    }

    public static final String getUploadPicturePath() {
        return "/picture/upload";
    }

    public static final String getModifyUserNamePath(String id, String user_name) {
        // The new name is concatenated as given, so names with spaces or non-ASCII characters must
        // be encoded by the caller first.
        return "/user/modifyUserName?user_id=" + id + "&user_name=" + user_name;
    }

    public static final String getLocationPath() {
        return "/position/getLocation";
    }

    public static final String getSetNowCirclePath(String id, String nowId) {
        // The nowId argument is sent under the key circle_id.
        return "/user/setNowCircle?user_id=" + id + "&circle_id=" + nowId;
    }

    public static final String getPositionUpPath() {
        return "/position/up";
    }

    public static final String getDeletePositionPath() {
        return "/position/deletePosition";
    }

    public static final String getDismissCirclePath() {
        return "/user/dismissCircle";
    }

    public static final String getModifyCircleAvatarPath() {
        return "/user/modifyCircleAvatar";
    }

    public static final String getModifyUserAvatarPath() {
        return "/user/modifyUserAvatar";
    }
}
