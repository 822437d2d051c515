package com.drarivel.zwtzflib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Bubbles of the exam chat: a message that came in (getMsgType() true) on the left, one of this
 * user on the right. The adapter shows the caller's list itself, not a copy.
 */
public class ChatMsgViewAdapter extends BaseAdapter {

	private List<ChatMsgEntity> coll;
	private LayoutInflater mInflater;

	public ChatMsgViewAdapter(Context context, List<ChatMsgEntity> coll) {
		this.coll = coll;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Only the reference is replaced; the caller must call notifyDataSetChanged.
	 */
	public void setListMap(List<ChatMsgEntity> list) {
		coll = list;
	}

	public int getCount() {
		return coll == null ? 0 : coll.size();
	}

	public Object getItem(int position) {
		return coll.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ChatMsgEntity entity = coll.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.chatting_item_layout, parent, false);
		}
		boolean isComMsg = entity.getMsgType();
		// Every row holds both sides, and each time one is shown and the other hidden. A recycled
		// view may come from a message of the other side.
		convertView.findViewById(R.id.chat_left_layout).setVisibility(isComMsg ? View.VISIBLE : View.GONE);
		convertView.findViewById(R.id.chat_right_layout).setVisibility(isComMsg ? View.GONE : View.VISIBLE);
		// The three fields are filled on the visible side only; the hidden side keeps what an
		// earlier message left.
		TextView sendTime = (TextView) convertView.findViewById(isComMsg ? R.id.tv_sendtime_left : R.id.tv_sendtime_right);
		TextView userName = (TextView) convertView.findViewById(isComMsg ? R.id.tv_username_left : R.id.tv_username_right);
		TextView content = (TextView) convertView.findViewById(isComMsg ? R.id.tv_chatcontent_left : R.id.tv_chatcontent_right);
		sendTime.setText(entity.getDate());
		userName.setText(entity.getName());
		content.setText(entity.getText());
		return convertView;
	}
}
