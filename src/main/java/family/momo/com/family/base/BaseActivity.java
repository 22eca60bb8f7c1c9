/*
 * Makes every subclass activity lay out under a transparent status bar with its action bar hidden,
 * applied in onCreate right after the superclass call, and logs the concrete class being created.
 */
package family.momo.com.family.base;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

public class BaseActivity extends AppCompatActivity {
  private void setFullScreen() {
    //获取DecorView
    View decorView = getWindow().getDecorView();
    //全屏显示，随后让布局延伸到状态栏下方
    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    // setSystemUiVisibility replaces the whole flag set, so this call overrides the FULLSCREEN
    // flag above. The result keeps the status bar shown while the layout extends beneath it with
    // stable insets.
    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    //设置状态栏颜色为透明
    getWindow().setStatusBarColor(Color.TRANSPARENT);
    // getSupportActionBar returns null under a theme without an action bar, and this line then
    // throws.
    getSupportActionBar().hide();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setFullScreen();
    // getClass gives the runtime subclass, so each activity's creation is logged under its own
    // name.
    Log.e("momo", "BaseActivity:  onCreate: " + getClass());
  }
}
