/*
 * Shows the circles the current user belongs to, read from the local SQLite tables, as one
 * RecyclerView list: the first row is the user, then one row per circle, with that circle's
 * members inserted below it when the row is tapped. loadGroup fills seven parallel lists from the
 * groups table, setList turns them into CircleNode rows whose children come from all_users, and
 * refreshData rebuilds the adapter over the shared static items list. A long press copies the
 * chosen circle or member into activity fields, and the context-menu choice that follows opens a
 * confirm dialog or another screen. The request methods snapshot those fields before calling the
 * server. The three Handlers apply a successful member removal, circle removal, manager transfer
 * or dissolve to the local database, reload the list, and switch the app to another stored circle,
 * or back to Login, when the active one is gone.
 */
package family.momo.com.family.information;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import com.alibaba.fastjson.JSON;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * @Description:管理已经加入的小圈子.
 */
public class Infomation_managecircle extends BaseActivity{

    public static Activity currentActivity = null;//缓存当前Activity的实例.

    /**
     * Flat row list the adapter displays: index 0 is an empty header node for the current user,
     * then one sortIndex-0 node per circle, and expanding a circle inserts its sortIndex-1 member
     * nodes right after it. It is static, so it is shared by every instance and is cleared by
     * setList.
     */
    public static ArrayList<CircleNode> items = new ArrayList<>();
    RecyclerView listview=null;
    /**
     * loadGroup fills these seven lists in step, so index i in each refers to the same circle, and
     * setList reads them by that shared index.
     */
    List<String> groupNames=new ArrayList<>();//小圈子的名称.
    ArrayList<String> groupCodes=new ArrayList<>();//小圈子的code.
    List<String> groupPws =new ArrayList<>();//小圈子的密码.
    List<String> groupitems =new ArrayList<>();//小圈子的管理员id.
    List<String> serverTime =new ArrayList<>();//小圈子的第二管理员id.
    List<String> hostId =new ArrayList<>();//小圈子的头像.
    List<Integer> isPhone = new ArrayList<>();//是否分享电话号码.

    /**
     * These fields describe the circle or member that was last long-pressed; the long-click
     * listeners set them, and the context menu and the request methods read them.
     */
    String userId;//成员 id.
    String role;//管理员id.
    String circleCode;//小圈子code.
    String circlePassword;//小圈子密码.
    String circleName;//小圈子名称.
    String headImgIconUrl;//小圈子头像.
    Integer counts;//成员总数.
    String circleMemberId;//第二管理员id.
    boolean isPhoneShare;//是否能分享电话号码.
    boolean manageMember = false;//管理成员标识.

    /**
     * Snapshots taken by the request methods when a request is sent. The Handlers read
     * lastmemberId and currentCircleId, so a later long press that overwrites userId or circleCode
     * does not change which circle or member the result is applied to.
     */
    String lastCircleId = "";
    String lastmemberId ;//防止请求未成功,缓存前一位成员的id.
    String currentCircleId;//防止请求未成功,缓存当前的小圈子id.
    String lastcirclePw;
    String lastcircleImg;

    /**
     * GroupClickListener adds a position and its clicked view on expand and removes both on
     * collapse.
     */
    List<Integer> manageExpandPosition = new ArrayList<>();//已展开的小圈子位置.
    List<View> manageExpandView = new ArrayList<>();//已展开的小圈子视图.
    /**
     * While true, every refreshData call registers another global layout listener on the list.
     */
    boolean listenGlobalLayout = true;

    ImageView backImage,addImage;

    CircleAdapter adapter;


    //收到刷新广播后重新加载小圈子数据.
    private RefreshReceiver refreshReceiver;

    /**
     * The handlers are created while the activity is being constructed, so they deliver on the
     * main thread. Each treats msg.what 1 as a completed request and any other value as a failure
     * shown in a toast.
     */
    Handler dissolveHandler = new DissolveHandler(this);
    Handler removeHandler = new RemoveHandler(this);
    Handler transferHandler = new TransferHandler(this);

