/*
 * Shows the user's listening history as a list of channels, merging those held by the running
 * player with those stored in ChannelStore. loadChannels runs when the activity is created, on
 * every resume, and whenever the page becomes visible while attached. It clears the merged list
 * and queries the store asynchronously. On the UI thread it appends the player's channels, if a
 * player exists, then the stored ones; it drops repeated special ids, sorts newest first and hands
 * the result to the adapter. An empty result swaps the list for a no-data layout whose button
 * returns to MainActivity's first tab.
 */
package com.telrodex.shankephone.component.xmly.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.telrodex.framework.app.ToastUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.component.xmly.R;
import com.telrodex.shankephone.component.xmly.db.ChannelStore;
import com.telrodex.shankephone.component.xmly.listener.SpecialChannelsListener;
import com.telrodex.shankephone.component.xmly.player.NetworkUtils;
import com.telrodex.shankephone.component.xmly.player.XmlyMusicControl;
import com.telrodex.shankephone.component.xmly.ui.adapter.RecordsAdapter;
import com.telrodex.shankephone.component.xmly.ui.activity.MainActivity;
import com.telrodex.shankephone.component.xmly.ui.activity.PlayerActivity;
import com.telrodex.shankephone.view.glide.RoundedCornersTransformation;
import com.telrodex.shankephone.componentservice.qtfm.model.SpecialChannelBean;
import com.telrodex.shankephone.componentservice.share.ShareManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MineFragment extends BaseFragment {

    private static final String TAG = "MineFragment";
    /**
     * Kept from onAttach; the visibility hook uses it to tell whether the fragment is attached,
     * and the adapter and callbacks use it for resources, network checks and runOnUiThread.
     */
    private Activity activity;

    RecyclerView recyclerView;
    LinearLayout noDataLayout;
    private RecordsAdapter channelAdapter;

    /**
     * channels collects both sources in order; uniqueChannels holds the deduplicated, sorted copy
     * the adapter displays.
     */
    List<SpecialChannelBean> channels = new ArrayList<>();
    List<SpecialChannelBean> uniqueChannels= new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.debug(TAG,"onCreateView");
        View view = inflater.inflate(R.layout.xmly_fragment_mine,null);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadChannels();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can be called before attach, so the reload only happens once an
        // activity is known.
        if(getUserVisibleHint() && null != activity) {
            loadChannels();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadChannels();
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        noDataLayout = (LinearLayout)view.findViewById(R.id.layout_no_data);
        // Each row shows the channel name, its album name after the localized album label, and the
        // saved seek value as a percentage.
        channelAdapter = new RecordsAdapter<SpecialChannelBean>() {

            @Override
            public void bindItem(final RecordsAdapter<SpecialChannelBean>.RecordsViewHolder holder, final SpecialChannelBean item) {
                holder.title.setText(item.getName());
                holder.album.setText(activity.getResources().getString(R.string.xmly_album)+"："+item.getSpecialName());
                holder.score.setText(item.getSeekTo()+"%");
                // The cover is only loaded when a thumbnail URL is present, with corners of radius
                // 15 rounded on all sides.
                if (!TextUtils.isEmpty(item.getSpecialThumb())) {
                    Glide.with(getActivity()).load(item.getSpecialThumb())
                            .bitmapTransform(new Transformation[]{new RoundedCornersTransformation(activity, 15, 0, RoundedCornersTransformation.CornerType.ALL)})
                            .into(holder.cover);
                }

                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a row while offline shows a toast and does not open the player.
                        if (!NetworkUtils.isNetworkAvailable(activity)) {
                            ToastUtils.showConnectNetworkFailed(activity);
                            return;
                        }
                        ShareManager.sharePcEventFull(activity,"06_16","152",""+item.getItemId(),"","","","");

                        Intent intent = new Intent(activity, PlayerActivity.class);
                        // The whole channel bean is passed to PlayerActivity under the HotWordBean
                        // key.
                        intent.putExtra("HotWordBean",item);
                        startActivity(intent);
                    }
                });


            }

        };

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(channelAdapter);


        view.findViewById(R.id.tv_to_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                // Switching tabs only works when the host is MainActivity; in any other host the
                // button does nothing.
                if(activity instanceof MainActivity) {
                    ((MainActivity)activity).selectTab(0);
                }
            }
        });
    }


    /**
     * 查询频道列表
     *
     */
    private void loadChannels() {
        // Cleared when the query starts, not when it returns, so the callback appends into an
        // empty list.
        channels.clear();
        ChannelStore.getInstance().queryChannelMap(new SpecialChannelsListener() {
            @Override
            public void onSpecialChannelsLoaded(final List<SpecialChannelBean> result, Map<Long, SpecialChannelBean> channelMap) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Player channels are added before stored ones, and deduplication keeps
                        // the first occurrence, so the player's copy wins when both share a
                        // special id.
                        if(XmlyMusicControl.instance != null) {
                            channels.addAll(XmlyMusicControl.instance.getSpecialChannels());
                        }
                        channels.addAll(result);

                        if (channels != null && channels.size() > 0) {
                            noDataLayout.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            // Deduplication writes into uniqueChannels, which is then sorted and
                            // given to the adapter; the channels list itself keeps its duplicates.
                            removeDuplicateChannels(channels);
                            sortChannelsByTime(uniqueChannels);
                            channelAdapter.setItems(uniqueChannels);
                            channelAdapter.notifyDataSetChanged();
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
    }


    /**
     * 去重频道
     *
     * @param channels
     */
    private void removeDuplicateChannels(List<SpecialChannelBean> channels) {
        // Rebuilt from scratch each time, so entries from an earlier load never linger.
        uniqueChannels.clear();

        Set set = new HashSet<>();
        if (channels != null && channels.size() > 0) {
            for (int i = 0; i < channels.size(); i++) {
                // HashSet.add returns false for an id already seen; for example, ids 7, 3, 7 keep
                // the first 7 and the 3.
                if (set.add(channels.get(i).getSpecialId())) {
                    uniqueChannels.add(channels.get(i));
                }
            }
        }
    }

    /**
     * 频道列表排序
     *
     * @param list
     */
    private void sortChannelsByTime(List<SpecialChannelBean> list) {
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareByTime((SpecialChannelBean)o1, (SpecialChannelBean)o2);
            }

            public int compareByTime(SpecialChannelBean one , SpecialChannelBean other){
                // The long difference is mapped to -1, 1 or 0 instead of being cast to int, since
                // a cast could flip the sign of a large gap. Larger times sort first: 2000 against
                // 1000 gives 1000, which returns -1, so the newer channel comes first.
                long result = one.getTimeInMillis() - other.getTimeInMillis();
                return result>0 ? -1: (result<0?1 : 0);
            }

        });

    }
}
