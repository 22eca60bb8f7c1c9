/*
 * Map settings screen: onCreate loads the tracking window (start and end hour and minute) and four
 * option indices from MapSettingsStore into static fields, then initViews shows them as time text
 * and radio-style images. Click listeners lead to the select methods, which change both the static
 * value and its images, and to showTimePicker, whose popup pickers are given this activity and the
 * start or end flag. finishWithSave, called on back, shifts a next-day end time and writes all
 * eight values back. Because the fields are static, their values outlive any single instance in
 * the process. ClearPositionsHandler turns a reply message into success or failure toasts.
 */
package family.momo.com.family.map;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import family.momo.com.family.APPAplication;
import family.momo.com.family.R;
import family.momo.com.family.base.BaseActivity;
import family.momo.com.family.util.http.HttpUtil;
import family.momo.com.family.util.http.UrlPaths;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class Setting extends BaseActivity {
	/**
	 * Static, so the window outlives the activity; the default 8 holds only until loadSettings
	 * overwrites it in onCreate. After finishWithSave, endHour may be 24 to 47 to mark an end on
	 * the next day.
	 */
	static int startHour = 8;
	static int startMinute;
	static int endHour = 8;
	static int endMinute;
	/**
	 * Index of the selected type row: 0 run, 1 acc, 3 save, and any other value, including the
	 * default 2, selects normal.
	 */
	private static int type = 2;
	/**
	 * 0 selects the one row, 1 the tri row, and any other value, including the default 2, the week
	 * row.
	 */
	private static int easyType = 2;
	/**
	 * 1 (the default) selects the simple row; any other value selects the truth row.
	 */
	private static int traceType = 1;
	/**
	 * 1 selects the effect avatar row; any other value, including the default 0, selects the
	 * normal row.
	 */
	private static int markerType;
	/**
	 * finishWithSave shows the success toast only when this is true.
	 */
	boolean showSuccessToast = false;
	/**
	 * Once true, later popups keep using the pickers already held in the fields, as long as they
	 * are non-null, instead of looking them up in the newly inflated view.
	 */
	boolean pickerInitialized = false;
	RelativeLayout manageLayout;
	RelativeLayout startTimeLayout;
	RelativeLayout endTimeLayout;
	TextView startTimeText;
	TextView endTimeText;
	LinearLayout typeRunLayout;
	LinearLayout typeAccLayout;
	LinearLayout typeNormalLayout;
	LinearLayout typeSaveLayout;
	ImageView typeRunImg;
	ImageView typeAccImg;
	ImageView typeNormalImg;
	ImageView typeSaveImg;
	LinearLayout easyOneLayout;
	LinearLayout easyTriLayout;
	LinearLayout easyWeekLayout;
	ImageView easyOneImg;
	ImageView easyTriImg;
	ImageView easyWeekImg;
	LinearLayout traceTruthLayout;
	LinearLayout traceSimpleLayout;
	ImageView traceTruthImg;
	ImageView traceSimpleImg;
	LinearLayout traceAvatarNormalLayout;
	LinearLayout traceAvatarEffectLayout;
	ImageView traceAvatarNormalImg;
	ImageView traceAvatarEffectImg;
	TextView resetText;
	LinearLayout clearLayout;
	TextView pickerTitleText;
	/**
	 * Holds the activity through a WeakReference and shows its toasts from the reply message.
	 */
	Handler handler = new ClearPositionsHandler(this);
	private EasyPickerView hourPicker;
	private EasyPickerView minutePicker;
	ImageView backImg;
	LinearLayout rightActionLayout;

	/**
	 * Sends APPAplication's user and circle ids plus a fixed flag "false" as form parts to the
	 * delete-position path under baseUrl; SettingMessageCallback receives the reply.
	 */
	void clearPositions(String userId, String circleId, String flag) {
		LinkedList parts = new LinkedList();
		parts.add(new HttpUtil.FormPart("user_id", APPAplication.userId));
		parts.add(new HttpUtil.FormPart("circle_id", APPAplication.circleId));
		parts.add(new HttpUtil.FormPart("flag", "false"));
		HttpUtil.upload(APPAplication.baseUrl + UrlPaths.getDeletePositionPath(), parts, new SettingMessageCallback(this));
	}

	/**
	 * Inflates a popup with hour and minute pickers, titled for start or end, and gives each
	 * picker a listener holding isStart and its list. Each picker is scrolled to the current
	 * value; the confirm and cancel buttons get the window; the dismiss listener is set; and the
	 * activity window is dimmed while the popup shows.
	 */
	void showTimePicker(boolean isStart) {
		View view = LayoutInflater.from(this).inflate(R.layout.setting_picker, null);
		// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; true makes the popup focusable
		// so it takes key and touch input.
		PopupWindow window = new PopupWindow(view, -1, -2, true);
		window.setContentView(view);
		this.pickerTitleText = ((TextView) view.findViewById(R.id.map_setting_picker_title));
		TextView titleView = this.pickerTitleText;
		String title;
		if (isStart) {
			title = "开始定位时间";
		} else {
			title = "结束定位时间";
		}
		titleView.setText(title);
		if ((this.hourPicker == null) || (!this.pickerInitialized)) {
			this.hourPicker = ((EasyPickerView) view.findViewById(R.id.pop_picker_hour));
		}
		ArrayList hours = new ArrayList();
		hours.clear();
		// Index i holds the string of i, so a picker position equals the hour itself; for example,
		// position 13 is "13".
		for (int i = 0; i < 24; ++i) {
			hours.add(i + "");
		}
		this.hourPicker.setDataList(hours);
		this.hourPicker.setOnScrollChangedListener(new SettingHourPickerListener(this, isStart, hours));

		EasyPickerView hourPickerView = this.hourPicker;
		int hour;
		if (isStart) {
			hour = startHour;
		} else {
			// endHour can be 24 to 47 when the end is on the next day; the modulo maps it back to
			// a list index, so 26 scrolls to position 2.
			hour = endHour % 24;
		}
		hourPickerView.smoothScrollToPosition(hour);
		if ((this.minutePicker == null) || (!this.pickerInitialized)) {
			this.minutePicker = ((EasyPickerView) view.findViewById(R.id.pop_picker_min));
		}
		ArrayList minutes = new ArrayList();
		minutes.clear();
		// As with hours, position k is minute k, which lets the stored minute be used directly as
		// the scroll position.
		for (int k = 0; k < 60; ++k) {
			minutes.add(k + "");
		}
		this.minutePicker.setDataList(minutes);
		this.minutePicker.setOnScrollChangedListener(new SettingMinutePickerListener(this, isStart, minutes));

		EasyPickerView minutePickerView = this.minutePicker;
		int minute;
		if (isStart) {
			minute = startMinute;
		} else {
			minute = endMinute;
		}
		minutePickerView.smoothScrollToPosition(minute);
		((TextView) view.findViewById(R.id.map_setting_picker_sure)).setOnClickListener(new SettingPopupConfirmClick(this, window));
		((TextView) view.findViewById(R.id.map_setting_picker_cancel)).setOnClickListener(new SettingPopupCancelClick(this, window));
		window.setOutsideTouchable(false);
		View parentView = getWindow().getDecorView();
		// The popup is centred and shifted 200 px down.
		window.showAtLocation(parentView, Gravity.CENTER, 0, 200);
		window.setOnDismissListener(new SettingPopupDismissListener(this));
		// Set only after the popup is shown, so the first call always looks the pickers up in its
		// own view.
		this.pickerInitialized = true;
		// Lowers the opacity of the activity's own window to half while the popup is up.
		setWindowAlpha(this, 0.5F);
	}

	/**
	 * Stores the index in the static type and redraws the four images radio-style: all four are
	 * reset to unselected, then exactly one is marked selected, following the mapping on the type
	 * field.
	 */
	final void selectType(int index) {
		type = index;
		this.typeRunImg.setImageResource(R.mipmap.map_setting_unselect);
		this.typeAccImg.setImageResource(R.mipmap.map_setting_unselect);
		this.typeNormalImg.setImageResource(R.mipmap.map_setting_unselect);
		this.typeSaveImg.setImageResource(R.mipmap.map_setting_unselect);
		if (index == 0)
			this.typeRunImg.setImageResource(R.mipmap.map_setting_select);
		else {
			if (index == 1)
				this.typeAccImg.setImageResource(R.mipmap.map_setting_select);
			else {
				if (index == 3)
					this.typeSaveImg.setImageResource(R.mipmap.map_setting_select);
				else
					this.typeNormalImg.setImageResource(R.mipmap.map_setting_select);
			}
		}
	}

	/**
	 * Same reset-then-select pattern over three images; index 0 and 1 pick the one and tri rows,
	 * and anything else picks week.
	 */
	final void selectEasyType(int index) {
		easyType = index;
		this.easyOneImg.setImageResource(R.mipmap.map_setting_unselect);
		this.easyTriImg.setImageResource(R.mipmap.map_setting_unselect);
		this.easyWeekImg.setImageResource(R.mipmap.map_setting_unselect);
		if (index == 0)
			this.easyOneImg.setImageResource(R.mipmap.map_setting_select);
		else {
			if (index == 1)
				this.easyTriImg.setImageResource(R.mipmap.map_setting_select);
			else
				this.easyWeekImg.setImageResource(R.mipmap.map_setting_select);
		}
	}

	/**
	 * Stores the marker type, then marks only the effect image for 1 and only the normal image for
	 * any other value.
	 */
	final void selectMarkerType(int markeType) {
		markerType = markeType;
		this.traceAvatarNormalImg.setImageResource(R.mipmap.map_setting_unselect);
		this.traceAvatarEffectImg.setImageResource(R.mipmap.map_setting_unselect);
		if (markeType == 1)
			this.traceAvatarEffectImg.setImageResource(R.mipmap.map_setting_select);
		else
			this.traceAvatarNormalImg.setImageResource(R.mipmap.map_setting_select);
	}

	final void finishWithSave() {
		// an end time before the start time lies on the next day
		if (startHour * 3600 + startMinute * 60 > endHour * 3600 + endMinute * 60)
			endHour += 24;
		// The shifted hour is what gets saved. For example, start 22:30 (81000 s) and end 06:15
		// (22500 s) give endHour 30, which refreshTimeText and showTimePicker map back to 6. Equal
		// start and end times are not shifted, and an endHour already 24 or more is not shifted
		// again.
		saveSettings();
		if (showSuccessToast)
			Toast.makeText(this, "设置成功", Toast.LENGTH_LONG).show();
		// Result code 1 is reported to the launching activity before finishing.
		setResult(1);
		finish();
	}

	/**
	 * Stores the index, then marks the simple image for 1 and the truth image for any other value.
	 */
	final void selectTraceType(int index) {
		traceType = index;
		this.traceTruthImg.setImageResource(R.mipmap.map_setting_unselect);
		this.traceSimpleImg.setImageResource(R.mipmap.map_setting_unselect);
		if (traceType == 1)
			this.traceSimpleImg.setImageResource(R.mipmap.map_setting_select);
		else
			this.traceTruthImg.setImageResource(R.mipmap.map_setting_select);
	}

	/**
	 * Binds every row and image and attaches its click listener, then draws the current static
	 * values: the time text first, then the four selections. The drawing calls read the statics,
	 * so this must run after loadSettings, as onCreate ensures.
	 */
	private void initViews() {
		this.backImg = ((ImageView) findViewById(R.id.map_actionbar_img_back));
		this.backImg.setOnClickListener(new SettingCommitClick(this));
		this.rightActionLayout = ((LinearLayout) findViewById(R.id.map_action_bar_right));
		this.rightActionLayout.setOnClickListener(new SettingResetClick(this));
		this.manageLayout = ((RelativeLayout) findViewById(R.id.map_setting_layout_manage));
		this.manageLayout.setOnClickListener(new SettingInfoOpenClick(this));
		this.startTimeLayout = ((RelativeLayout) findViewById(R.id.map_setting_layout_starttime));
		this.startTimeLayout.setOnClickListener(new SettingEnableClick(this));
		this.endTimeLayout = ((RelativeLayout) findViewById(R.id.map_setting_layout_endtime));
		this.endTimeLayout.setOnClickListener(new SettingDisableClick(this));
		this.startTimeText = ((TextView) findViewById(R.id.map_setting_txt_starttime));
		this.endTimeText = ((TextView) findViewById(R.id.map_setting_txt_endtime));
		this.typeRunLayout = ((LinearLayout) findViewById(R.id.map_setting_layout_type_run));
		this.typeAccLayout = ((LinearLayout) findViewById(R.id.map_setting_layout_type_acc));
		this.typeNormalLayout = ((LinearLayout) findViewById(R.id.map_setting_layout_type_normal));
		this.typeSaveLayout = ((LinearLayout) findViewById(R.id.map_setting_layout_type_save));
		this.typeRunLayout.setOnClickListener(new SettingTabZeroClick(this));
		this.typeAccLayout.setOnClickListener(new SettingTabOneClick(this));
		this.typeNormalLayout.setOnClickListener(new SettingTabTwoClick(this));
		this.typeSaveLayout.setOnClickListener(new SettingTabThreeClick(this));
		this.typeRunImg = ((ImageView) findViewById(R.id.map_setting_img_type_run));
		this.typeAccImg = ((ImageView) findViewById(R.id.map_setting_img_type_acc));
		this.typeNormalImg = ((ImageView) findViewById(R.id.map_setting_img_type_normal));
		this.typeSaveImg = ((ImageView) findViewById(R.id.map_setting_img_type_save));
		this.easyOneLayout = ((LinearLayout) findViewById(R.id.map_setting_layout_easy_one));
		this.easyTriLayout = ((LinearLayout) findViewById(R.id.map_setting_layout_easy_tri));
		this.easyWeekLayout = ((LinearLayout) findViewById(R.id.map_setting_layout_easy_week));
		this.easyOneLayout.setOnClickListener(new SettingFirstItemListener(this));
		this.easyTriLayout.setOnClickListener(new SettingSecondItemListener(this));
		this.easyWeekLayout.setOnClickListener(new SettingThirdItemListener(this));
		this.easyOneImg = ((ImageView) findViewById(R.id.map_setting_img_easy_one));
		this.easyTriImg = ((ImageView) findViewById(R.id.map_setting_img_easy_tri));
		this.easyWeekImg = ((ImageView) findViewById(R.id.map_setting_img_easy_week));
		this.traceTruthLayout = ((LinearLayout) findViewById(R.id.map_setting_layout_trace_truth));
		this.traceSimpleLayout = ((LinearLayout) findViewById(R.id.map_setting_layout_trace_simple));
		this.traceTruthLayout.setOnClickListener(new SettingKFirstListener(this));
		this.traceSimpleLayout.setOnClickListener(new SettingKSecondListener(this));
		this.traceTruthImg = ((ImageView) findViewById(R.id.map_setting_img_trace_truth));
		this.traceSimpleImg = ((ImageView) findViewById(R.id.map_setting_img_trace_simple));
		this.traceAvatarNormalLayout = ((LinearLayout) findViewById(R.id.map_setting_layout_trace_avatar_normal));
		this.traceAvatarEffectLayout = ((LinearLayout) findViewById(R.id.map_setting_layout_trace_avatar_effect1));
		this.traceAvatarNormalLayout.setOnClickListener(new SettingJFirstListener(this));
		this.traceAvatarEffectLayout.setOnClickListener(new SettingJSecondListener(this));
		this.traceAvatarNormalImg = ((ImageView) findViewById(R.id.map_setting_img_trace_avatar_normal));
		this.traceAvatarEffectImg = ((ImageView) findViewById(R.id.map_setting_img_trace_avatar_effetc1));
		refreshTimeText();
		selectType(type);
		selectEasyType(easyType);
		selectTraceType(traceType);
		selectMarkerType(markerType);
		this.resetText = ((TextView) findViewById(R.id.map_setting_txt_reset));
		this.resetText.setOnClickListener(new SettingResetListener(this));
		this.clearLayout = ((LinearLayout) findViewById(R.id.map_setting_ly_clear));
		this.clearLayout.setOnClickListener(new SettingClearPositionClick(this));
	}

	/**
	 * Reads each of the eight values by key from a freshly built MapSettingsStore map and unboxes
	 * it; a missing key would give null and the intValue call would throw NullPointerException.
	 */
	private void loadSettings() {
		startHour = ((Integer) new MapSettingsStore(this).getMapSettings().get("s_hour")).intValue();
		startMinute = ((Integer) new MapSettingsStore(this).getMapSettings().get("s_minute")).intValue();
		endHour = ((Integer) new MapSettingsStore(this).getMapSettings().get("e_hour")).intValue();
		endMinute = ((Integer) new MapSettingsStore(this).getMapSettings().get("e_minute")).intValue();
		type = ((Integer) new MapSettingsStore(this).getMapSettings().get("type")).intValue();
		easyType = ((Integer) new MapSettingsStore(this).getMapSettings().get("easy_type")).intValue();
		traceType = ((Integer) new MapSettingsStore(this).getMapSettings().get("trace_type")).intValue();
		markerType = ((Integer) new MapSettingsStore(this).getMapSettings().get("marker_type")).intValue();
	}

	private void saveSettings() {
		// The eight values are passed by position, so their order must match saveMapSettings'
		// parameter order.
		new MapSettingsStore(this).saveMapSettings(startHour, startMinute, endHour, endMinute, type, easyType, traceType, markerType);
	}

	/**
	 * Writes start and end as zero-padded HH:MM into the two text views; for example, start 8 and
	 * 5 shows "08:05", and endHour 30 with minute 0 shows "06:00".
	 */
	final void refreshTimeText() {
		Long now = Long.valueOf(new Date().getTime());
		// 86400000 ms is one day.
		Long yesterday = Long.valueOf(now.longValue() - 86400000L);
		String todayText = (String) DateFormat.format("MM月dd日", now.longValue());
		String yesterdayText = (String) DateFormat.format("MM月dd日", yesterday.longValue());
		String startHourText;
		if (startHour < 10) {
			startHourText = "0" + startHour;
		} else {
			startHourText = "" + startHour;
		}
		String endHourText;
		int hour = endHour;
		if (hour > 23) {
			// hours past 23 mean the next day
			hour -= 24;
		}
		if (hour < 10) {
			endHourText = "0" + hour;
		} else {
			endHourText = "" + hour;
		}
		String startMinuteText;
		if (startMinute < 10) {
			startMinuteText = "0" + startMinute;
		} else {
			startMinuteText = "" + startMinute;
		}
		String endMinuteText;
		if (endMinute < 10) {
			endMinuteText = "0" + endMinute;
		} else {
			endMinuteText = "" + endMinute;
		}
		this.startTimeText.setText(startHourText + ":" + startMinuteText);
		this.endTimeText.setText(endHourText + ":" + endMinuteText);
	}

	/**
	 * alpha changes the opacity of this activity's own window.
	 */
	public void setWindowAlpha(Activity activity, float alpha) {
		// The window's LayoutParams are read, changed and set back; the new alpha takes effect
		// only when setAttributes runs.
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		params.alpha = alpha;
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		activity.getWindow().setAttributes(params);
	}

	@Override
	public void onBackPressed() {
		// Back saves and finishes through finishWithSave instead of the default behaviour.
		finishWithSave();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// loadSettings must come before initViews, which draws the loaded values.
		loadSettings();
		initViews();
	}

	/**
	 * Message what 1 carries the reply body as a JSON string. Status 200 shows the deletion toast
	 * and records the circle id if it is not already listed; any other status, or JSON that cannot
	 * be parsed, shows a delete-failed toast; any other what shows a request-failed toast.
	 */
	class ClearPositionsHandler extends Handler {
		private WeakReference<Activity> activityRef;

		public ClearPositionsHandler(Activity activity) {
			this.activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				try {
					JSONObject json = new JSONObject((String) msg.obj);
					Log.e("momo", "MyHandler_ClearPositions: handleMessage: msg: " + msg.obj);
					// getInt throws JSONException if status is missing; the catch below turns that
					// into the delete-failed toast.
					if (json.getInt("status") == 200) {
						// The duration 0 is the value of Toast.LENGTH_SHORT.
						Toast.makeText(Setting.this,
								"您在【" + APPAplication.circleName + "】中的位置已被完全删除",
								0).show();
						// Membership is tested by searching the list's string form for the id in
						// double quotes, so id 5 matches "5" but not "15".
						if (!APPAplication.getExcludedCircles().toString().contains("\"" + APPAplication.circleId + "\""))
							APPAplication.persistString(APPAplication.circleId);
					} else {
						Toast.makeText(Setting.this, "删除失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(Setting.this, "删除失败", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(Setting.this, "请求失败", Toast.LENGTH_LONG).show();
			}
		}
	}
}
