/*
 * Shows the metro lines stored in the local LitePal database and opens a map screen for the line
 * that is tapped. onCreate starts a background query on the shared thread pool, which fills
 * loadedLines while holding its lock and then posts MSG_REFRESH_LINES. On the main thread,
 * refreshLines copies loadedLines into lines, the list the adapter reads. A tap records
 * selectedIndex so the adapter highlights that row, then routes to /prepayTicket/ActivityTestMap
 * with the tapped line's code.
 */
package com.telrodex.shankephone.component.ticket.test;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.component.ticket.R;
import com.telrodex.shankephone.componentservice.prepay.model.LineCode;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.litepal.crud.DataSupport;

/**
 * ARouter registers the activity under this path, and callers must pass the same string to
 * ARouter.build to open it.
 */
@Route(path = "/prepayTicket/ActivityTest")
public class ActivityTest extends BaseBizActivity {

    private static String TAG = "ActivityTest";

    /**
     * Rows shown by the adapter, read and written only on the main thread in refreshLines and the
     * item click listener.
     */
    private ArrayList<LineCode> lines = new ArrayList<LineCode>();
    /**
     * Staging list that the background query fills while holding this list's lock; refreshLines
     * copies it into lines on the main thread.
     */
    private ArrayList<LineCode> loadedLines = new ArrayList<LineCode>();
    private LineListAdapter lineAdapter;
    private ListView lineListView;
    /**
     * Application-wide pool, so the database query runs off the main thread.
     */
    private ExecutorService threadPool = MApplication.getInstance().getThreadPool();

    /**
     * Message codes dispatched by ActivityHandler; only MSG_REFRESH_LINES is sent in this class.
     */
    private static final int MSG_CLEAR_LINES = 101;
    private static final int MSG_RESET_SELECTION = 102;
    private static final int MSG_REFRESH_LINES = 103;

