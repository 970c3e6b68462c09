/*
 * Shows a user's topics in bbs_item_topic rows, the same layout the forum topic list uses; the
 * type given at construction fixes which texts fill the info and extra lines, and setData swaps
 * the list and redraws.
 */
package com.telrodex.shankephone.home.bbs.personal.post.adapter;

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
 * "My posts" (type 0: topics I started) and "my replies" (type 1: topics I replied to, with my
 * floor and reply date).
 */
public class PostListAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Fixed for the adapter's life; only 0 picks the started-topics layout, and every other value
     * gets the replies layout.
     */
    private final int type;
    private List<TopicInfo> topics;

    public PostListAdapter(Context context, int type, List<TopicInfo> topics) {
        this.context = context;
        this.type = type;
        this.topics = topics;
    }

    public void setData(List<TopicInfo> topics) {
        this.topics = topics;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.bbs_item_topic, parent, false);
        }
        TopicInfo topic = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_topic_title)).setText(topic.getTitle());
        TextView info = (TextView) convertView.findViewById(R.id.tv_topic_info);
        TextView extra = (TextView) convertView.findViewById(R.id.tv_topic_extra);
        if (type == 0) {
            // Forum name, two spaces, creation time, then the reply count filled into
            // bbs_topic_replies.
            info.setText(topic.getBbsForumName() + "  " + topic.getCreateTime());
            extra.setText(context.getString(R.string.bbs_topic_replies, String.valueOf(topic.getReplyCount())));
        } else {
            // The reply branch shows the date of the user's reply and the floor, e.g. floor 5
            // reads "5" followed by the floor string.
            info.setText(topic.getMyReplyDate());
            extra.setText(topic.getMyfloor() + context.getString(R.string.floor));
        }
        return convertView;
    }
}
