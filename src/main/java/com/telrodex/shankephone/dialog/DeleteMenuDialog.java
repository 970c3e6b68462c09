/*
 * Shows a list menu whose row labels come from the delete_menu string array, passes the tapped
 * row's position to a listener given at construction, then closes. The constructor sets the
 * layout, then setupViews creates the inflater, wires a BaseAdapter that reads the shared items
 * list, and finally fills that list; the adapter reads items lazily, so rows appear once the list
 * lays out.
 */
package com.telrodex.shankephone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telrodex.framework.util.ClickUtils;
import com.telrodex.shankephone.R;

import java.util.ArrayList;
import java.util.Arrays;

public class DeleteMenuDialog extends Dialog implements AdapterView.OnItemClickListener {

    private Context context;
    private ListView listView;
    /**
     * Created in setupViews before any row is built; getView depends on it.
     */
    private LayoutInflater inflater;
    private DeleteMenuAdapter adapter;
    private ArrayList<String> items = new ArrayList<String>();

    private OnMenuItemSelectedListener listener;

    /**
     * @param listener the listener that is called when user click on the menu item
     */
    public DeleteMenuDialog(Context context, OnMenuItemSelectedListener listener) {
        super(context, R.style.DialogTheme);
        this.listener = listener;
        this.context = context;

        setContentView(R.layout.layout_delete_pop);
        setupViews(context);
    }

    private void setupViews(Context context) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        listView = (ListView) findViewById(R.id.lv_delete);
        adapter = new DeleteMenuAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setSelector(R.drawable.selector_add_service);

        // Filled after the adapter is attached; because getCount reads items.size() on demand, the
        // rows still show. The position reported to the listener is an index into this array's
        // order.
        items.addAll(Arrays.asList(context.getResources().getStringArray(R.array.delete_menu)));
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps that ClickUtils flags as too fast, and taps with no listener, are dropped and leave
        // the dialog open.
        if (!ClickUtils.isFastClick() && listener != null) {
            listener.onMenuItemSelected(position);
            this.dismiss();
        }
    }


    private class DeleteMenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are recycled: a new row is inflated and its ViewHolder stored as the tag only
            // when there is no view to reuse.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_delete_menu, null);
                holder = new ViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameView.setText(items.get(position));

            return convertView;
        }


        class ViewHolder {
            TextView nameView;
        }
    }

    public interface OnMenuItemSelectedListener {

        public void onMenuItemSelected(int position);
    }

}
