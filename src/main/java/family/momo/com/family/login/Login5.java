/*
 * Collects a circle name and runs the chain that sets up a user and their circle. With noCircle
 * false, finish sends a user-creation request, and UserCreateHandler stores the new user_id and
 * logs in. UserLoginListener then uploads the picked picture, a what=1 on joinHandler creates the
 * circle, and circleHandler opens MainActivity. With noCircle true the circle is created at once.
 * Each callback posts to a Handler field here, and each failure re-enables finishButton.
 */
package family.momo.com.family.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.man.MANServiceProvider;

import family.momo.com.family.APPAplication;
import family.momo.com.family.MainActivity;
import family.momo.com.family.R;
import family.momo.com.family.album.DebouncedClickListener;
import family.momo.com.family.base.BaseActivity;
import family.momo.com.family.database.DatabaseUtil;
import family.momo.com.family.util.http.HttpUtil;
import family.momo.com.family.util.http.UrlPaths;

import java.lang.ref.WeakReference;
import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

public class Login5 extends BaseActivity{
	EditText groupNameEdit;
	Button finishButton;
	/**
	 * Holds the trimmed text of groupNameEdit, which is later passed to createGroup as the name.
	 */
	String groupPassword;
	ImageView backImage;

	/**
	 * Path of the picked picture from the "pic" extra, read by UserLoginListener and
	 * HeadImgSaveTask; volatile makes a write on one thread visible to reads on other threads.
	 */
	volatile String picPath = "";

