/*
 * Opens the local SQLite database "family_databases" at schema version 2. A fresh install runs
 * CreateStatements.createAllTables, which creates eight tables. An upgrade from version 1 renames
 * six existing tables to name_temp, creates the new schema, copies the rows back with insert ...
 * select, and drops the temp tables. The copy needs each new table to have the old columns in the
 * same order. The exception is groups, whose copy adds one trailing value of ' '. An upgrade from
 * any version other than 1 does nothing.
 */
package family.momo.com.family.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper{
	private Context context = null;
    public DatabaseHelper(Context context) {
        // Raising this version number triggers onUpgrade on existing installs. onUpgrade acts only
        // when oldVersion is 1, so a database already at 2 would run nothing.
        super(context, "family_databases", null, 2);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i("UseDatabase", "创建数据库");
        // SQLiteOpenHelper calls onCreate only when the database has no version yet, so an
        // existing database never reaches this line.
        CreateStatements.createAllTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if(newVersion > oldVersion){
            if(oldVersion == 1){
            	Log.e("momo", "Helper_Databases: onUpgrade: 更新数据库");
            	UpgradeStatements.upgradeFromVersion1(db);
            }
        }
    }

    //升级表语句
	private static class UpgradeStatements {
		
		/**
		 * Each migrated table uses three statements: rename to name_temp, copy back with select *,
		 * then drop the temp table.
		 */
		private static String alterChatMsg = "alter table chat_msg"
				+ " rename to chat_msg" + "_temp";
		private static String insertChatMsg = "insert into chat_msg select * from chat_msg" + "_temp";
		private static String dropChatMsgTemp = "drop table chat_msg" + "_temp";
		
		private static String alterMyAlbum = "alter table myAlbum"
				+ " rename to myAlbum" + "_temp";
		private static String insertMyAlbum = "insert into myAlbum select * from myAlbum" + "_temp";
		private static String dropMyAlbumTemp = "drop table myAlbum" + "_temp";

		private static String alterAllUsers = "alter table all_users"
				+ " rename to all_users" + "_temp";
		private static String insertAllUsers = "insert into all_users select * from all_users" + "_temp";
		private static String dropAllUsersTemp = "drop table all_users" + "_temp";

		private static String alterGroups = "alter table groups"
				+ " rename to groups" + "_temp";
		/**
		 * The extra ' ' supplies the one column the new groups table has beyond the old one.
		 * select * alone would give one value too few, and the insert would fail.
		 */
		private static String insertGroups = "insert into groups select *,' ' from groups" + "_temp";
		private static String dropGroupsTemp = "drop table groups" + "_temp";

		private static String alterLatestLocation = "alter table latestLocation"
				+ " rename to latestLocation" + "_temp";
		private static String insertLatestLocation = "insert into latestLocation select * from latestLocation" + "_temp";
		private static String dropLatestLocationTemp = "drop table latestLocation" + "_temp";

		private static String alterUserInfo = "alter table user_info"
				+ " rename to user_info" + "_temp";
		private static String insertUserInfo = "insert into user_info select * from user_info" + "_temp";
		private static String dropUserInfoTemp = "drop table user_info" + "_temp";

		/**
		 * Must run before createAllTables: the new tables reuse the old names, and create table
		 * fails while a table of that name exists.
		 */
		private static void renameTables(SQLiteDatabase db) {
			db.execSQL(alterChatMsg);
			db.execSQL(alterMyAlbum);
			db.execSQL(alterAllUsers);
			db.execSQL(alterGroups);
			db.execSQL(alterLatestLocation);
			db.execSQL(alterUserInfo);
		}
		
		/**
		 * Runs after the new tables exist and before dropTempTables; dropping the temp tables
		 * first would lose the rows.
		 */
		private static void restoreTables(SQLiteDatabase db) {
			db.execSQL(insertChatMsg);
			db.execSQL(insertMyAlbum);
			db.execSQL(insertAllUsers);
			db.execSQL(insertGroups);
			db.execSQL(insertLatestLocation);
			db.execSQL(insertUserInfo);
		}
		
		/**
		 * Drops only the six renamed tables; photo_likes and photo_comments are created fresh and
		 * have nothing to copy.
		 */
		private static void dropTempTables(SQLiteDatabase db) {
			db.execSQL(dropChatMsgTemp);
			db.execSQL(dropMyAlbumTemp);
			db.execSQL(dropAllUsersTemp);
			db.execSQL(dropGroupsTemp);
			db.execSQL(dropLatestLocationTemp);
			db.execSQL(dropUserInfoTemp);
		}
		
		//从version = 1版本开始更新
        private static void upgradeFromVersion1(SQLiteDatabase db){
            //1.rename tables
        	renameTables(db);
            //2.create new tables
        	CreateStatements.createAllTables(db);
            //3.transform data
        	restoreTables(db);
            //4.drop oldTables
        	dropTempTables(db);
        }

	}
	
	//需要使用的创建表语句
    private static class CreateStatements {
		
    	/**
    	 * picture_id is the primary key, is_check defaults to 1 and is_finish to 0. SQLite uses
    	 * type names such as Integer(11) or Double(11) only for affinity and does not enforce the
    	 * sizes.
    	 */
    	private static String createMyAlbum = "create table myAlbum"
				+ "(key_phone Integer(11),"
				+ "picture_id Integer(11) primary key not null,user_id"
				+ " Integer(11),circle_id Integer(11),picture_nor"
				+ " varchar(255),picture_zip varchar(255),show_path"
				+ " varchar(255),upload_time varchar(255),create_time"
				+ " varchar(255),is_map Integer(2),is_album"
				+ " Integer(2),comment_num Integer(11),favorite_num"
				+ " Integer(11),latitude Double(11),longitude"
				+ " Double(11),tag varchar(25),is_check"
				+ " Integer(2) default 1,is_finish Integer(2) default 0)"; //MYalbum
		
		/**
		 * There is no primary key, so identical like rows can be stored more than once.
		 */
		private static String createPhotoLikes =  "create table photo_likes"
				+ "(key_phone varchar(20) not null,"
				+ "user_id varchar(20) not null,groupcode varchar(20) not null,"
				+ "pic_id varchar(20) not null" +")";


		/**
		 * Keyed on comment_id alone, so two comments with the same id cannot both be stored, even
		 * on different pictures.
		 */
		private static String createPhotoComments =  "create table photo_comments"
				+ "(key_phone varchar(20) not null,"
				+ "user_id varchar(20) not null,"
						+ "comment_id varchar(20) not null,"
						+ "picture_id varchar(20) not null,"
						+ "reply_id varchar(20) not null,"
						+ "secondary_id varchar(20) not null,"
				+ "groupcode varchar(20),"
				+ "is_deleted varchar(20),"
				+ "content varchar(255),"
				+ "publish_time varchar(32),"
				+ "update_time varchar(32),"
				+ "primary key(comment_id)"
				+ ")";

		/**
		 * Keyed on (user_id, groupcode), so a user appears at most once per group.
		 */
		private static String createAllUsers = "create table all_users"
				+ "(key_phone varchar(20) not null,"
				+ "phone varchar(20) not null,groupname varchar(20),"
				+ " username varchar(20) not null,"
				+ "headimg varchar(20) not null,"
				+ "headurl varchar(20),"
				+ "user_id varchar(20) not null,groupcode varchar(20) not null,"
				+ "primary key(user_id,groupcode)"
				+ ")";
		/**
		 * _id is an autoincrement key. As elsewhere, the varchar lengths are not enforced by
		 * SQLite.
		 */
		private static String createChatMsg = "create table chat_msg" +
                " (key_phone varchar(11)" + " not null," +
                "_id Integer primary key autoincrement, " +
                "from_username varchar(11)" + " not null," +
                "to_phone varchar(11)" + " not null," +
                "to_username varchar(11)" + " not null," +
                "message vachar(255)" + " not null," +
                "type Integer(11)" + " not null," +
				"isgroup Integer(11)" + " not null," +
				"isread_ot Integer(11)," +
				"isread_my Integer(11)," +
                "from_phone Integer(11)" + " not null," +
				"item Integer(11)," +
				"incircle varchar(11)," +
                "createtime Integer" + " not null)"; //ChatMsg


		/**
		 * Keyed on groupcode, so each group code has one row.
		 */
		private static String createGroups = "create table groups(" +
				"key_phone varchar(20), " +
                "groupname varchar(20) not null, " +
                "grouppw varchar(20) not null, " +
                "groupmanager varchar(20) not null, " +
				"secondmanager varchar(20), " +
				"grouphead varchar(20), " +
				"groupheadurl varchar(20), " +
				"isshowphone varchar(20), " +
				"groupcode varchar(20) primary key)";//Groups

		/**
		 * Keyed on (user_id, circle_id), so there is at most one location row per user and circle.
		 */
		private static String createLatestLocation = "create table latestLocation"
				+ "(key_phone varchar(25),latitude"
				+ " Double(11),longitude Double(11),time"
				+ " varchar(25),address varchar(50),user_id"
				+ " varchar(50),circle_id varchar(50),"
				+ "primary key(user_id,circle_id)"
				+ ")"; //latest location
		
		/**
		 * Keyed on phone, so each phone number has one row.
		 */
		private static String createUserInfo = "create table user_info"
				+ "(key_phone varchar(20),"
				+ "phone varchar(20) primary key,username"
				+ " varchar(20) not null, groupname varchar(20) not null,"
				+ "groupcode varchar(20) not null,password"
				+ " varchar(20) not null,manager varchar(20) not null,"
				+ "user_id varchar(20) not null,headimg"
				+ " varchar(255) not null,circleheadimg varchar(255),"
				+ "createtime varchar(20),"
				+ "gender varchar(20),"
				+ "birthday varchar(20),"
				+ "lastlogin varchar(20)"
				+ ")"; //UserInfo
		
		//create all tables
		public static void createAllTables(SQLiteDatabase db) {
			// No table declares a foreign key, so creation order is free. During the upgrade,
			// every renamed table must be recreated here before restoreTables runs.
			db.execSQL(createChatMsg);
			db.execSQL(createMyAlbum);
			db.execSQL(createGroups);
			db.execSQL(createLatestLocation);
			db.execSQL(createUserInfo);
			db.execSQL(createAllUsers);
			db.execSQL(createPhotoLikes);
			db.execSQL(createPhotoComments);
		}
		
	}

}
