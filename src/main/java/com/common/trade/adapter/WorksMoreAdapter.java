/*
 * Shows a work's comments, one row per Comment with avatar, nickname, date and text. Rows reuse a
 * ViewHolder kept in the view's tag, and every bind sets all four views, so recycled rows carry
 * nothing over. The row count is always the size of mcomment_list.
 */
package com.common.trade.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.base.util.BitmapHelp;
import com.common.trade.R;
import com.common.trade.model.Comment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 作品评论列表
 */
public class WorksMoreAdapter extends BaseAdapter {

	private Context mContext;
	public List<Comment> mcomment_list;
	private LayoutInflater inflater;

	public WorksMoreAdapter(Context context, List<Comment> commentList) {
		super();
		// A null list becomes an empty one, because the screen adds each page to this list.
		if (commentList == null) {
			mcomment_list = new ArrayList<>();
		} else {
			mcomment_list = commentList;
		}
		mContext = context;
		// The inflater is made once here rather than on every row.
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mcomment_list.size();
	}

	@Override
	public Comment getItem(int position) {
		return mcomment_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "InflateParams", "SimpleDateFormat" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// With a null parent, the layout_ attributes on the item layout's root are ignored and
			// the ListView gives the row its own layout params.
			convertView = inflater.inflate(R.layout.item_works_more_comment, null);
			viewHolder.ivHead = (ImageView) convertView.findViewById(R.id.iv_item_works_more_comment_head);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_item_works_more_comment_name);
			viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_item_works_more_comment_time);
			viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_item_works_more_comment_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Comment comment = getItem(position);
		viewHolder.tvName.setText(comment.nickname);
		viewHolder.tvContent.setText(comment.content);
		// add_time is milliseconds since the epoch; no time shows an empty date.
		if (comment.add_time != null) {
			// A new formatter per row uses the device's default time zone, so one time stamp can
			// show different dates by zone; for example 86400000 shows 1970-01-02 in a UTC zone.
			viewHolder.tvTime.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date(comment.add_time.time)));
		} else {
			// Cleared rather than left alone, because a recycled row may still show the previous
			// comment's date.
			viewHolder.tvTime.setText("");
		}
		// The same default picture is passed for both drawable arguments.
		BitmapHelp.displayOnImageView(mContext, viewHolder.ivHead, comment.headPic, R.drawable.common_default_pic,
				R.drawable.common_default_pic);
		return convertView;
	}

	/**
	 * Caches the four views of one row so reuse skips the lookups.
	 */
	class ViewHolder {
		private ImageView ivHead;
		private TextView tvName;
		private TextView tvTime;
		private TextView tvContent;
	}
}