    /**
     * Applies a successful removal: manageMember, set by the menu choice, decides whether only the
     * member row or the whole circle is deleted locally before the list is rebuilt.
     */
    class RemoveHandler extends Handler{
        private WeakReference<Activity> weakReference;
        public RemoveHandler(Activity activity) {
            weakReference = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1){
                if (manageMember) {
                    // lastmemberId and currentCircleId were captured when the request was sent,
                    // not when the reply arrived.
                    DatabaseUtil.deleteUser(lastmemberId, currentCircleId);
                    // loadGroup must run before refreshData, because refreshData builds its rows
                    // from the lists that loadGroup fills.
                    loadGroup();
                    refreshData();
                }else {
                    DatabaseUtil.deleteGroup(currentCircleId);
                    loadGroup();
                    refreshData();
                    // When the removed circle was the app's active circle, another stored circle
                    // becomes active; getGroupInfo returning null means no circle remains.
                    if (currentCircleId.equals(APPAplication.circleId)){
                        HashMap<String, String> db=DatabaseUtil.getGroupInfo();
                        if (db==null){
                            // No circle is left, so the user is sent to Login with isNoCircle set,
                            // the chat socket is closed and MainActivity is finished too; the
                            // return skips the circle switch below.
                            Intent intent=new Intent(Infomation_managecircle.this, Login.class);
                            intent.putExtra("isNoCircle",true);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                            WsManager.getInstance().close();
                            MainActivity.currentActivity.finish();
                            return;
                        }
                        // Copy the replacement circle's columns into the app-wide state, then
                        // persist it and broadcast so other screens reload.
                        APPAplication.circleId  = db.get("groupcode");
                        APPAplication.circleName = db.get("groupname");
                        APPAplication.circlePassword = db.get("grouppw");
                        APPAplication.controllerId = db.get("groupmanager");
                        APPAplication.avatarPath = db.get("grouphead");
                        // A circle stored without a password gets the default "000000".
                        if(APPAplication.circlePassword==null){
                            APPAplication.circlePassword="000000";
                        }
                        MainActivity.saveUserInfo(APPAplication.getAppContext());
                        MainActivity.broadcastRefresh();
                    }
                }
            }else{
                Toast.makeText(Infomation_managecircle.this, "请求失败", Toast.LENGTH_LONG).show();
            }
        }
    };
    /**
     * On success, makes lastmemberId the local manager of currentCircleId and rebuilds the list,
     * so the manager label and the long-press menus follow the new manager.
     */
    class TransferHandler extends Handler{
        private WeakReference<Activity> weakReference;
        public TransferHandler(Activity activity) {
            weakReference = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1){
                Toast.makeText(Infomation_managecircle.this,"转让成功",Toast.LENGTH_LONG).show();
                DatabaseUtil.updateGroupManager(lastmemberId,currentCircleId);
                loadGroup();
                refreshData();
            }else{
                Toast.makeText(Infomation_managecircle.this,"请求失败",Toast.LENGTH_LONG).show();
            }
        }
    };
    /**
     * Unlike the other two handlers, success here also needs the JSON body in msg.obj to carry
     * status 200; the local cleanup after that matches the circle-removal branch of RemoveHandler.
     */
    class DissolveHandler extends Handler{
        private WeakReference<Activity> weakReference;
        public DissolveHandler(Activity activity) {
            weakReference = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1){
                String responseMsg = String.valueOf(msg.obj);
                // The body must contain a status field, because the Integer from getInteger is
                // unboxed into an int.
                int status = JSON.parseObject(responseMsg).getInteger("status");
                if (status == 200 ){
                    DatabaseUtil.deleteGroup(currentCircleId);
                    loadGroup();
                    refreshData();
                    if (currentCircleId.equals(APPAplication.circleId)){
                        HashMap<String, String> db=DatabaseUtil.getGroupInfo();
                        if (db==null){
                            Intent intent=new Intent(Infomation_managecircle.this, Login.class);
                            intent.putExtra("isNoCircle",true);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                            WsManager.getInstance().close();
                            MainActivity.currentActivity.finish();
                            return;
                        }
                        APPAplication.circleId  = db.get("groupcode");
                        APPAplication.circleName = db.get("groupname");
                        APPAplication.circlePassword = db.get("grouppw");
                        APPAplication.controllerId = db.get("groupmanager");
                        APPAplication.avatarPath = db.get("grouphead");
                        if(APPAplication.circlePassword==null){
                            APPAplication.circlePassword="000000";
                        }
                        MainActivity.saveUserInfo(APPAplication.getAppContext());
                        MainActivity.broadcastRefresh();
                    }
                }else{
                    Toast.makeText(Infomation_managecircle.this,"解散失败",Toast.LENGTH_SHORT).show();
                }

            }else{
                Toast.makeText(Infomation_managecircle.this,"请求失败",Toast.LENGTH_LONG).show();
            }
        }
    };
    /***
        格式化邀请码,不足六位时在前面补0
     */
    private String format(String code){
        // Example: "42" is padded to "000042" and returned as "000-042". A code of six or more
        // characters gets no padding, and the dash goes after its first three characters.
        String codes=code;
        for (int i=0;i<6-code.length();i++){
            codes="0"+codes;
        }
        codes=codes.substring(0,3)+"-"+codes.substring(3);
        return codes;
    }

    /***
            加载小圈子的成员.
     * @param item 小圈子
     */
    private LinkedList<CircleNode> getCircleItem(CircleNode item,int position){
        LinkedList<CircleNode> childItems = new LinkedList<CircleNode>();
        // 获取群主id
        String homeId ="5" ;
        // homeId keeps its initial value when the groups table has no row for this code. Because
        // of the break, only the first matching row is read.
        SQLiteDatabase db = DatabaseManager.getInstance().open();
        Cursor homer = db.rawQuery("select * from groups where groupcode =?", new String[]{groupCodes.get(position)});
        while (homer.moveToNext()) {
            homeId = homer.getString(homer.getColumnIndex("groupmanager"));
            break;
        }
        homer.close();
        // Each member becomes a child node that reuses CircleNode fields: summary holds the avatar
        // path, enabled marks the manager, createTime the manager id, note the user name, label
        // the user id, iconUrl the circle code, and title the member's index in the query.
        Cursor cursor = db.rawQuery("select * from all_users where groupcode =?", new String[]{groupCodes.get(position)});
        int keys = 0;
        while (cursor.moveToNext()) {
            String  userName= cursor.getString(cursor.getColumnIndex("username"));
            String   userAva= cursor.getString(cursor.getColumnIndex("headimg"));
            String   uId= cursor.getString(cursor.getColumnIndex("user_id"));
            CircleNode child = new CircleNode();
            child.setParent(item);
            child.setSummary(userAva);
            child.setEnabled(uId.equals(homeId));
            child.setCreateTime(groupitems.get(position));
            child.setNote(userName);
            child.setLabel(uId);
            child.setIconUrl(groupCodes.get(position));
            child.setTitle(keys + "");
            child.setSortIndex(1);//成员条目
            // The manager is put at the head and the list is reversed afterwards, so the manager
            // ends up last. GroupClickListener then inserts children one by one at the same slot,
            // which reverses them again. Example: query order A, M (manager), B gives [M,A,B],
            // reversed to [B,A,M], and after insertion the rows read M, A, B.
            if (homeId.equals(uId)){
                childItems.add(0,child);
            }else{
                childItems.add(child);
            }

            keys++;
        }
        Collections.reverse(childItems);
        cursor.close();
        // Each call opens and closes the database itself, so setList adds one open/close pair per
        // circle on top of the pair in loadGroup.
        DatabaseManager.getInstance().close();
        return childItems;

    }

    /***
            加载小圈子数据.
     */
    private void loadGroup(){
        // All seven lists are cleared together so that their indexes stay aligned.
        groupNames.clear();
        groupCodes.clear();
        groupPws.clear();
        groupitems.clear();
        serverTime.clear();
        hostId.clear();
        isPhone.clear();
        SQLiteDatabase db = DatabaseManager.getInstance().open();
        // Only circles stored under APPAplication.pendingUserId are read, and ordering by
        // groupcode fixes the order of circles in the list. A cursor with no rows leaves every
        // list empty, so only the header row is shown.
        Cursor cursor = db.query("groups",null,"key_phone = ?",new String[]{APPAplication.pendingUserId},null,null,"groupcode");//按groupcode排序.
        while (cursor.moveToNext()) {
            String name=cursor.getString(cursor.getColumnIndex("groupname"));
            String code=cursor.getString(cursor.getColumnIndex("groupcode"));
            String pw=cursor.getString(cursor.getColumnIndex("grouppw"));
            String time=cursor.getString(cursor.getColumnIndex("groupmanager"));
            String sertime=cursor.getString(cursor.getColumnIndex("secondmanager"));
            String host=cursor.getString(cursor.getColumnIndex("grouphead"));
            int showPhone = cursor.getInt(cursor.getColumnIndex("isshowphone"));
            groupNames.add(name);
            groupCodes.add(code);
            groupPws.add(pw);
            groupitems.add(time);
            serverTime.add(sertime);
            hostId.add(host);
            isPhone.add(showPhone);

        }
        cursor.close();
        DatabaseManager.getInstance().close();
    }
    /***
     * 请求转让管理员.
     * @param InviteCodeGroup 小圈子code.
     */
    final void requestCircleEntry(String op,String circleid,String InviteCodeGroup){
        // Leading zeros are removed one at a time: "00420" becomes "420", and a code made only of
        // zeros becomes empty.
        while (InviteCodeGroup.indexOf("0")==0){
            InviteCodeGroup=InviteCodeGroup.substring(InviteCodeGroup.indexOf("0")+1);
        }
        circleCode = InviteCodeGroup;
        //防止请求未成功.
        lastcircleImg = headImgIconUrl;
        // Copy the current selection into the last/current fields before the asynchronous request,
        // because the Handlers read them when the reply arrives.
        currentCircleId = circleCode;
        lastmemberId = userId;
        lastCircleId = circleName;
        lastcirclePw = circlePassword;
        // Only InviteCodeGroup is stripped; op and circleid go into the transfer path unchanged,
        // and the response goes to a callback object created for this activity.
        HttpUtil.getRequest(APPAplication.baseUrl+UrlPaths.getTransferManagerPath(op,circleid, InviteCodeGroup), new ManageCircleCallbackY(this));

    }

    /***
     * 请求退出小圈子.
     * @param InviteCodeGroup 小圈子code
     */
    void requestCircleJoin( String circleid,String memberid, String InviteCodeGroup){
        // Same zero stripping and snapshot as requestCircleEntry; circleid and memberid are passed
        // to the quit path as given.
        while (InviteCodeGroup.indexOf("0")==0){
            InviteCodeGroup=InviteCodeGroup.substring(InviteCodeGroup.indexOf("0")+1);
        }
        circleCode = InviteCodeGroup;
        //防止请求未成功.
        lastcircleImg = headImgIconUrl;
        currentCircleId = circleCode;
        lastmemberId = userId;
        lastCircleId = circleName;
        lastcirclePw = circlePassword;
        HttpUtil.getRequest(APPAplication.baseUrl+UrlPaths.getQuitCirclePath(circleid,memberid, InviteCodeGroup), new ManageCircleCallbackX(this));

    }
    /***
        请求解散小圈子.
     */
    void requestCircleDetail(String InviteCodeGroup){
        while (InviteCodeGroup.indexOf("0")==0){
            InviteCodeGroup=InviteCodeGroup.substring(InviteCodeGroup.indexOf("0")+1);
        }
        circleCode = InviteCodeGroup;
        //防止请求未成功.
        lastcircleImg = headImgIconUrl;
        currentCircleId = circleCode;
        lastmemberId = userId;
        lastCircleId = circleName;
        lastcirclePw = circlePassword;
        // Dissolving is sent as a form upload with a single circle_id part holding the stripped
        // code, rather than as a GET with the code in the path.
        LinkedList<HttpUtil.FormPart>list=new LinkedList<>();
        list.add(new HttpUtil.FormPart("circle_id",currentCircleId));
        HttpUtil.upload(APPAplication.baseUrl+UrlPaths.getDismissCirclePath(),list, new ManageCircleCallbackW(this));
    }

    /***
     * 小圈子成员和小圈子数据
     */
    private void setList(){
        // Rows are rebuilt from scratch, so every circle starts collapsed after a reload.
        items.clear();
        for (int i=0;i<groupNames.size();i++) {
            // CircleNode fields are reused for circle data: name is the avatar path, description
            // the circle name, iconUrl the code, imageUrl the password, createTime the manager id,
            // updateTime the second manager id, checked whether isshowphone is 1, and title the
            // 1-based row number.
            CircleNode item = new CircleNode();
            item.setName(hostId.get(i));
            item.setDescription(groupNames.get(i));
            item.setIconUrl(groupCodes.get(i));
            item.setImageUrl(groupPws.get(i));
            item.setCreateTime(groupitems.get(i));
            item.setUpdateTime(serverTime.get(i));
            boolean showPhone = isPhone.get(i)==1?true:false;
            item.setChecked(showPhone);
            item.setSortIndex(0);
            item.setExpanded(false);
            item.setTitle((i+1) + "") ;
            // Members are loaded for every circle up front, even though they only appear after the
            // circle row is tapped.
            item.setChildren(getCircleItem(item,i));
            items.add(item);
        }
    }

    /**
     * Listens for APPAplication.manageCircleAction; onDestroy unregisters this same receiver
     * instance.
     */
    private void registerRefreshReceiver(){
        refreshReceiver = new RefreshReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(APPAplication.manageCircleAction);
        registerReceiver(refreshReceiver,filter);
    }

    /**
     * Called from onCreate and again by every refreshData, so the views are looked up and the
     * back/add listeners replaced each time.
     */
    public void initView(){
        listview = (RecyclerView) findViewById(R.id.Infomation_managecircle_listview_groups);
        backImage = (ImageView) findViewById(R.id.Infomation_managecircle_actionbar_img_back);
        addImage = (ImageView) findViewById(R.id.Infomation_managecircle_actionbar_img_add);
        backImage.setOnClickListener(new ManageCircleExitClickListener(this));
        addImage.setOnClickListener(new ManageCircleNewCircleClickListener(this));
    }

    //刷新数据
    public void refreshData(){
        initView();
        setList();
        //列表头部显示当前用户
        CircleNode header = new CircleNode();
        // The header node has only sortIndex set; the adapter recognises it by position 0, not by
        // its content.
        header.setSortIndex(0);
        items.add(0, header);
        // A new adapter is built over the same items list on each refresh, so rows inserted by an
        // earlier expansion are not carried over.
        adapter = new CircleAdapter(items);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        listview.setLayoutManager(linearLayoutManager);
        listview.getItemAnimator().setAddDuration(300L);
        listview.getItemAnimator().setRemoveDuration(300L);
        adapter.setItemListener(new ManageCircleListenerHolder(this));
        listview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        if (listenGlobalLayout) {
            listview.getViewTreeObserver().addOnGlobalLayoutListener(new ManageCircleGlobalLayoutListener(this));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result codes 1 and 2 trigger a reload; the person screen and the circle screen are
        // started from here with request codes 1 and 2.
        if (resultCode == 1 || resultCode == 2) {
            loadGroup();
            refreshData();
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Group id 0 holds the circle menu and 1 the member menu, with item ids starting at 1000.
        // These ids must match the ones used by the context-menu listeners attached in the
        // long-click handlers, and the circle and member fields read here were set by that long
        // press.
        int groupId = item.getGroupId();
        Dialog_self dialog_self;
        if (groupId == 0) {
            //小圈子的菜单
            switch (item.getItemId()) {
                case 1000: {
                    // Opens circle details with the long-pressed circle's fields; request code 2
                    // lets onActivityResult reload the list afterwards.
                    Intent intent = new Intent(this, Infomation_circle.class);
                    intent.putExtra("circleId", circleCode);
                    intent.putExtra("circle_pw", circlePassword);
                    intent.putExtra("circle_name", circleName);
                    intent.putExtra("circle_pic", headImgIconUrl);
                    intent.putExtra("isShowPhone", isPhoneShare);
                    startActivityForResult(intent, 2);
                    break;
                }
                case 1001: {
                    Intent intent = new Intent(this, Infomation_sharecircle_share.class);
                    intent.putExtra("groupcode", circleCode);
                    intent.putExtra("password", circlePassword);
                    intent.putExtra("isFromInvite", true);
                    startActivity(intent);
                    break;
                }
                case 1002: {
                    // manageMember false makes a successful removal delete the whole circle
                    // locally instead of a single member.
                    manageMember = false;
                    dialog_self = new Dialog_self(this);
                    dialog_self.setOpListener(new ManageCircleSubmitClickListener(this, dialog_self));
                    dialog_self.setNeListener(new ManageCircleDismissClickListener(this, dialog_self));
                    String content;
                    // counts is the number of member rows in the chosen circle, so 1 means the
                    // user is its last member. Otherwise, when the user is the manager (role holds
                    // the manager id), the dialog names the successor: the user name of
                    // circleMemberId, the second manager, looked up in all_users, which stays
                    // empty if no row matches.
                    if (counts == 1) {
                        content = "\n当最后一名成员退出后，\n该小圈圈中的信息将被删除\n您确定要退出该小圈圈吗？";
                    } else if (APPAplication.userId.equals(role)) {
                        Cursor cursor = DatabaseManager.getInstance().open()
                                .rawQuery("select username from all_users where user_id=?", new String[]{circleMemberId});
                        String user = "";
                        while (cursor.moveToNext()) {
                            user = cursor.getString(0);
                        }
                        cursor.close();
                        DatabaseManager.getInstance().close();
                        content = "确定要退出该小圈圈吗？\n退出后管理员将移交至" + user;
                    } else {
                        content = "确定要退出该小圈圈吗？\n您在该圈中所有的位置将被清除！";
                    }
                    dialog_self.setMsg(content);
                    dialog_self.setCanceledOnTouchOutside(true);
                    dialog_self.setOnCancelListener(new ManageCircleDialogCancelListener(this, dialog_self));
                    dialog_self.show();
                    break;
                }
                case 1003:
                    manageMember = false;
                    dialog_self = new Dialog_self(this);
                    dialog_self.setMsg("确定解散该圈圈吗？\n圈内相关信息将被删除");
                    dialog_self.setOpListener("确定", new ManageCircleRemoveClickListener(this, dialog_self));
                    dialog_self.setNeListener("取消", new ManageCircleCloseClickListener(this, dialog_self));
                    dialog_self.show();
                    break;
                default:
                    break;
            }
        } else if (groupId == 1) {
            //成员的菜单
            int itemId = item.getItemId();
            if (itemId == 1000) {
                // manageMember true makes a successful removal delete only lastmemberId from the
                // circle locally.
                manageMember = true;
                dialog_self = new Dialog_self(this);
                dialog_self.setOpListener(new ManageCircleConfirmListener(this, dialog_self));
                dialog_self.setNeListener(new ManageCircleDismissDialogClickListener(this, dialog_self));
                dialog_self.setMsg("确定要移除该成员吗？");
                dialog_self.setCanceledOnTouchOutside(true);
                dialog_self.setOnCancelListener(new CircleDialogCancelListener(this, dialog_self));
                dialog_self.show();
            } else if (itemId == 1001) {
                // Transfer leaves manageMember as it was; TransferHandler does not read it.
                dialog_self = new Dialog_self(this);
                dialog_self.setOpListener(new ManageCircleConfirmClickListener(this, dialog_self));
                dialog_self.setNeListener(new DismissClickListener(this, dialog_self));
                dialog_self.setMsg("确定要转让管理员吗？");
                dialog_self.setCanceledOnTouchOutside(true);
                dialog_self.setOnCancelListener(new CircleSettingDialogCancelListener(this, dialog_self));
                dialog_self.show();
            }
        }
        super.onContextItemSelected(item);
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infomation_managecircle);
        // The receiver is registered before the first load, and loadGroup must fill the lists
        // before refreshData builds rows from them.
        currentActivity = this;
        registerRefreshReceiver();
        initView();
        loadGroup();
        refreshData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(refreshReceiver);
        // Clears the static reference only while it still points here, so a newer instance that
        // has already replaced it keeps its entry.
        if (currentActivity == this) {
            currentActivity = null;
        }
    }

    /**
     * Runs on the main thread, so it can reload from the database and rebuild the list directly.
     */
    class RefreshReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            loadGroup();
            refreshData();
        }
    }

    /**
     * Both interfaces declare no methods; they serve as the types of the listener objects the
     * adapter holds.
     */
    public interface AdapterCallback {
    }

    public interface ItemActionListener {
    }

    //自定义RecyclerView的适配器类
    class CircleAdapter extends RecyclerView.Adapter<CircleAdapter.CircleViewHolder>{
        /**
         * This is the same list object that refreshData passes in, the static items, so expanding
         * or collapsing rows changes the static list too.
         */
        ArrayList<CircleNode> items;
        final Infomation_managecircle manageActivity = Infomation_managecircle.this;
        private AdapterCallback itemListener;
        private ItemActionListener actionListener = new ManageCircleListenerWrapper(this);

        public CircleAdapter(ArrayList<CircleNode> items) {
            this.items = items;
        }

        public void setItemListener(AdapterCallback itemListener) {
            this.itemListener = itemListener;
        }

        @Override
        public int getItemViewType(int position) {
            // The view type is the node's sortIndex: 0 for the header and circle rows, 1 for
            // member rows.
            return items.get(position).getSortIndex();
        }

        @Override
        public CircleAdapter.CircleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Any type other than 0 and 1 falls through to the circle layout.
            switch(viewType) {
                case 0:
                    return new CircleAdapter.GroupViewHolder(LayoutInflater.from(Infomation_managecircle.this)
                            .inflate(R.layout.activity_infomation_managecircle_style, parent, false));
                case 1:
                    return new CircleAdapter.ChildViewHolder(LayoutInflater.from(Infomation_managecircle.this)
                            .inflate(R.layout.activity_infomation_managecircle_style_child, parent, false));
            }
            return new GroupViewHolder(LayoutInflater.from(Infomation_managecircle.this)
                    .inflate(R.layout.activity_infomation_managecircle_style, parent, false));
        }

        @Override
        public void onBindViewHolder(CircleAdapter.CircleViewHolder holder, int position) {
            final int sortIndex = getItemViewType(position);
            File f;
            RequestCreator request;
            switch (sortIndex) {
                case 0:
                    // Position 0 is the user header; every other type-0 row is a circle.
                    CircleAdapter.GroupViewHolder groupViewHolder = (CircleAdapter.GroupViewHolder) holder;
                    //汇总.
                    if (position!=0){
                        groupViewHolder.showIcon.setImageResource(R.mipmap.position_switch_position_close);
                        groupViewHolder.gap.setVisibility(View.GONE);
                        groupViewHolder.showIcon.setVisibility(View.VISIBLE);
                        groupViewHolder.headIcon.setImageResource(R.mipmap.chat_icon_home);
                        // getName holds the circle avatar path. A missing or non-file path falls
                        // back to the app logo, and Picasso shows the error icon if loading fails.
                        f = new File(items.get(position).getName());
                        if (f.exists() && f.isFile()) {
                            request = Picasso.get().load(f);

                        } else {
                            request = Picasso.get().load(R.mipmap.logo);
                        }
                        request.placeholder(R.color.lightBlack);
                        request.resize(115,115);
                        request.error(R.mipmap.chat_icon_home);
                        request.into(groupViewHolder.headIcon);
                        groupViewHolder.txt_Name.setText(items.get(position).getDescription());
                        // The invite code is shown through format, e.g. "42" as "000-042",
                        // followed by the password.
                        groupViewHolder.txt_group.setText("邀请码：" + format(items.get(position).getIconUrl())+ "      密码："+ items.get(position).getImageUrl());
                        if (items.get(position).isExpanded()) {
                            groupViewHolder.showIcon.setImageResource(R.mipmap.circle_manage_open);

                        } else {
                            groupViewHolder.showIcon.setImageResource(R.mipmap.circle_manage_close);
                        }
                        // These listeners capture the bind position. Every expand or collapse
                        // calls notifyDataSetChanged, which rebinds all rows, so the captured
                        // positions stay current.
                        groupViewHolder.RL_layout.setOnClickListener(new CircleAdapter.GroupClickListener(groupViewHolder,position));
                        groupViewHolder.RL_layout.setOnLongClickListener(new CircleAdapter.GroupLongClickListener(groupViewHolder,position));
                    }else{
                    // The header shows the user's name and pendingUserId with the expand arrow
                    // hidden. Its long-press and context-menu listeners are cleared, because a
                    // recycled circle row may still carry them.
                    groupViewHolder.gap.setVisibility(View.VISIBLE);
                    groupViewHolder.showIcon.setVisibility(View.INVISIBLE);
                    groupViewHolder.txt_Name.setText(APPAplication.userName);
                    groupViewHolder.txt_group.setText(APPAplication.pendingUserId);

                    f = new File(APPAplication.defaultCircleLogoUrl);
                    if (f.exists() && f.isFile()) {
                        request = Picasso.get().load(f);
                    } else {
                        request = Picasso.get().load(R.mipmap.logo);
                    }
                    request.placeholder(R.color.lightBlack);
                    request.resize(115,115);
                    request.error(R.mipmap.chat_icon_home);
                    request.into(groupViewHolder.headIcon);
                    groupViewHolder.RL_layout.setOnClickListener(new CircleAdapter.GroupClickListener(groupViewHolder,position));
                    groupViewHolder.RL_layout.setOnLongClickListener(null);
                    groupViewHolder.RL_layout.setOnCreateContextMenuListener(null);
                    }

                break;
                case 1:
                    final CircleAdapter.ChildViewHolder childViewHolder = (CircleAdapter.ChildViewHolder) holder;
                    // Member avatar from the local path in summary, with the same logo fallback as
                    // circle rows.
                    f = new File(items.get(position).getSummary());
                    if (f.exists() && f.isFile()) {
                        request = Picasso.get().load(f);

                    } else {
                        request = Picasso.get().load(R.mipmap.logo);
                    }
                    request.placeholder(R.mipmap.uploading_img);
                    request.error(R.mipmap.chat_icon_home);
                    request.into(childViewHolder.headImg);
                    childViewHolder.txt_groupName.setText(items.get(position).getNote());
                    childViewHolder.listview.setOnLongClickListener(new CircleAdapter.ChildLongClickListener(childViewHolder,position));
                    // enabled marks the circle's manager, who gets the manager label; other
                    // members get an empty label, which clears text left on a recycled view.
                    if(items.get(position).isEnabled()){
                        childViewHolder.txt_groupCode.setText("管理员");
                    }else{
                        childViewHolder.txt_groupCode.setText("");
                    }

                break;
                default:
                    //其它类型按成员显示
                    CircleAdapter.ChildViewHolder otherViewHolder = (CircleAdapter.ChildViewHolder) holder;
                    f = new File(items.get(position).getSummary());
                    if (f.exists()) {
                        request = Picasso.get().load(f);
                    } else {
                        request = Picasso.get().load(R.mipmap.logo);
                    }
                    request.placeholder(R.mipmap.uploading_img);
                    request.error(R.mipmap.chat_icon_home);
                    request.into(otherViewHolder.headImg);
                    otherViewHolder.txt_groupName.setText(items.get(position).getNote());
                    otherViewHolder.listview.setOnLongClickListener(new CircleAdapter.ChildLongClickListener(otherViewHolder,position));
                    if(items.get(position).isEnabled()){
                        otherViewHolder.txt_groupCode.setText("管理员");
                    }else{
                        otherViewHolder.txt_groupCode.setText("");
                    }
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
        //点击小圈子:第一项打开个人信息,其它项展开或收起成员列表
        private class GroupClickListener extends DebouncedClickListener {
            GroupViewHolder holder;
            int position;

            public GroupClickListener(GroupViewHolder holder, int position) {
                this.holder = holder;
                this.position = position;
            }

            @Override
            protected void onDebouncedClick(View v) {
                // Position 0 opens the person screen with request code 1.
                if (position==0){
                    Intent intent=new Intent(
                            Infomation_managecircle.this,Infomation_person.class);
                    startActivityForResult(intent,1);
                }else{
                    // Expanding inserts each child at position+1, so later children push earlier
                    // ones down and the displayed order is the reverse of the children list.
                    // Example: a circle at row 2 with 3 members fills rows 3 to 5.
                    if (!items.get(position).isExpanded()) {
                        manageExpandPosition.add(position);
                        manageExpandView.add(v);
                        Log.e("momo", "展开了列表");
                        items.get(position).setExpanded(true);
                        holder.showIcon.setImageResource(R.mipmap.circle_manage_open);
                        for (CircleNode childItem : items.get(position).getChildren()) {
                            items.add(position + 1, childItem);
                        }
                    } else {
                        Log.e("momo", "关闭了列表");
                        // Casting to Integer makes remove delete the matching value rather than
                        // the element at that index.
                        manageExpandPosition.remove((Integer)position);
                        manageExpandView.remove(v);
                        items.get(position).setExpanded(false);
                        holder.showIcon.setImageResource(R.mipmap.circle_manage_close);
                        // Collapsing removes the row right after the circle once per child, which
                        // relies on the members still sitting directly below it: a circle at row 2
                        // with 3 children loses rows 3, 4 and 5.
                        for (CircleNode childItem : items.get(position).getChildren()) {
                            items.remove(position + 1);
                        }
                    }

                    notifyDataSetChanged();
                }
            }
        }

        class GroupLongClickListener implements View.OnLongClickListener{
            GroupViewHolder holder;
            int position;

            public GroupLongClickListener(GroupViewHolder holder, int position) {
                this.holder = holder;
                this.position = position;
            }

            @Override
            public boolean onLongClick(View view) {
                // The header row is skipped. For a circle row, the circle's data are copied into
                // activity fields, counts becomes its member count, and the menu variant depends
                // on whether the current user is the manager stored in createTime.
                if (position!=0){
                    userId =APPAplication.userId;
                    circleCode=items.get(position).getIconUrl();
                    circleMemberId =items.get(position).getUpdateTime();
                    role =items.get(position).getCreateTime();
                    circlePassword =items.get(position).getImageUrl();
                    circleName =items.get(position).getDescription();
                    headImgIconUrl =items.get(position).getName();
                    isPhoneShare =items.get(position).isChecked();
                    counts =items.get(position).getChildren().size();
                    view.setOnCreateContextMenuListener(role.equals(APPAplication.userId) ? new MemberContextMenuListener(this) : new InviteExitMenuListener(this));
                }

                // Returning false lets the view go on to show its context menu, which is built by
                // the listener attached just above.
                return false;
            }
        }

        class ChildLongClickListener implements View.OnLongClickListener {
            final CircleAdapter circleAdapter = CircleAdapter.this;
            CircleAdapter.ChildViewHolder holder;
            int position;
            public ChildLongClickListener(CircleAdapter.ChildViewHolder holder, int position) {
                this.holder = holder;
                this.position = position;
            }
            @Override
            public boolean onLongClick(View view) {
                // For a member row, userId is the member's id, while counts, the second manager
                // and the manager come from the parent circle. circleName, circlePassword and
                // headImgIconUrl keep whatever the last circle long press set.
                userId =items.get(position).getLabel();
                circleCode=items.get(position).getIconUrl();
                counts =items.get(position).getParent().getChildren().size();
                circleMemberId =items.get(position).getParent().getUpdateTime();
                role =items.get(position).getParent().getCreateTime();
                // The user's own row gets the exit menu; any other member gets the member menu.
                view.setOnCreateContextMenuListener(userId.equals(APPAplication.userId) ? new ExitCircleMenuListener(this) : new MemberMenuListener(this));
                return false;
            }
        }

        /**
         * Common base type so that onCreateViewHolder can return either row kind; onBindViewHolder
         * casts it back according to the view type.
         */
        class CircleViewHolder extends RecyclerView.ViewHolder {

            public CircleViewHolder(View itemView) {
                super(itemView);

            }

        }
        //小圈子
        class GroupViewHolder extends CircleViewHolder {
            private CircleImageView headIcon;
            private ImageView showIcon;
            private TextView txt_Name;
            private TextView txt_group;
            private RelativeLayout RL_layout;
            /**
             * gap is shown only on the header row and hidden on circle rows.
             */
            private View gap;

            public GroupViewHolder(View itemView) {
                super(itemView);
                headIcon =(CircleImageView)itemView.findViewById(R.id.activity_infomation_managecircle_style_img_head);
                showIcon = (ImageView)itemView.findViewById(R.id.activity_infomation_managecircle_style_img_show);
                txt_Name = (TextView) itemView.findViewById(R.id.activity_infomation_managecircle_style_txt_groupname);
                txt_group = (TextView) itemView.findViewById(R.id.activity_infomation_managecircle_style_txt_groupcode);
                RL_layout =(RelativeLayout) itemView.findViewById(R.id.activity_infomation_managecircle_style_liear);
                gap = (View)itemView.findViewById(R.id.activity_infomation_managecircle_style_gap);
            }

        }
        //小圈子成员
        class ChildViewHolder extends CircleViewHolder {
            private CircleImageView headImg;
            private TextView txt_groupName;
            private TextView txt_groupCode;
            /**
             * The row's root layout, which carries the member long-press listener.
             */
            private RelativeLayout listview;
            public ChildViewHolder(View itemView) {
                super(itemView);
                headImg =(CircleImageView)itemView.findViewById(R.id.activity_infomation_managecircle_style_child_img_head);
                txt_groupName = (TextView) itemView.findViewById(R.id.activity_infomation_managecircle_style_child_txt_groupname);
                txt_groupCode = (TextView) itemView.findViewById(R.id.activity_infomation_managecircle_style_child_txt_groupcode);
                listview = (RelativeLayout)itemView.findViewById(R.id.activity_infomation_managecircle_style_child_liear);
            }
        }
    }

}
