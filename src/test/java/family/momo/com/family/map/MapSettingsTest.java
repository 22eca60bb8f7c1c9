/*
 * Drives the map settings screen, opened from the map tab's management menu, and checks that
 * leaving it saves each choice into the app-wide fields the map tab reads. The first test changes
 * every setting and clears the own position from the circle. It then hands the screen's result
 * code back to MainActivity so the map tab applies the new interval. The second test seeds the
 * store directly and checks where the end-time picker opens.
 */
package family.momo.com.family.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import family.momo.com.family.APPAplication;
import family.momo.com.family.MainActivity;
import family.momo.com.family.R;
import family.momo.com.family.photomap.MapFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 5: map settings, saved on leaving; the map tab takes them on return. */
public class MapSettingsTest extends MapTest {

    @Test
    public void settingsAreSavedAndTakenByTheMapTab() throws Exception {
        MainActivity main = signIn("13800000501", "张三", "家");
        MapFragment map = openMapTab(main);
        map.getView().findViewById(R.id.btn_management).performClick();
        map.getView().findViewById(R.id.btn_setting).performClick();
        Intent opened = nextStarted(Setting.class);
        Setting setting = start(Setting.class, opened);

        setting.findViewById(R.id.map_setting_layout_type_acc).performClick();
        setting.findViewById(R.id.map_setting_txt_reset).performClick();       // 8:00-24:00, normal
        setting.findViewById(R.id.map_setting_layout_endtime).performClick();
        // The end-time picker is a popup window, so it is read from the application's latest popup
        // and not from the activity's views.
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        turn(picker.findViewById(R.id.pop_picker_hour), 6);                      // ends at 06:00
        picker.findViewById(R.id.map_setting_picker_sure).performClick();
        assertEquals("06:00", ((TextView) setting.findViewById(R.id.map_setting_txt_endtime)).getText().toString());
        setting.findViewById(R.id.map_setting_layout_type_run).performClick();
        setting.findViewById(R.id.map_setting_layout_easy_one).performClick();
        setting.findViewById(R.id.map_setting_layout_trace_truth).performClick();
        setting.findViewById(R.id.map_setting_layout_trace_avatar_effect1).performClick();

        // Clearing asks first; only the dialog's OK button deletes, after which the circle's id
        // appears, quoted, in the excluded-circles list.
        setting.findViewById(R.id.map_setting_ly_clear).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_self_ok).performClick();
        waitFor(() -> "您在【家】中的位置已被完全删除".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(APPAplication.getExcludedCircles().toString().contains("\"" + APPAplication.circleId + "\""));

        setting.onBackPressed();
        assertTrue(setting.isFinishing());
        // Robolectric does not pass the result on by itself; without this the map tab would keep
        // its old location interval.
        shadowOf(main).receiveResult(opened, shadowOf(setting).getResultCode(), null);
        idle();

        assertEquals(5000, APPAplication.locationIntervalMs);
        assertEquals(5000, map.locationOption.getInterval());
        assertEquals(24L * 60 * 60 * 1000, APPAplication.easyIntervalMs);
        assertEquals(0, APPAplication.traceType);
        assertEquals(1, APPAplication.markerType);
        // With the day reset to start at 8:00, an end at 06:00 falls on the next day and is
        // expected as 24 + 6 = 30.
        assertEquals(30, APPAplication.endHour);                               // 06:00 the next day
    }

    @Test
    public void anEndOnTheNextDayReopensOnItsHour() {
        // The end hour 30 is 06:00 on the next day, so the hour wheel should rest on index 30 - 24
        // = 6.
        new MapSettingsStore(context()).saveMapSettings(22, 0, 30, 0, 2, 2, 1, 0);  // 22:00 to 06:00
        Setting setting = start(Setting.class, null);
        assertEquals("06:00", ((TextView) setting.findViewById(R.id.map_setting_txt_endtime)).getText().toString());
        setting.findViewById(R.id.map_setting_layout_endtime).performClick();
        EasyPickerView hours = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.pop_picker_hour);
        // The wheel reaches its item over several frames; reading the index before it settles
        // would give a passing position.
        settle(hours);
        assertEquals(6, hours.getCurIndex());
    }
}
