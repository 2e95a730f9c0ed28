/*
 * Turns a list of comment items into rows that show the comment text, user name, time and a
 * verdict icon. Every getView call builds a new row and tags it with its list position.
 */
package com.zenredex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenredex.model.CommentItem;
import com.zenredex.ui.R;

import java.util.List;

/*
 * 说明：酒店评论Listview自定义适配器
 */
public class HotelCommentAdapterForLinearLayout extends BaseAdapter
{

	Context mContext;
	List<CommentItem> commentList;

	public HotelCommentAdapterForLinearLayout(Context mContext,
			List<CommentItem> commentList)
	{
		this.mContext = mContext;
		this.commentList = commentList;
	}

	@Override
	public int getCount()
	{

		return commentList.size();
	}

	@Override
	public Object getItem(int position)
	{

		return commentList.get(position);
	}

	@Override
	public long getItemId(int position)
	{

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Inflated anew on each call and convertView is ignored, so callers may pass null, as the
		// LinearLayout host does through getDropDownView.
		View view = LayoutInflater.from(mContext).inflate(R.layout.hotel_comments_item, null);
		
		TextView comment = (TextView)view.findViewById(R.id.commentContent);
		TextView commentUser = (TextView)view.findViewById(R.id.commentUser);
		TextView commentTime = (TextView)view.findViewById(R.id.commentTime);
		ImageView commentType = (ImageView)view.findViewById(R.id.commentType);
		comment.setText(commentList.get(position).getContent());
		commentUser.setText(commentList.get(position).getUserName());
		commentTime.setText(commentList.get(position).getCommentDateTime().toString());
		// Recommend types 0, 1 and 2 select the good, middle and bad icons. Any other value leaves
		// the layout's own background in place.
		if(commentList.get(position).getRecommendType()==0){
			commentType.setBackgroundResource(R.drawable.icon_good);
		}
		if(commentList.get(position).getRecommendType()==1){
			commentType.setBackgroundResource(R.drawable.icon_middle);
		}
		if(commentList.get(position).getRecommendType()==2){
			commentType.setBackgroundResource(R.drawable.icon_bad);
		}
		
		// Each row carries its list index as an Integer tag, which can be read from the view a
		// shared click listener receives.
		view.setTag(Integer.valueOf(position));
			
		return view;
	}



}
