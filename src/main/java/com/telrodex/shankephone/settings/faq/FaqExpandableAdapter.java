/*
 * Shows a list of FAQ entries as an expandable list, where each question is a group and its answer
 * is the single child under it. The constructor and setFaqs copy the questions and answers into
 * two parallel lists. The group and child view methods read from those lists by group position.
 * Recycled row views keep their view holder in the view tag, so the child views are looked up only
 * when a row is first inflated.
 */
package com.telrodex.shankephone.settings.faq;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrodex.shankephone.R;
import com.telrodex.shankephone.gateway.model.wallet.WalletFaq;

import java.util.ArrayList;
import java.util.List;

public class FaqExpandableAdapter extends BaseExpandableListAdapter {

    private GroupViewHolder groupHolder;
    private ChildViewHolder childHolder;
    private Context context;
    private List<WalletFaq> faqs;
    private List<String> questions;
    private List<String> answers;

    public FaqExpandableAdapter(Context context, List<WalletFaq> faqs) {
        this.context = context;
        this.faqs = faqs;
        fillLists();
    }

    /**
     * Both lists are rebuilt in the same order, so index i in questions always matches index i in
     * answers; an empty faqs list gives zero groups.
     */
    private void fillLists() {
        questions = new ArrayList<String>();
        answers = new ArrayList<String>();
        for (WalletFaq faq : faqs) {
            questions.add(faq.getQuestion());
            answers.add(faq.getAnswer());
        }
    }

    public void setFaqs(List<WalletFaq> faqs) {
        this.faqs = faqs;
        // The lists must be refilled before notifyDataSetChanged, otherwise the list would redraw
        // from the old entries.
        fillLists();
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return questions.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // Every question has exactly one answer child, so a group index alone picks the answer.
        return 1;
    }

    @Override
    public Object getGroup(int i) {
        return questions.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        return answers.get(i);
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        // Since each group has only one child, i1 is always 0 here.
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int i, final boolean b, View view, ViewGroup viewGroup) {
        // A new row caches its views in a holder stored as its tag; a recycled row reads that
        // holder back instead of searching its views again.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.help_list, null);
            groupHolder = new GroupViewHolder();
            groupHolder.question = (TextView) view.findViewById(R.id.tvFaq);
            groupHolder.arrow = (ImageView) view.findViewById(R.id.icon);
            view.setTag(groupHolder);
        } else {
            groupHolder = (GroupViewHolder) view.getTag();
        }

        groupHolder.question.setText(questions.get(i));
        // The expanded flag picks the arrow: arrow_set when the group is open, ic_arrow when it is
        // closed.
        if (b) {
            groupHolder.arrow.setImageResource(R.drawable.arrow_set);
        } else {
            groupHolder.arrow.setImageResource(R.drawable.ic_arrow);
        }

        return view;
    }

    @Override
    public View getChildView(final int i, final int i1, final boolean b, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.help_items, null);
            childHolder = new ChildViewHolder();
            childHolder.content = (TextView) view.findViewById(R.id.tvContent);
            view.setTag(childHolder);
        } else {
            childHolder = (ChildViewHolder) view.getTag();
        }

        // The answer is taken by the group position i, because the child position is always 0.
        childHolder.content.setText(answers.get(i));
        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    static class GroupViewHolder {
        TextView question;
        ImageView arrow;
    }

    static class ChildViewHolder {
        TextView content;
    }
}
