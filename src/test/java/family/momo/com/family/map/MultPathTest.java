/*
 * Walks the multi-member path screen: it lists the circle's members, refuses a choice whose range
 * holds no positions, and, once everyone is chosen with an end time set, opens DrawPath in multi
 * mode. Positions are uploaded for two of the three members at fixed minutes after today's start.
 */
package family.momo.com.family.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import family.momo.com.family.MainActivity;
import family.momo.com.family.R;
import family.momo.com.family.photomap.MapFragment;
import family.momo.com.family.util.TimeUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 4: several members' paths of a time range, chosen on MultPath, played by DrawPath. */
public class MultPathTest extends MapTest {

    @Test
    public void chosenMembersPathsOpenTogetherAfterAnEmptyChoice() throws Exception {
        MainActivity main = signIn("13800000401", "张三", "家", "13800000402", "李四", "13800000403", "王五");
        long start = TimeUtil.getTodayStartMillis();
        for (int i = 0; i < 3; i++) {
            // Member 402 moves north at 10, 20 and 30 minutes after the day's start, member 403
            // east at 20, 30 and 40 minutes, so both tracks end well before the 23:00 end chosen
            // below.
            postPosition("13800000402", 31.20 + i * 0.01, 121.40, start + (i + 1) * 600000L, "路");
            postPosition("13800000403", 31.30, 121.50 + i * 0.01, start + (i + 2) * 600000L, "路");
        }
        MapFragment map = openMapTab(main);
        map.getView().findViewById(R.id.btn_management).performClick();
        map.getView().findViewById(R.id.btn_mult).performClick();
        MultPath mult = start(MultPath.class, nextStarted(MultPath.class));
        RecyclerView members = mult.findViewById(R.id.map_rc_select);
        assertEquals(3, members.getAdapter().getItemCount());

        // Row 0 is the signed-in user, who has uploaded no positions, so finishing with only this
        // row selected gives the no-records toast.
        row(members, 0).findViewById(R.id.map_mult_choose_ly).performClick();   // only me: no track
        mult.findViewById(R.id.map_mult_txt_finish).performClick();
        waitFor(() -> "所选时间段没有记录".equals(ShadowToast.getTextOfLatestToast()));

        mult.findViewById(R.id.map_mult_layout_endtime).performClick();
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int wheel : new int[]{R.id.pop_picker_day, R.id.pop_picker_hour, R.id.pop_picker_min}) {
            // Each wheel is let run to its resting item before the hour wheel is turned.
            settle(picker.findViewById(wheel));                                   // rolls to today 24:00
        }
        turn(picker.findViewById(R.id.pop_picker_hour), 23);
        picker.findViewById(R.id.map_setting_picker_sure).performClick();
        assertTrue(((TextView) mult.findViewById(R.id.map_mult_txt_endtime)).getText().toString().endsWith("23:00"));
        mult.findViewById(R.id.ry_choose).performClick();                        // everyone
        // The label counts all three members, the one with no track included.
        assertEquals("已选择3人", ((TextView) mult.findViewById(R.id.map_mult_txt_select)).getText().toString());
        pause();
        mult.findViewById(R.id.map_mult_txt_finish).performClick();
        Intent opened = nextStarted(DrawPath.class);
        assertTrue(opened.getBooleanExtra("isMult", false));
        DrawPath path = start(DrawPath.class, opened);
        assertTrue(mult.isFinishing());
        assertEquals("多人路径", ((TextView) path.findViewById(R.id.drawpath_txt_title)).getText().toString());
        // Only the two members with uploaded positions get a row.
        assertEquals(2, ((RecyclerView) path.findViewById(R.id.rv_location_list)).getAdapter().getItemCount());
        path.onBackPressed();
    }
}
