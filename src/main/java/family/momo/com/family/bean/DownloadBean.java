/*
 * Tracks progress for a batch of work: a copy of the constructor's list with its size fixed as
 * total, a replaceable items list with its own count and cursor, and a finished counter.
 * nextIndex, increaseFinishedNum and getFinishedNum take the object's lock; getIndex reads index
 * without it.
 */
package family.momo.com.family.bean;

import android.util.Log;

import java.util.ArrayList;

public class DownloadBean {
    private ArrayList<Object> items;
    private int index;
    private int itemCount;
    private ArrayList<Object> list;
    private int total;
    private int finishedNum;

    public DownloadBean(ArrayList list) {
        // Copies the given list, so later changes to the caller's list do not alter list or total.
        this.list = new ArrayList<>(list);
        this.total = list.size();
        finishedNum = 0;
    }


    public synchronized int getFinishedNum() {
        return finishedNum;
    }


    /**
     * Replacing items resets the cursor to 0 and itemCount to the new size.
     */
    public void setItems(ArrayList items) {
        this.items = items;
        this.itemCount = items.size();
        this.index=0;
    }

    public Integer getIndex() {
        return index;
    }

    public ArrayList getList() {
        return list;
    }

    public ArrayList getItems() {
        return items;
    }

    public int getTotal() {
        return total;
    }

    public Integer getItemCount() {
        return itemCount;
    }

    public void increaseFinishedNum() {
        Log.e("momo", "DownloadBean: setFinishedNum: finishedNum加前"+this.finishedNum );
        synchronized (this) {
            this.finishedNum++; // 确保线程安全

            Log.e("momo", "DownloadBean: setFinishedNum: finishedNum加后"+this.finishedNum );
        }
    }

    public void nextIndex() {
        synchronized (this) {
                this.index++;


        }
    }

}