    /**
     * Position of the highlighted row; it starts at 0, so the first row is highlighted before any
     * tap.
     */
    private int selectedIndex = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ticket_activity_test_view);

        // Must be assigned before onMetroMapClicked, because the queued task posts through this
        // handler.
        handler = new ActivityHandler(this);

        lineListView = (ListView) findViewById(R.id.lv_test_line);

        // The load starts before the adapter exists, but its result is only applied when the
        // handler message is processed, after onCreate has returned and the adapter below is set.
        onMetroMapClicked();

        // The adapter holds this same lines instance, so the in-place clear and addAll in
        // refreshLines become visible once notifyDataSetChanged is called.
        lineAdapter = new LineListAdapter(this, lines);
        lineListView.setAdapter(lineAdapter);

        lineListView.setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void onMetroMapClicked() {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Holding loadedLines' lock while clearing and refilling stops two overlapping
                // loads from interleaving their writes.
                synchronized (loadedLines) {
                    List<LineCode> shenzhenLines;
                    // The city-code check picks between two queries: both sort by orderIndex
                    // ascending, and the first also drops rows whose lineCode is "68".
                    if (MApplication.getInstance().getCityCode().equals("4401")) {
                        shenzhenLines = DataSupport.order("orderIndex asc").where("lineCode <> ?", "68").find(LineCode.class);
                    } else {
                        shenzhenLines = DataSupport.order("orderIndex asc").find(LineCode.class);
                    }

                    LogUtils.debug(TAG, " test lineList size = " + shenzhenLines.size());

                    loadedLines.clear();
                    loadedLines.addAll(shenzhenLines);

                    // Only posts here; refreshLines runs later on the thread that owns the
                    // handler's looper.
                    Message msg = handler.obtainMessage();
                    msg.what = MSG_REFRESH_LINES;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    private void onCityClicked() {

    }

    private void onRightClicked() {

    }

    /**
     * Replaces the rows with a copy of loadedLines and redraws them. selectedIndex is left
     * unchanged, so after a reload the same position stays highlighted even if a different line
     * now sits there.
     */
    private void refreshLines() {

        lines.clear();

        lines.addAll(loadedLines);
        lineAdapter.notifyDataSetChanged();

        if (lines != null && lines.size() > 0) {

        }
    }

    /**
     * Static, with a weak reference, so a queued message does not keep the activity reachable;
     * each case checks for null because the activity may already have been collected.
     */
    private static class ActivityHandler extends Handler {
        WeakReference<ActivityTest> activityRef;

        ActivityHandler(ActivityTest activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LogUtils.debug(TAG, "handleMessage :: what = " + msg.what);

            ActivityTest activity = activityRef.get();
            switch (msg.what) {
                case MSG_RESET_SELECTION:
                    if (activity != null)
                        activity.onRightClicked();
                    break;
                case MSG_CLEAR_LINES:
                    if (activity != null)
                        activity.onCityClicked();
                    break;
                case MSG_REFRESH_LINES:
                    if (activity != null)
                        activity.refreshLines();
                    break;
            }
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LogUtils.debug(TAG, "点击 = " + position);
            // position indexes lines, the same list the adapter counts, so it maps straight to the
            // tapped LineCode.
            String lineCode = lines.get(position).getLineCode();
            selectedIndex = position;
            // Redrawing moves the highlight from the old row to the new one before the map screen
            // opens.
            lineAdapter.notifyDataSetChanged();
            //弹出地图界面
            ARouter.getInstance().build("/prepayTicket/ActivityTestMap")
                    .withString("test_line_code",lineCode)
                    .navigation();

        }
    };

    /**
     * Binds each LineCode to a recycled row using a ViewHolder, and reads the outer selectedIndex
     * and resources for the row background.
     */
    private class LineListAdapter extends BaseAdapter {

        private ArrayList<LineCode> lines;
        private Context context;

        public LineListAdapter(Context c, ArrayList<LineCode> items) {
            context = c;
            lines = items;

        }

        @Override
        public int getCount() {
            return lines.size();
        }

        @Override
        public Object getItem(int position) {
            return lines.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so it is not stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            LineCode item = (LineCode) getItem(position);

            if (convertView == null) {
                //创建一个ViewHolder
                holder = new ViewHolder();
                //初始化item布局
                convertView = View.inflate(context, R.layout.ticket_item_line_list, null);
                holder.lineNameView = (TextView) convertView.findViewById(R.id.tv_line_name);
                holder.lineColorView = (ImageView) convertView.findViewById(R.id.iv_rect);
                holder.layout = (RelativeLayout) convertView.findViewById(R.id.lly_parent);
                holder.stationsView = (TextView) convertView.findViewById(R.id.tv_start_end_station);
                holder.arrowView = (ImageView) convertView.findViewById(R.id.iv_arrow_select);

                // Storing the holder on the row lets later recycles skip the findViewById lookups.
                convertView.setTag(holder);
            } else {
                //通过ConvertView的setTag,将缓存入的ViewHolder给取出来
                holder = (ViewHolder) convertView.getTag();
            }

            holder.lineNameView.setText(item.getLineNameZH());
            // The colour swatch is only set when both the code and the colour are non-empty;
            // otherwise the swatch is cleared so a recycled row does not show the previous colour.
            if (!TextUtils.isEmpty(item.getLineCode()) && !TextUtils.isEmpty(item.getBgColor())) {
                holder.lineColorView.setBackgroundColor(ClickUtils.parseColor(item.getBgColor()));
            } else {
                holder.lineColorView.setBackgroundColor(Color.TRANSPARENT);
            }
            // Both branches set a colour, so a recycled row never keeps the highlight of the
            // position it last showed.
            if (position == selectedIndex) {
                holder.layout.setBackgroundColor(getResources().getColor(R.color.ticket_F6F7FB));
            } else {
                holder.layout.setBackgroundColor(getResources().getColor(R.color.ticket_white));
            }
            // A null or empty station name falls back to "无"; for example, start "A" with a null
            // end shows "A-无".
            String startStation = "无";
            String endStation = "无";
            if ((item.getStartStationNameZh() != null && !item.getStartStationNameZh().equals("")))
                startStation = item.getStartStationNameZh();
            if (item.getEndStationNameZh() != null && !item.getEndStationNameZh().equals(""))
                endStation = item.getEndStationNameZh();
            holder.stationsView.setText(startStation + "-" + endStation);

            return convertView;
        }

        //item控件集合类
        class ViewHolder {
            TextView lineNameView;
            TextView stationsView;
            ImageView arrowView;
            ImageView lineColorView;
            RelativeLayout layout;

        }
    }
}
