/*
 * Displays the share window: onCreate only inflates the activity_infomation_sharecircle layout and
 * attaches no listeners or data.
 */
package family.momo.com.family.information;

import android.os.Bundle;

import family.momo.com.family.R;
import family.momo.com.family.base.BaseActivity;

//分享窗口
public class Infomation_sharecircle extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infomation_sharecircle);


    }
}
