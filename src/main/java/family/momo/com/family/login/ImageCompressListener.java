/*
 * Takes the result of a Luban image compression for Login3. A success marks that a photo exists,
 * records the compressed file's path, shows the file in the avatar view through Picasso and stores
 * the path as the app-wide default circle logo.
 */
package family.momo.com.family.login;

import android.util.Log;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import family.momo.com.family.APPAplication;
import family.momo.com.family.R;

import java.io.File;

import top.zibin.luban.OnCompressListener;

class ImageCompressListener implements OnCompressListener {
    final Login3 login3;

    ImageCompressListener(Login3 login3) {
        this.login3 = login3;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(File file) {
        Log.e("momo", "Login3: 压缩成功，文件路径为：" + file.getAbsolutePath());
        login3.hasPhoto = true;
        login3.picPath = file.getAbsolutePath();
        // Picasso loads the compressed file itself, resized to 400 by 400 pixels, with the app
        // logo shown until the image is ready.
        RequestCreator requestCreator = Picasso.get().load(file);
        requestCreator.placeholder(R.mipmap.logo);
        requestCreator.resize(400, 400);
        requestCreator.into(login3.avatarView);
        APPAplication.defaultCircleLogoUrl = file.getAbsolutePath();
    }

    @Override
    public void onError(Throwable e) {

    }
}
