/*
 * Screen where the user picks members of the current circle and a start and end time, then
 * requests their location paths from the server. Time choices live in static fields that the
 * picker listeners write and refreshTimeLabels and SubmitClickListener read. A submit sets
 * isDrawPathPageVisible and calls requestPath. MyHandler_Path parses a JSON reply into the static
 * pathRecords and opens DrawPath with request code 1092. onActivityResult or any failed reply then
 * calls resetSubmit, which allows the next submit.
 */
package family.momo.com.family.map;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.model.LatLng;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import family.momo.com.family.APPAplication;
import family.momo.com.family.R;
import family.momo.com.family.DefinedViews.CircleImageView;
import family.momo.com.family.DefinedViews.LoadingView.Dialog_Loading;
import family.momo.com.family.album.DebouncedClickListener;
import family.momo.com.family.base.BaseActivity;
import family.momo.com.family.database.DatabaseManager;
import family.momo.com.family.database.DatabaseUtil;
import family.momo.com.family.util.http.HttpUtil;
import family.momo.com.family.util.http.UrlPaths;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultPath extends BaseActivity {


    /**
     * Set in onCreate, and cleared in onDestroy only when it still points to this instance, so a
     * newer instance is not cleared by an older one's destruction.
     */
    public static Activity currentActivity;
    /**
     * Static, so it outlives this activity and is shared with the picker listeners; 0 means
     * yesterday, 1 means today.
     */
    static int startDayOffset = 1;
    static int startHour = 0;
    static int startMinute = 0;
    static int endDayOffset = 1;
    /**
     * 24 is a valid end hour because the hour list runs 0 to 24, so the default range ends at
     * 24:00 of today.
     */
    static int endHour = 24;
    static int endMinute = 0;
    /**
     * Static and cleared by loadUsers before refilling; its index is the adapter position.
     */
    public static ArrayList<MemberBean> users = new ArrayList<>();
    /**
     * Rebuilt by MyHandler_Path on each reply for the current circle, before DrawPath is started.
     */
    public static ArrayList<PathSegment> pathRecords = new ArrayList<>();
    RelativeLayout startTimeLayout;
    RelativeLayout endTimeLayout;
    TextView startTimeText;
    TextView endTimeText;
    RelativeLayout chooseLayout;
    TextView selectTxt;
    TextView finishTxt;
    RecyclerView selectRecycle;
    MemberAdapter selectAdapter;
    TextView choosePickerTxt;
    private EasyPickerView dayPicker, hourPicker, minutePicker;
    ImageView backImg;
    List<String> dayList = new ArrayList<>();
    List<String> hourList = new ArrayList<>();
    List<String> minuteList = new ArrayList<>();
    /**
     * Holds userId strings in step with each MemberBean's selected flag; it is turned into a JSON
     * array on submit.
     */
    ArrayList selectedUserIds = new ArrayList();
    /**
     * Set on submit and cleared when the reply does not open DrawPath, or when request 1092
     * returns. While true, further submits are refused.
     */
    volatile boolean isDrawPathPageVisible = false;
    boolean isPickerInit = false;
    /**
     * Non-null while a request is in flight; dismissed and nulled once MyHandler_Path handles the
     * reply.
     */
    Dialog_Loading dialog_loading = null;
    Handler handler = new MyHandler_Path(null);

    /**
     * Posts a form with four parts; both times go as decimal millisecond strings, and the reply
     * goes to a ResultMessageListener bound to this activity.
     */
    void requestPath(String ids, String circleId, Long startTime, Long endTime) {
        // A new loading dialog is shown only when none is open, so a second request reuses the one
        // already showing.
        if (dialog_loading == null) {
            dialog_loading = new Dialog_Loading(this);
            dialog_loading.setCanceledOnTouchOutside(true);
            dialog_loading.show();
        }
        LinkedList<HttpUtil.FormPart> parts = new LinkedList<>();
        parts.add(new HttpUtil.FormPart("circle_id", circleId));
        parts.add(new HttpUtil.FormPart("user_id", ids));
        parts.add(new HttpUtil.FormPart("time_start", "" + startTime));
        parts.add(new HttpUtil.FormPart("time_end", "" + endTime));
        HttpUtil.upload(APPAplication.baseUrl + UrlPaths.getLocationPath(), parts, new ResultMessageListener(this));
    }

    /**
     * Builds and shows a new popup with day, hour and minute pickers for the start or end time.
     * Each picker's list index equals the value it stands for, so the stored offset, hour or
     * minute is used directly as the scroll position.
     */
    void showTimePicker(boolean isStart) {
        View window = LayoutInflater.from(this).inflate(R.layout.setting_picker, null);
        final PopupWindow popupWindow = new PopupWindow(window, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(window);
        choosePickerTxt = (TextView) window.findViewById(R.id.map_setting_picker_title);
        choosePickerTxt.setText(isStart ? "开始定位时间" : "结束定位时间");
        if (dayPicker == null || !isPickerInit) {
            dayPicker = (EasyPickerView) window.findViewById(R.id.pop_picker_day);
        }
        dayPicker.setVisibility(View.VISIBLE);
        //返回日
        ArrayList<String> dataList = new ArrayList<String>();
        dataList.clear();
        // Order matters: index 0 is yesterday and index 1 is today, which matches the meaning of
        // the day offsets.
        dataList.add("昨天");
        dataList.add("今天");
        dayPicker.setDataList(dataList);//日
        dayPicker.setOnScrollChangedListener(new DayPickerListener(this, isStart));
        dayPicker.smoothScrollToPosition(isStart ? startDayOffset : endDayOffset);
        if (hourPicker == null || !isPickerInit) {
            hourPicker = (EasyPickerView) window.findViewById(R.id.pop_picker_hour);
        }
        ArrayList<String> hourList1 = new ArrayList<String>();
        hourList1.clear();
        // Gives 25 entries, "0" through "24", so position n holds hour n and the default endHour
        // of 24 has a slot.
        for (int i = 0; i <= 24; i++) {
            hourList1.add("" + i);
        }
        hourPicker.setDataList(hourList1);
        hourPicker.setOnScrollChangedListener(new HourPickerListener(this, isStart, hourList1));
        hourPicker.smoothScrollToPosition(isStart ? startHour : endHour);
        if (minutePicker == null || !isPickerInit) {
            minutePicker = (EasyPickerView) window.findViewById(R.id.pop_picker_min);
        }
        ArrayList<String> minuteList1 = new ArrayList<String>();
        minuteList1.clear();
        // 60 entries, "0" through "59"; position n is minute n.
        for (int i = 0; i < 60; i++) {
            minuteList1.add("" + i);
        }
        minutePicker.setDataList(minuteList1);
        minutePicker.setOnScrollChangedListener(new PickerSelectListener(this, isStart, minuteList1));
        minutePicker.smoothScrollToPosition(isStart ? startMinute : endMinute);
        window.findViewById(R.id.map_setting_picker_sure).setOnClickListener(new TimePickerSureClickListener(this, popupWindow));
        window.findViewById(R.id.map_setting_picker_cancel).setOnClickListener(new DismissClickListener(this, popupWindow));
        popupWindow.setOutsideTouchable(false);
        View rootView = getWindow().getDecorView();
        // Centred on the screen and moved 200 pixels down.
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 200);
        popupWindow.setOnDismissListener(new PathPopupDismissListener(this));
        isPickerInit = true;
        //设置屏幕半透明
        setWindowAlpha(MultPath.this, 0.5f);
    }

    private void initViews() {
        backImg = (ImageView) findViewById(R.id.map_actionbar_img_back);
        backImg.setOnClickListener(new BackClickListener(this));
        chooseLayout = (RelativeLayout) findViewById(R.id.ry_choose);
        chooseLayout.setOnClickListener(new SelectAllListener(this));
        selectRecycle = (RecyclerView) findViewById(R.id.map_rc_select);
        selectAdapter = new MemberAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        selectRecycle.setLayoutManager(manager);
        selectRecycle.setAdapter(selectAdapter);
        selectTxt = (TextView) findViewById(R.id.map_mult_txt_select);
        finishTxt = (TextView) findViewById(R.id.map_mult_txt_finish);
        finishTxt.setOnClickListener(new SubmitClickListener(this));
        startTimeLayout = (RelativeLayout) findViewById(R.id.map_mult_layout_starttime);
        startTimeLayout.setOnClickListener(new StartTimeClickListener(this));
        endTimeLayout = (RelativeLayout) findViewById(R.id.map_mult_layout_endtime);
        endTimeLayout.setOnClickListener(new EndTimeClickListener(this));
        startTimeText = (TextView) findViewById(R.id.map_mult_txt_starttime);
        endTimeText = (TextView) findViewById(R.id.map_mult_txt_endtime);
        // Fills both labels from the static values right away, so choices made on an earlier visit
        // show at once.
        refreshTimeLabels();
    }

    /**
     * 更新界面上的时间label
     */
    final void refreshTimeLabels() {
        Long nowDate = new Date().getTime();
        // Exactly 24 hours before now; only its month and day are shown.
        Long yesterday = nowDate - 24l * 60l * 60l * 1000l;
        String dtToday = (String) DateFormat.format("MM月dd日", nowDate);
        String dtYesterday = (String) DateFormat.format("MM月dd日", yesterday);
        String sStartDateLabel = startDayOffset == 0 ? dtYesterday : dtToday;
        String sEndDateLabel = endDayOffset == 0 ? dtYesterday : dtToday;
        // Pads single digits with one zero, so 8 becomes "08" while 24 stays "24".
        String sStartHour = startHour < 10 ? "0" + startHour : "" + startHour;
        String sEndHour = endHour < 10 ? "0" + endHour : "" + endHour;
        String sStartMin = startMinute < 10 ? "0" + startMinute : "" + startMinute;
        String sEndMin = endMinute < 10 ? "0" + endMinute : "" + endMinute;
        startTimeText.setText(sStartDateLabel + "  " + sStartHour + ":" + sStartMin);
        endTimeText.setText(sEndDateLabel + "  " + sEndHour + ":" + sEndMin);
    }

    /**
     * Sets the alpha of the given activity's whole window and adds FLAG_DIM_BEHIND before applying
     * the attributes.
     */
    public void setWindowAlpha(Activity context, float alpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = alpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1092 is the request code used to start DrawPath; any result code, including a cancel,
        // lifts the submit guard.
        if (requestCode == 1092) {
            resetSubmit();
        }
    }

    /**
     * Clears the submit guard and gives the button its green back.
     */
    void resetSubmit() {
        isDrawPathPageVisible = false;
        finishTxt.setClickable(true);
        // Undoes the grey colour and the unclickable state set by SubmitClickListener.
        finishTxt.setBackgroundColor(Color.parseColor("#27BEA7"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_mult_path);
        currentActivity = this;
        // initViews must run first because loadUsers notifies selectAdapter, which initViews
        // creates.
        initViews();
        loadUsers();
    }

    /**
     * 加载当前组别所有成员，显示在选择列表界面
     */
    public void loadUsers() {
        // users is static, so without this clear a second instance would add the same members
        // again.
        users.clear();
        Cursor cursor = DatabaseManager.getInstance().open().rawQuery(
                "select * from all_users where groupcode = ?", new String[]{APPAplication.circleId});
        while (cursor.moveToNext()) {
            MemberBean item = new MemberBean();
            item.setUsername(cursor.getString(cursor.getColumnIndex("username")));
            item.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
            item.setHeadImg(cursor.getString(cursor.getColumnIndex("headimg")));
            users.add(item);
        }
        // The cursor is closed before the database manager is closed.
        cursor.close();
        DatabaseManager.getInstance().close();
        selectAdapter.notifyDataSetChanged();
    }



    /**
     * 成员实体类
     */
    class MemberBean {
        /**
         * Package-private so MemberClickListener can read it directly when adding to or removing
         * from selectedUserIds.
         */
        String userId;
        private String username;
        /**
         * Read by onBindViewHolder to pick the tick icon, and toggled by MemberClickListener.
         */
        private boolean selected = false;

        private String headImg;

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public String getUsername() {
            return username;
        }

        public void setUserId(String i) {
            this.userId = i;
        }

        public void setUsername(String s) {
            this.username = s;
        }

        public boolean isSelected() {
            return selected;
        }
    }

    /**
     * 适配器
     */
    class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.MemberViewHolder> {

        @Override
        public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(MultPath.this).inflate(R.layout.map_mult_choose_bean, parent, false);
            return new MemberViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MemberViewHolder holder, final int position) {
            // The listener keeps the position it was bound with; it is replaced each time the
            // holder is bound again.
            holder.itemChoose.setOnClickListener(new MemberClickListener(holder, position));
            final File file = new File(users.get(position).getHeadImg());
            RequestCreator rc;
            // headImg is used as a local file path; when no file exists there, the app logo is
            // loaded.
            if (file.exists()) {
                rc = Picasso.get().load(file);
            } else {
                rc = Picasso.get().load(R.mipmap.logo);
            }
            rc.placeholder(R.mipmap.logo);
            rc.into(holder.headImg);
            holder.username.setText(users.get(position).getUsername());
            // Recycled holders keep the old icon, so it is set again from the bean's selected flag
            // on every bind.
            holder.imgChoose.setImageResource(users.get(position).isSelected() ?
                    R.mipmap.map_setting_select : R.mipmap.map_setting_unselect);
        }

        @Override
        public int getItemCount() {
            return users.size();
        }

        private class MemberClickListener extends DebouncedClickListener {
            MemberViewHolder holder;
            int position;

            public MemberClickListener(MemberViewHolder holder, int position) {
                this.holder = holder;
                this.position = position;
            }

            @Override
            protected void onDebouncedClick(View v) {
                // Toggles the flag and keeps selectedUserIds in step: add when it was unselected,
                // remove by value otherwise. Because an id is added only from the unselected
                // state, the list holds no duplicates.
                MemberBean bean = users.get(position);
                if (!bean.isSelected()) {
                    bean.setSelected(!bean.isSelected());
                    holder.imgChoose.setImageResource(R.mipmap.map_setting_select);
                    selectedUserIds.add(bean.userId);
                } else {
                    bean.setSelected(!bean.isSelected());
                    holder.imgChoose.setImageResource(R.mipmap.map_setting_unselect);
                    selectedUserIds.remove(bean.userId);
                }
                // Example: after three members are ticked and one is unticked, the label reads
                // "已选择2人".
                selectTxt.setText("已选择" + selectedUserIds.size() + "人");
            }
        }

        class MemberViewHolder extends RecyclerView.ViewHolder {
            private CircleImageView headImg;
            private TextView username;
            ImageView imgChoose;
            LinearLayout itemChoose;

            public MemberViewHolder(View view) {
                super(view);
                headImg = (CircleImageView) view.findViewById(R.id.map_mult_choose_img_head);
                username = (TextView) view.findViewById(R.id.map_mult_choose_txt_name);
                imgChoose = (ImageView) view.findViewById(R.id.map_mult_img_select);
                itemChoose = (LinearLayout) view.findViewById(R.id.map_mult_choose_ly);
            }
        }
    }

    /**
     * An inner class, so it reads and resets the outer activity's dialog, guard and pathRecords
     * directly.
     */
    class MyHandler_Path extends Handler {
        private WeakReference<Activity> mActivity;

        public MyHandler_Path(Activity activity) {
            mActivity = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // what 1 is a reply to handle; any other value is shown as a failed request and resets
            // the guard.
            if (msg.what == 1) {
                Long startTime = new Date().getTime();
                Log.e("momo", "MyHandler_Path: handleMessage: 接受到后台数据，时间：" + startTime);
                if (mActivity == null) {
                    return;
                }
                //如果请求的群组和当前群组不同，认为是过期的请求，因此不处理
                if (msg.arg1 != Integer.parseInt(APPAplication.circleId)) {
                    resetSubmit();
                    if (dialog_loading != null) {
                        dialog_loading.dismiss();
                        dialog_loading = null;
                    }
                    return;
                }
                //后台数据获取后构造legs
                PathSegment.resetPalette();
                pathRecords.clear();
                try {
                    // Expects an array of arrays. Each inner array becomes one segment of point
                    // objects with user_id, latitude and longitude as strings, and time.
                    JSONArray array = new JSONArray((String) msg.obj);
                    for (int i = 0; i < array.length(); i++) {
                        ArrayList<PathSegment.PathPoint> points = new ArrayList<>();
                        JSONArray npoint = array.getJSONArray(i);
                        Integer tag = null;
                        for (int t = 0; t < npoint.length(); t++) {
                            JSONObject point = npoint.getJSONObject(t);
                            Integer user_id = point.getInt("user_id");
                            // The segment's tag comes from the first point's user_id; later
                            // points' user_id values are not checked.
                            if (tag == null) {
                                tag = user_id;
                            }
                            // Latitude and longitude are parsed to float before LatLng takes them
                            // as double.
                            Float latitude = Float.parseFloat(point.getString("latitude"));
                            Float longitude = Float.parseFloat(point.getString("longitude"));
                            Long time = point.getLong("time");
                            PathSegment.PathPoint pathPoint = new PathSegment.PathPoint();
                            pathPoint.setLatLng(new LatLng(latitude, longitude));
                            pathPoint.setTime(time);
                            points.add(pathPoint);
                        }
                        PathSegment segment = new PathSegment();
                        // The tag is used to look up the head image for label and the username for
                        // path.
                        segment.setTag(String.valueOf(tag));
                        segment.setLabel(DatabaseUtil.getHeadImg(String.valueOf(tag)));
                        segment.setPath(DatabaseUtil.getUsername(String.valueOf(tag)));
                        segment.setPoints(points);
                        // Segments with fewer than two points are dropped.
                        if (points.size() >= 2)
                            pathRecords.add(segment);
                    }
                    //计算点数量
                    int max = 0;
                    for (PathSegment px : pathRecords) {
                        max = Math.max(max, px.getPoints().size());
                    }
                    // DrawPath opens only if some segment has at least three points. Example: two
                    // segments of two points each give max 2, so the "no records" toast is shown
                    // and the guard is reset.
                    if (max > 2) {
                        Intent intent = new Intent(MultPath.this, DrawPath.class);
                        intent.putExtra("isMult", true);
                        // The guard stays set until onActivityResult sees 1092.
                        startActivityForResult(intent, 1092);
                    } else {
                        Toast.makeText(MultPath.this, "所选时间段没有记录", Toast.LENGTH_LONG).show();
                        resetSubmit();
                    }
                    Long endTime = new Date().getTime();
                    Log.e("momo", "MyHandler_Path: handleMessage: 数据处理完成，时间：" + endTime + "，共计：" + (endTime - startTime));
                } catch (JSONException e) {
                    e.printStackTrace();
                    resetSubmit();
                }
                // The dialog is dismissed only if it is still open; it is nulled so the next
                // requestPath makes a new one.
                if (dialog_loading == null) {
                    return;
                }
            } else {
                Toast.makeText(MultPath.this, "请求失败", Toast.LENGTH_SHORT).show();
                resetSubmit();
                if (dialog_loading == null) {
                    return;
                }
            }
            // Reached on both paths whenever a dialog is open, closing it once per reply.
            dialog_loading.dismiss();
            dialog_loading = null;
        }
    }

    @Override
    protected void onDestroy() {
        if (currentActivity == this) currentActivity = null;
        super.onDestroy();
    }
}
