/*
 * Holds process-wide playback state for special channels: the current special, its page of tracks,
 * the index inside it, and the page counters that next and previous walk. resume, next and
 * previous run only when the network type is not 3 or MApplication allows it. They take audio
 * focus and mirror the result into one ongoing RemoteViews notification. Progress and state codes
 * fan out to registered PlayerCallback2 listeners, while control enablement goes to the single
 * PlayerCallback, which must be set before those three methods run. History is the specialChannels
 * list, persisted through ChannelStore.
 */
package com.telrodex.shankephone.component.xmly.player;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.telrodex.framework.app.MApplication;
import com.telrodex.shankephone.component.xmly.R;
import com.telrodex.shankephone.component.xmly.listener.PlayerCallback;
import com.telrodex.shankephone.component.xmly.listener.PlayerCallback2;
import com.telrodex.shankephone.component.xmly.service.MusicService;
import com.telrodex.shankephone.component.xmly.db.ChannelStore;
import com.telrodex.shankephone.component.xmly.ui.activity.PlayerActivity;
import com.telrodex.shankephone.componentservice.qtfm.model.SpecialChannelBean;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PlaybackManager {

    /**
     * currentPage, prevPage and nextPage start equal to page and then diverge. next advances
     * currentPage and previous lowers prevPage, and each copies its result into nextPage.
     */
    int currentPage;
    private Context context;
    private RemoteViews remoteViews;
    private Notification notification;
    /**
     * Every notify and cancel call uses this one id, so each update replaces the same status-bar
     * entry.
     */
    private static final int notificationId = 1;
    private NotificationManager notificationManager;
    private Intent serviceIntent;
    private static PlaybackManager instance;
    /**
     * Guarded by synchronizing on the list itself in add, remove, notify and stop.
     */
    private ArrayList<PlayerCallback2> callbacks = new ArrayList<>();
    private List<Track> trackList = new ArrayList<>();
    private List<SpecialChannelBean> specialChannels = new ArrayList<>();
    /**
     * Resume offset for the item: taken from specialItemMap if the item has an entry, otherwise
     * from the bean, or reset to 0 when a picked track has no stored entry.
     */
    private long seekPosition;
    private long specialId;
    private long itemId;
    /**
     * Cleared only when playSpecial is asked for the special and item that are already current;
     * every other change of track or special sets it again.
     */
    private boolean needsReload = true;
    private int page = -1;
    private SpecialChannelBean currentSpecial;
    private int trackIndex;
    private String sortOrder = "";
    private int lastIndex;
    private int totalCount;
    public static final int TYPE_SPECIAL = 1;
    /**
     * Set to "next" when next crosses into a following page; playSpecial, playTrack and previous
     * reset it.
     */
    private String pendingDirection = "";
    private int firstPage = 1;
    /**
     * Play mode chosen by playSpecial. loadSpecial reads this field, so it must be assigned before
     * loadSpecial is called.
     */
    int mode;
    /**
     * Per-item saved state keyed by item id and consulted for seek positions; setSpecialItemMap
     * replaces it as a whole.
     */
    Map<Long, SpecialChannelBean> specialItemMap = new HashMap<>();
    boolean autoPlay = true;
    int prevPage;
    /**
     * These state codes go both to updatePlayState and, through notifyProgress, to listeners in
     * the percent argument.
     */
    public static final int STATE_PAUSED = 3;
    public static final int STATE_PLAYING = 4;
    public static final int STATE_NEXT = 6;
    public static final int STATE_PREVIOUS = 7;

    private PlayerCallback playStateListener;
    private AudioManager audioManager;
    private PlayerActivity.PlayerCallback activityCallback;
    int nextPage;
    private AudioManager.OnAudioFocusChangeListener focusListener = null;


    /**
     * Picks the notification layout by SDK level, with the full view above 24. It also creates a
     * bare Notification that refreshNotification fills later, and prepares the audio focus
     * listener once.
     */
    private PlaybackManager(Context context){
        this.context = context;
        if(Build.VERSION.SDK_INT > 24) {
            remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.xmly_notification_view);
        } else {
            remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.xmly_notification_view_gone);
        }
        notification = new Notification();
        notificationManager = (NotificationManager)this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        initFocusListener();
    }

    public SpecialChannelBean getCurrentSpecial() {
        return currentSpecial;
    }

    /**
     * Double-checked lazy singleton. The Context passed on the first call is kept for the life of
     * the process, and later arguments are ignored.
     */
    public static PlaybackManager getInstance(Context context){
        if(instance == null) {
            synchronized (PlaybackManager.class) {
                if(instance == null) {
                    instance = new PlaybackManager(context);

                }
            }
        }
        return instance;
    }

    public void setPlayStateListener(PlayerCallback playStateListener){
        this.playStateListener = playStateListener;
    }

    /**
     * In modes 1, 3 and 4 the current special is kept when both its special id and item id match,
     * and no reload is marked; any difference goes through loadSpecial. loadSpecial dereferences
     * bean, so a non-null bean is required there. Mode 2 only copies page and sort from a non-null
     * bean. Any other mode changes nothing except mode and pendingDirection. Every path ends by
     * reporting specialId, sort and page.
     */
    public void playSpecial(SpecialChannelBean bean, String sortOrder, int mode) {
        this.mode = mode;
        pendingDirection = "";
        switch (this.mode) {
            case 2:
                if(bean != null){
                    page = bean.getPage();
                    this.sortOrder = bean.getSort();
                    // All three page counters restart from the bean's page, so next and previous
                    // count from it.
                    nextPage = prevPage = currentPage = page;
                    trackList.clear();
                }
                break;
            case 3:
            case 4:
            case TYPE_SPECIAL:
                if(bean != null && currentSpecial != null && (bean.getSpecialId()== currentSpecial.getSpecialId()) && (bean.getItemId() == currentSpecial.getItemId())){
                    needsReload = false;
                    trackList.clear();
                } else {
                    loadSpecial(bean, sortOrder);
                    trackList.clear();
                }
                break;
        }

        onPlayOrderChanged(specialId, this.sortOrder, page);

    }

    /**
     * Makes bean the current special and derives the resume offset, page and sort from it
     * according to mode; mode 2 sets no page or sort here.
     */
    private void loadSpecial(SpecialChannelBean bean, String sortOrder){
        currentSpecial = bean;
        this.specialId = currentSpecial.getSpecialId();
        itemId = currentSpecial.getItemId();

        SpecialChannelBean item = specialItemMap.get(currentSpecial.getItemId());
        if(item != null) {
            seekPosition = item.getSeekTo();
        } else {
            seekPosition = currentSpecial.getSeekTo();
        }

        switch (mode){
            case TYPE_SPECIAL:
                // Pages hold 30 tracks and are numbered from 1. currentIndex 65 gives 65 / 30 + 1
                // = page 3, and indexes 0 through 29 give page 1.
                page = currentSpecial.getCurrentIndex() / 30 + 1;
                nextPage = prevPage = currentPage = page;
                this.sortOrder = sortOrder;
                break;
            case 3:
            case 4:
                page = currentSpecial.getPage();
                nextPage = prevPage = currentPage = page;
                this.sortOrder = currentSpecial.getSort();
                break;
        }

        needsReload = true;

        // TextUtils.isEmpty is also true for null, so a missing sort becomes an empty string
        // before it is passed on.
        if(TextUtils.isEmpty(this.sortOrder)){
            this.sortOrder = "";
        }
    }

    private void onProgressChanged(int percent) {}

    /**
     * Adding a listener that is already present does nothing, so each listener is notified at most
     * once per event.
     */
    public void addCallback(PlayerCallback2 callback){
        synchronized (callbacks){
            if(!callbacks.contains(callback)){
                callbacks.add(callback);
            }
        }
    }

    public void removeCallback(PlayerCallback2 callback){
        synchronized (callbacks){
            if(callbacks.contains(callback)) {
                callbacks.remove(callback);
            }
        }
    }

    /**
     * Every listener receives the value together with the current trackIndex. Depending on the
     * caller, the value is a percent or one of the STATE_ codes.
     */
    public void notifyProgress(int percent){
        synchronized (callbacks){
            for(PlayerCallback2 callback : callbacks){
                callback.onProgressUpdate(percent, trackIndex);
            }
        }
    }

    /**
     * When the network type is 3 and MApplication does not allow it, nothing happens. Otherwise
     * the control state is chosen first. Then focus is requested, the notification is refreshed
     * and posted, and the playing state is pushed to the notification and to listeners.
     */
    public void resume(){
        if(3 != NetworkUtils.getNetworkType(context) ||
                MApplication.getInstance().isAllow()){

            // The last track on page firstPage disables the next control, the first track on page
            // 1 disables the other control, and anything else enables both. With 30 tracks, index
            // 29 on page 1 takes the first branch.
            if(nextPage == firstPage && trackIndex == trackList.size() -1){
                playStateListener.onControlStateChanged("next", false);

            }else if(nextPage == 1 && trackIndex == 0){
                playStateListener.onControlStateChanged("", false);
            }else {
                playStateListener.onControlStateChanged("normal", true);
            }
            requestAudioFocus();
            notifyProgress(1);
            refreshNotification();
            // refreshNotification only updates the Notification object; this call is what shows
            // it.
            notificationManager.notify(notificationId, notification);
            updatePlayState(STATE_PLAYING);
            notifyProgress(STATE_PLAYING);
        }
    }

    public void pause(){

        abandonAudioFocus();
        updatePlayState(STATE_PAUSED);
        notifyProgress(STATE_PAUSED);
    }

    /**
     * Moves one track forward inside trackList, or past its end to the following page, under the
     * same network gate as resume. Example with 30 tracks: index 28 becomes 29, which on page
     * firstPage also disables next. Index 29 on page 2 instead loads page 3, with itemId set to -1
     * and the direction set to next.
     */
    public void next() {
        if( 3 != NetworkUtils.getNetworkType(context) ||
                MApplication.getInstance().isAllow()){
            if(trackIndex + 1 < trackList.size()) {
                trackIndex ++;
                if(currentPage == firstPage && trackIndex + 1 == trackList.size()){
                    playStateListener.onPlayBlocked();
                    playStateListener.onControlStateChanged( "next", false);
                }

                needsReload = true;
                onTrackChanged();
                playStateListener.onControlStateChanged( "", true);
            } else {
                if(currentPage == firstPage){
                    playStateListener.onPlayBlocked();
                    playStateListener.onControlStateChanged( "next", false);
                    // Returning here skips the focus request and the state update, so a blocked
                    // next leaves playback as it was.
                    return;
                }
                currentPage++;
                nextPage = currentPage;
                itemId = -1;
                pendingDirection = "next";
                onPlayOrderChanged(specialId, sortOrder, currentPage);
            }
            requestAudioFocus();
            updatePlayState(STATE_PLAYING);
            notifyProgress(STATE_NEXT);
        } else {
            playStateListener.onPlayBlocked();
        }
    }

    /**
     * Acts only when a special is current and the track's data id differs from that special's item
     * id; picking the current item again does nothing. It resets all page counters to the given
     * page, takes the saved seek position for the item or 0, and marks a reload.
     */
    public void playTrack(Track track, int index, String sortInfo, int page){
        if(currentSpecial != null && currentSpecial.getItemId() != track.getDataId()){
            trackList.clear();
            itemId = track.getDataId();
            nextPage = prevPage = currentPage = this.page = page;
            sortOrder = sortInfo;
            pendingDirection = "";
            needsReload = true;
            if(specialItemMap.get(itemId) != null) {
                seekPosition = specialItemMap.get(itemId).getSeekTo();
            } else {
                seekPosition = 0;
            }
            onPlayOrderChanged(specialId, sortOrder, page);
        }
    }

    public void onTrackChanged() {}

    /**
     * Mirrors next: steps back within trackList, or moves to the preceding page when at index 0.
     * With prevPage 3 and trackIndex 0 it loads page 2. With prevPage 1 it blocks and returns
     * without touching focus or state.
     */
    public void previous() {

        if( 3 != NetworkUtils.getNetworkType(context) ||
                MApplication.getInstance().isAllow()){
            if(trackIndex - 1 >= 0) {
                // prevPage - 1 <= 1 holds for prevPage 2 or less. Stepping onto index 0 in that
                // case reports onPlayBlocked and disables the control, but the step still happens.
                if(prevPage - 1 <= 1 && trackIndex - 1 == 0){
                    playStateListener.onPlayBlocked();
                    playStateListener.onControlStateChanged( "", false);
                }
                trackIndex--;
                needsReload = true;
                onTrackChanged();
                playStateListener.onControlStateChanged( "next", true);
            } else {
                if(prevPage - 1 < 1){
                    playStateListener.onPlayBlocked();
                    playStateListener.onControlStateChanged( "", false);
                    return;
                }
                prevPage--;
                nextPage = prevPage;
                itemId = -1;
                pendingDirection = "";
                onPlayOrderChanged(specialId, sortOrder, prevPage);
            }
            requestAudioFocus();
            updatePlayState(STATE_PLAYING);
            notifyProgress(STATE_PREVIOUS);
        } else {
            playStateListener.onPlayBlocked();
        }
    }

    public void togglePlayPause() {
        if(isPlaying()){
            updatePlayState(STATE_PAUSED);
        } else {
            updatePlayState(STATE_PLAYING);
        }
    }

    /**
     * Shows the current track title when trackIndex is within the list, and the special's name
     * when one is set. It then attaches the layout as the ongoing notification's content view;
     * posting it is left to the caller.
     */
    private void refreshNotification(){
        if(trackList.size() != 0) {
            if(trackIndex < trackList.size()) {
                remoteViews.setTextViewText(R.id.music_name, trackList.get(trackIndex).getTrackTitle());
            }
        }
        if(currentSpecial != null) {
            remoteViews.setTextViewText(R.id.tv_special_name, currentSpecial.getSpecialName());
        }
        notification.icon = R.drawable.xmly_ic_launcher_skp;
        notification.flags |= Notification.FLAG_ONGOING_EVENT;

        notification.contentView = remoteViews;
    }

    /**
     * Wires the four control buttons to broadcasts, and the notification body to PlayerActivity
     * with the current special and fromType 5 as extras. Each PendingIntent has its own request
     * code, and FLAG_UPDATE_CURRENT refreshes the extras of an existing one.
     */
    private void showNotification(String trackName){
        remoteViews.setTextViewText(R.id.music_name, trackName);
        if(currentSpecial != null) {
            remoteViews.setTextViewText(R.id.tv_special_name, currentSpecial.getSpecialName());
        }
        Intent pre = new Intent("");
        PendingIntent preIntent = PendingIntent.getBroadcast(context, 4, pre, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.statusbar_pre, preIntent);

        Intent play = new Intent("play");
        PendingIntent playIntent = PendingIntent.getBroadcast(context, 1, play, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.statusbar_pause, playIntent);

        Intent next = new Intent("next");
        PendingIntent nextIntent = PendingIntent.getBroadcast(context, 2, next, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.statusbar_next, nextIntent);

        Intent close = new Intent("close");
        PendingIntent closeIntent = PendingIntent.getBroadcast(context, 3, close, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.iv_close, closeIntent);

        notification.icon = R.drawable.xmly_noti_close;
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.bigContentView = remoteViews;
        Intent intent = new Intent(context, PlayerActivity.class);
        intent.putExtra("specialBean", currentSpecial);
        intent.putExtra("fromType", 5);
        notification.contentIntent = PendingIntent.getActivity(context, 6, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Only STATE_PAUSED and STATE_PLAYING change anything; STATE_NEXT, STATE_PREVIOUS and any
     * other value are ignored. Both branches post the notification after updating it, and the
     * playing branch also refreshes the titles.
     */
    public void updatePlayState(int playState){
        switch (playState){
            case STATE_PAUSED:
                remoteViews.setImageViewResource(R.id.statusbar_pause , R.drawable.xmly_noti_play);
                notifyProgress(STATE_PAUSED);
                notificationManager.notify(notificationId, notification);
                break;
            case STATE_PLAYING:
                if(trackList.size() != 0) {
                    if(trackIndex < trackList.size()) {
                        remoteViews.setTextViewText(R.id.music_name, trackList.get(trackIndex).getTrackTitle());
                    }
                }
                if(currentSpecial != null) {
                    remoteViews.setTextViewText(R.id.tv_special_name, currentSpecial.getSpecialName());
                }
                remoteViews.setImageViewResource(R.id.statusbar_pause , R.drawable.xmly_noti_pause);
                notifyProgress(STATE_PLAYING);
                notificationManager.notify(notificationId, notification);
                break;
        }

    }

    public void cancelNotification(){
        if(notificationManager != null)
        {
            notificationManager.cancel(notificationId);
        }
    }

    public boolean isPlaying(){
        return false;
    }

    /**
     * Listeners are reset first. Focus is then released and history saved before the current
     * special is cleared and MusicService is stopped.
     */
    public void stop() {
        synchronized (callbacks){
            for(PlayerCallback2 callback : callbacks){
                callback.onPlayerReset();
            }
        }
        abandonAudioFocus();
        saveHistory();
        currentSpecial = null;
        //停掉服务
        Intent intent = new Intent(context, MusicService.class);
        context.stopService(intent);
    }

    /**
     * Writes the whole specialChannels list through ChannelStore.upsertChannels. It runs after
     * stop, after seekTo and after addSpecialToList.
     */
    public void saveHistory(){
        ChannelStore.getInstance().upsertChannels(specialChannels);
    }


    private void onPlayOrderChanged(long specialId, String sortOrder, int page) {}

    /**
     * Builds the service intent once and reuses it for later starts.
     */
    private void startMusicService(){
        if(serviceIntent == null){
            serviceIntent = new Intent(context, MusicService.class);
        }

        context.startService(serviceIntent);
    }

    /**
     * Requires a current special. The position is stored on that bean, and the channel list is
     * written right after.
     */
    public void seekTo(int position){
        currentSpecial.setSeekTo(position);
        saveHistory();
    }

    /**
     * Removes every entry with the same special id and item id, then appends the bean. The list
     * therefore holds one entry per pair, with the latest at the end, and the change is saved at
     * once.
     */
    private void addSpecialToList(SpecialChannelBean currentSpecial){
        Iterator<SpecialChannelBean> it = specialChannels.iterator();
        while (it.hasNext()) {
            SpecialChannelBean channelBean = it.next();
            if(currentSpecial.getSpecialId() == channelBean.getSpecialId() &&
                    currentSpecial.getItemId() == channelBean.getItemId()){
                it.remove();
            }

        }
        specialChannels.add(currentSpecial);
        saveHistory();
    }

    /**
     * Returns the field itself rather than a copy, so callers' edits reach what saveHistory
     * writes.
     */
    public List<SpecialChannelBean> getSpecialChannels() {
        return specialChannels;
    }

    public void setSpecialChannels(List<SpecialChannelBean> specialChannels) {
        this.specialChannels = specialChannels;
    }


    public void setSpecialItemMap(Map<Long, SpecialChannelBean> specialItemMap){
        this.specialItemMap = specialItemMap;
    }

    public void setLogo(Bitmap bitmap){

        remoteViews.setImageViewBitmap(R.id.iv_special_logo, bitmap);
        notificationManager.notify(notificationId, notification);
    }

    /**
     * Empty or null names are ignored, so the name already shown stays on screen.
     */
    private void setSpecialName(String name){
        if(!TextUtils.isEmpty(name)) {
            remoteViews.setTextViewText(R.id.tv_special_name, name);
            notificationManager.notify(notificationId, notification);
        }
    }

    /**
     * Built once from the constructor. A permanent loss of focus pauses when isPlaying reports
     * playback, and regaining focus calls resume. Transient changes are not handled.
     */
    private void initFocusListener(){
        if (Build.VERSION.SDK_INT > 7) {
            focusListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focus) {
                    if (focus == AudioManager.AUDIOFOCUS_LOSS) {
                        if (isPlaying()) {
                            pause();
                        }
                    } else if (focus == AudioManager.AUDIOFOCUS_GAIN) {
                        resume();
                    }

                }
            };
        }
    }

    /**
     * Fetches the AudioManager lazily from the application and asks for permanent focus on the
     * music stream, using the shared listener.
     */
    private void requestAudioFocus() {
        if (Build.VERSION.SDK_INT > 7) {
            if (audioManager == null) {
                audioManager = (AudioManager) MApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
            }
            //不允许其他音乐播放,需要获得焦点
            if (audioManager != null && AudioManager.AUDIOFOCUS_REQUEST_GRANTED !=
                    audioManager.requestAudioFocus(focusListener,
                            AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)) {
            }
        }
    }

    /**
     * Releases focus for the shared listener and drops the AudioManager, so the next request
     * fetches it again. Without a held manager it does nothing.
     */
    private void abandonAudioFocus() {
        if (Build.VERSION.SDK_INT > 7) {
            if (audioManager != null) {
                audioManager.abandonAudioFocus(focusListener);
                audioManager = null;
            }
        }
    }


    /**
     * Does nothing when no state listener has been set.
     */
    public void onPlay() {
        if(playStateListener != null) {
            playStateListener.onPlay();
        }
    }

    public void onStop() {
        if(playStateListener != null){
            playStateListener.onStop();
        }
    }

}
