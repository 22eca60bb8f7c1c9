/*
 * Full-screen pager over the photos picked for upload. onCreate sets the large_image layout, then
 * setFullScreen binds the views and loads the four slide animations. It also reads the
 * "pikcedList" and "checkList" extras and wraps each picked path in a TimedEntry for
 * PhotoPagerAdapter. Clicks go to CheckPhotoClickListener and page changes to
 * CheckPhotoPageListener; both are given this activity and can read its package-visible fields.
 * Pressing back returns deleteList to the caller under "DeleteList".
 */
package family.momo.com.family.album;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.mob.tools.utils.ResHelper;

import family.momo.com.family.R;
import family.momo.com.family.base.BaseActivity;
import family.momo.com.family.util.TimedEntry;

import java.util.ArrayList;

public class CheckPhotoActivity extends BaseActivity{

    PhotoViewPager viewPager;
    TextView numberText;

    ImageView selectStateView;
    Button uploadButton;
    private ImageView backButton;

    View topView;
    View bottomView;
    Animation animSlideInTop;
    Animation animSlideInBottom;
    Animation animSlideOutTop;
    Animation animSlideOutBottom;

    /**
     * One page per entry of pickedPhotos, in the order received; photoItems holds the same paths
     * wrapped for the adapter.
     */
    ArrayList<String> pickedPhotos;
    ArrayList<String> checkedPhotos;
    ArrayList<TimedEntry> photoItems;
    /**
     * Starts empty on every launch and is exactly what onBackPressed sends back.
     */
    ArrayList<String> deleteList;

    /**
     * Zero-based, starting at 0; the counter shows it plus one, so the first of five photos reads
     * "1/5".
     */
    int currentPosition;

    /**
     * Created during field initialisation, before onCreate, and one instance is shared by the
     * select-state view, the upload button and the back button.
     */
    View.OnClickListener clickListener = new CheckPhotoClickListener(this);

    /**
     * Must run after setContentView(R.layout.large_image), because every findViewById here
     * searches that layout; onCreate keeps this order.
     */
    public void setFullScreen(){

        backButton = (ImageView) findViewById(R.id.btn_back2);
        uploadButton = (Button) findViewById(R.id.btn_upload2);
        selectStateView = (ImageView) findViewById(R.id.iv_select_state2);

        viewPager = (PhotoViewPager) findViewById(R.id.cp_ViewPager);
        numberText = (TextView) findViewById(R.id.tv_num);

        topView = findViewById(R.id.check_top);
        bottomView = findViewById(R.id.check_bottom);
        animSlideInTop = AnimationUtils.loadAnimation(this, R.anim.slide_in_top);
        animSlideInBottom = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
        animSlideOutTop = AnimationUtils.loadAnimation(this, R.anim.slide_out_top);
        animSlideOutBottom = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom);
        selectStateView.setOnClickListener(clickListener);
        uploadButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);

        Intent intent = getIntent();
        pickedPhotos = new ArrayList<>();
        checkedPhotos = new ArrayList<>();
        deleteList = new ArrayList<>();
        // The intent must carry "pikcedList". Without it, pickedPhotos is null and the size() call
        // below throws NullPointerException.
        pickedPhotos = intent.getStringArrayListExtra("pikcedList");
        checkedPhotos = intent.getStringArrayListExtra("checkList");
        photoItems = new ArrayList<TimedEntry>();

        // The label shows the picked count, so five paths give "上传(5)".
        uploadButton.setText("上传(" + pickedPhotos.size() + ")");
        numberText.setText(String.valueOf(currentPosition + 1) + "/" + pickedPhotos.size());
        // Each path becomes the label of a TimedEntry, which the adapter passes to Glide.
        for(int i = 0; i < pickedPhotos.size(); i++){
            photoItems.add(new TimedEntry(pickedPhotos.get(i),true,0L));
        }
        Log.d("创建成功","log1");
        CheckPhotoActivity.PhotoPagerAdapter adapter = new CheckPhotoActivity.PhotoPagerAdapter(photoItems, this);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new CheckPhotoPageListener(this));
    }

    @Override
    public void onBackPressed() {
        // Result code 0 is sent with deleteList even when it is empty. finish() is called directly
        // instead of super.onBackPressed(), so this intent is the result the caller receives.
        Intent _Result = new Intent();
        _Result.putStringArrayListExtra("DeleteList", deleteList);
        this.setResult(0, _Result);
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.large_image);
        Log.d("预览中","onCreate: ");
        setFullScreen();
    }

    /**
     * Creates a zoomable PhotoView per TimedEntry when the pager asks for a page and removes it in
     * destroyItem. isViewFromObject compares identity because instantiateItem returns the view
     * itself as the page key.
     */
    class PhotoPagerAdapter extends PagerAdapter {
        /**
         * Refers to the enclosing activity, so code holding the adapter can reach it.
         */
        final CheckPhotoActivity activity = CheckPhotoActivity.this;

        private ArrayList<TimedEntry> photos;
        private Context context;

        public PhotoPagerAdapter(ArrayList<TimedEntry> photos, Context context) {
            this.photos = photos;
            this.context = context;
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            uk.co.senab.photoview.PhotoView photoView = new uk.co.senab.photoview.PhotoView(context);

            //This is to make the ImageView the same size as the ViewPager
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            photoView.setScaleType(ImageView.ScaleType.FIT_XY);

            // The loading image is shown both while the image loads and after a failure, so a bad
            // path still shows something.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.loading)
                    .error(R.mipmap.loading);
            RequestBuilder<Drawable> builder = Glide
                    .with(context)
                    .load(photos.get(position).label);
            builder.apply(options);
            builder.into(photoView);
            // Height is capped at the screen width and width at five times it. These caps take
            // effect only because setAdjustViewBounds(true) is set below.
            photoView.setMaxHeight(ResHelper.getScreenWidth(context));
            photoView.setMaxWidth(ResHelper.getScreenWidth(context)*5);
            //让缺失的部分宽等于长
            photoView.setAdjustViewBounds(true);
            Log.d("实例化",String.valueOf(position));
            photoView.setOnViewTapListener(new CheckPhotoPagerTapListener(this));
            // The view must be added to the container and returned; destroyItem later removes the
            // same object.
            container.addView(photoView);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }
}
