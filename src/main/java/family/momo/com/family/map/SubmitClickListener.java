/*
 * Handles the confirm click on MultPath. It refuses when no member is selected or a request is
 * already pending. Otherwise it sets the guard, greys out the button and sends the selected ids
 * with start and end times in milliseconds built from the static picker values.
 */
package family.momo.com.family.map;

import android.graphics.Color;
import android.view.View;
import android.widget.Toast;

import family.momo.com.family.APPAplication;
import family.momo.com.family.album.DebouncedClickListener;
import family.momo.com.family.util.TimeUtil;

import org.json.JSONArray;

//确定
class SubmitClickListener extends DebouncedClickListener {
    private final MultPath activity;

    SubmitClickListener(MultPath activity) {
        this.activity = activity;
    }

    @Override
    protected void onDebouncedClick(View v) {
        if (activity.selectedUserIds.size() == 0) {
            Toast.makeText(activity, "路径人员未选择", Toast.LENGTH_SHORT).show();
            return;
        }
        if (activity.isDrawPathPageVisible) {
            Toast.makeText(activity, "正在获取路径，请稍等", Toast.LENGTH_SHORT).show();
            return;
        }
        // Set before the request is sent; only MultPath.resetSubmit clears it, after a failed
        // reply or DrawPath's return.
        activity.isDrawPathPageVisible = true;
        activity.finishTxt.setClickable(false);
        activity.finishTxt.setBackgroundColor(Color.parseColor("#ACACAC"));
        //将被选中的用户id发送请求
        JSONArray ids = new JSONArray(activity.selectedUserIds);
        //起止时间 = 今天零点 + 日偏移（0为昨天，1为今天）- 一天 + 小时 + 分钟
        activity.requestPath(ids.toString(),
                APPAplication.circleId,
                TimeUtil.getTodayStartMillis() + (activity.startDayOffset * 24 * 60 * 60 * 1000l) - (24 * 60 * 60 * 1000) + activity.startHour * 60 * 60 * 1000 + activity.startMinute * 60 * 1000,
                TimeUtil.getTodayStartMillis() + (activity.endDayOffset * 24 * 60 * 60 * 1000l) - (24 * 60 * 60 * 1000) + activity.endHour * 60 * 60 * 1000 + activity.endMinute * 60 * 1000);
    }
}
