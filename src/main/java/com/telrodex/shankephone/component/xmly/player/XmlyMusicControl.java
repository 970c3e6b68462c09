/*
 * Runs paged album playback over the SDK's shared player manager from one process-wide instance. A
 * track or history entry is chosen, the server is asked which page holds it, that page fills
 * playList, and playback starts at the chosen track's index. Player status events go to an
 * optional PlayerCallback and the floating window. Each prepared sound is recorded as a
 * SpecialChannelBean history entry and saved through ChannelStore. When the player runs out of
 * next or previous sounds, the neighbouring page is fetched and appended or prepended, and destroy
 * releases the player and clears the shared instance.
 */
package com.telrodex.shankephone.component.xmly.player;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.component.xmly.db.ChannelStore;
import com.telrodex.shankephone.component.xmly.listener.PlayerCallback;
import com.telrodex.shankephone.component.xmly.ui.activity.PlayerActivity;
import com.telrodex.shankephone.component.xmly.ui.customview.FloatWindowManager;
import com.telrodex.shankephone.componentservice.qtfm.model.SpecialChannelBean;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.advertis.Advertis;
import com.ximalaya.ting.android.opensdk.model.advertis.AdvertisList;
import com.ximalaya.ting.android.opensdk.model.track.LastPlayTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.advertis.IXmAdsStatusListener;
import com.ximalaya.ting.android.opensdk.player.appnotification.XmNotificationCreater;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayListControl;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerConfig;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;
import com.ximalaya.ting.android.opensdk.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XmlyMusicControl {

	private final String TAG = "XmlyMusicControl";
	
	// 默认每页音频个数
	private static final int PAGE_SIZE = 20;

	/**
	 * Holds the shared instance: getInstance creates it, and destroy sets it back to null so the
	 * next getInstance builds a new one.
	 */
	public static XmlyMusicControl instance;

	private PlayerCallback callback;
	
	private Context context;

	public static final int STATE_STOPPED = 1;
	public static final int STATE_PLAYING = 2;
	public static final int STATE_PAUSED = 3;
	public static final int STATE_BUFFERING = 4;

	/**
	 * Starts at the value of STATE_PLAYING.
	 */
	public int playState = 2;

	/**
	 * Set by the player screen and the floating view: 1 while the screen shows the player, 2 once it
	 * is closed from the floating view. 1 counts as playing for the floating window.
	 */
	public int bufferMode;

	/**
	 * Millisecond values from the last onPlayProgress, sent to the callback again when the track
	 * already playing is chosen once more.
	 */
	private int position;

	private int duration;

	private Notification notification;
	
	private XmPlayerManager playerManager;

	private static final String NOTIFY_ID_KEY = "Play_NOTIFY_ID";
	private static final String NOTIFY_NAME_KEY = "Play_NOTIFY_NAME";
	
	private String sort; // 播放列表排序的方式
	
	private long albumId; // 当前正在播放的专辑ID
	
	private int totalCount; // 专辑音频的总个数
	
	private int totalPage; // 专辑音频的总页数
	
	/**
	 * One-based page that was last requested; it moves up or down as neighbouring pages are
	 * loaded, and loadTracks' error handler steps it back.
	 */
	private int pageId; // 播放的列表页
	
	/**
	 * 当前播放音频的ID
	 */
	private long currentTrackId;
	
	/**
	 * 当前播放音频在列表中的索引
	 */
	private int currentIndex;
	
	/**
	 * 获取的播放列表
	 */
	private ArrayList<Track> playList = new ArrayList<>();
	
	/**
	 * Chooses whether a loaded page is appended or prepended to playList, and which way pageId is
	 * stepped back when a load fails.
	 */
	private String lastDirection; // 上一跳播放的方向

	private String DIRECTION_NEXT = "next"; // 下一跳
	
	private String DIRECTION_PRE = "pre"; // 上一跳
	
	private String DIRECTION_NORMAL = "normal"; // 正常播放中间元素
	
	/**
	 * Replaced with a fresh entry each time a sound is prepared; saveHistory writes it, and
	 * onPlayProgress keeps its seek percentage current.
	 */
	private SpecialChannelBean currentSpecial; // 当前播放的专辑信息
	
	/**
	 * Each prepared sound appends a new entry, so the same album can appear more than once.
	 */
	private List<SpecialChannelBean> specialChannels = new ArrayList<>(); // 专辑播放的历史记录
	
	/**
	 * False when the chosen track is already playing, so loading its page does not restart it; the
	 * connect handler also reads it to decide whether to resume.
	 */
	private boolean autoPlay = true; // 播放音频时是否需要自动播放
	
	/**
	 * A percentage from 0 to 100, used when the floating window is shown or refreshed.
	 */
	private float progress = 0; // 当前播放的百分比
	
	/**
	 * 广告状态监听
	 */
	private IXmAdsStatusListener adsListener = new IXmAdsStatusListener() {
		@Override
		public void onStartGetAdsInfo() {
			LogUtils.debug(TAG, "onStartGetAdsInfo");
		}

		@Override
		public void onGetAdsInfo(AdvertisList advertisList) {
			LogUtils.debug(TAG, "onGetAdsInfo");
		}

		@Override
		public void onAdsStartBuffering() {
			LogUtils.debug(TAG, "onAdsStartBuffering");
		}

		@Override
		public void onAdsStopBuffering() {
			LogUtils.debug(TAG, "onAdsStopBuffering");
		}

		@Override
		public void onStartPlayAds(Advertis advertis, int i) {
			LogUtils.debug(TAG, "onStartPlayAds");
		}

		@Override
		public void onCompletePlayAds() {
			LogUtils.debug(TAG, "onCompletePlayAds");
		}

		@Override
		public void onError(int i, int i1) {
			LogUtils.debug(TAG, "onError");
		}
	};

	/**
	 * 播放器播放状态的监听
	 */
	private IXmPlayerStatusListener playerStatusListener = new IXmPlayerStatusListener() {
		@Override
		public void onPlayStart() {
			LogUtils.debug(TAG, "onPlayStart");
			
			if(callback != null) {
				callback.onPlaying();
			}
			
			XmPlayerManager.getInstance(context).play();
			
			refreshFloatingView(); // 刷新浮动窗口的状态图标
		}

		@Override
		public void onPlayPause() {
			LogUtils.debug(TAG, "onPlayPause");
			
			if(callback != null) {
				callback.onPaused();
			}
			
			XmPlayerManager.getInstance(context).pause();
			
			refreshFloatingView(); // 刷新浮动窗口的状态图标
			
			saveHistory(); // 保存专辑播放的历史记录
		}

		@Override
		public void onPlayStop() {
			LogUtils.debug(TAG, "onPlayStop");
			
			if(callback != null) {
				callback.onStopped();
			}
			
			saveHistory(); // 保存专辑播放的历史记录
		}

		@Override
		public void onSoundPlayComplete() {
			LogUtils.debug(TAG, "onSoundPlayComplete");
			
			// 自动播放下一首
			playerManager.playNext();
		}

		@Override
		public void onSoundPrepared() {
			LogUtils.debug(TAG, "onSoundPrepared");
			
			// 获取当前正在播放的音频
			Track track = getCurrentTrack();
			if(track != null) {
				if(callback != null) {
					callback.onTrackUpdated(track);
				}
				
				
				// 添加当前音频对应的专辑到历史记录中
				currentSpecial = new SpecialChannelBean();
				// The stored page turns the track's order number into a page of PAGE_SIZE tracks:
				// order number 45 gives 45 / 20 + 1 = 3.
				currentSpecial.setSpecialId(track.getAlbum().getAlbumId());
				currentSpecial.setCurrentIndex(track.getOrderNum());
				currentSpecial.setName(track.getTrackTitle());
				currentSpecial.setItemId(track.getDataId());
				currentSpecial.setTimeInMillis(System.currentTimeMillis());
				currentSpecial.setSort(sort);
				currentSpecial.setPage(track.getOrderNum() / PAGE_SIZE + 1); // 播放的音频所在的页面
				currentSpecial.setSpecialName(track.getAlbum().getAlbumTitle()); // 专辑的名称
				currentSpecial.setSpecialThumb(track.getAlbum().getCoverUrlMiddle()); // 专辑的封面
				specialChannels.add(currentSpecial);
				ShareManager.sharePcEventFull(context, "06_29", "148 ", track.getAlbum().getAlbumId() + "", track.getDataId() + "", "", "", "");

			}
			
			// 保存专辑播放的历史记录
			saveHistory();
		}

		@Override
		public void onSoundSwitch(PlayableModel playableModel, PlayableModel playableModel1) {
			LogUtils.debug(TAG, "onSoundSwitch");
			
			// updateButtons may start loading the next or previous page when the new sound sits at
			// either end of the loaded list.
			updateButtons();
		}

		@Override
		public void onBufferingStart() {
			LogUtils.debug(TAG, "onBufferingStart");
			
			if(callback != null) {
				callback.disableControls();
			}
		}

		@Override
		public void onBufferingStop() {
			LogUtils.debug(TAG, "onBufferingStop");
			
			if(callback != null) {
				callback.enableControls();
			}
		}

		@Override
		public void onBufferProgress(int i) {
			LogUtils.debug(TAG, "onBufferProgress:i=" + i);
		}

		@Override
		public void onPlayProgress(int i, int i1) {
			LogUtils.debug(TAG, "onPlayProgress:i=" + DateUtils.formatMillisAsMinSec(i) + "    i1=" + DateUtils.formatMillisAsMinSec(i1));

			duration = i1;
			position = i;

			if(callback != null) {
				callback.onDurationUpdated(i, i1);
			}
			
			if(currentSpecial != null) {
				// The percentage is computed in int before the float cast: 30000 ms of 120000 ms
				// gives 3000000 / 120000 = 25.
				currentSpecial.setSeekTo((int) ((float)(i * 100) / i1));
			}

			progress = (float)(i * 100) / i1; // 百分比
			
			FloatWindowManager.updateProgress(progress); // 更新浮动窗的进度
		}

		@Override
		public boolean onError(XmPlayerException e) {
			LogUtils.debug(TAG, "XmPlayerException_onError");
			
			// Tries the track after currentIndex, and otherwise the one before it. With 20 tracks
			// and index 19 there is no next, so index 18 plays and currentIndex becomes 18.
			if(playList.size() > 0 && currentIndex + 1< playList.size()) {
				playerManager.playList(playList, ++currentIndex);
			} else if(playList.size() > 0 && currentIndex - 1>= 0) {
				playerManager.playList(playList, --currentIndex);
			}
			
			return false;
		}
	};

	private XmlyMusicControl(Context context) {
		this.context = context;

		initPlayer();
	}
	
	/**
	 * Only the context from the first call is kept; later calls return the existing instance and
	 * ignore their argument.
	 */
	public static XmlyMusicControl getInstance(Context context) {
		if(instance == null) {
			synchronized (XmlyMusicControl.class) {
				if(instance == null) {
					instance = new XmlyMusicControl(context);
				}
			}
		}
		
		return instance;
	}

	/**
	 * The config flags are set before the manager is obtained. The connect listener removes
	 * itself, so list mode, the autoPlay resume and the button update run once per connection.
	 */
	private void initPlayer() {
		XmPlayerConfig.getInstance(context).setUseSystemLockScreen(true);
		XmPlayerConfig.getInstance(context).setUseTrackHighBitrate(true);
		XmPlayerConfig.getInstance(context).usePreventHijack(true);
		// 获取播放器管理器的实例
		playerManager = XmPlayerManager.getInstance(context);

		// 添加播放器状态的监听
		playerManager.addPlayerStatusListener(playerStatusListener);
		// 添加广告状态的监听
		playerManager.addAdsStatusListener(adsListener);
		// 添加播放器初始化完成的监听 
		playerManager.addOnConnectedListerner(new XmPlayerManager.IConnectListener() {
			@Override
			public void onConnected() {
				LogUtils.debug(TAG, "onConnected:播放器初始化成功");
				
				// 移除监听
				playerManager.removeOnConnectedListerner(this); 
				
				// 设置播放模式（列表、单曲、随机）
				playerManager.setPlayMode(XmPlayListControl.PlayMode.PLAY_MODEL_LIST); 
				
				if(autoPlay) {
					resumePlayList();
				}
				
				// 更新播放按钮的状态
				updateButtons();
			}
		});
	}

	public void initNotification() {
		// 喜马拉雅提供的通知栏创建方案
		notification = XmNotificationCreater.getInstanse(context)
				.initNotification(context.getApplicationContext(), PlayerActivity.class);
        // The notification id is the current time in milliseconds cast to int.
        playerManager.init((int) System.currentTimeMillis(), notification);
	}
	
	/**
	 * At the end of the loaded list, a further page is fetched if one exists; otherwise the
	 * control is reported as disabled. With pageId 2 and totalPage 3 and no next sound, page 3 is
	 * requested with direction next. At the start, any page above 1 triggers a load of the page
	 * before it.
	 */
	private void updateButtons() {
		if(!playerManager.hasNextSound()) {
			if(pageId + 1 <= totalPage) {
				lastDirection = DIRECTION_NEXT; // 播放的方向
				loadTracks(++pageId); // 加载下一页的数据
			} else {
				if(callback != null) {
					callback.onControlStateChanged(DIRECTION_NEXT, false);
				}
			}
		} else {
			if(callback != null) {
				callback.onControlStateChanged(DIRECTION_NORMAL, true);
			}
		}

		if(!playerManager.hasPreSound()) {
			if(pageId > 1) {
				lastDirection = DIRECTION_PRE; // 播放方向
				loadTracks(--pageId); // 加载上一页的数据
			} else {
				if(callback != null) {
					callback.onControlStateChanged(DIRECTION_PRE, false);
				}
			}
		} else {
			if(callback != null) {
				callback.onControlStateChanged(DIRECTION_NORMAL, true);
			}
		}
	}

	/**
	 * 显示浮动窗口
	 */
	public void showFloatingView(Activity activity) {
		// Passes the shared instance rather than this.
		FloatWindowManager.show(activity, instance, progress);
	}
	
	/**
	 * 刷新浮动窗口的状态图标
	 */
	public void refreshFloatingView() {
		FloatWindowManager.updateSmallWindow(context, instance, progress);
	}
	
	/**
	 * 设置浮动窗口的可见性
	 */
	public void setFloatingVisible(boolean visible) {
		FloatWindowManager.remove(visible);
	}
	
	/**
	 * 释放播放器资源
	 */
	public void release() {
		XmPlayerManager.release();
	}
	
	/**
	 * 隐藏浮动窗口
	 */
	public void hideFloatingView(Activity activity) {
		FloatWindowManager.refreshWindowToken(activity);
	}
	
	/**
	 * 浮动窗口是否已经显示
	 */
	public boolean isFloatingShown() {
		return FloatWindowManager.isShowing();
	}
	
	public void setCallback(PlayerCallback callback) {
		this.callback = callback;
	}

	public void seekTo(int progress) {
		if (playerManager != null) {
			playerManager.seekTo(progress);
		}
	}

	/**
	 * 获取当前正在播放的音频
	 */
	public Track getCurrentTrack() {
		Track track = null;
		
		if(null == playerManager) {
			track = null;
		} else {
			PlayableModel playableModel = playerManager.getCurrSound();
			if(playableModel == null || !(playableModel instanceof  Track)) {
				track = null;
			} else {
				track = (Track) playableModel;
			}
		}
		
		return track;
	}

	/**
	 * When the chosen track is the one already playing, its last position and duration are
	 * replayed and playback is left alone. Otherwise the player is paused and autoPlay makes the
	 * reloaded page start it. A blank sort keeps the previous sort, and playList is emptied so the
	 * next page load is treated as a first load.
	 */
	public void playTrack(Track track, String sort) {
		LogUtils.debug(TAG, "initPlayer:" + track);
		
		if(getCurrentTrack() != null && getCurrentTrack().getDataId() == track.getDataId()) {
			// 正在播放当前音频
			autoPlay = false; // 不用重新播放音频
			
			if(callback != null) {
				callback.onDurationUpdated(position, duration);
			}
		} else {
			// 非当前播放音频
			autoPlay = true;
			if (playerManager != null) {
				playerManager.pause();
			}
		}
		
		currentTrackId = track.getDataId(); // 获取最后一条播放记录的ID
		if(!TextUtils.isEmpty(sort)) {
			this.sort = sort;
		}
		albumId = track.getAlbum().getAlbumId(); // 获取最后一条记录的专辑ID
		playList.clear();
		loadLastPlayTracks(currentTrackId + "");
	}

	/**
	 * Works like playTrack for a history entry, using its item id as the track and its special id
	 * as the album. It also refreshes the floating window and stamps the entry's time, but does
	 * not add the entry to specialChannels.
	 */
	public void playSpecialItem(SpecialChannelBean special, String sort) {
		if(getCurrentTrack() != null && getCurrentTrack().getDataId() == special.getItemId()) {
			// 正在播放当前音频
			autoPlay = false; // 不用重新播放音频
			
			if(callback != null) {
				callback.onDurationUpdated(position, duration);
			}
		} else {
			// 非当前播放音频
			autoPlay = true;
			if (playerManager != null) {
				playerManager.pause();
			}
		}
		
		refreshFloatingView(); // 刷新浮动窗口的状态图标
		
		special.setTimeInMillis(System.currentTimeMillis());
		currentTrackId = special.getItemId();
		if(!TextUtils.isEmpty(sort)) {
			this.sort = sort;
		}
		albumId = special.getSpecialId();
		playList.clear();
		loadLastPlayTracks(currentTrackId + "");
	}
	
	/**
	 * 获取音频播放排序方式
	 */
	public String getSort() {
		return sort;
	}
	
	/**
	 * 通知播放器开始播放
	 */
	public void notifyPlayStarted() {
		if(callback != null) {
			callback.onPlayStarted();
		}
	}
	
	/**
	 * 通知播放器停止播放
	 */
	public void notifyPlayStopped() {
		if(callback != null) {
			callback.onPlayCompleted();
		}
	}
	
	/**
	 * 重新播放音频列表
	 */
	public void resumePlayList() {
		// 判断网络
		if (!isRestricted() && !playerManager.isPlaying() && playList.size() > 0) {
			// Runs only when playback is allowed on this network, the player is idle and a list
			// has been loaded.
			playerManager.playList(playList, currentIndex);
		}
	}
	
	/**
	 * 暂停播放器
	 */
	public void pause() {
		if(playerManager.isPlaying()) {
			playerManager.pause();
		}
	}
	
	
	/**
	 * At the end of the loaded list this only requests the next page; playNext is called only when
	 * the player already has a next sound. Nothing happens when isRestricted is true.
	 */
	public void playNextTrack() {
		// 判断网络
		if (!isRestricted()) {
			lastDirection = DIRECTION_NEXT; // 播放的方向
			if(!playerManager.hasNextSound()) {
				if(pageId + 1 <= totalPage) {
					loadTracks(++pageId); // 加载下一页的数据
				} else {
					if(callback != null) {
						callback.onControlStateChanged(DIRECTION_NEXT, false);
					}
				}
			} else {
				if(callback != null) {
					callback.onControlStateChanged(DIRECTION_NORMAL, true);
				}
				
				playerManager.playNext();
			}
		}
	}

	/**
	 * Mirrors playNextTrack in the other direction, with page 1 as the lower bound.
	 */
	public void playPreTrack() {
		// 判断网络
		if(!isRestricted()) {
			lastDirection = DIRECTION_PRE; // 播放方向
			if(!playerManager.hasPreSound()) {
				if(pageId > 1) {
					loadTracks(--pageId); // 加载上一页的数据
				} else {
					if(callback != null) {
						callback.onControlStateChanged(DIRECTION_PRE, false);
					}
				}
			} else {
				if(callback != null) {
					callback.onControlStateChanged(DIRECTION_NORMAL, true);
				}
				
				playerManager.playPre();
			}
		}
	}
	
	/**
	 * 当前网络下是否禁止播放
	 */
	private boolean isRestricted() {
		// Blocks playback only when the network type is 3, the application does not allow it, and
		// the allow_all preference is false or unset.
		return 3 == NetworkUtils.getNetworkType(context) && !MApplication.getInstance().isAllow()
				&& !SharedPreferencesUtil.getInstance(context).getBoolean("allow_all");
	}
	
	/**
	 * 播放选择的音频列表
	 * 
	 * @param trackList 要播放的音频列表
	 * @param track 最后一次播放的音频
	 * @param sort 播放方式
	 */
	public void playTrackList(List<Track> trackList, Track track, String sort) {
		// Does nothing when there is no manager. The trackList argument is not used; the page
		// around the given track is fetched instead.
		if (playerManager != null) {
			// Unlike playTrack, the sort is taken even when empty, and autoPlay is
			// left unchanged for the request.
			this.sort = sort; // 播放的方式
			albumId = track.getAlbum().getAlbumId();
			playList.clear();
			currentTrackId = track.getDataId();
			loadLastPlayTracks(track.getDataId() + "");
		}
	}
	
	public void onAttach() {
		
	}
	
	public boolean isPlaying() {
		return playerManager.isPlaying();
	}
	
	/**
	 * Resets the floating window and saves history before releasing the player, then clears the
	 * shared instance.
	 */
	public void destroy() {
		// 重置浮动窗口的状态
		setFloatingVisible(true); 
		saveHistory();
		
		if(callback != null) {
			callback.onExit();
		}
		
		XmPlayerManager.release();
		
		instance = null;
	}

	public List<SpecialChannelBean> getSpecialChannels() {
		return specialChannels;
	}

	/**
	 * Does nothing until a sound has been prepared and currentSpecial is set.
	 */
	public void saveHistory() {
		if(currentSpecial != null) {
			ChannelStore.getInstance().upsertChannel(currentSpecial);
		}
	}

	/**
	 * Replaces the list reference, so later prepared sounds are appended to the list given here.
	 */
	public void setSpecialChannels(List<SpecialChannelBean> specialChannels) {
		this.specialChannels = specialChannels;
	}
	
	/**
	 * 从喜马拉雅服务器获取指定专辑ID的声音列表
	 * 
	 * @param page
	 */
	private void loadTracks(final int page) {
		// 构造参数
		Map<String, String> params = new HashMap<>();
		params.put("album_id", albumId + "");
		params.put("sort", sort);
		params.put("page", page + "");
		// Matches PAGE_SIZE, so the pages requested line up with the page numbers stored in
		// history entries.
		params.put("count", "20");
		// 从喜马拉雅网络平台获取专辑下的声音列表
		CommonRequest.getTracks(params, new IDataCallBack() {
			@Override
			public void onSuccess(@Nullable Object object) {
				handleTracks((TrackList) object);
			}

			@Override
			public void onError(int code, String message) {
				// Rolls pageId back only if tracks are already loaded and no other page was
				// requested since. A failed next load of page 4 returns pageId to 3; a failed
				// previous load returns it to page + 1.
				if(playList.size() > 0 && pageId == page) {
					pageId = DIRECTION_NEXT.equals(lastDirection) ? page - 1 : page + 1;
				}
			}
			
			public void handleTracks(@Nullable TrackList trackList) {
				if(trackList != null) {
					// The first page after playList is cleared sets the totals, finds
					// currentTrackId's index, and starts playback there if autoPlay is set. If the
					// track is not on the page, currentIndex keeps its old value.
					if(playList.size() == 0) {
						totalPage = trackList.getTotalPage(); 
						totalCount = trackList.getTotalCount();
						
						playList.addAll(trackList.getTracks());
						
						for (int index = 0; index < playList.size(); index++) {
				            if(playList.get(index).getDataId() == currentTrackId) {
				            	if(autoPlay) {
				            		playerManager.playList(playList, index);
				            	}
				            	currentIndex = index;
				            }
				        }
						
						// 重新设置监听
						playerManager.addPlayerStatusListener(playerStatusListener);
						playerManager.addAdsStatusListener(adsListener);
					} else {
						// Later pages go to the end for next and to the front for previous. The
						// player's list is then reset.
						if(DIRECTION_NEXT.equals(lastDirection)) {
							playList.addAll(trackList.getTracks());
						} else {
							playList.addAll(0, trackList.getTracks());
						}
						playerManager.resetPlayList();
					}
				}
			}
		});
	}
	
	/**
	 * 获取指定录音记录下的专辑信息
	 * 
	 * @param trackId
	 */
	private void loadLastPlayTracks(String trackId) {
		Map<String, String> params = new HashMap<>();
		params.put("album_id", albumId + "");
		params.put("sort", sort);
		params.put("track_id", trackId);
		params.put("count", "20");
		CommonRequest.getLastPlayTracks(params, new IDataCallBack<LastPlayTrackList>() {
			@Override
			public void onSuccess(@Nullable LastPlayTrackList lastPlayTracks) {
				handleLastPlayTracks(lastPlayTracks);
			}

			@Override
			public void onError(int code, String message) {

			}

			public void handleLastPlayTracks(@Nullable LastPlayTrackList lastPlayTracks) {
				if(lastPlayTracks == null) {
					return;
				}
				pageId = lastPlayTracks.getPageid(); // 当前播放的记录所在的页
				loadTracks(pageId);
			}
		});
	}

	/**
	 * Stores the progress so later show and refresh calls use the same value.
	 */
	public void showFloatingWithProgress(Context context, String cover, float progress) {
		this.progress = progress;
		FloatWindowManager.updateCover(context, cover, progress);
	}
}
