/*
 * Shows a location-search screen made of a search box, a result list, and a back button wired to
 * FinishClickListener. The search box's hint, colour and alignment depend on whether it holds
 * text.
 */
package family.momo.com.family.map;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageView;

import family.momo.com.family.R;
import family.momo.com.family.base.BaseActivity;

public class Marker extends BaseActivity{
    EditText searchEdit;
    RecyclerView resultList;
    ImageView backButton;
    /**
     * Must run after setContentView, because every view is looked up by id in the activity_marker
     * layout.
     */
    private void initViews() {
        searchEdit = (EditText)findViewById(R.id.marker_edt_search);
        updateSearchHint();
        searchEdit.setOnFocusChangeListener(new MarkerFocusListener(this));

        resultList = (RecyclerView)findViewById(R.id.marker_rv);
        backButton = (ImageView)findViewById(R.id.map_actionbar_img_back);
        backButton.setOnClickListener(new FinishClickListener(this));
    }
    /**
     * With empty text, shows a centered grey hint whose first character is covered by the
     * btn_right icon (span 0 to 1). With text present, the text is black and left-aligned.
     */
    final void updateSearchHint(){
        if (searchEdit.getText().length() == 0) {
            searchEdit.setHintTextColor(Color.parseColor("#AEAEAE"));
            searchEdit.setGravity(Gravity.CENTER);

            SpannableString span = new SpannableString("查找位置");
            span.setSpan(new ImageSpan(this,R.mipmap.btn_right),0,1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            searchEdit.setHint(span);
        } else {
            searchEdit.setTextColor(Color.parseColor("#000000"));
            searchEdit.setGravity(Gravity.LEFT);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marker);
        initViews();
    }
}
