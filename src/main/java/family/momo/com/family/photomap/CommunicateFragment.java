package family.momo.com.family.photomap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import family.momo.com.family.APPAplication;
import family.momo.com.family.DefinedViews.CircleImageView;
import family.momo.com.family.DefinedViews.DotTextView;
import family.momo.com.family.MainActivity;
import family.momo.com.family.R;
import family.momo.com.family.album.DebouncedClickListener;
import family.momo.com.family.chat.Chat_msg;
import family.momo.com.family.database.DatabaseManager;
import family.momo.com.family.database.DatabaseUtil;
import family.momo.com.family.util.TimeUtil;
import family.momo.com.family.util.WeekdayUtil;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommunicateFragment extends Fragment {
    private MsgReceiver msgReceiver;
    UsersAdapter adapter;
    View rootView;
    RecyclerView recyclerView;
    LinkedList<Map<String, Object>> users = new LinkedList<>();
    boolean pageCreated = false;

    List<String> names = new LinkedList<>();
    List<String> messages = new LinkedList<>();
    List<String> phones = new LinkedList<>();
    List<String> userIds = new LinkedList<>();
    List<Integer> unreadCounts = new LinkedList<>();
    List<Long> times = new LinkedList<>();
    List<String> images = new LinkedList<>();

    boolean paused = false, visible = false;

    private void refreshAfterChat() {
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) getView().findViewById(R.id.chat_list_users);
        adapter = new UsersAdapter(users, getContext());
        adapter.setItemClickListener(new OpenChatListener());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    private void registerMsgReceiver() { // 注册广播接收器
        msgReceiver = new MsgReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(APPAplication.fragmentChatAction);
        getContext().registerReceiver(msgReceiver, intentFilter);
    }

    public void scheduleRefresh() {
        Runnable refreshRunnable = new RefreshRunnable(this);
        getActivity().runOnUiThread(refreshRunnable);
    }

    public void loadUsers() {
        names.clear();
        messages.clear();
        images.clear();
        times.clear();
        phones.clear();
        unreadCounts.clear();
        userIds.clear();
        String lastMsg = " ";
        Long time = (long) 0;

        SQLiteDatabase db = DatabaseManager.getInstance().open();

        Cursor cursor = db.rawQuery("select * from chat_msg where key_phone=? and to_phone=? and isgroup=? ", new String[]{APPAplication.pendingUserId, APPAplication.circleId, "1"});
        try {
            if (cursor.moveToLast()) {
                int messageColumnIndex = cursor.getColumnIndex("message");
                lastMsg = cursor.getString(messageColumnIndex);
                messageColumnIndex = cursor.getColumnIndex("from_username");
                String sender = cursor.getString(messageColumnIndex);
                messageColumnIndex = cursor.getColumnIndex("type");
                Integer type = cursor.getInt(messageColumnIndex);
                if (type == 1) {
                    lastMsg = "[图片]";
                }
                lastMsg = sender + ": " + lastMsg;
                messageColumnIndex = cursor.getColumnIndex("createtime");
                time = cursor.getLong(messageColumnIndex);
            } else {
                lastMsg = " ";
                time = (long) 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();

        Integer unreadNum = 0; // init as 0
        Cursor cur = db.rawQuery("select count(*) from chat_msg where key_phone=? and isread_my=? and to_phone=? and isgroup=? and item!=?", new String[]{APPAplication.pendingUserId, "0", APPAplication.circleId, "1", "1"});
        while (cur.moveToNext()) {
            unreadNum = cur.getInt(0);
        }
        cur.close();
        names.add(APPAplication.circleName); // group name
        messages.add(lastMsg); // last message
        images.add(" ");
        phones.add(APPAplication.circleId);
        userIds.add(APPAplication.circleId);
        times.add(time);
        unreadCounts.add(unreadNum);

        String noreadCircleId = "";

        Cursor uncursor = db.rawQuery("select * from chat_msg where key_phone=? and isread_my=? and from_phone!=? ", new String[]{APPAplication.pendingUserId, "0", APPAplication.userId});
        Cursor circlecursor = db.rawQuery("select incircle from chat_msg where key_phone=? and isread_my=? and from_phone!=? and incircle!=? order by createtime DESC limit 1", new String[]{APPAplication.pendingUserId, "0", APPAplication.userId, APPAplication.circleId});

        Integer allUnread = uncursor.getCount(); //当前所有未读消息 totalcount
        while (uncursor.moveToNext()) {
            String[] names = uncursor.getColumnNames();
            String raw = "\n";
            for (String name : names) {
                raw += name + ":" + uncursor.getString(uncursor.getColumnIndex(name)) + ",\n";
            }
            Log.e("momo","CommunicateFragment: unreaded: "+raw);
        }
        if (circlecursor.moveToNext()) {
            APPAplication.unreadCircleId = circlecursor.getString(0);
            Log.e("momo", "CommunicateFragment: unread_othercircle: chat_noread_circleid: " + APPAplication.unreadCircleId);
        }
        circlecursor.close();
        uncursor.close();

        int allUnreadInCircle = unreadNum; // 当前群内的消息总未读

        if (DatabaseUtil.tableExists(db, "all_users")) { // 当前用户的所有联系人
            Cursor ret = db.query("all_users", null, "key_phone =?", new String[]{APPAplication.pendingUserId}, null, null, null);
            while (ret.moveToNext()) { // 开始将所有记录取出，并为每个联系人打一个包
                String phone = ret.getString(ret.getColumnIndex("phone"));
                String userId = ret.getString(ret.getColumnIndex("user_id"));
                String userName = ret.getString(ret.getColumnIndex("username"));
                String img = ret.getString(ret.getColumnIndex("headimg"));
                String groupcode = ret.getString(ret.getColumnIndex("groupcode"));

                Cursor cursorNumber = db.rawQuery("select count(*) from chat_msg where key_phone=? and isread_my=? and from_phone=? and to_phone=?and isgroup=?", new String[]{APPAplication.pendingUserId, "0", userId, APPAplication.userId, "0"});
                Integer userUnread = 0;
                while (cursorNumber.moveToNext()) {
                    int nowMsg = cursorNumber.getInt(0);
                    userUnread = nowMsg;
                }

                cursorNumber.close();
                cursorNumber = db.rawQuery("select * from chat_msg where key_phone=? and ((from_phone=? and to_phone=?) or (from_phone=? and to_phone=?)) and isgroup=?", new String[]{APPAplication.pendingUserId, userId, APPAplication.userId, APPAplication.userId, userId, "0"});
                if (cursorNumber.moveToLast()) {
                    int messageColumnIndex = cursorNumber.getColumnIndex("message");
                    lastMsg = cursorNumber.getString(messageColumnIndex);
                    messageColumnIndex = cursorNumber.getColumnIndex("type");
                    Integer type = cursorNumber.getInt(messageColumnIndex);
                    if (type == 1) {
                        lastMsg = "[图片]";
                    }
                    messageColumnIndex = cursorNumber.getColumnIndex("createtime");
                    time = cursorNumber.getLong(messageColumnIndex);
                } else {
                    lastMsg = " ";
                    time = (long) 0;
                }
                cursorNumber.close();
                if (!userId.equals(APPAplication.userId) && groupcode.equals(APPAplication.circleId)) {
                    allUnreadInCircle += userUnread;
                    phones.add(phone);
                    userIds.add(userId);
                    names.add(userName);
                    messages.add(lastMsg);
                    times.add(time);
                    images.add(img);
                    unreadCounts.add(userUnread);
                }
                lastMsg = " ";
            }
            ret.close();
        }
        if (allUnreadInCircle == allUnread) {
            MainActivity.manageCircleUnreadImg.setVisibility(View.INVISIBLE);
            MainActivity.actionbarHeadImg.setDotVisible(false);
        } else {
            MainActivity.manageCircleUnreadImg.setVisibility(View.VISIBLE);
            noreadCircleId = "hhh";
            if (DatabaseUtil.tableExists(db, "groups")) {
                if (APPAplication.unreadCircleId != null && !APPAplication.unreadCircleId.equals("")) {
                    Cursor cursor1 = db.rawQuery("select grouphead from groups where groupcode = ?", new String[]{APPAplication.unreadCircleId});
                    if (cursor1.moveToNext()) {
                        noreadCircleId = cursor1.getString(0);
                    }
                    cursor1.close();
                    if (noreadCircleId.equals("")) {
                        noreadCircleId = "hhh";
                    }
                }
            }
            File avatarFile = new File(noreadCircleId);
            RequestCreator request;
            if (avatarFile.exists() && avatarFile.isFile()) {
                request = Picasso.get().load(avatarFile);
            } else {
                request = Picasso.get().load(R.mipmap.logo);
            }
            request.placeholder(R.mipmap.logo);
            request.resize(115, 115);
            request.error(R.mipmap.logo);
            request.into(MainActivity.manageCircleUnreadImg);
            MainActivity.actionbarHeadImg.setDotVisible(true);
        }
        uncursor.close();
        DatabaseManager.getInstance().close();
        Log.e("momo", "当前用戶总未读 messages: " + allUnread + "条");
        Log.e("momo", "当前群总未读 messages: " + allUnreadInCircle + "条");
        Log.e("momo", "当前群未读 messages: " + unreadNum + "条");

        if (allUnreadInCircle == 0) {
            MainActivity.locationDot.setVisibility(View.INVISIBLE);
            MainActivity.locationDot.setmTextVisible(false);
        } else {
            MainActivity.locationDot.setVisibility(View.VISIBLE);
            MainActivity.locationDot.setmTextVisible(true);
            MainActivity.locationDot.setDotText("" + allUnreadInCircle);
            if (allUnreadInCircle > 99) {
                MainActivity.locationDot.setDotText("99+");
            }
        }
        users.clear();
        for (int i = 0; i < names.size(); i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("img", images.get(i));
            map.put("name", names.get(i));
            map.put("msg", messages.get(i));
            map.put("phone", phones.get(i));
            map.put("userid", userIds.get(i));
            map.put("time", times.get(i));
            map.put("unreaded", unreadCounts.get(i));
            users.add(map);
        }
        List<Map<String, Object>> subList = new LinkedList<>(users.subList(1, users.size()));
        users.removeAll(subList);
        Collections.sort(subList, new TimeDescendingMapComparator(this));
        users.addAll(subList);
        Log.e("momo", "CommunicateFragment: getUsers: data.tostroing: " + users + " size: " + users.size());
    }

    @Override
    public void onActivityCreated(Bundle paramBundle) {
        super.onActivityCreated(paramBundle);
        initRecyclerView();
        loadUsers();
        registerMsgReceiver();
        pageCreated = true;
    }

    @Override
    public void onActivityResult(int paramInt1, int paramInt2,
                                 Intent paramIntent) {
        if (paramInt1 == 1)
            refreshAfterChat();
        super.onActivityResult(paramInt1, paramInt2, paramIntent);
    }

    public interface ItemClickListener {
        public void onItemClick(View v, List<Map<String, Object>> users, int tag);
    }

    public class UsersAdapter
            extends RecyclerView.Adapter<UsersAdapter.UserViewHolder> {
        Context context;
        private ItemClickListener itemListener = null;

        public UsersAdapter(List<Map<String, Object>> data, Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return users.size();
        }

        public void setItemClickListener(ItemClickListener listener) {
            itemListener = listener;
        }

        @Override
        public void onBindViewHolder(UserViewHolder holder, int position) {
            holder.itemView.setTag(position);
            holder.headImage.setTag(position);
            holder.msgText.setTag(position);
            holder.timeText.setTag(position);
            holder.nameText.setTag(position);
            holder.layout.setTag(position);

            Map<String, Object> data = users.get(position);

            String showString = (String) data.get("msg");
            final SpannableString spannableString = new SpannableString(showString);
            final Pattern phonePattern = Pattern.compile("\\[(\\S+?)\\]");
            final Matcher matcher = phonePattern.matcher(showString);
            while (matcher.find()) {
                final int start = matcher.start();
                final int end = matcher.end(); // 存起来，后面设置span用
                String key = matcher.group(1);
                String imgSrc = MainActivity.avatarPathMap.get(key); // 获取到路径
                final Bitmap bitmap = BitmapFactory.decodeFile(imgSrc);
                if (bitmap != null) {
                    final ImageSpan imgSpan = new ImageSpan(context, bitmap);
                    spannableString.setSpan(imgSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }

            Log.e("momo", data.get("img").toString());
            holder.msgText.setText(spannableString, TextView.BufferType.SPANNABLE);
            holder.nameText.setText((String) data.get("name"));
            Long time = (Long) data.get("time");
            String timeString = " ";
            if (time != null && time != 0) {
                if (time > TimeUtil.getTodayStartMillis()) {
                    timeString = (String) DateFormat
                            .format("kk:mm", time);
                } else if (time > TimeUtil.getTodayStartMillis() - 86400000L) {
                    timeString = "昨天";
                } else if (time > TimeUtil.getWeekStartMillis()) {
                    timeString = WeekdayUtil.getWeekdayName(time);
                } else {
                    timeString = (String) DateFormat
                            .format("yyyy-MM-dd", time);
                }
            }
            holder.timeText.setText(timeString);

            Log.e("momo", "UsersAdapter: onBindViewHolder: 该用户的unreaded：" + data.get("name") + ": " + data.get("unreaded"));
            int allUnread = (int) data.get("unreaded");
            if (allUnread != 0) {
                holder.dotText.setVisibility(View.VISIBLE);
                holder.dotText.setDotText("" + (int) data.get("unreaded"));
            } else {
                holder.dotText.setVisibility(View.INVISIBLE);
            }

            RequestCreator request;
            if (position == 0) { // 该图标为群组图标
                holder.headImage.setImageResource(R.mipmap.chat_icon_home);
                File avatar = new File(APPAplication.avatarPath);
                if (avatar.exists() && avatar.isFile()) {
                    request = Picasso.get().load(avatar);
                } else {
                    request = Picasso.get().load(R.mipmap.logo);
                }
            } else { // 这个是其他人的头像
                File avatar = new File((String) data.get("img"));
                if (avatar.exists() && avatar.isFile()) {
                    request = Picasso.get().load(avatar);
                } else {
                    request = Picasso.get().load(R.mipmap.logo);
                }
            }
            request.placeholder(R.mipmap.chat_icon_home);
            request.resize(115, 115);
            request.error(R.mipmap.chat_icon_home);
            request.into(holder.headImage);
        }

        @Override
        public UserViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            View root = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.chat_style, parent, false);
            return new UserViewHolder(root);
        }

        class TagClickListener extends DebouncedClickListener {
            @Override
            protected void onDebouncedClick(View v) {
                int tag = (Integer) v.getTag();
                if (itemListener != null) {
                    itemListener.onItemClick(v, users, tag);
                }
            }
        }

        class UserViewHolder
                extends RecyclerView.ViewHolder {
            LinearLayout layout;
            TextView msgText;
            CircleImageView headImage;
            TextView nameText;
            TextView timeText;
            DotTextView dotText;

            public UserViewHolder(View v) {
                super(v);
                layout = (LinearLayout) v.findViewById(R.id.chat_style_layout_layout);
                msgText = (TextView) v.findViewById(R.id.chat_style_txt_msg);
                headImage = (CircleImageView) v.findViewById(R.id.chat_style_img_head);
                nameText = (TextView) v.findViewById(R.id.chat_style_txt_name);
                timeText = (TextView) v.findViewById(R.id.chat_style_txt_time);
                dotText = (DotTextView) v.findViewById(R.id.chat_style_dot);
                msgText.setOnClickListener(new TagClickListener());
                headImage.setOnClickListener(new TagClickListener());
                layout.setOnClickListener(new TagClickListener());
                nameText.setOnClickListener(new TagClickListener());
            }
        }
    }

    class OpenChatListener implements ItemClickListener {
        @Override
        public void onItemClick(View v, List<Map<String, Object>> users, int tag) {
            String name = (String) users.get(tag).get("name");
            String id = (String) users.get(tag).get("userid");
            Log.e("momo", name);
            Intent intent = new Intent(getActivity(), Chat_msg.class);
            intent.putExtra("otherName", name);
            APPAplication.chatOtherName = name;
            intent.putExtra("otherID", id);
            APPAplication.chatOtherId = id;
            if (tag == 0) {
                intent.putExtra("isgroup", true);
            } else {
                intent.putExtra("isgroup", false);
            }
            startActivityForResult(intent, 1);
        }
    }

    private class MsgReceiver extends BroadcastReceiver { // 监听收到的消息广播
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!visible) return;
            if (paused) {
                Log.e("momo", "MsgReceiver: onReceive:CommunicateFragment 界面pause，未更新");
                return;
            }
            Log.e("momo", "MsgReceiver: onReceive: CommunicateFragment 执行刷新");
            intent.getIntExtra("code", 0);
            scheduleRefresh();
        }
    }

    @Override
    public void onDestroy() {
        getContext().unregisterReceiver(msgReceiver);
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            APPAplication.communicateVisible = false;
            visible = false;
            pageCreated = false;
        } else {
            APPAplication.communicateVisible = true;
            visible = true;
            pageCreated = true;
            scheduleRefresh();
        }
    }

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater,
                             ViewGroup paramViewGroup, Bundle paramBundle) {
        ViewGroup root;
        rootView = paramLayoutInflater.inflate(R.layout.communicate_fragment,
                paramViewGroup, false);
        if (rootView != null) {
            root = (ViewGroup) rootView.getParent();
            if (root != null) {
                root.removeView(rootView);
            }
        } else {
            root = (ViewGroup) rootView.getParent();
            if (root != null) {
                root.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onPause() {
        Log.e("momo", "CommunicateFragment: onPause: is called");
        paused = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        paused = false;
        Log.e("momo", "CommunicateFragment: onResume: is called");
        if (pageCreated) {
            Log.e("momo", "CommunicateFragment: onResume: 页面创建，开始刷新");
            scheduleRefresh();
        } else {
            Log.e("momo", "CommunicateFragment: onResume: 页面没创建，不刷新");
        }
        super.onResume();
    }
}
