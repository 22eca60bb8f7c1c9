/*
 * Shows the circles stored locally for the pending user and opens the share screen for whichever
 * one is tapped. onCreate finds the views, then loadGroupsFromDb fills parallel lists from the
 * groups table, then setFullScreen turns them into row maps and installs a vertical RecyclerView
 * with CircleAdapter. That order matters because each step reads what the one before it set. Each
 * row shows the circle's name and head image, a long press toggles a house icon, and a tap passes
 * the circle code and password to Infomation_sharecircle_share with isFromInvite set.
 */
package family.momo.com.family.information;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import family.momo.com.family.APPAplication;
import family.momo.com.family.DefinedViews.CircleImageView;
import family.momo.com.family.R;
import family.momo.com.family.album.DebouncedClickListener;
import family.momo.com.family.base.BaseActivity;
import family.momo.com.family.database.DatabaseManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Infomation_invitecircle extends BaseActivity {

    ArrayList<HashMap<String, Object>> groupData = new ArrayList<>();
    /**
     * Parallel lists: index i in each one belongs to the same database row, so they are filled and
     * cleared together.
     */
    List<String> groupNames = new ArrayList<>();
    List<String> groupCodes = new ArrayList<>();
    List<String> groupPasswords= new ArrayList<>();
    List<String> groupManagers= new ArrayList<>();
    List<String> groupHeads= new ArrayList<>();

    RecyclerView groupList;
    ImageView backButton;

    String groupName;
    String groupCode;
    String groupPassword;


    /**
     * Every list is cleared first, so a repeated call replaces the rows rather than appending to
     * them.
     */
    private void loadGroupsFromDb(){
        groupNames.clear();
        groupCodes.clear();
        groupPasswords.clear();
        groupManagers.clear();
        groupHeads.clear();
        SQLiteDatabase database = DatabaseManager.getInstance().open();

        // This array is the selection argument bound to the ? placeholder, so only rows whose
        // key_phone equals pendingUserId are read, sorted by groupcode.
        String[] columns = { APPAplication.pendingUserId};
        Cursor cursor = database.query("groups", null, "key_phone = ?", columns, null, null, "groupcode");

        String groupname;
        String groupcode;
        String grouppw;
        String groupmanager;
        String secondMnager;
        String grouphead;
        // When no rows match, every list stays empty and the adapter later reports zero items.
        while (cursor.moveToNext()){
            groupname = cursor.getString(cursor.getColumnIndex("groupname"));
            groupcode = cursor.getString(cursor.getColumnIndex("groupcode"));
            grouppw = cursor.getString(cursor.getColumnIndex("grouppw"));
            groupmanager = cursor.getString(cursor.getColumnIndex("groupmanager"));
            secondMnager = cursor.getString(cursor.getColumnIndex("secondmanager"));
            grouphead = cursor.getString(cursor.getColumnIndex("grouphead"));

            groupNames.add(groupname);
            groupCodes.add(groupcode);
            groupPasswords.add(grouppw);
            groupManagers.add(groupmanager);
            groupHeads.add(grouphead);
        }

        cursor.close();
        // The cursor is closed before the shared database handle is released through
        // DatabaseManager, matching the open call above.
        DatabaseManager.getInstance().close();
    }


    private void initViews(){
        groupList = (RecyclerView) findViewById(R.id.Infomation_invitecircle_listview_groups);

        backButton = (ImageView) findViewById(R.id.Infomation_invitecircle_actionbar_img_back);
        backButton.setOnClickListener(new CircleInviteBackListener(this));
    }


    /**
     * Rebuilds groupData from the parallel lists with one map per circle, keyed groupname, groupid
     * and groupheadimag, then gives the RecyclerView a new adapter. For three loaded circles, the
     * list shows three rows in database order.
     */
    public void setFullScreen(){

        groupData.clear();
        HashMap<String, Object>  map ;
        for (int i=0; i<groupNames.size(); i++){
            map = new HashMap<>();
            map.put("groupname", groupNames.get(i));
            map.put("groupid", groupCodes.get(i));
            map.put("groupheadimag", groupHeads.get(i));
            groupData.add(map);
        }

        // The adapter holds this same groupData list object, not a copy.
        RecyclerView.Adapter adapter = new CircleAdapter(groupData);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        groupList.setLayoutManager(manager);
        groupList.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infomation_invitecircle);

        initViews();
        loadGroupsFromDb();
        setFullScreen();
    }


    class CircleAdapter extends RecyclerView.Adapter<CircleAdapter.CircleViewHolder> {

        ArrayList<HashMap<String, Object>> data;
        public CircleAdapter(ArrayList<HashMap<String, Object>> data){
            this.data = data;
        }


        @Override
        public int getItemCount() {
            return data.size();
        }

        @Override
        public void onBindViewHolder(CircleViewHolder holder, int position) {

            // New listeners are made on every bind, so each one captures the position of the row
            // being bound.
            GroupClickListener groupClick = new GroupClickListener(holder, position);
            HouseToggleListener houseToggle = new HouseToggleListener(holder, position);

            holder.listLayout.setOnLongClickListener(houseToggle);
            holder.listLayout.setOnClickListener(groupClick);

            // The default icon is set first so that a recycled row does not keep showing the
            // previous circle's image while Picasso loads.
            holder.headImage.setImageResource(R.mipmap.chat_icon_home);
            // The stored head path must not be null, since a File cannot be built from a null
            // path.
            File headFile = new File((String) data.get(position).get("groupheadimag"));

            // A path naming an existing file is loaded and resized to 115 by 115 pixels. Any other
            // path, including a deleted file, falls back to the logo resource. Both cases use the
            // home icon as the error image.
            if (headFile.exists() && headFile.isFile()) { //判断文件是否存在
                com.squareup.picasso.RequestCreator headlet = Picasso.get().load(headFile);
                headlet.placeholder(R.color.lightBlack);
                headlet.resize(115, 115);
                headlet.error(R.mipmap.chat_icon_home);
                headlet.into(holder.headImage);
            }else{
                com.squareup.picasso.RequestCreator headlet = Picasso.get().load(R.mipmap.logo);
                headlet.placeholder(R.color.lightBlack);
                headlet.resize(115, 115);
                headlet.error(R.mipmap.chat_icon_home);
                headlet.into(holder.headImage);
            }


            holder.groupNameText.setText((String) data.get(position).get("groupname"));
            // The house icon is hidden on every bind, so a toggled icon is reset whenever its row
            // is rebound or recycled.
            holder.listLayout.findViewById(R.id.activity_infomation_mycircle_style_img_houose).setVisibility(View.INVISIBLE);
        }

        @Override
        public CircleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the item view to the parent itself.
            CircleViewHolder holder = new CircleViewHolder(LayoutInflater.from(Infomation_invitecircle.this).inflate(R.layout.activity_infomation_mycircle_style, parent, false));
            return holder;
        }


        class CircleViewHolder extends RecyclerView.ViewHolder {
            private CircleImageView headImage;
            private TextView groupNameText;
            private RelativeLayout listLayout;
            private View gapView;

            public CircleViewHolder(View itemView) {
                super(itemView);
                headImage = (CircleImageView) itemView.findViewById(R.id.activity_infomation_mycircle_style_img_head);
                groupNameText = (TextView) itemView.findViewById(R.id.activity_infomation_mycircle_style_txt_groupname);
                listLayout = (RelativeLayout) itemView.findViewById(R.id.activity_infomation_mycircle_style_liear);
                gapView = itemView.findViewById(R.id.activity_infomation_mycircle_style_gap);
            }
        }



        private class HouseToggleListener implements View.OnLongClickListener{

            CircleViewHolder holder;
            int position;

            public HouseToggleListener(CircleViewHolder holder, int position){
                this.holder = holder;
                this.position = position;
            }

            @Override
            public boolean onLongClick(View view) {
                ImageView houseImg = (ImageView) view.findViewById(R.id.activity_infomation_mycircle_style_img_houose);

                if (houseImg.getVisibility() == View.INVISIBLE){
                    houseImg.setVisibility(View.VISIBLE);
                }else {
                    houseImg.setVisibility(View.INVISIBLE);
                }

                return true;
            }
        }


        private class GroupClickListener extends DebouncedClickListener{

            CircleViewHolder holder;
            int position;

            public GroupClickListener(CircleViewHolder holder, int position){
                this.holder = holder;
                this.position = position;
            }

            @Override
            protected void onDebouncedClick(View v) {
                groupName = groupNames.get(position);
                groupCode = groupCodes.get(position);
                groupPassword = groupPasswords.get(position);

                Intent intent = new Intent(Infomation_invitecircle.this, Infomation_sharecircle_share.class);
                intent.putExtra("groupcode", groupCode);
                intent.putExtra("password", groupPassword);
                intent.putExtra("isFromInvite", true);
                startActivity(intent);
            }
        }
    }

}
