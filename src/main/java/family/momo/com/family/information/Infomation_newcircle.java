/*
 * Creates a new circle from a name the user types: a text watcher governs the finish button, and
 * startCreateCircle generates a six-digit password and sends the create request.
 * CreateCircleHandler reads the reply. On success it stores the new circle's id, name and password
 * in APPAplication with the user as controller, returns result 2, and finishes this screen and,
 * depending on the isFromJoin and isFromManage extras, the join or manage screen. isRequesting
 * blocks a second request until a failure path clears it.
 */
package family.momo.com.family.information;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import family.momo.com.family.APPAplication;
import family.momo.com.family.MainActivity;
import family.momo.com.family.R;
import family.momo.com.family.base.BaseActivity;
import family.momo.com.family.util.http.HttpUtil;
import family.momo.com.family.util.http.UrlPaths;

import java.lang.ref.WeakReference;
import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

public class Infomation_newcircle extends BaseActivity {

	Handler createHandler = new CreateCircleHandler(this);

	ImageView backButton;
	Button finishButton;
	EditText groupNameInput;

	boolean isFromJoin=false;
	boolean isFromManage=false;
	/**
	 * Set true once a request is sent; cleared on 403, on a JSON error and on a non-1 message,
	 * while success finishes the activity instead.
	 */
	boolean isRequesting=false;
	String groupName;
	String randomPassword="";
	/**
	 * Set in onCreate and cleared in onDestroy. The create callback finishes through this static
	 * reference as well as through the weak reference.
	 */
	static public Activity currentActivity;


	/**绑定相关控件.**/
	private void bindViews(){
		finishButton=(Button)findViewById(R.id.Infomation_newcircle_btn_finish);
		backButton=(ImageView)findViewById(R.id.Infomation_newcircle_actionbar_img_back);
		groupNameInput=(EditText)findViewById(R.id.Infomation_newcircle_edt_groupname);

		backButton.setOnClickListener(new NewCircleFinishClickListener(this) );
		finishButton.setOnClickListener(new NewCircleNextClickListener(this) );
		// Starts non-clickable (after setOnClickListener, which makes it clickable). The name
		// watcher is attached below.
		finishButton.setClickable(false);
		groupNameInput.addTextChangedListener(new NewCircleNameWatcher(this) );
	}



	//新建圈请求回调
	class CreateCircleHandler extends Handler{
		private WeakReference<Activity> activityRef;
		public CreateCircleHandler(Activity activity){
			activityRef = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					// Stays "" when parsing fails or the status is not 403 but circle_id is
					// absent, which skips the success block below.
					String circleId="";
					try {
						JSONObject json = new JSONObject((String) msg.obj);
						int status = json.getInt("status");
						// 403 shows the server's message, allows a retry, and returns before any
						// navigation.
						if(status==403){
							String errMsg = json.getString("message");
							Toast.makeText(((Infomation_newcircle) activityRef.get()), errMsg,
									Toast.LENGTH_SHORT).show();
							((Infomation_newcircle)activityRef.get()).isRequesting = false;
							return ;
						}
						circleId = json.getString("circle_id");
					} catch (JSONException e) {
						e.printStackTrace();
						((Infomation_newcircle)activityRef.get()).isRequesting = false;
						Toast.makeText(((Infomation_newcircle) activityRef.get()), "请求失败",
								Toast.LENGTH_LONG).show();
					}
					if(!circleId.equals("")){
						APPAplication.circleId=circleId;

						Intent intent=new Intent(((Infomation_newcircle) activityRef.get()),MainActivity.class);
						APPAplication.circleName=((Infomation_newcircle)activityRef.get()).groupName;
						APPAplication.circlePassword=((Infomation_newcircle)activityRef.get()).randomPassword;
						APPAplication.controllerId=APPAplication.userId;

						((Infomation_newcircle)activityRef.get()).setResult(2, intent);
						((Infomation_newcircle)activityRef.get()).finish();
						if(currentActivity != null)
							currentActivity.finish();

						if(((Infomation_newcircle)activityRef.get()).isFromJoin && Infomation_joincircle.instance != null)
							Infomation_joincircle.instance.finish();
						if(((Infomation_newcircle)activityRef.get()).isFromManage && Infomation_managecircle.currentActivity != null)
							Infomation_managecircle.currentActivity.finish();
					}

					break;
				default:
					((Infomation_newcircle)activityRef.get()).isRequesting = false;
					Toast.makeText(((Infomation_newcircle) activityRef.get()), "请求失败",
							Toast.LENGTH_LONG).show();
					break;
			}
		}
	}




	final void startCreateCircle(){
		if(!isRequesting){
			randomPassword="";
			SecureRandom random=new SecureRandom();
			// Six digits, each from 0 to 5, concatenated as text, for example "304512"; the value
			// is kept in randomPassword so the success handler can store it.
			for(int i=0;i<6;i++)
				randomPassword+=random.nextInt(6)+"";
			requestCreateCircle(APPAplication.userId,groupName, randomPassword);
			isRequesting = true;
		}
	}


	//新建圈请求

	public void requestCreateCircle(final String userId, final String circleName, final String circlePassword) {
		String requestPath = APPAplication.baseUrl + UrlPaths.getNewCirclePath(userId,circleName,circlePassword);
		HttpUtil.getRequest(requestPath, new NewCircleRequestCallback(this) );
	}






	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_infomation_newcircle);
		currentActivity=this;
		// Both extras default to false, so a plain launch closes no other screen on success.
		isFromJoin=getIntent().getBooleanExtra("isFromJoin",false);
		isFromManage=getIntent().getBooleanExtra("isFromManage",false);
		bindViews();


	}

	@Override
	protected void onDestroy() {
		// Clears the static reference only if it still points to this instance, so a newer
		// instance already registered in onCreate keeps its reference.
		if (currentActivity == this) {
			currentActivity = null;
		}
		super.onDestroy();
	}

}
