/*
 * Static helpers that read and write the app's local SQLite tables for the logged-in user, groups,
 * group members, chat messages and the photo album. Each method except tableExists takes the
 * shared connection with DatabaseManager.open() and hands it back with close() before returning.
 * Because of this, helpers called from deleteGroup, updateGroupManager and savePicture reuse the
 * connection the outer call still holds. Rows that belong to the current account are matched on
 * key_phone equal to APPAplication.pendingUserId. The login lookups read the first row of
 * user_info.
 */
package family.momo.com.family.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import family.momo.com.family.APPAplication;
import family.momo.com.family.album.AlbumSyncManager.AlbumItem;

import java.util.HashMap;

public class DatabaseUtil {

    /*---------------------获取群组code------------------------*/
    public static  String getGroupCode(){
       // Returns groupcode from the first user_info row. It returns null when the table is missing
       // or empty, or when the value is null or empty. The connection is released on both paths.
       SQLiteDatabase database=DatabaseManager.getInstance().open();
        if(tableExists(database,"user_info")){
            Cursor c= database.query("user_info", null, null, null, null, null, null);
            if(c.moveToFirst()){
                String groupCode=c.getString(c.getColumnIndex("groupcode"));
                if(groupCode!=null&&!groupCode.equals("")){
                    c.close();
                    DatabaseManager.getInstance().close();
                    return groupCode;
                }
            }
            c.close();
        }
        DatabaseManager.getInstance().close();
        return null;
    }
    /**
     * Stores one album row under the picture id and the current login phone. It inserts when
     * isPictureExists finds no match and updates otherwise. The class-level lock runs concurrent
     * calls of this method one at a time, so two saves of the same picture cannot both find it
     * missing.
     */
    public synchronized static void savePicture(AlbumItem albumItem,boolean isCheck) {

        SQLiteDatabase db=DatabaseManager.getInstance().open();
        ContentValues pictureInfo=new ContentValues();
        pictureInfo.put("user_id", albumItem.userId);
        pictureInfo.put("key_phone", APPAplication.pendingUserId);
        pictureInfo.put("circle_id",albumItem.circleId);
        pictureInfo.put("picture_id",albumItem.pictureId);
        pictureInfo.put("create_time", albumItem.createTime);
        pictureInfo.put("upload_time", albumItem.uploadTime);
        pictureInfo.put("picture_nor", albumItem.pictureNor);
        pictureInfo.put("picture_zip", albumItem.pictureZip);
        // show_path stores the prefix and the file name joined into one string.
        pictureInfo.put("show_path", albumItem.getShowPathPrefix()+albumItem.getShowPathName());
        pictureInfo.put("is_album", albumItem.isAlbum);
        pictureInfo.put("is_map", albumItem.isMap);
        pictureInfo.put("comment_num", albumItem.commentNum);
        pictureInfo.put("favorite_num", albumItem.favoriteNum);
        pictureInfo.put("latitude", albumItem.latitude);
        pictureInfo.put("longitude", albumItem.longitude);
        pictureInfo.put("tag", albumItem.tag);

        Log.e("momo", "DatabaseUtil: setPictureUpdate: checkEntity:"+albumItem.toString());
        Log.e("momo", "DatabaseUtil: setPictureUpdate: showPath: "+albumItem.getShowPathPrefix()+albumItem.getShowPathName());
        Log.e("momo", "DatabaseUtil: setPictureUpdate: picture_id:"+albumItem.pictureId);
        // The existence check and the update below are both limited to the current login phone.
        if(!isPictureExists(albumItem.pictureId+"")){
            db.insert("myAlbum", null, pictureInfo);
            Log.e("momo", "DatabaseUtil: setPictureUpdate: isPicture：true");
        }else{

            Log.e("momo", "DatabaseUtil: setPictureUpdate: 进入更新操作");
            db.update("myAlbum",pictureInfo,"picture_id = ? and key_phone = ?", new String[] { String.valueOf(albumItem.pictureId+""), APPAplication.pendingUserId });
                    Log.e("momo", "DatabaseUtil: setPictureUpdate: 完成更新操作");
        }
        Log.e("momo", "DatabaseUtil: setPictureUpdate: 图片数据库设置完成1");
        DatabaseManager.getInstance().close();
        Log.e("momo", "DatabaseUtil: setPictureUpdate: 图片数据库设置完成2");
    }

