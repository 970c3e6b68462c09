package com.telrodex.framework.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 列表滚动状态
 */
public class ViewUtil {

    /** 列表能否继续向上滚动（还有未显示的内容） */
    public static boolean canScroll(RecyclerView recyclerView) {
        return recyclerView.canScrollVertically(1) || recyclerView.canScrollVertically(-1);
    }

    /** 列表内容是否超过一屏: not every row of the adapter is laid out whole (rows not laid out yet count as off screen) */
    public static boolean isFullScreen(RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager && recyclerView.getAdapter() != null) {
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            return manager.findLastCompletelyVisibleItemPosition() + 1 != recyclerView.getAdapter().getItemCount()
                    || manager.findFirstCompletelyVisibleItemPosition() != 0;
        }
        return canScroll(recyclerView);
    }
}
