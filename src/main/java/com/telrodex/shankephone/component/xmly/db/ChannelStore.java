/*
 * Stores special-channel and hot-word records with LitePal through a singleton that is created on
 * first use. The methods that take a listener run their query on the application thread pool and
 * call the listener on that pool thread, not the caller's. saveAll, clearChannels and loadChannels
 * run on the caller's thread. Upserts match channels by specialId and itemId, and hot words by
 * their text. updateAll rewrites the matching rows, and save inserts a new row when none matched.
 * Channel and hot-word lists are read newest first by timeInMillis.
 */
package com.telrodex.shankephone.component.xmly.db;

import com.telrodex.framework.app.MApplication;
import com.telrodex.shankephone.component.xmly.listener.HotWordsListener;
import com.telrodex.shankephone.component.xmly.listener.SpecialSelectListener;
import com.telrodex.shankephone.component.xmly.listener.SpecialChannelsListener;
import com.telrodex.shankephone.componentservice.qtfm.model.SpecialChannelBean;
import com.telrodex.shankephone.componentservice.xmly.model.HotWordBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class ChannelStore {

    private static ChannelStore instance;

    /**
     * The instance is created on the first call and returned on every later call.
     */
    public static ChannelStore getInstance() {
        if (instance == null) instance = new ChannelStore();
        return instance;
    }

    /*******************************  专辑相关开始  *************************************/

    public void saveChannel(SpecialChannelBean channel){
    }

    public void saveAll(List<SpecialChannelBean> channels) {
        DataSupport.saveAll(channels);
    }

    public void upsertChannel(final SpecialChannelBean channel) {
        MApplication.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // updateAll returns the number of rows changed, and 0 means no row matched, so the
                // bean is inserted. The ids go in as strings, so specialId 7 and itemId 42 become
                // "7" and "42".
                if (channel.updateAll(" specialId = ? and itemId = ?" , channel.getSpecialId() + "", channel.getItemId() + "") == 0) {
                    channel.save();
                }
            }
        });
    }


    /**
     * 清空专辑信息表
     */
    public void clearChannels() {
        // Runs on the caller's thread and deletes every channel row.
        DataSupport.deleteAll(SpecialChannelBean.class);
    }

    /**
     * 获取所有专辑
     * @return 所有保存的专辑list
     */
    public List<SpecialChannelBean> loadChannels() {
        // Sorted newest first, and run on the caller's thread.
        List<SpecialChannelBean> channels = DataSupport.order("timeInMillis DESC")
                .find(SpecialChannelBean.class);
        return channels;
    }



    /**
     * 查询所有专辑列表
     * @param listener 查询回调
     */
    public void queryChannelMap(final SpecialChannelsListener listener) {
        MApplication.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // The map is keyed by itemId, and a later entry replaces an earlier one. Rows with
                // itemId 5 and times 200 and 100 arrive in that order, so the older row (time 100)
                // ends up in the map.
                Map map = new HashMap<>();
                List<SpecialChannelBean> list = DataSupport.order(" timeInMillis DESC")
                        .find(SpecialChannelBean.class);

                // If no rows exist, the listener still receives the list along with an empty map.
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        map.put(list.get(i).getItemId(), list.get(i));
                    }
                }
                listener.onSpecialChannelsLoaded(list, map);
            }
        });
    }

    /**
     * 查询刚刚选择的专辑
     * @param listener 查询回调
     */
    public void loadLastChannel(final SpecialSelectListener listener) {
        MApplication.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // findLast takes the row with the highest id. Upserts that only update keep their
                // old id, so this is the most recently inserted channel, not the most recently
                // updated one.
                SpecialChannelBean channel = DataSupport.findLast(SpecialChannelBean.class);
                listener.onSpecialSelected(channel);
            }
        });
    }

    public void queryLastChannel() {
        SpecialChannelBean channel = DataSupport.findLast(SpecialChannelBean.class);
    }

    /**
     * 批量更新insert or 保存专辑信息
     * @param channels
     */
    public void upsertChannels(final List<SpecialChannelBean> channels) {
        MApplication.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Locking on the list keeps two batches over the same list instance from running
                // at the same time.
                synchronized (channels) {
                    upsertChannelList(channels);
                }
            }
        });
    }

    /**
     * The method is synchronized on this store, so batch upserts run one at a time even for
     * different lists. upsertChannel does not take this lock.
     */
    private synchronized void upsertChannelList(List<SpecialChannelBean> channels) {
        for (SpecialChannelBean channelBean : channels) {
            if (channelBean.updateAll(" specialId = ? and itemId = ?" , channelBean.getSpecialId() + "", channelBean.getItemId() + "") == 0) {
                channelBean.save();
            }
        }
    }



    /*******************************  专辑相关结束  *************************************/


   /*******************************  热词相关操作开始  *************************************/

    public void clearHotWords() {
        // Runs on the thread pool and removes every hot-word row.
        MApplication.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                DataSupport.deleteAll(HotWordBean.class);
            }
        });
    }

    public void saveHotWords(final List<HotWordBean> hotWords) {
        MApplication.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                upsertHotWordList(hotWords);
            }
        });
    }

    /**
     * 有则更新，没有则保存
     * @param hotWords 热词list
     */
    private synchronized void upsertHotWordList(List<HotWordBean> hotWords) {
        for (HotWordBean hotWord : hotWords) {
            // A word matches by its exact text, so saving the same word again refreshes its row
            // instead of adding a duplicate.
            if (hotWord.updateAll(" hotWord = ?" , hotWord.getHotWord()) == 0) {
                // 没有更新到数据
               hotWord.save();
            }
        }
    }

    public void loadHotWords(final HotWordsListener listener) {
        MApplication.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Newest first, and the listener is called on the pool thread.
                List<HotWordBean> list = DataSupport.order(" timeInMillis DESC")
                        .find(HotWordBean.class);
                listener.onHotWordsLoaded(list);
            }
        });
    }

    /*******************************  热词相关操作结束  *************************************/

}
