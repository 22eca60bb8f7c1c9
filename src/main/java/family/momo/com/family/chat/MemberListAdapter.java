/*
 * Binds a list of member maps to rows and treats the last element as an invite row that also shows
 * the member total. Each view holder saves its row's default text size, colour and visibilities
 * when it is created. onBindViewHolder restores those defaults for member rows, because a recycled
 * view may last have been styled as the invite row. Clicks on the head image, name or row layout
 * go through a debounced listener, which reads the position stored in the view's tag and passes
 * it, with the whole list, to the registered OnItemClickListener.
 */
package family.momo.com.family.chat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import family.momo.com.family.DefinedViews.CircleImageView;
import family.momo.com.family.R;
import family.momo.com.family.album.DebouncedClickListener;

import java.io.File;
import java.util.List;
import java.util.Map;

public class MemberListAdapter extends RecyclerView.Adapter<MemberListAdapter.MemberViewHolder> {

    /**
     * Each element is a Map with string entries "name" and "img", except the last, whose entries
     * are never read.
     */
    private List items;
    /**
     * Stays null until setOnItemClickListener is called, and clicks are ignored while it is null.
     */
    private MemberListAdapter.OnItemClickListener itemClickListener = null;
    Context context;

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public MemberListAdapter(List list, Context context) {
        this.items = list;
        this.context = context;
    }

    public void setOnItemClickListener(MemberListAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(MemberListAdapter.MemberViewHolder holder, int i) {

        // The clickable views carry the position as a tag for MemberItemClickListener. The tags
        // are reset on every bind because recycled holders move between positions.
        holder.itemView.setTag(i);
        holder.headImage.setTag(i);
        holder.nameText.setTag(i);
        holder.layout.setTag(i);
        Map map = (Map) this.items.get(i);
        File head_img;
        RequestCreator request;
        // The saved defaults are restored here. Without this, a recycled holder that last showed
        // the invite row would keep its larger green text and its visible total.
        if (i != this.items.size() - 1) {
            // The unit is pixels because getTextSize returned pixels. Restoring it in the default
            // sp unit would scale the size a second time.
            holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.defaultTextSize);
            holder.nameText.setTextColor(holder.defaultTextColors);
            holder.layout1.setVisibility(holder.defaultLayout1Visibility);
            holder.layout2.setVisibility(holder.defaultLayout2Visibility);
            holder.totalText.setVisibility(holder.defaultTotalVisibility);
            holder.nameText.setText((String) map.get("name"));
            head_img = new File((String) map.get("img"));
            if (head_img.exists() && head_img.isFile()) {
                request = Picasso.get().load(head_img);
            } else {
                request = Picasso.get().load(R.mipmap.logo);
            }
            request.placeholder(R.color.lightBlack);
            request.resize(115, 115);
            request.error(R.mipmap.logo);
            request.into(holder.headImage);
        } else {
            // last row: invite new member
            holder.nameText.setTextSize(18.0F);
            holder.nameText.setTextColor(Color.parseColor("#20aa92"));
            holder.nameText.setText("邀请新成员");
            holder.layout1.setVisibility(View.VISIBLE);
            holder.layout2.setVisibility(View.VISIBLE);
            holder.totalText.setVisibility(View.VISIBLE);
            // The list leaves out the signed-in user, so counting the invite row too gives the
            // circle's size, e.g. three other members plus the invite row show 4.
            holder.totalText.setText("该小圈圈共" + this.items.size() + "个成员");
            holder.headImage.setImageResource(R.mipmap.user_icon_4);
        }
    }


    @Override
    public MemberListAdapter.MemberViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to itself.
        View view = LayoutInflater.from(group.getContext()).inflate(R.layout.activity_chat_msg_members_style, group, false);
        return new MemberListAdapter.MemberViewHolder(view);
    }

    /**
     * Receives the clicked view, the adapter's list and the tapped position, and this includes the
     * invite row's position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, List maps, int i);
    }

    class MemberViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout layout;
        TextView nameText;
        CircleImageView headImage;
        TextView totalText;
        LinearLayout layout1;
        LinearLayout layout2;
        float defaultTextSize;
        ColorStateList defaultTextColors;
        int defaultTotalVisibility;
        int defaultLayout1Visibility;
        int defaultLayout2Visibility;

        public MemberViewHolder(View view) {
            super(view);
            this.layout = (RelativeLayout)view.findViewById(R.id.chat_msg_members_style_layout_layout);
            this.nameText = (TextView)view.findViewById(R.id.chat_msg_members_style_txt_name);
            this.headImage = (CircleImageView)view.findViewById(R.id.chat_msg_members_style_img_headimg);
            this.totalText = (TextView)view.findViewById(R.id.chat_msg_members_txt_total);
            this.layout1 = (LinearLayout)view.findViewById(R.id.chat_msg_members_layout1);
            this.layout2 = (LinearLayout)view.findViewById(R.id.chat_msg_members_layout2);
            this.defaultTextSize = this.nameText.getTextSize();
            this.defaultTextColors = this.nameText.getTextColors();
            this.defaultTotalVisibility = this.totalText.getVisibility();
            this.defaultLayout1Visibility = this.layout1.getVisibility();
            this.defaultLayout2Visibility = this.layout2.getVisibility();
            // All three clickable views report the same row, since bind gives each of them the
            // same position tag.
            this.headImage.setOnClickListener(new MemberItemClickListener());
            this.layout.setOnClickListener(new MemberItemClickListener());
            this.nameText.setOnClickListener(new MemberItemClickListener());
        }
    }

    class MemberItemClickListener extends DebouncedClickListener {

        @Override
        protected void onDebouncedClick(View view) {

            // Uses the position saved by onBindViewHolder rather than asking the holder for its
            // adapter position.
            int pos = (Integer)view.getTag();
            if (MemberListAdapter.this.itemClickListener != null) {
                MemberListAdapter.this.itemClickListener.onItemClick(view, MemberListAdapter.this.items, pos);
            }

        }
    }


}