    //根据群code删除该群的聊天记录
    public static void deleteChatMessages(String groupCode){
        // Removes every chat_msg row whose incircle equals the given code. The code is bound as a
        // query parameter.
        SQLiteDatabase db=DatabaseManager.getInstance().open();
        String sql = "delete from "+"chat_msg"+" where "+"incircle=?";
        db.execSQL(sql, new String[]{ groupCode });
        DatabaseManager.getInstance().close();
    }
    //删除指定的用户
    public static void deleteUser(String user_id,String groupCode){
        // Removes the member only from the given group; rows with the same user_id in other groups
        // stay.
        SQLiteDatabase db=DatabaseManager.getInstance().open();
        String sql = "delete from "+"all_users"+" where "+"user_id = ? and groupcode =?";
        db.execSQL(sql, new String[]{ user_id,groupCode });
        DatabaseManager.getInstance().close();
    }

    /*---------------------表是否存在------------------------*/
    public static boolean tableExists(SQLiteDatabase db, String tableName) {
        // A null table name returns false without querying.
        if (tableName == null) {
            return false;
        }
        boolean tableExist = false;
        try {
            // Counts entries of type table with this name in SQLite's schema table. Any query
            // error is printed and reported as false.
            Cursor cursor = db.rawQuery("select count(*) as c from Sqlite_master  where type ='table' and name = ? ", new String[]{ tableName });
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    tableExist = true;
                }
            }
            cursor.close();
        }catch(Exception e) {
            e.printStackTrace();
        }
        return tableExist;
    }
    public static String getPhoneByUser(String userid,String groupcode) {
        Log.e("momo", "DatabaseUtil: getPhoneI: 开始获取手机号,ID："+userid);
        SQLiteDatabase db=DatabaseManager.getInstance().open();
        // Unlike the other lookups, a missing member gives an empty string rather than null.
        String phone = "";
        Cursor cursor = db.rawQuery("select phone from all_users where user_id = ? and groupcode=?",new String []{userid,groupcode});
        if (cursor.moveToNext()) {
            phone = cursor.getString(cursor.getColumnIndex("phone"));
        }
        cursor.close();
        DatabaseManager.getInstance().close();
        Log.e("momo", "DatabaseUtil: getPhoneI: phone: "+phone);
        return phone;
    }

    public static HashMap<String,String> getGroupInfo() {
        SQLiteDatabase db=DatabaseManager.getInstance().open();
        HashMap<String,String> groupInfo = null;
        // Grouping by groupcode with a limit of "1" returns at most one of the current account's
        // groups. Null means the account has no group row. The map keys match the column names.
        Cursor c = db.query("groups", null,"key_phone=?",new String[]{APPAplication.pendingUserId}, "groupcode", null, "1");
        if (c.moveToNext()) {
            groupInfo = new HashMap<String, String>();
            groupInfo.put("groupcode", c.getString(c.getColumnIndex("groupcode")));
            groupInfo.put("groupname", c.getString(c.getColumnIndex("groupname")));
            groupInfo.put("grouphead", c.getString(c.getColumnIndex("grouphead")));
            groupInfo.put("groupmanager", c.getString(c.getColumnIndex("groupmanager")));
            groupInfo.put("secondmanager", c.getString(c.getColumnIndex("secondmanager")));
            groupInfo.put("grouppw", c.getString(c.getColumnIndex("grouppw")));
            groupInfo.put("key_phone", c.getString(c.getColumnIndex("key_phone")));
        }
        c.close();
        DatabaseManager.getInstance().close();
        return groupInfo;
    }
    public static void deleteGroup(String groupCode) {
        // Deletes the group row, then its members, then its chat messages. The two nested helpers
        // open and close the shared connection while this method's own open keeps it alive.
        SQLiteDatabase db=DatabaseManager.getInstance().open();
        String sql = "delete from "+"groups"+" where "+"groupcode = ?";
        db.execSQL(sql, new String[]{ groupCode});
        deleteAllUsersInGroup(groupCode);
        deleteChatMessages(groupCode);
        DatabaseManager.getInstance().close();
    }

    /*---------------------登陆页：获取登陆手机号------------------------*/
    public static  String getLoginPhone(){
        // Same first-row lookup as getGroupCode, but for the phone column.
        SQLiteDatabase database=DatabaseManager.getInstance().open();
        if(tableExists(database,"user_info")){
            Cursor c= database.query("user_info", null, null, null, null, null, null);
            if(c.moveToFirst()){
                String login_phone=c.getString(c.getColumnIndex("phone"));
                if(login_phone!=null&&!login_phone.equals("")){
                    c.close();
                    DatabaseManager.getInstance().close();
                    return login_phone;
                }
            }

            c.close();
        }
        DatabaseManager.getInstance().close();
        return null;
    }

    public static void deleteAllUsersInGroup(String groupCode) {
        // Deletes all members of the group, without regard to key_phone.
        SQLiteDatabase db=DatabaseManager.getInstance().open();
        String sql = "delete from "+"all_users"+" where "+"groupcode =?";
        db.execSQL(sql, new String[]{groupCode});
        DatabaseManager.getInstance().close();
    }

    /*---------------------设置中:用户重设手机号------------------------*/
    public static void changePhone(String old_phone,String new_phone){
        // Moves the account's rows from the old phone to the new one. It sets key_phone in
        // myAlbum, groups, all_users, latestLocation and chat_msg, and the phone column in
        // user_info. Each update is its own statement, and tables with no matching rows are left
        // as they are.
        Log.e("momo", "DatabaseUtil: modifyPhone: 手机号重设开始");
        SQLiteDatabase database = DatabaseManager.getInstance().open();
        ContentValues values=new ContentValues();
        values.put("key_phone", new_phone);
        database.update("myAlbum", values, "key_phone = ?", new String[] { old_phone});

        database.update("groups", values, "key_phone = ?", new String[] { old_phone });

        database.update("all_users", values, "key_phone = ?", new String[] { old_phone });

        database.update("latestLocation", values, "key_phone = ?", new String[] { old_phone });

        ContentValues phoneValues=new ContentValues();
        phoneValues.put("phone", new_phone);
        database.update("user_info", phoneValues, "phone = ?", new String[] { old_phone });

        database.update("chat_msg", values, "key_phone = ?", new String[] { old_phone });
        DatabaseManager.getInstance().close();
        Log.e("momo", "DatabaseUtil: modifyPhone: 手机号重设完成");
    }

    /*---------------------获取登陆用户的ID------------------------*/
    public static  String getLoginUserId(){
        // Same first-row lookup as getGroupCode, but for user_id.
        SQLiteDatabase database=DatabaseManager.getInstance().open();
        if(tableExists(database,"user_info")){
            Cursor c= database.query("user_info", null, null, null, null, null, null);
            if(c.moveToFirst()){
                String login_userId=c.getString(c.getColumnIndex("user_id"));
                if(login_userId!=null&&!login_userId.equals("")){
                    c.close();
                    DatabaseManager.getInstance().close();
                    return login_userId;
                }
            }

            c.close();
        }
        DatabaseManager.getInstance().close();
        return null;
    }

    public static String getHeadImg(String user_id){
        // Matches on user_id only, across all groups. If several rows match, the first row
        // returned is used; null means there is no member row.
        SQLiteDatabase db=DatabaseManager.getInstance().open();
        Cursor cursor=db.rawQuery("select headimg from all_users where user_id = ?", new String[]{ user_id });
        if(cursor.moveToNext()){
            String headimg=cursor.getString(cursor.getColumnIndex("headimg"));
            cursor.close();
            DatabaseManager.getInstance().close();
            return headimg;
        }
        cursor.close();
        DatabaseManager.getInstance().close();
        return null;
    }

    /*---------------------修改圈的名称------------------------*/
    public static void updateGroupName(String groupName,String groupcode) {
        // Renames every groups row with this code, whatever its key_phone.
        SQLiteDatabase db=DatabaseManager.getInstance().open();
        String sql = "update "+"groups"+" set groupname = ? " +
                "where groupcode = ?";
        db.execSQL(sql, new String[]{ groupName,groupcode });
        DatabaseManager.getInstance().close();
    }

    public static String getUsername(String userid) {
        // Same user_id-only lookup as getHeadImg, for the username column.
        SQLiteDatabase db=DatabaseManager.getInstance().open();
        Cursor cursor=db.rawQuery("select username from all_users where user_id = ?", new String[]{ userid });
        if(cursor.moveToNext()){
            String username=cursor.getString(cursor.getColumnIndex("username"));
            cursor.close();
            DatabaseManager.getInstance().close();
            return username;
        }
        cursor.close();
        DatabaseManager.getInstance().close();
        return null;
    }

    /*---------------------APP使用中:存储登陆用户和其所在圈信息------------------------*/

    public static void saveUserInfo() {
        // Writes the logged-in user and the current circle from the APPAplication fields into
        // user_info. Nothing is written when the table does not exist.
        SQLiteDatabase database=DatabaseManager.getInstance().open();
        if(tableExists(database, "user_info")){
                ContentValues values=new ContentValues();
                values.put("phone", APPAplication.pendingUserId);
                values.put("username", APPAplication.userName);
                values.put("groupname", APPAplication.circleName);
                values.put("groupcode", APPAplication.circleId);
                values.put("password", APPAplication.circlePassword);
                values.put("circleheadimg", APPAplication.avatarPath);
                values.put("manager", APPAplication.controllerId);
                values.put("headimg", APPAplication.defaultCircleLogoUrl);
                values.put("user_id", APPAplication.userId);
                values.put("birthday", APPAplication.birthday);
                values.put("gender", APPAplication.gender);
                // replace inserts the row. If the row collides with a unique or primary key on an
                // existing row, that row is removed first.
                database.replace("user_info", null, values);
        }
        DatabaseManager.getInstance().close();
    }
    public static void updateGroupPassword(String groupPassword,String groupcode){
        // Sets the password on every groups row with this code.
        SQLiteDatabase db=DatabaseManager.getInstance().open();
        String sql = "update "+"groups"+" set grouppw = ? "
                + "where groupcode = ?";
        db.execSQL(sql, new String[] { groupPassword, groupcode });
        DatabaseManager.getInstance().close();
    }
    public static void updateGroupManager(String manager,String groupcode){
        // After storing the new manager, this recomputes the second manager so that it is someone
        // other than the new manager. The nested call shares the connection that is still open.
        SQLiteDatabase db= DatabaseManager.getInstance().open();
        String sql = "update "+"groups"+" set groupmanager = ? "
                + "where groupcode = ?";
        db.execSQL(sql, new String[] { manager, groupcode });
        updateSecondManager(manager,groupcode);
        DatabaseManager.getInstance().close();
    }
    //查询照片是否存进数据库
    public static boolean isPictureExists(String id) {
        // Counts album rows for this picture id under the current login phone; any count above
        // zero means the picture is present.
        SQLiteDatabase db=DatabaseManager.getInstance().open();
        boolean isPicture = false;
        Cursor cursor = db.rawQuery("select count(*) from "+"myAlbum"+" where picture_id = ? and key_phone=?", new String[]{ id,APPAplication.pendingUserId });
        if(cursor.moveToNext()){
            if (cursor.getInt(0) > 0) {
                isPicture = true;
            }
        }
        Log.e("momo", "DatabaseUtil: isPicture: "+isPicture);
        cursor.close();
        DatabaseManager.getInstance().close();
        return isPicture;
    }
    public static void updateHeadImg(String headimg){
        SQLiteDatabase db= DatabaseManager.getInstance().open();
        // There is no WHERE clause, so every user_info row gets the new head image.
        String sql = "update "+"user_info"+" set headimg = ?";
        db.execSQL(sql, new String[] {headimg});
        DatabaseManager.getInstance().close();
    }

    public static void updateSecondManager(String manager,String groupcode) {
        // Picks, within the group, the first member other than the manager in user_id order.
        // Example: with members 3, 5 and 8 and manager 3, secondmanager becomes "5". When the
        // manager is the only member, "0" is written. The id is read with getInt and written back
        // as its decimal string.
        SQLiteDatabase db=DatabaseManager.getInstance().open();
        Cursor cursor=db.rawQuery("select user_id  from all_users where groupcode = ? and user_id != ? order by user_id limit 1",
                new String[]{groupcode,manager});
        // 在除管理员的成员中选择二管
        db.execSQL("update groups set secondmanager = ? where groupcode = ?",
                new String[] {("" +
                        (cursor.moveToNext() ? cursor.getInt(cursor.getColumnIndex("user_id")) : 0)), groupcode });
        cursor.close();
        DatabaseManager.getInstance().close();
    }

    public static void updateCircleHeadImg(String circleheadimg){
        SQLiteDatabase db= DatabaseManager.getInstance().open();
        // Like updateHeadImg, this sets circleheadimg on every user_info row.
        String sql = "update "+"user_info"+" set circleheadimg = ?";
        db.execSQL(sql, new String[] {circleheadimg});
        DatabaseManager.getInstance().close();
    }
}
