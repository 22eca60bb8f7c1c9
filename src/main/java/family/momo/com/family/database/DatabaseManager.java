/*
 * Gives the whole process one SQLiteDatabase, opened through DatabaseHelper and shared by
 * reference counting. Each open() raises a counter, and only the caller that moves it from 0 to 1
 * actually obtains the writable database. Each close() lowers the counter, and the connection is
 * closed when the counter reaches zero. Every open() must be paired with one close(). This lets
 * helpers called from inside another helper reuse the outer caller's connection without closing it
 * under that caller.
 */
package family.momo.com.family.database;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import family.momo.com.family.APPAplication;

import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager
{
    private DatabaseHelper dbHelper;
    private SQLiteDatabase database;
    private AtomicInteger openCount;
    private DatabaseManager(){
        init();
    }

    private static volatile DatabaseManager instance = null;
    /**
     * Double-checked locking. The volatile field lets the unlocked first check see a fully built
     * instance, and the lock lets only one thread create it.
     */
    public static DatabaseManager getInstance(){
        if (instance == null){

            synchronized(DatabaseManager.class){
                if(instance == null){
                    instance = new DatabaseManager();
                }
            }
        }
        return instance;
    }
    /**
     * Creates the helper and the counter lazily, using the application context. open() runs this
     * again, but once both are set it does nothing.
     */
    private void init(){
        if(dbHelper == null){
            dbHelper = new DatabaseHelper(APPAplication.getAppContext());
        }
        if(openCount == null){
            openCount = new AtomicInteger();
        }
    }

    /**
     * 关闭数据库
     */

    public  synchronized void  close(){
        Log.e("AtomicInteger","关前："+openCount.get());
        // Example: two opens leave the count at 2. The first close drops it to 1 and keeps the
        // connection open, and the second drops it to 0 and closes it. An unmatched extra close
        // takes the count to -1, which is reset to 0.
        if(openCount.decrementAndGet() <=0 ){
            openCount.set(0);
            try {
                if(database != null){
                    database.close();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            database = null;
        }
        Log.e("AtomicInteger","关后："+openCount.get());
    }

    /**
     * 打开数据库
     */
    public synchronized SQLiteDatabase open(){
        init();
        Log.e("AtomicInteger","开前："+openCount.get());
        // Only the 0→1 transition opens the database; later callers get the connection that is
        // already open.
        if(openCount.incrementAndGet() == 1){
            try {
                database = dbHelper.getWritableDatabase();
                dbHelper.getWritableDatabase();
            }catch (Exception e){
                // When opening throws, the counter goes back to 0 and the returned database is
                // null. The caller's matching close() then takes the count to -1, which is reset
                // to 0.
                openCount.set(0);
                e.printStackTrace();
            }
        }
        Log.e("AtomicInteger","开后："+openCount.get());
        return database;
    }

}