	/**
	 * Six digits from 0 to 5, made on each submit and used as the circle password.
	 */
	String randomCode = "";
	TextView joinText;
	Context context;
	Activity activity;
	/**
	 * Static, so Login6 and CircleCreatedHandler read the value set by the Login5 whose onCreate
	 * ran last; true selects direct circle creation.
	 */
	public static boolean noCircle = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login5);
		context = Login5.this;
		activity = this;

		// Defaults to false when the starting Intent has no "isNoCircle" extra.
		noCircle = getIntent().getBooleanExtra("isNoCircle",false);
		picPath = getIntent().getStringExtra("pic");

		initViews();
	}

	private void initViews() {
		backImage = (ImageView)findViewById(R.id.login5_img_back);
		groupNameEdit = (EditText)findViewById(R.id.login5_edt_groupname);
		joinText = (TextView)findViewById(R.id.login5_txt_join);
		joinText.setOnClickListener(new OpenLogin4ClickListener(this));

		APPAplication.maxInputLength = 16;

		groupNameEdit.setFilters(new InputFilter[]{APPAplication.lengthFilter});

		groupNameEdit.addTextChangedListener(new PhoneInputWatcher(this));

		finishButton = (Button)findViewById(R.id.login5_btn_finish);

		backImage.setOnClickListener(new FinishClickListener());
		finishButton.setOnClickListener(new FinishClickListener());
		// Starts non-clickable. The name watcher turns it on; after a submit, circleHandler or a
		// failed step does.
		finishButton.setClickable(false);
	}

    class FinishClickListener extends DebouncedClickListener {
		@Override
		protected void onDebouncedClick(View v) {
			switch (v.getId()) {
				case R.id.login5_btn_finish:
					// Trimmed, so a name made only of spaces becomes empty and is refused below
					// when noCircle is false.
					groupPassword = groupNameEdit.getText().toString().trim();
					// Stored app-wide so that Login6 and CircleCreatedHandler read the same name.
					APPAplication.circleName = groupPassword;
					submitGroupCode();
					break;
				case R.id.login5_img_back:
					finish();
					break;
			}
		}
	}

    private void submitGroupCode() {
		// Reset first because the loop appends. For example, draws 3,0,4,1,5,2 give "304152";
		// nextInt(6) limits each digit to 0–5.
		randomCode = "";
		SecureRandom random = new SecureRandom();
		for (int i = 0; i < 6; i++) {
			int ranNum = random.nextInt(6);
			randomCode = randomCode + ranNum;
		}
		if(!noCircle) {
			if (!groupPassword.equals("")) {
				joinGroup(APPAplication.userName, APPAplication.pendingUserId);
				// Greyed out while the request chain runs. It is re-enabled when the circle is
				// created or a step fails.
				finishButton.setClickable(false);
				finishButton.setBackgroundResource(R.drawable.corner_grey);
			} else {
				Toast.makeText(this, "请输入群密码", Toast.LENGTH_LONG).show();
			}
		}else{
			// The noCircle path skips the empty-name check and leaves finishButton as it is.
			createGroup(APPAplication.userId,groupPassword,randomCode);
		}
    }

	/**
	 * Receives what=1 from HeadImgUploadCallback once the avatar record is saved, which starts
	 * circle creation, or what=0 when a step of the sign-up chain fails.
	 */
	Handler joinHandler = new GroupJoinHandler(activity);

	class GroupJoinHandler extends Handler {
		private WeakReference<Activity> activityRef;
		public GroupJoinHandler(Activity activity){
			 this.activityRef = new WeakReference<>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				// Creates the circle with the user_id stored by UserCreateHandler and the
				// randomCode made at submit.
				createGroup(APPAplication.userId,groupPassword,randomCode);
			}else {
				Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
				finishButton.setClickable(true);
				finishButton.setBackgroundResource(R.drawable.corner_green);
			}
		}
	}

	private void createGroup(String id, String name, String pass) {
		// UrlPaths builds the path from the user id, the circle name and the six-digit code.
		String url = APPAplication.baseUrl + UrlPaths.getNewCirclePath(id,name,pass);
		HttpUtil.getRequest(url, new GroupCreateCallback(this));
	}

	/**
	 * Field handlers are built while the activity is constructed on the main thread, so their
	 * handleMessage runs there and may touch views.
	 */
	Handler userIdHandler = new UserCreateHandler(activity);

	class UserCreateHandler extends Handler {
		final Login5 outer = Login5.this;
		private WeakReference<Activity> activityRef;

		public UserCreateHandler(Activity activity){
			this.activityRef = new WeakReference<>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			try{
				// Parsed before checking what. On failure obj is error text, so parsing throws,
				// the exception is caught, userId keeps its old value and the step fails.
				JSONObject jsonObject = new JSONObject((String) msg.obj);
				APPAplication.userId = jsonObject.getString("user_id");
			}catch (JSONException e){
				e.printStackTrace();
				msg.what = 0;
			}
			if(msg.what == 1){
				// The login result goes to UserLoginListener, which uploads picPath on success or
				// posts what=0 to joinHandler on error.
				APPAplication.requestLogin(false, true,new UserLoginListener(this),false);
			}else {
				Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
				finishButton.setClickable(true);
				finishButton.setBackgroundResource(R.drawable.corner_green);
			}
		}
	}

	/**
	 * Sends the getCreatePath request with the user name and pendingUserId using a UTF-8 charset;
	 * CreateUserCallback posts the reply to userIdHandler.
	 */
	private void joinGroup(String name,String phone) {
		String url = APPAplication.baseUrl + UrlPaths.getCreatePath(name, phone);

		HttpUtil.getRequestWithCharset(url, "utf-8", new CreateUserCallback(this));

	}

	Handler circleHandler = new CircleJoinHandler(activity);

	class CircleJoinHandler extends Handler {

		private WeakReference<Activity> activityRef;
		public CircleJoinHandler(Activity activity){
			this.activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			Intent intent = new Intent(Login5.this, MainActivity.class);

			if (msg.what == 1) {

				String newCircleId = "";
				try {
					JSONObject jsonObject = new JSONObject((String) msg.obj);
					// If parsing fails, the new id stays empty and the check below fails.
					newCircleId = jsonObject.getString("circle_id");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Only a non-empty circle_id commits the new circle; the fields set next are in
				// place before DatabaseUtil.saveUserInfo runs.
				if (!newCircleId.equals("")) {
					APPAplication.circleId = newCircleId;
					APPAplication.circlePassword = randomCode;
					APPAplication.controllerId = APPAplication.userId;
					DatabaseUtil.saveUserInfo();
					MANServiceProvider.getService().getMANAnalytics().userRegister(APPAplication.userName);
					intent.putExtra("forcelogin", true);
					startActivity(intent);
					finishButton.setClickable(true);
					finishButton.setBackgroundResource(R.drawable.corner_green);

					if(Login.currentActivity != null){
						Login.currentActivity.finish();
					}
					// When noCircle is set, Login2 and Login3 stay open.
					if(!noCircle) {
						if (Login2.currentActivity != null) Login2.currentActivity.finish();
						if (Login3.currentActivity != null) Login3.currentActivity.finish();
					}
					finish();
				} else {
					Toast.makeText(Login5.this, "创建失败", Toast.LENGTH_LONG).show();
					finishButton.setClickable(true);
					finishButton.setBackgroundResource(R.drawable.corner_green);
				}
			} else {
				Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
				finishButton.setClickable(true);
				finishButton.setBackgroundResource(R.drawable.corner_green);
			}
		}
	}

	/**
	 * runOnUiThread runs the task at once when it is called on the main thread and otherwise posts
	 * it there.
	 */
	void uploadAvatar(String pathFile) {
		runOnUiThread(new AvatarUploadTask(this,pathFile));
	}

	/**
	 * Posts HeadImgSaveTask the same way; its upload reply reaches joinHandler through
	 * HeadImgUploadCallback.
	 */
	void saveHeadImg(String pathFile){
		runOnUiThread(new HeadImgSaveTask(this,pathFile));
	}

}
