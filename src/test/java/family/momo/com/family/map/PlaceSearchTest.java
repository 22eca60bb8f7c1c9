/*
 * Opens the place search screen from the map's management menu, checks its empty search box and
 * hint, and leaves through the action bar's back button.
 */
package family.momo.com.family.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import family.momo.com.family.MainActivity;
import family.momo.com.family.R;
import family.momo.com.family.photomap.MapFragment;

import org.junit.Test;

/** Job 7: the place search screen opens from the map's menu and returns. */
public class PlaceSearchTest extends MapTest {

    @Test
    public void placeSearchOpensAndReturns() {
        MainActivity main = signIn("13800000701", "张三", "家");
        MapFragment map = openMapTab(main);
        map.getView().findViewById(R.id.btn_management).performClick();
        map.getView().findViewById(R.id.btn_mark).performClick();
        // Marker here is this package's screen class, not the map library's marker, which is not
        // imported.
        Marker search = start(Marker.class, nextStarted(Marker.class));

        EditText edit = search.findViewById(R.id.marker_edt_search);
        assertEquals("", edit.getText().toString());
        assertEquals("查找位置", edit.getHint().toString());
        search.findViewById(R.id.map_actionbar_img_back).performClick();
        assertTrue(search.isFinishing());
    }
}
