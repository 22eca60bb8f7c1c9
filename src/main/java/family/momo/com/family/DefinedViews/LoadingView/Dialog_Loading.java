/*
 * A loading dialog that shows R.layout.dialog_loading in a partly see-through window over a
 * lightly dimmed screen. The user cannot dismiss it.
 */
package family.momo.com.family.DefinedViews.LoadingView;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import family.momo.com.family.R;

public class Dialog_Loading extends Dialog {
    Activity context;
    /**
     * Only this constructor keeps the activity.
     */
    public Dialog_Loading(Activity context) {
        super(context);
        this.context=context;
    }

    public Dialog_Loading(Context context, int themeResId) {
        super(context, themeResId);

    }

    protected Dialog_Loading(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        Window dialogWindow = Dialog_Loading.this.getWindow();
        dialogWindow.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // Together with the next line, the whole dialog window is drawn at 80% opacity, and what
        // lies behind it is darkened by 20%.
        p.alpha=0.8f;   //设置透明度
        p.dimAmount=0.2f; //设置黑暗度 0背景不变暗
        // The changed alpha and dim values take effect only once the attributes are written back
        // to the window.
        dialogWindow.setAttributes(p);
        // Neither the back key nor a touch outside dismisses it, so whoever shows it must call
        // dismiss() when the work ends.
        setCancelable(false);
    }
}
