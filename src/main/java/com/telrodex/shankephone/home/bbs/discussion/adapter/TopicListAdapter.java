/*
 * Binds TopicInfo entries to recycled bbs_item_topic rows; setTopics replaces the list and
 * redraws, and a null list shows no rows. Marks are string resources put in front of the title;
 * the info line is nickname, two spaces and the creation time, and the extra line fills the reply
 * count into the bbs_topic_replies string.
 */
package com.telrodex.shankephone.home.bbs.discussion.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrodex.shankephone.R;
import com.telrodex.shankephone.gateway.model.bbs.TopicInfo;

import java.util.List;

/**
 * Topic rows of the forum home and the discussion tabs: title (marked when top or prime), author,
 * time and reply count.
 */
public class TopicListAdapter extends BaseAdapter {

    private final Context context;
    private List<TopicInfo> topics;

    public TopicListAdapter(Context context, List<TopicInfo> topics) {
        this.context = context;
        this.topics = topics;
    }

    public void setTopics(List<TopicInfo> topics) {
        this.topics = topics;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return topics == null ? 0 : topics.size();
    }

    @Override
    public TopicInfo getItem(int position) {
        return topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is rebound in full, since every text below is overwritten.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.bbs_item_topic, parent, false);
        }
        TopicInfo topic = getItem(position);
        String title = topic.getTitle();
        // Only the value 1 adds a mark. Top is prefixed first and prime second, so a topic that is
        // both reads prime mark, top mark, title.
        if (topic.getIsTop() == 1) {
            title = context.getString(R.string.bbs_topic_top) + title;
        }
        if (topic.getIsPrime() == 1) {
            title = context.getString(R.string.bbs_topic_prime) + title;
        }
        ((TextView) convertView.findViewById(R.id.tv_topic_title)).setText(title);
        ((TextView) convertView.findViewById(R.id.tv_topic_info)).setText(topic.getNickname() + "  " + topic.getCreateTime());
        ((TextView) convertView.findViewById(R.id.tv_topic_extra)).setText(
                context.getString(R.string.bbs_topic_replies, String.valueOf(topic.getReplyCount())));
        return convertView;
    }
}
