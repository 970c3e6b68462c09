/*
 * Binds a list of PostInfo to bbs_item_post rows, reusing recycled rows; setData replaces the
 * whole list and redraws. The click listener is attached to the buttons each time a row is bound,
 * so one set after rows are drawn reaches only rows bound afterwards.
 */
package com.telrodex.shankephone.home.bbs.discussion.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrodex.shankephone.R;
import com.telrodex.shankephone.gateway.model.bbs.PostInfo;

import java.util.List;

/**
 * Replies of a topic. The reply and delete buttons carry their PostInfo as tag and report to the
 * listener (TopicDetailActivity); delete is offered to the forum admin and the topic owner.
 */
public class PostListAdapter extends BaseAdapter {

    private final Context context;
    private List<PostInfo> posts;
    private final boolean canDelete;
    private View.OnClickListener listener;

    public PostListAdapter(Context context, List<PostInfo> posts, boolean isForumAdmin, boolean isTopicOwner) {
        this.context = context;
        this.posts = posts;
        // Worked out once here, so a change of role after construction needs a new adapter.
        this.canDelete = isForumAdmin || isTopicOwner;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<PostInfo> posts) {
        this.posts = posts;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return posts == null ? 0 : posts.size();
    }

    @Override
    public PostInfo getItem(int position) {
        return posts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index serves as id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.bbs_item_post, parent, false);
        }
        // The name line is nickname, two spaces, the index count and then the floor string:
        // nickname ab with count 3 reads "ab  3" followed by that string.
        PostInfo post = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_post_nickname)).setText(post.getNickname()
                + "  " + post.getIndexCount() + context.getString(R.string.floor));
        ((TextView) convertView.findViewById(R.id.tv_post_time)).setText(post.getCreateTime());
        ((TextView) convertView.findViewById(R.id.tv_post_content)).setText(post.getPostContent());
        View reply = convertView.findViewById(R.id.viewPostReply);
        View delete = convertView.findViewById(R.id.viewPostDelete);
        // Tags are reset on every bind because a recycled row still holds the post it showed
        // before.
        reply.setTag(post);
        delete.setTag(post);
        reply.setOnClickListener(listener);
        delete.setOnClickListener(listener);
        // Set in both directions, since a recycled row keeps whatever visibility it had last.
        delete.setVisibility(canDelete ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
