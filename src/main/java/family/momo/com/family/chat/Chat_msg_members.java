/*
 * Lists the members of the current circle, leaving out the signed-in user, and ends the list with
 * an invite row. onCreate records the instance, wires the back button, then calls setFullScreen,
 * which queries the local database, fills four parallel lists and builds memberData in the same
 * order. The click listener relies on that order: tapping a member row opens
 * Chat_msg_members_users with that member's entries from the lists, and tapping the trailing row
 * opens Infomation_sharecircle_share.
 */
package family.momo.com.family.chat;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import family.momo.com.family.APPAplication;
import family.momo.com.family.R;
import family.momo.com.family.base.BaseActivity;
import family.momo.com.family.database.DatabaseManager;
import family.momo.com.family.information.Infomation_sharecircle_share;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Chat_msg_members extends BaseActivity {

    RecyclerView recyclerView;
    /**
     * Holds one map per member with "name" and "img" keys, plus an empty trailing map that the
     * adapter treats as the invite row.
     */
    ArrayList<Map<String, Object>> memberData = new ArrayList();
    /**
     * userNames, userPhones, userIds and userHeadImages are parallel lists. Index i in each
     * belongs to the same member and matches row i of memberData.
     */
    List<String> userNames = new LinkedList();
    List<String> userPhones = new LinkedList();
    List<String> userIds = new LinkedList();
    List<String> userHeadImages = new LinkedList();
    ImageView backImage;
    String otherName;
    /**
     * Static handle to the live activity. onDestroy clears it only while it still points to this
     * object, so an older instance being destroyed cannot clear a newer one.
     */
    public static Activity instance = null;

    private void initViews() {
        this.recyclerView = (RecyclerView) this.findViewById(R.id.chat_msg_members_listview_groups);
        this.backImage = (ImageView) this.findViewById(R.id.chat_msg_members_actionbar_img_back);
        this.backImage.setOnClickListener(new FinishClickListener(this));
    }

    /**
     * Loads rows of all_users whose groupcode equals APPAplication.circleId into the parallel lists in
     * the same order, closes the database, then builds the adapter.
     */
    public void setFullScreen() {
              Cursor cursor = DatabaseManager.getInstance().open().rawQuery("select * from all_users where groupcode = ?", new String[]{APPAplication.circleId});
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                String userName = cursor.getString(cursor.getColumnIndex("username"));
                String user_head_path = cursor.getString(cursor.getColumnIndex("headimg"));
                String user_phone = cursor.getString(cursor.getColumnIndex("phone"));
                String user_id = cursor.getString(cursor.getColumnIndex("user_id"));
                cursor.getString(cursor.getColumnIndex("groupcode"));
                // skip the current user
                if (!user_phone.equals(APPAplication.pendingUserId)) {
                    this.userNames.add(userName);
                    this.userPhones.add(user_phone);
                    this.userIds.add(user_id);
                    this.userHeadImages.add(user_head_path);
                }
                cursor.moveToNext();
            }
        }
        // The cursor and the database are closed before the adapter is built. From then on the
        // adapter works only on the copied lists.
        cursor.close();
        DatabaseManager.getInstance().close();
        this.setupAdapter();
    }

    public void setupAdapter() {
        // For example, three loaded members give memberData a size of 4, and the fourth map is the
        // empty invite entry.
        for(int i = 0; i < this.userNames.size(); ++i) {
            Map map = new HashMap();
            map.put("name", this.userNames.get(i));
            map.put("img", this.userHeadImages.get(i));
            this.memberData.add(map);
        }
        // trailing entry for the "invite new member" row
        this.memberData.add(new HashMap());
        MemberListAdapter adapter = new MemberListAdapter(this.memberData, this);
        // The adapter calls back with the tapped row's position, which indexes the parallel lists
        // directly.
        adapter.setOnItemClickListener(new MemberClickListener());
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_chat_msg_members);
        instance = this;
        this.otherName = this.getIntent().getStringExtra("otherName");
        this.initViews();
        // This must run after initViews, because setupAdapter attaches the adapter to
        // recyclerView.
        this.setFullScreen();
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
    class MemberClickListener implements MemberListAdapter.OnItemClickListener{
        @Override
        public void onItemClick(View view, List mDatas, int pos) {
            Intent intent;
            // With three members, positions 0 to 2 read the parallel lists and position 3 is the
            // invite row. That last index has no entry in those lists, so it must never reach the
            // get calls.
            if (pos != Chat_msg_members.this.memberData.size() - 1) {
                intent = new Intent(Chat_msg_members.this, Chat_msg_members_users.class);
                intent.putExtra("username", Chat_msg_members.this.userNames.get(pos));
                intent.putExtra("phone", Chat_msg_members.this.userPhones.get(pos));
                intent.putExtra("otherID", Chat_msg_members.this.userIds.get(pos));
                intent.putExtra("headimg", Chat_msg_members.this.userHeadImages.get(pos));
            } else {
                intent = new Intent(Chat_msg_members.this, Infomation_sharecircle_share.class);
            }

            Chat_msg_members.this.startActivity(intent);
        }
    }
}
