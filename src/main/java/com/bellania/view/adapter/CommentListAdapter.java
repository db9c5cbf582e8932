/*
 * Supplies a ListView with one comment_list_item row per Comment, reusing a recycled row when
 * given one. On each call it fills the avatar, name, rating bar, time and text from the item at
 * that position. Every field is set each time, so a reused row shows nothing of its previous
 * comment. Changes to the shared list show once the caller notifies the adapter.
 */
package com.bellania.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bellania.R;
import com.bellania.model.Comment;
import com.bellania.utils.ImageLoader;
import com.bellania.utils.ScreenTools;
import com.bellania.utils.StringUtils;
import com.bellania.utils.TimeUtils;
import com.bellania.utils.ViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Comment rows: avatar, user name, score, time and text. The list is kept by reference.
 */
public class CommentListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<Comment> mList;

    /**
     * The context is kept for the dp-to-pixel conversion in getView.
     */
    public CommentListAdapter(Context mContext, List<Comment> data) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        this.mList = data;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, not anything taken from the comment.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = mInflater.inflate(R.layout.comment_list_item, null);

        SimpleDraweeView mImgAvatar = ViewHolder.get(convertView, R.id.image_avatar);
        TextView mTxtName = ViewHolder.get(convertView, R.id.text_user_name);
        RatingBar mBarScore = ViewHolder.get(convertView, R.id.rbar_score);
        TextView mTxtTime = ViewHolder.get(convertView, R.id.text_time);
        TextView mTxtContent = ViewHolder.get(convertView, R.id.text_content);

        Comment comment = mList.get(position);
        // The avatar request is 40 dp converted to pixels for this screen, used as both width and
        // height.
        int size = ScreenTools.instance(mContext).dip2px(40);
        // An empty avatar url shows the default avatar.
        ImageLoader.displayHeadPortrait(mImgAvatar, comment.getUserUrl(), size, size);
        mTxtName.setText(comment.getUserName());
        // The score must be empty or a decimal string: empty gives zero stars, and "4.5" gives a
        // rating of 4.5.
        mBarScore.setRating(StringUtils.isEmpty(comment.getScore()) ? 0 : Float.parseFloat(comment.getScore()));
        mTxtTime.setText(TimeUtils.dateToStr(comment.getTime()));
        mTxtContent.setText(comment.getText());

        return convertView;
    }
}
