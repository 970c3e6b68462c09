/*
 * Adapts a list of inbox Message objects to a list widget. getView inflates a row or reuses one,
 * then picks one of two row layouts for each message. msgType "0" shows the image layout with an
 * optional icon loaded by Glide, and any other type shows the text layout with the message
 * content. An unread marker appears whenever readYn is not "Y". Separately, a static map from
 * position to Boolean tracks one selected row, and the constructor, setMessages and setEditMode
 * rebuild it.
 */
package com.telrodex.shankephone.home.inbox;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.gateway.model.inbox.Message;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class InboxMessageListAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Static, so every instance shares one map and each new adapter replaces it; its keys are list
	 * positions.
	 */
	private static HashMap<Integer, Boolean> selectedMap;
	private List<Message> messages;
	private static final String TAG = "InboxMessageListAdapter";
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd  hh:mm:ss", Locale.getDefault());
	private boolean editMode = false;
	private ViewHolder holder;

	public InboxMessageListAdapter(Context context, List<Message> messages) {
		this.context = context;
		this.messages = messages;
		this.inflater = LayoutInflater.from(context);
		selectedMap = new HashMap<>();
		setSelectedPosition(-1);
	}

	/**
	 * Writes an entry for every index of the current list, true only at selectedPosition, so -1
	 * sets every entry to false. With three messages and position 1 the map becomes {0=false,
	 * 1=true, 2=false}. A null list leaves the map as it was.
	 */
	private void setSelectedPosition(int selectedPosition) {
		if (messages != null) {
			for (int i = 0; i < messages.size(); i++) {
				if (i == selectedPosition) {
					getSelectedMap().put(i, true);
				} else {
					getSelectedMap().put(i, false);
				}
			}
		}
	}

	public static HashMap<Integer, Boolean> getSelectedMap() {
		return selectedMap;
	}

	public static void setSelectedMap(HashMap<Integer, Boolean> selectedMap) {
		InboxMessageListAdapter.selectedMap = selectedMap;
	}


	@Override
	public int getCount() {
		return messages == null ? 0 : messages.size();
	}

	public Message getMessage(int position) {
		return messages.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getMessage(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

	public boolean isEditMode() {
		return editMode;
	}

	/**
	 * Selection is reset before the flag changes, so the redraw that notifyDataSetChanged triggers
	 * sees both updates.
	 */
	public void setEditMode(boolean editMode, int pos) {
		setSelectedPosition(pos);
		this.editMode = editMode;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int positon, View convertView, ViewGroup parent) {
		// Rows are recycled: the holder built here is stored as the view's tag and read back when
		// the row is reused.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_inbox_item, null);
			holder = new ViewHolder();
			holder.imgTitle = (TextView) convertView.findViewById(R.id.msg_type_img_title);
			holder.imgDate = (TextView) convertView.findViewById(R.id.msg_type_img_date);
			holder.imgNew = (ImageView) convertView.findViewById(R.id.msg_type_img_new);
			holder.imgLayout = (LinearLayout) convertView.findViewById(R.id.lly_msg_type_img);
			holder.wordLayout = (LinearLayout) convertView.findViewById(R.id.lly_msg_type_word);
			holder.wordTitle = (TextView) convertView.findViewById(R.id.msg_type_word_title);
			holder.wordContent = (TextView) convertView.findViewById(R.id.msg_type_word_content);
			holder.wordDate = (TextView) convertView.findViewById(R.id.msg_type_word_date);
			holder.wordNew = (ImageView) convertView.findViewById(R.id.msg_type_word_new);
			holder.picContent = (ImageView) convertView.findViewById(R.id.iv_pic_content);
			holder.picLayout = (LinearLayout)convertView.findViewById(R.id.ll_pic_content);
			holder.lineItems = (ImageView)convertView.findViewById(R.id.iv_line_items);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Message message = messages.get(positon);
		int visible;
		// readYn must not be null; the comparison ignores case, so "y" also counts as read.
		if (!message.getReadYn().equalsIgnoreCase("Y")) {
			visible = View.VISIBLE;
		} else {
			visible = View.GONE;
		}

		// TextUtils.equals accepts null, so a null msgType falls through to the text layout.
		if (TextUtils.equals(message.getMsgType(), "0")) {
			// Each visibility is set in both branches because a recycled row may still show the
			// other layout.
			holder.imgLayout.setVisibility(View.VISIBLE);
			holder.wordLayout.setVisibility(View.GONE);
			holder.imgNew.setVisibility(visible);
			holder.imgTitle.setText(message.getMsgTitle());
			holder.imgDate.setText(message.getCretDtim());

			// A null or empty URL shows the placeholder layout instead of the picture view.
			if (!TextUtils.isEmpty(message.getMsgIconImageUrl())) {
				holder.picContent.setVisibility(View.VISIBLE);
				holder.picLayout.setVisibility(View.GONE);
				Glide.with(context)
				 .load(message.getMsgIconImageUrl())
				 .into(holder.picContent);
			} else {
				holder.picLayout.setVisibility(View.VISIBLE);
				holder.picContent.setVisibility(View.GONE);
			}
		} else {
			holder.imgLayout.setVisibility(View.GONE);
			holder.wordLayout.setVisibility(View.VISIBLE);
			holder.wordNew.setVisibility(visible);
			holder.wordTitle.setText(message.getMsgTitle());
			holder.wordDate.setText(message.getCretDtim());
			holder.wordContent.setText(message.getMsgContent());
		}
		return convertView;
	}

	public void setMessages(List<Message> messages) {
		this.messages = messages;
		// The selection indexes refer to old positions, so they are cleared for the new list.
		setSelectedPosition(-1);
		notifyDataSetChanged();
	}

	public static class ViewHolder {
		TextView wordTitle;
		TextView wordContent;
		TextView wordDate;
		ImageView wordNew;
		TextView imgTitle;
		TextView imgDate;
		ImageView imgNew;
		LinearLayout imgLayout;
		LinearLayout wordLayout;
		ImageView picContent;
		LinearLayout picLayout;
		ImageView lineItems;
	}

}
