/*
 * Lists the user's circles from the local SQLite groups table in a RecyclerView, with each row's
 * unread chat count and a member list built from all_users. loadGroupsFromDb fills seven parallel
 * lists that share one index, and setFullScreen turns them into CircleNode entries in the static
 * circleList, which the adapter binds. A long press copies that row's values into activity fields
 * and picks a context menu, and onContextItemSelected then reads those fields to open details,
 * sharing, or an exit confirmation. A tap makes the row the current circle in APPAplication and
 * finishes with result 1. Two handlers react to server replies, one by toasting and persisting
 * after a position clear, the other by deleting local rows and reloading.
 */
package family.momo.com.family.information;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import family.momo.com.family.APPAplication;
import family.momo.com.family.DefinedViews.CircleImageView;
import family.momo.com.family.DefinedViews.Dialog_self;
import family.momo.com.family.MainActivity;
import family.momo.com.family.R;
import family.momo.com.family.album.DebouncedClickListener;
import family.momo.com.family.base.BaseActivity;
import family.momo.com.family.chat.WsManager;
import family.momo.com.family.database.DatabaseManager;
import family.momo.com.family.database.DatabaseUtil;
import family.momo.com.family.login.Login;
import family.momo.com.family.util.http.HttpUtil;
import family.momo.com.family.util.http.UrlPaths;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Infomation_mycircle extends BaseActivity {

    /**
     * Both handlers hold the activity only through a WeakReference, so a message still in the
     * queue does not keep a finished activity reachable.
     */
    Handler clearPositionsHandler = new ClearPositionsHandler(this);
    Handler memberChangeHandler = new MemberChangeHandler(this);

    ImageView backButton;
    RecyclerView groupListView;
    /**
     * Parallel lists: index i in every list describes the same groups row. loadGroupsFromDb clears
     * and appends to all seven together, and setFullScreen and CircleClickListener read them by
     * the same position, so they must stay the same length and order.
     */
    List<String> groupNames = new ArrayList<>();
    List<String> groupCodes = new ArrayList<>();
    List<String> groupPasswords = new ArrayList<>();
    List<String> groupManagers = new ArrayList<>();
    List<String> secondManagers = new ArrayList<>();
    List<String> groupHeads = new ArrayList<>();
    List<Integer> showPhoneFlags = new ArrayList<>();

    /**
     * These fields hold the last long-pressed row: CircleLongClickListener fills them before the
     * context menu opens, and onContextItemSelected, the dialog and MemberChangeHandler read them
     * afterwards.
     */
    String circleId;
    String circlePassword;
    String circlePicUrl;
    /**
     * The pending fields are a snapshot taken in loadCircle, so ClearPositionsHandler reports and
     * persists the circle that was requested even if another row is long-pressed before the reply
     * arrives.
     */
    String pendingCircleId;
    String circleName;
    String currentUserId;
    String selectedUserId;
    String selectedManagerId;
    String pendingPassword;
    String pendingUserId;
    String pendingPicUrl;
    String pendingCircleName="";
    boolean showPhone;
    Integer memberCount;
    /**
     * Chooses the path in MemberChangeHandler: true removes only currentUserId from circleId,
     * false deletes the whole group locally. The exit menu item sets it to false.
     */
    boolean isDeleteRequest=false;
    /**
     * Static and shared: setFullScreen clears and refills this same list, and the adapter keeps a
     * reference to it instead of a copy.
     */
    static public ArrayList<CircleNode> circleList=new ArrayList<>();


    /**绑定相关控件.**/
    private void bindViews(){
        groupListView= (RecyclerView)findViewById(R.id.Infomation_mycircle_listview_groups);
        backButton=(ImageView)findViewById(R.id.Infomation_mycircle_actionbar_img_back);
        backButton.setOnClickListener(new MyCircleFinishClickListener(this) );
    }


    //去掉圈号开头的0并发送清除位置请求
    void loadCircle(String circle_id,String userid,String circle_pw){
        // Strips leading '0' characters one at a time: "0012" becomes "012", then "12". An
        // all-zero value ends as "", because indexOf on an empty string returns -1 and the loop
        // stops.
        while (circle_pw.indexOf("0")==0)
            circle_pw=circle_pw.substring(circle_pw.indexOf("0")+1);

        // The stripped third argument, not circle_id, becomes circleId and pendingCircleId.
        circleId = circle_pw;
        pendingCircleId = circleId;
        pendingCircleName = circleName;
        pendingUserId = currentUserId;
        pendingPicUrl = circlePicUrl;
        pendingPassword=circlePassword;

        // The quit-circle path is built from the unchanged circle_id, userid and the stripped
        // circle_pw, and MyCircleRequestCallback receives the reply.
        String path = APPAplication.baseUrl +
                UrlPaths.getQuitCirclePath(circle_id, userid, circle_pw);
        HttpUtil.getRequest(path, new MyCircleRequestCallback(this) );
    }


    /**
     * Builds the child nodes for the group at position: first the group's manager is read from
     * groups, then one CircleNode is made per all_users row of that group. Each child gets
     * sortIndex 1 (groups use 0), a zero-based title, and setEnabled true only when its user_id
     * equals the manager. For three members the titles are "0", "1", "2"; the list size later
     * becomes memberCount.
     */
    private LinkedList<CircleNode> buildMemberList(int position){
        Cursor col;

        SQLiteDatabase db = DatabaseManager.getInstance().open();
        String manager=null;
        col=db.rawQuery("select * from groups where groupcode =?",
                new String[]{groupCodes.get(position)});
        // Only the first matching groups row is read; if none exists, manager takes the fixed
        // fallback below.
        if(col.moveToNext())
            manager=col.getString(col.getColumnIndex("groupmanager"));
        else
            manager="5";
        col.close();

        col=db.rawQuery("select * from all_users where groupcode =?",
                new String[]{groupCodes.get(position)});

        LinkedList<CircleNode> cl=new LinkedList<>();
        int index=0;
        while(col.moveToNext()){
            String username=col.getString(col.getColumnIndex("username"));
            String headimg=col.getString(col.getColumnIndex("headimg"));
            String user_id=col.getString(col.getColumnIndex("user_id"));
            CircleNode c=new CircleNode();
            c.setSummary(headimg);
            c.setEnabled(user_id.equals(manager));
            c.setCreateTime(groupManagers.get(position));
            c.setNote(username);
            c.setLabel(user_id);
            c.setIconUrl(groupCodes.get(position));
            c.setTitle(index+"");
            c.setSortIndex(1);
            cl.add(c);
            index++;
        }
        col.close();
        // The database is opened and closed inside each call, so setFullScreen, which calls this
        // and countUnreadMessages once per group, performs two open/close pairs per group.
        DatabaseManager.getInstance().close();
        return cl;
    }


    //获得指定小圈信息未读信息数目.
    private Integer  countUnreadMessages(int position){
        SQLiteDatabase db = DatabaseManager.getInstance().open();
        Cursor col= db.query("chat_msg",
                null,
                "incircle=? and isread_my=? and item!=?",
                new String[]{groupCodes.get(position),"0","1"},
                null, null, null);
        Integer count=col.getCount();
        col.close();
        DatabaseManager.getInstance().close();
        return count;
    }


    /**
     * Clearing first keeps repeated reloads from appending duplicate rows to the parallel lists.
     * Only groups whose key_phone matches APPAplication.pendingUserId are loaded, sorted by groupcode.
     */
    private void loadGroupsFromDb(){
        groupNames.clear();
        groupCodes.clear();
        groupPasswords.clear();
        groupManagers.clear();
        secondManagers.clear();
        groupHeads.clear();
        showPhoneFlags.clear();

        SQLiteDatabase db= DatabaseManager.getInstance().open();
        // Ordering by groupcode fixes the position of each group, which is the index used by every
        // parallel list and by the adapter.
        Cursor servercol=db.query("groups",null,
                "key_phone = ?",
                new String[]{APPAplication.pendingUserId},null,null,
                "groupcode");
        while(servercol.moveToNext()){
            String gn=servercol.getString(servercol.getColumnIndex("groupname"));
            String gc=servercol.getString(servercol.getColumnIndex("groupcode"));
            String gp=servercol.getString(servercol.getColumnIndex("grouppw"));
            String gm=servercol.getString(servercol.getColumnIndex("groupmanager"));
            String gsm=servercol.getString(servercol.getColumnIndex("secondmanager"));
            String gh=servercol.getString(servercol.getColumnIndex("grouphead"));
            int isShowPhone=servercol.getInt(servercol.getColumnIndex("isshowphone"));

            groupNames.add(gn);
            groupCodes.add(gc);
            groupPasswords.add(gp);
            groupManagers.add(gm);
            secondManagers.add(gsm);
            groupHeads.add(gh);
            showPhoneFlags.add(isShowPhone);
        }
        servercol.close();

        DatabaseManager.getInstance().close();

    }


    /**
     * Rebuilds circleList from the parallel lists: group head path goes to setName, group name to
     * setDescription, group code to setIconUrl, password to setImageUrl, manager to setCreateTime
     * and second manager to setUpdateTime. Titles are one-based, so two groups get "1" and "2". A
     * new adapter and layout manager are installed each time, so every node starts collapsed.
     */
    public void setFullScreen(){
        CircleNode mCircleNode;
        circleList.clear();
        for(int i=0;i<groupNames.size();i++){
            mCircleNode=new CircleNode();
            mCircleNode.setName(groupHeads.get(i));
            mCircleNode.setDescription(groupNames.get(i));
            mCircleNode.setIconUrl(groupCodes.get(i));
            mCircleNode.setImageUrl(groupPasswords.get(i));
            mCircleNode.setCreateTime(groupManagers.get(i));
            mCircleNode.setUpdateTime(secondManagers.get(i));
            // Only an isshowphone of exactly 1 gives true; 0 or any other value gives false.
            mCircleNode.setChecked(showPhoneFlags.get(i).intValue()==1?true:false);
            // This queries the database once per group, on the calling thread.
            mCircleNode.setCount(countUnreadMessages(i));



            mCircleNode.setSortIndex(0);
            mCircleNode.setExpanded(false);
            mCircleNode.setTitle((i+1)+"");
            mCircleNode.setChildren(buildMemberList(i));
            circleList.add(mCircleNode);
        }


        CircleListAdapter groupListAdapter=new CircleListAdapter(circleList);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        groupListView.setLayoutManager(linearLayoutManager);
        groupListView.setAdapter(groupListAdapter);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Only resultCode 2 reloads; requestCode is not checked, so any started activity returning
        // 2 triggers the refresh.
        if(resultCode==2) {
            //Infomation_circle返回刷新
            loadGroupsFromDb();
            setFullScreen();//刷新并关闭列表
        }
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Items in group 0: 1000 opens circle details, 1001 opens sharing, and 1002 asks to exit.
        // Each one acts on the fields set by the last long press.
        if(item.getGroupId()==0) {
            switch (item.getItemId()) {
                case 1000:{
                    Intent i=new Intent(Infomation_mycircle.this,Infomation_circle.class);
                    i.putExtra("circleId",circleId);
                    i.putExtra("circle_pw",circlePassword);
                    i.putExtra("circle_name", circleName);
                    i.putExtra("circle_pic", circlePicUrl);
                    i.putExtra("isShowPhone",showPhone);
                    // Request code 2 pairs with onActivityResult, which reloads when this screen
                    // returns result 2.
                    startActivityForResult(i,2);
                }
                    break;
                case 1001:
                    Intent intent = new Intent(Infomation_mycircle.this, Infomation_sharecircle_share.class);
                    intent.putExtra("groupcode",circleId);
                    intent.putExtra("password",circlePassword);
                    intent.putExtra("isFromInvite",true);
                    startActivity(intent);
                    break;
                case 1002://退出
                    // Resetting to false makes a member-change reply take the whole-group deletion
                    // branch in MemberChangeHandler.
                    isDeleteRequest=false;
                    String msg="";
                    final Dialog_self dialog=new Dialog_self(Infomation_mycircle.this);
                    dialog.setOpListener(new ExitConfirmClickListener(this,dialog) );
                    dialog.setNeListener(new DismissDialogClickListener(this,dialog) );
                    // Picks the dialog text. With one member, the text warns that the circle's
                    // information is deleted when the last member leaves. If the user is the row's
                    // manager (selectedManagerId), the text names the successor, looked up by
                    // selectedUserId, which holds the row's secondmanager. Any other case asks for
                    // plain confirmation.
                    if(memberCount==1) {
                        msg="\n"+"当最后一名成员退出后，\n\n该小圈圈中的信息将被删除"+"\n\n"+"您确定要退出该小圈圈吗？";
                    }else {
                        if(APPAplication.userId.equals(selectedManagerId)){
                            Cursor c=DatabaseManager.getInstance().open().rawQuery(
                                    "select username from all_users where user_id=?",
                                    new String[]{selectedUserId});
                            String newManagerName="";
                            // If several rows match, the last username wins; with none, the name
                            // stays empty.
                            while(c.moveToNext())
                               newManagerName=c.getString(0);
                            c.close();
                            DatabaseManager.getInstance().close();
                            msg="确定要退出该小圈圈吗？" +
                                    "\n" +
                                    "退出后管理员将移交至" + newManagerName;
                        }
                        else
                            msg="确定要退出该小圈圈吗？";
                    }
                    dialog.setMsg(msg);
                    dialog.setCanceledOnTouchOutside(true);
                    // Cancelling by touching outside or by back goes through DialogCancelListener.
                    dialog.setOnCancelListener(new DialogCancelListener(this, dialog) );
                    dialog.show();
                    break;
                default:
                    break;
            }
        }
        super.onContextItemSelected(item);
        return super.onContextItemSelected(item);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infomation_mycircle);
        // The order matters: bindViews must set groupListView and loadGroupsFromDb must fill the
        // lists before setFullScreen reads both.
        bindViews();
        loadGroupsFromDb();
        setFullScreen();
    }


    //清除位置请求回调
    class ClearPositionsHandler extends Handler{
        private WeakReference<Activity> activityRef;
        public ClearPositionsHandler(Activity activity){
            activityRef=new WeakReference<Activity>(activity);
        }
        /**
         * what 1 carries the reply body as a String in obj. On status 200 it toasts
         * pendingCircleName and persists pendingCircleId unless the string form of
         * getExcludedCircles() already contains the quoted APPAplication.circleId. The quotes make
         * "12" match only "\"12\"", not part of "\"123\"".
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        Log.e("momo", "MyHandler_ClearPositions: handleMessage: msg: " + msg.obj);
                        JSONObject json = new JSONObject((String) msg.obj);
                        int status = json.getInt("status");
                        if(status== 200){
                            Toast.makeText( ((Infomation_mycircle)activityRef.get()),
                                    "您在【" + ((Infomation_mycircle)activityRef.get()).pendingCircleName + "】" + "中的位置已被完全删除",
                                    Toast.LENGTH_SHORT).show();

                            if( !(APPAplication.getExcludedCircles().toString().contains("\""+APPAplication.circleId+"\""))){
                                APPAplication.persistString(((Infomation_mycircle)activityRef.get()).pendingCircleId);
                            }
                        }
                        else
                            Toast.makeText(((Infomation_mycircle)activityRef.get()), "删除失败",
                                    Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        // A malformed body only prints the stack trace; no toast is shown.
                        e.printStackTrace();
                    }
                    break;
                // Any other what value is treated as a failed request.
                default:
                    Toast.makeText(((Infomation_mycircle)activityRef.get()), "请求失败",
                            Toast.LENGTH_LONG).show();
                    break;
            }
        }
    }

    //成员变化
    class MemberChangeHandler extends Handler{
        private WeakReference<Activity> activityRef;
        public MemberChangeHandler(Activity activity){
            activityRef=new WeakReference<Activity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if(((Infomation_mycircle)activityRef.get()).isDeleteRequest){
                        DatabaseUtil.deleteUser(((Infomation_mycircle)activityRef.get()).currentUserId,
                                ((Infomation_mycircle)activityRef.get()).circleId);
                        ((Infomation_mycircle)activityRef.get()).loadGroupsFromDb();
                        ((Infomation_mycircle)activityRef.get()).setFullScreen();//刷新并关闭列表
                    }
                    else{
                        // The local deletion and reload come before the getGroupInfo lookup below.
                        DatabaseUtil.deleteGroup(((Infomation_mycircle)activityRef.get()).circleId);
                        ((Infomation_mycircle)activityRef.get()).loadGroupsFromDb();
                        ((Infomation_mycircle)activityRef.get()).setFullScreen();//刷新并关闭列表
                        // 若退出的是当前圈圈,则自动进入其他圈圈,若无其他圈圈则退回无圈界面
                        if(((Infomation_mycircle)activityRef.get()).circleId.equals(APPAplication.circleId)){
                            HashMap<String, String> queryResult = DatabaseUtil.getGroupInfo();
                            // With no remaining group, Login opens with isNoCircle and
                            // FLAG_ACTIVITY_CLEAR_TOP, then this screen, the websocket and
                            // MainActivity.currentActivity are closed.
                            if(queryResult == null ){
                                Intent intent = new Intent(((Infomation_mycircle)activityRef.get()),Login.class);
                                intent.putExtra("isNoCircle",true);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                ((Infomation_mycircle)activityRef.get()).startActivity(intent);
                                ((Infomation_mycircle)activityRef.get()).finish();
                                WsManager.getInstance().close();
                                MainActivity.currentActivity.finish();
                            }else{
                                // Otherwise the returned row becomes the active circle in
                                // APPAplication, then it is saved and MainActivity is told to
                                // refresh.
                                APPAplication.circleId = queryResult.get("groupcode");
                                APPAplication.circleName = queryResult.get("groupname");
                                APPAplication.circlePassword = queryResult.get("grouppw");
                                APPAplication.controllerId = queryResult.get("groupmanager");
                                APPAplication.avatarPath = queryResult.get("grouphead");
                                // A null grouppw is replaced by a fixed default before being
                                // saved.
                                if(APPAplication.circlePassword == null) {
                                    APPAplication.circlePassword = "000000";
                                }
                                MainActivity.saveUserInfo(APPAplication.getAppContext());
                                MainActivity.broadcastRefresh();
                            }
                        }
                    }
                    break;
                default:
                    Toast.makeText(((Infomation_mycircle)activityRef.get()), "请求失败",
                            Toast.LENGTH_LONG).show();
                    break;
            }
        }
    }


    //适配	RecyclerView 内容


    class CircleListAdapter extends RecyclerView.Adapter<CircleListAdapter.CircleViewHolder>{
        /**
         * The same list object as the static circleList, so a refill by setFullScreen is visible
         * here.
         */
        ArrayList<CircleNode> circles;
        /**
         * Lets the nested listener classes write the enclosing activity's selection fields.
         */
        Infomation_mycircle getOuter(){return Infomation_mycircle.this;}


        public CircleListAdapter(ArrayList<CircleNode> circles){
            this.circles=circles;
        }



        @Override
        public int getItemCount() {
            return circles.size();
        }

        @Override
        public void onBindViewHolder(final CircleViewHolder holder, final int position) {

            // New listeners are made on every bind, each capturing the position at bind time.
            CircleClickListener clickListener=new CircleClickListener(holder,position);
            CircleLongClickListener longClickListener=new CircleLongClickListener(holder,position);

            holder.itemLayout.setOnLongClickListener(longClickListener);
            holder.itemLayout.setOnClickListener(clickListener);


            // A recycled holder may still show the previous row's image, so the default icon is
            // set before Picasso loads.
            holder.headImage.setImageResource(R.mipmap.chat_icon_home);
            // getName holds the group head path: an existing local file is loaded, otherwise the
            // logo. The image is resized to 115x115 and falls back to the home icon on error.
            File headIconFile = new File(circles.get(position).getName());
            RequestCreator request;
            if( headIconFile.exists() && headIconFile.isFile()){
                request = Picasso.get().load(headIconFile);
            }else{
                request = Picasso.get().load(R.mipmap.logo);
            }
            request.placeholder(R.color.lightBlack);
            request.resize(115, 115);
            request.error(R.mipmap.chat_icon_home);
            request.into(holder.headImage);


            holder.groupNameText.setText(circles.get(position).getDescription());
            // A count of 0 hides the dot; otherwise it shows the number, so 3 unread gives "3".
            if(circles.get(position).getCount()==0) {
                holder.headImage.setDotVisible(false);
            }
            else {
                holder.headImage.setDotVisible(true);
                holder.headImage.setDotText(circles.get(position).getCount()+"");
            }

        }

        @Override
        public CircleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView attaches item views itself.
            CircleViewHolder circleHolder=new CircleViewHolder( LayoutInflater.from(
                                                                    Infomation_mycircle.this).
                                                                    inflate(
                                                                            R.layout.activity_infomation_mycircle_style,
                                                                            parent, false));
            return circleHolder;
        }


        //itemView的ViewHolder
        class CircleViewHolder extends RecyclerView.ViewHolder {

            private CircleImageView headImage;
            private TextView groupNameText;
            private RelativeLayout itemLayout;
            private View gapView;

            public CircleViewHolder(View itemView) {
                super(itemView);
                headImage=(CircleImageView)itemView.findViewById(R.id.activity_infomation_mycircle_style_img_head);
                groupNameText=(TextView)itemView.findViewById(R.id.activity_infomation_mycircle_style_txt_groupname);
                itemLayout=(RelativeLayout)itemView.findViewById(R.id.activity_infomation_mycircle_style_liear);
                gapView=(View)itemView.findViewById(R.id.activity_infomation_mycircle_style_gap);
            }
        }


        //长按监听(menu创建)
        class CircleLongClickListener implements View.OnLongClickListener{
            CircleListAdapter.CircleViewHolder holder;
            int position;
            public CircleLongClickListener(CircleListAdapter.CircleViewHolder holder,int position){
                this.holder=holder;
                this.position=position;
            }

            @Override
            public boolean onLongClick(View v) {
                currentUserId=APPAplication.userId;
                getOuter().circleId=circles.get(position).getIconUrl();
                getOuter().selectedUserId=circles.get(position).getUpdateTime();
                getOuter().selectedManagerId=circles.get(position).getCreateTime();
                getOuter().circlePassword=circles.get(position).getImageUrl();
                getOuter().circleName=circles.get(position).getDescription();
                getOuter().circlePicUrl=circles.get(position).getName();
                getOuter().showPhone=circles.get(position).isChecked();
                // The number of children from buildMemberList; the exit dialog treats 1 as the
                // last member.
                getOuter().memberCount=circles.get(position).getChildren().size();


                if(circles.get(position).getCreateTime().equals(APPAplication.userId))
                    v.setOnCreateContextMenuListener(new CircleMemberMenuListener(this));
                else
                    v.setOnCreateContextMenuListener(new InviteExitMyCircleMenuListener ( this)) ;
                return false;
            }
        }






        //点击监听(切换当前小圈)
        private class CircleClickListener extends DebouncedClickListener{
            CircleListAdapter.CircleViewHolder holder;
            int position;
            public CircleClickListener(CircleListAdapter.CircleViewHolder holder,int position){
                this.holder=holder;
                this.position=position;
            }

            @Override
            protected void onDebouncedClick(View v) {
                    Intent intent=new Intent(Infomation_mycircle.this,MainActivity.class);
                    APPAplication.circleName=groupNames.get(position);
                    APPAplication.circleId=groupCodes.get(position);

                    SQLiteDatabase db=DatabaseManager.getInstance().open();
                    Cursor c=db.rawQuery("select * from groups where groupcode =?",
                            new String[]{APPAplication.circleId});

                    if(c.moveToNext()){
                        APPAplication.avatarPath=c.getString(c.getColumnIndex("grouphead"));
                    }
                    c.close();
                    DatabaseManager.getInstance().close();

                    setResult(1,intent);
                    finish();


            }
        }
    }






}
