/*
 * Shows one member's name, phone and head image, all passed in the starting intent, with a back
 * button and a send-message button. onCreate must call initViews before loadUserInfo, because
 * loadUserInfo writes into the views that initViews looks up. The extras use the keys username,
 * phone, otherID and headimg, as Chat_msg_members sends them, and isderectlygroup defaults to
 * false when absent.
 */
package family.momo.com.family.chat;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import family.momo.com.family.DefinedViews.CircleImageView;
import family.momo.com.family.R;
import family.momo.com.family.base.BaseActivity;

import java.io.File;

public class Chat_msg_members_users extends BaseActivity {

    String otherId;
    private String phone;
    private String headImagePath;
    String username;
    TextView nameView;
    TextView phoneView;
    ImageView backButton;
    CircleImageView headImageView;
    Button sendButton;
    boolean isDirectlyGroup = false;

    private void loadUserInfo() {
        this.username = this.getIntent().getStringExtra("username");
        this.otherId = this.getIntent().getStringExtra("otherID");
        this.phone = this.getIntent().getStringExtra("phone");
        this.headImagePath = this.getIntent().getStringExtra("headimg");
        this.isDirectlyGroup = this.getIntent().getBooleanExtra("isderectlygroup", false);
        this.nameView.setText(this.username);
        this.phoneView.setText(this.phone);
        // A path that does not name an existing regular file, such as a missing file or a
        // directory, falls back to loading the logo resource instead.
        File img = new File(this.headImagePath);
        RequestCreator request;
        if (img.exists() && img.isFile()) {
            request = Picasso.get().load(img);
        } else {
            request = Picasso.get().load(R.mipmap.logo);
        }

        // The logo serves both as the placeholder while loading and as the error image. resize
        // scales the picture to 115 by 115 pixels before it is shown.
        request.placeholder(R.mipmap.logo);
        request.resize(115, 115);
        request.error(R.mipmap.logo);
        request.into(this.headImageView);
    }

    private void initViews() {
        this.nameView = (TextView) this.findViewById(R.id.chat_msg_members_users_txt_name);
        this.phoneView = (TextView) this.findViewById(R.id.chat_msg_members_users_txt_phone);
        this.backButton = (ImageView) this.findViewById(R.id.chat_msg_members_users_actionbar_img_back);
        this.backButton.setOnClickListener(new FinishUsersClickListener(this));
        this.headImageView = (CircleImageView) this.findViewById(R.id.chat_msg_members_users_img_headimg);
        this.sendButton = (Button) this.findViewById(R.id.chat_msg_members_users_btn_sendmsg);
        this.sendButton.setOnClickListener(new ReturnToChatClickListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_chat_msg_members_users);
        this.initViews();
        this.loadUserInfo();
    }

}
