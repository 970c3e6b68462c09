/*
 * Runs the audio player screen for a single track or a special channel, using the shared
 * XmlyMusicControl instance to do the actual playback. onCreate binds every view first, then
 * onMetroMapClicked reads the intent extras, sets up the controller with a PlayerCallbackImpl and
 * starts playback. Controller events come back through that callback and drive the play/pause
 * buttons, the seek bar and the time labels. Whenever a mobile-data warning applies, the network
 * tip layout is shown and playback is paused until the user allows it once, allows it always, or
 * moves to Wi-Fi. A bottom popup lists the album's items, and a choice made there is played
 * through TrackSelectCallback.
 */
package com.telrodex.shankephone.component.xmly.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.app.ToastUtils;
import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.shankephone.component.xmly.R;
import com.telrodex.shankephone.component.xmly.listener.TrackListChangeListener;
import com.telrodex.shankephone.component.xmly.player.DateUtils;
import com.telrodex.shankephone.component.xmly.player.NetworkUtils;
import com.telrodex.shankephone.component.xmly.player.PlayerUtils;
import com.telrodex.shankephone.component.xmly.player.XmlyMusicControl;
import com.telrodex.shankephone.component.xmly.ui.customview.CircleCropTransformation;
import com.telrodex.shankephone.component.xmly.ui.customview.NotFreePopupWindow;
import com.telrodex.shankephone.component.xmly.ui.customview.SpecialItemPopup;
import com.telrodex.shankephone.componentservice.qtfm.model.SpecialChannelBean;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.util.SharedPreferencesUtil;

import java.util.List;

/**
 * 喜马拉雅播放界面
 */
public class PlayerActivity extends BaseBizActivity implements View.OnClickListener
{
    private final String logTag = PlayerActivity.class.getSimpleName();
    
    private XmlyMusicControl playerManager;
    
    private ImageButton prevButton;
    
    private ImageButton playButton;
    
    private ImageButton pauseButton;
    
    private ImageButton nextButton;
    
    private TextView durationText;
    
    private TextView currentTimeText;

    private TextView titleText;
    
    private ImageView backImage;
    
    private ImageView coverImage;
    
    private TextView specialNameText;
    
    private TextView itemsText;
    
    private ImageView logoImage;
    
    private LinearLayout parentLayout;
    
    private LinearLayout progressLayout;
    
    private TextView progressText;
    
    private TextView progressMaxText;
    
    private SeekBar progressBar;
    
    private LinearLayout networkTipLayout;
    
    private Button allowAllButton;
    
    private Button allowOnceButton;
    
    private ImageView closeImage;
    
    private TextView seekTipText;
    
    private SpecialItemPopup trackPopup;
    
    /**
     * Starts as "desc" and is replaced by the intent's track_order, the controller's getSort, the
     * channel's sort or the sort picked in the popup. It is passed to playTrack, playTrackList and
     * the item popup.
     */
    private String sortOrder = "desc";
    
    /**
     * True only while the user drags the seek bar; progress callbacks leave the bar alone then, so
     * the thumb does not jump back under the finger.
     */
    private boolean isTracking = false;
    
    private Context context;
    
    private List<Track> tracks;
    
    private Track track;
    
    private int playState;
    
    private int selectedIndex;
    
    private boolean autoPlay = true;   
    
    /**
     * Holds the newest launch intent; onNewIntent replaces it before onMetroMapClicked reads its
     * extras.
     */
    Intent intent;
    
    /**
     * Page number handed to the item popup; for a plain track it is derived from the track's order
     * number in pages of 20.
     */
    private int albumPage;
    
    private int retryCount;
    
    NotFreePopupWindow playerPopup;
    
    /**
     * Updated by onTrackChanged. When it is set, the item popup is built from its album instead of
     * from specialChannel.
     */
    private Track currentTrack;
    
    private SpecialChannelBean specialChannel;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.xmly_activity_player);
        // Finds and wires every view; it has to run right after setContentView, because all later
        // code uses these fields without null checks.
        onRightClicked();
        // When offline, only the play button is shown and playback setup is skipped, so
        // playerManager stays null.
        if(!NetworkUtils.isNetworkAvailable(context))
        {
            ToastUtils.showConnectNetworkFailed(context);
            playButton.setVisibility(View.VISIBLE);
            pauseButton.setVisibility(View.GONE);
        }
        else
        {
            intent = this.getIntent();
            if (intent != null)
            {
                onMetroMapClicked();
            }
        }
    }
    
    private void onMetroMapClicked()
    {
        // If the warning applies before any controller exists, the method returns before reading
        // extras, so nothing starts; the allow buttons call this method again in that case.
        if (PlayerUtils.shouldWarnMobile(context))
        {
            networkTipLayout.setVisibility(View.VISIBLE);
            if(playerManager == null)
            {
                pauseButton.setVisibility(View.GONE);
                playButton.setVisibility(View.VISIBLE);
                return;
            }
            // Only the existing controller is paused here; the method goes on to load the extras
            // below.
            playerManager.pause();
        }
        else
        {
            networkTipLayout.setVisibility(View.GONE);
        }
        // Shows the button that matches the controller's state before the new item is started.
        if(playerManager !=null && playerManager.isPlaying())
        {
            playButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.VISIBLE);
        }
        else
        {
            pauseButton.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
        }
        track = intent.getParcelableExtra("track");
        String trackOrder = intent.getStringExtra("track_order");
        // When both a track and a SpecialChannelBean arrive, the channel branch below wins.
        specialChannel = (SpecialChannelBean)intent.getSerializableExtra("HotWordBean");
        // Only the first call fetches the singleton, registers the callback and sets up the
        // notification; on later calls an empty track_order keeps the current sortOrder instead of
        // asking the controller.
        if (playerManager == null)
        {
            playerManager = XmlyMusicControl.getInstance(this);
            playerManager.setCallback(new PlayerCallbackImpl());
            playerManager.initNotification();
            if(TextUtils.isEmpty(trackOrder))
            {
                trackOrder = playerManager.getSort();
            }
        }
        // With no item in the intent, the screen falls back to whatever the controller reports as
        // its current track.
        if(track==null && specialChannel==null)
        {
            track = playerManager.getCurrentTrack();
        }
        // Nothing to play: the controller is released, its bufferMode set to 2, and the screen
        // closes.
        if(track==null && specialChannel==null)
        {
            playerManager.release();
            playerManager.bufferMode = 2;
            finish();
        }
        else
        {
            if(specialChannel!=null)
            {
                sortOrder = specialChannel.getSort();
                albumPage = specialChannel.getPage();
                currentTrack = track;
                setTitleAndCover(specialChannel.getName(), specialChannel.getSpecialThumb());
                playerManager.showFloatingWithProgress(this, specialChannel.getSpecialThumb(), specialChannel.getSeekTo());
                playerManager.playSpecialItem(specialChannel, sortOrder);
            }
            else
            {
                sortOrder = (TextUtils.isEmpty(trackOrder)) ? sortOrder : trackOrder;
                // Integer division in pages of 20: order numbers 0 to 19 give page 1, and 45 gives
                // 45 / 20 = 2, plus 1 = 3.
                albumPage = (track.getOrderNum() / 20) + 1;
                currentTrack = track;
                setTitleAndCover(track.getTrackTitle(), track.getCoverUrlLarge());
                // A track shows the floating view with its small cover at progress 0f, whereas a
                // channel passes its own seekTo value.
                playerManager.showFloatingWithProgress(this, track.getCoverUrlSmall(), 0f);
                playerManager.playTrack(track, sortOrder);
            }
            // State 2 shows the pause button and state 1 shows the play button, based on isPlaying
            // right after the play call.
            if(playerManager.isPlaying())
            {
                setPlayButtonState(2);
            }
            else
            {
                setPlayButtonState(1);
            }
        }
    }
    
    /**
     * Same warning check as onMetroMapClicked, but it changes neither buttons nor extras. It runs
     * from onPlayStarted and onTrackUpdated, so playback that starts while the warning applies is
     * paused straight away.
     */
    private void onRealMapClicked()
    {
        if (PlayerUtils.shouldWarnMobile(context))
        {
            networkTipLayout.setVisibility(View.VISIBLE);
            if(playerManager != null)
            {
                playerManager.pause();
            }
        }
        else
        {
            networkTipLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * 设置播放器回调
     */
    public class PlayerCallbackImpl implements com.telrodex.shankephone.component.xmly.listener.PlayerCallback
    {
        @Override
        public void onTrackChanged(Track track )
        {
            // Keeps the item popup pointed at whatever the controller is playing now.
            currentTrack = track;
        }

        @Override
        public void onProgressUpdated(int progress, int total)
        {
            // The max is reset on every update, so a new track's length takes effect; updates are
            // dropped while the user is dragging.
            if (progressBar != null && !isTracking)
            {
                progressBar.setMax(total);
                progressBar.setProgress(progress);
            }
        }
        
        @Override
        public void onControlStateChanged(String state, boolean isLimit)
        {
            // With isLimit false, "next" or "pre" disables that button and shows its "not" icon,
            // while the other button gets its plain icon back. With isLimit true, only the icon is
            // restored; in this class, enabled state is switched back on only by enableControls.
            // "normal" restores both selector drawables, and any other state is ignored.
            if("next".equals(state) && !isLimit)
            {
                nextButton.setEnabled(false);
                nextButton.setImageResource(R.drawable.xmly_btn_not_next);
                prevButton.setImageResource(R.drawable.xmly_btn_pre);
            }
            else if("pre".equals(state) && !isLimit)
            {
                prevButton.setEnabled(false);
                prevButton.setImageResource(R.drawable.xmly_btn_not_pre);
                nextButton.setImageResource(R.drawable.xmly_btn_next);
            }
            else if("next".equals(state) && isLimit)
            {
                nextButton.setImageResource(R.drawable.xmly_btn_next);
            }
            else if("pre".equals(state) && isLimit)
            {
                prevButton.setImageResource(R.drawable.xmly_btn_pre);
            }
            else if("normal".equals(state))
            {
                nextButton.setImageResource(R.drawable.xmly_play_btn_next_selector);
                prevButton.setImageResource(R.drawable.xmly_play_btn_pre_selector);
            }
        }

        @Override
        public void onPlayError()
        {
            // On error the loading indicator is hidden and the buttons stay as they are.
            hideLoading();            
        }
        
        @Override
        public void onPlayCompleted()
        {
            // On completion the bar goes back to 0, durationText shows "00:00" and the play button
            // returns.
            progressBar.setProgress(0);
            durationText.setText("00:00");
            pauseButton.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
        }


        @Override
        public void onPlayStarted()
        {
            onRealMapClicked();
        }
        
        @Override
        public void onNetworkChanged()
        {
            // Three cases: offline pauses, Wi-Fi hides the tip and resumes if stopped, and network
            // type 3 depends on the allow flags. Any other type changes nothing.
            if(!NetworkUtils.isNetworkAvailable(context))
            {
                ToastUtils.showConnectNetworkFailed(context);
                playButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
                if(playerManager != null)
                {
                    if(playerManager.isPlaying())
                    {
                        playerManager.pause();
                    }
                }
            }
            else if (NetworkUtils.isWifi(context)) 
            {
                if(networkTipLayout.getVisibility() == View.VISIBLE)
                {
                    networkTipLayout.setVisibility(View.GONE);
                }
                if(playerManager != null)
                {
                    if(!playerManager.isPlaying())
                    {
                        playerManager.resumePlayList();
                    }
                }
            } 
            else if (3 == NetworkUtils.getNetworkType(context)) 
            {
                // Either the session flag set by the allow-once button or the stored "allow_all"
                // preference set by the allow-all button lifts the warning.
                if(!MApplication.getInstance().isAllow() && !SharedPreferencesUtil.getInstance(context).getBoolean("allow_all"))
                {
                    networkTipLayout.setVisibility(View.VISIBLE);
                    if(playerManager != null)
                    {
                        if(playerManager.isPlaying())
                        {
                            playerManager.pause();
                        }
                    }
                }
                else
                {
                    networkTipLayout.setVisibility(View.GONE);
                    if(playerManager != null)
                    {
                        if(!playerManager.isPlaying())
                        {
                            playerManager.resumePlayList();
                        }
                    }
                }
            }
        }
        
        @Override
        public void onExit()
        {
            finish();
        }

        @Override
        public void onPlaying()
        {
            setPlayButtonState(2);
        }

        @Override
        public void onPaused()
        {
            setPlayButtonState(1);
        }

        @Override
        public void onStopped()
        {
            setPlayButtonState(1);
        }

        @Override
        public void disableControls()
        {
            // Only the four transport buttons are disabled; the seek bar, back button and item
            // list stay usable.
            prevButton.setEnabled(false);
            playButton.setEnabled(false);
            pauseButton.setEnabled(false);
            nextButton.setEnabled(false);
        }

        @Override
        public void enableControls()
        {
            prevButton.setEnabled(true);
            playButton.setEnabled(true);
            pauseButton.setEnabled(true);
            nextButton.setEnabled(true);
        }

        @Override
        public void onDurationUpdated(int position, int duration)
        {
            // Both labels go through formatDurationHourMin, and the bar follows the same dragging
            // rule as onProgressUpdated.
            durationText.setText(DateUtils.formatDurationHourMin(duration));
            currentTimeText.setText(DateUtils.formatDurationHourMin(position));
            if (progressBar != null && !isTracking)
            {
                progressBar.setMax(duration);
                progressBar.setProgress(position);
            }
        }

        @Override
        public void onProgressSet(int position) {
            // Unlike the other progress callbacks, this one moves the bar even while the user is
            // dragging.
            progressBar.setProgress(position);
        }

        @Override
        public void onBuffering(int progress)
        {
        }

        @Override
        public void onTrackUpdated(Track track) {
            // Refreshes the title and round logo from the large cover, then re-checks the
            // mobile-data warning for the new track.
            setTitleAndCover(track.getTrackTitle(), track.getCoverUrlLarge());
            onRealMapClicked();
        }

    };
    
    @Override
    protected void onNewIntent(Intent intent)
    {
        // The screen is reused here, so the existing controller keeps its callback and
        // notification, and the sort fallback to getSort is skipped.
        super.onNewIntent(intent);
        if (intent != null)
        {
            this.intent = intent;
            onMetroMapClicked();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reports an event through ShareManager every time the screen comes to the front.
        ShareManager.sharePcEvent(context, "05_01", "148 ");
    }
    
    private void setTitleAndCover(String title, String cover)
    {
        // The cover is loaded into logoImage with a circle crop; coverImage is not touched here.
        titleText.setText(title);
        Glide.with(getBaseContext())
            .load(cover)
            .transform(new CircleCropTransformation(getBaseContext()))
            .into(logoImage);
        
    }
    
    /**
     * Closes the item popup if it is open, then shows a NotFreePopupWindow centred on the window.
     * That popup is created once and reused. isDestroyed needs API 17, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void onCityClicked()
    {
        if (isDestroyed())
        {
            return;
        }
        if (trackPopup != null && trackPopup.isShowing())
        {
            trackPopup.dismiss();
        }
        if(playerManager != null)
        {
        }
        if(playerPopup == null)
        {
            playerPopup = new NotFreePopupWindow(context);
        }
        if (!playerPopup.isShowing())
        {
            playerPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }
    
    private void onSeekIndexChanged(int position)
    {
    }
    
    /**
     * The transport buttons, back image and item text all route to onClick; the seek bar and the
     * three tip controls get their own listeners below.
     */
    private void onRightClicked()
    {
        prevButton = (ImageButton) findViewById(R.id.btn_pre);
        playButton = (ImageButton) findViewById(R.id.btn_play);
        pauseButton = (ImageButton) findViewById(R.id.btn_pause);
        nextButton = (ImageButton) findViewById(R.id.btn_next);
        durationText = (TextView) findViewById(R.id.playback_durations);
        currentTimeText = (TextView) findViewById(R.id.playback_current_progress);
        titleText = (TextView) findViewById(R.id.tv_titile);
        backImage = (ImageView) findViewById(R.id.iv_back);
        coverImage = (ImageView) findViewById(R.id.iv_special_cover);
        specialNameText = (TextView) findViewById(R.id.tv_special_name);
        itemsText = (TextView) findViewById(R.id.tv_special_items);
        logoImage = (ImageView) findViewById(R.id.iv_logo);
        parentLayout = (LinearLayout) findViewById(R.id.layout_parent);
        progressLayout = (LinearLayout) findViewById(R.id.layout_progress);
        progressText = (TextView) findViewById(R.id.tv_progress);
        progressMaxText = (TextView) findViewById(R.id.tv_progress_max);
        networkTipLayout = (LinearLayout) findViewById(R.id.layout_network_tip);
        allowAllButton = (Button) findViewById(R.id.btn_allow_all);
        allowOnceButton = (Button) findViewById(R.id.btn_allow_once);
        closeImage = (ImageView) findViewById(R.id.iv_close);
        seekTipText = (TextView) findViewById(R.id.tv_slither);
        prevButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        backImage.setOnClickListener(this);
        itemsText.setOnClickListener(this);
        progressBar = (SeekBar) findViewById(R.id.playback_progress_bar);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Progress set by the callbacks has fromUser false, so only real drags move the
                // tip and seek.
                if (fromUser)
                {
                    float tvWidth = seekTipText.getWidth();
                    float left = seekBar.getLeft();
                    // Worked case: if left is 0, the tip is 100 wide, padding is 8, the bar is 516
                    // wide, max is 1000 and progress is 500, then offset = 0 - 50 + 8 + (516 - 16)
                    // / 1000 * 500 = 208.
                    float width = Math.abs(seekBar.getMax());
                    float padding = ClickUtils.dpToPx(context, 8.0F);
                    
                    // place the time tip centered above the thumb
                    float offset = left - tvWidth / 2 + padding + (seekBar.getWidth() - padding*2)/ width * progress;
                    seekTipText.setX((float) (offset));
                    // Seeks on every change during the drag, not only when the finger is lifted.
                    seekTipText.setText(DateUtils.formatMillisAsMinSec(progress));
                    if (playerManager != null)
                    {
                        playerManager.seekTo(progress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
                // Stops the progress callbacks from moving the bar while the finger is down.
                isTracking = true;
                seekTipText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                // Cleared again, so the next progress callback moves the bar to the real position.
                isTracking = false;
                seekTipText.setVisibility(View.GONE);
                if(playerManager != null)
                {
                }
                ShareManager.sharePcEvent(context, "06_23", "148 ");
            }
        });
        allowOnceButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Sets the app-wide allow flag on MApplication; nothing is written to preferences
                // here. It resumes playback, or runs the full setup if no controller exists yet.
                MApplication.getInstance().setAllow(true);
                networkTipLayout.setVisibility(View.GONE);
                if(playerManager != null)
                {
                    playerManager.resumePlayList();
                }
                else
                {
                    onMetroMapClicked();
                }
            }
        });
        allowAllButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Saves "allow_all" so that onNetworkChanged and the previous button skip the
                // warning from now on.
                SharedPreferencesUtil.getInstance(context).saveBoolean("allow_all", true);
                networkTipLayout.setVisibility(View.GONE);
                if (playerManager != null)
                {
                    playerManager.resumePlayList();
                }
                else
                {
                    onMetroMapClicked();
                }
            }
        });
        closeImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Closing the tip resumes playback only on Wi-Fi; on mobile data playback stays
                // paused.
                networkTipLayout.setVisibility(View.GONE);
                if(NetworkUtils.isWifi(context) && playerManager != null)
                {
                    playerManager.resumePlayList();
                }
            }
        });
    }
    
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onClick(View v)
    {
        // Play, pause and next share one gate: offline shows a toast, the warning shows the tip
        // (even for pause), and otherwise the action runs and an event is reported.
        int vId = v.getId();
        if (vId == R.id.btn_pre)
        {
            // Unlike the other controls, previous checks Wi-Fi, the session flag or the stored
            // allow-all setting, not shouldWarnMobile.
            if(!NetworkUtils.isNetworkAvailable(context))
            {
                ToastUtils.showConnectNetworkFailed(context);
            }
            else if (NetworkUtils.isWifi(context) || MApplication.getInstance().isAllow() || SharedPreferencesUtil.getInstance(context).getBoolean("allow_all"))
            {
                if(playerManager != null)
                {
                    playerManager.playPreTrack();                    
                }
                ShareManager.sharePcEvent(context, "06_22", "148 ");
            }
            else
            {
                networkTipLayout.setVisibility(View.VISIBLE);
            }
            
        }
        else if (vId == R.id.btn_play)
        {
            if(!NetworkUtils.isNetworkAvailable(context))
            {
                ToastUtils.showConnectNetworkFailed(context);
            }
            else if (PlayerUtils.shouldWarnMobile(context))
            {
                networkTipLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                if(playerManager != null)
                {
                    playerManager.resumePlayList();
                }
                ShareManager.sharePcEvent(context, "06_20", "148 ");
            }
        }
        else if (vId == R.id.btn_pause)
        {
            if(!NetworkUtils.isNetworkAvailable(context))
            {
                ToastUtils.showConnectNetworkFailed(context);
            }
            else if (PlayerUtils.shouldWarnMobile(context))
            {
                networkTipLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                if (playerManager != null)
                {
                    playerManager.pause();
                }
                ShareManager.sharePcEvent(context, "06_26", "148 ");
            }
        }
        else if (vId == R.id.btn_next)
        {
            if(!NetworkUtils.isNetworkAvailable(context))
            {
                ToastUtils.showConnectNetworkFailed(context);
            }
            else if (PlayerUtils.shouldWarnMobile(context))
            {
                networkTipLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                if(playerManager != null)
                {
                    playerManager.playNextTrack();                    
                }
                ShareManager.sharePcEvent(context, "06_21", "148 ");
            }
        }
        else if (vId == R.id.iv_back)
        {
            ShareManager.sharePcEvent(context, "01_43", "148 ");
            finish();
        }
        else if (vId == R.id.tv_special_items)
        {
            if(!NetworkUtils.isNetworkAvailable(context))
            {
                ToastUtils.showConnectNetworkFailed(context);
            }
            else
            {
                ShareManager.sharePcEvent(context, "06_24", "148 ");
                if (currentTrack != null)
                {
                    // Built from the current track's album id and data id, with the screen's
                    // sortOrder and albumPage; the channel branch uses the channel's own sort and
                    // page instead.
                    trackPopup = new SpecialItemPopup(PlayerActivity.this, parentLayout, currentTrack.getAlbum().getAlbumId(), currentTrack.getDataId(), sortOrder, albumPage, popupHandler);
                }
                else if(specialChannel != null)
                {
                    trackPopup = new SpecialItemPopup(PlayerActivity.this, parentLayout, specialChannel.getSpecialId(), specialChannel.getItemId(),  specialChannel.getSort(), specialChannel.getPage(), popupHandler);
                }
                // If neither source is set, a popup left from an earlier click, if there is one,
                // is set up and shown again.
                if(trackPopup != null)
                {
                    trackPopup.setListener(new TrackSelectCallback());
                    trackPopup.setFocusable(true);
                    trackPopup.setOutsideTouchable(true);
                    trackPopup.update();
                    // A translucent black background covers the screen behind the list.
                    ColorDrawable dw = new ColorDrawable(0xb0000000);
                    trackPopup.setBackgroundDrawable(dw);
                    trackPopup.setAnimationStyle(R.style.xmly_AnimBottom);
                    // Tapping the item text while the popup is open hides it instead of opening a
                    // second one.
                    if (!trackPopup.isShowing())
                    {
                        trackPopup.showAtBottom();
                    }
                    else
                    {
                        trackPopup.hideIfShowing();
                    }
                }
            }
        }
    }
    
    /**
     * 1 shows play, while 2, 3 and 4 show pause; only 1 and 2 also set the controller's bufferMode
     * to 1, and other values do nothing. In this class, callers pass only 1 or 2.
     */
    public void setPlayButtonState(int state)
    {
        switch (state)
        {
            case 1:
                playerManager.bufferMode = 1;
                playButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
                break;
            
            case 2:
                playerManager.bufferMode = 1;
                playButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.VISIBLE);
                break;
            case 3:
            case 4:
                playButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.VISIBLE);
                break;
            default:
                
                break;
        }
    }
    
    /**
     * Created along with the activity and handed to each SpecialItemPopup.
     */
    private Handler popupHandler = new Handler();
    
    /**
     * Closes the popup only if the screen is still alive, then either shows the warning tip or
     * plays the chosen list. sortOrder changes only when a controller exists, and the event sends
     * empty ids when selectedTrack is null.
     */
    class TrackSelectCallback implements TrackListChangeListener
    {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        public void onTrackChanged(List<Track> tracks, Track selectedTrack, String sort)
        {
            if (!isDestroyed())
            {
                if (trackPopup != null && trackPopup.isShowing())
                {
                    trackPopup.dismiss();
                }
            }
            if (PlayerUtils.shouldWarnMobile(context))
            {
                networkTipLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                if(playerManager != null)
                {
                    sortOrder = sort;
                    playerManager.playTrackList(tracks, selectedTrack, sortOrder);                    
                }
                ShareManager.sharePcEventFull(context, "06_16", "149",
                        selectedTrack != null ? selectedTrack.getAlbum().getAlbumId()+"" : "", selectedTrack != null ? selectedTrack.getDataId()+"" : "", "", "", "");
            }
        }
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        if(playerManager != null)
        {
            // Sets the controller's bufferMode to 1 whenever the screen leaves the foreground.
            playerManager.bufferMode = 1;
        }
    }
    
    @Override
    protected void onStop()
    {
        super.onStop();
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if(playerManager != null)
        {
            // Saves the controller's history. If MApplication's activity list is empty, it then
            // routes to "/Splash/HomeActivity" through ARouter.
            playerManager.saveHistory();
        }
        int listSize = MApplication.getInstance().getActivityList().size();
        if(listSize < 1)
        {
            ARouter.getInstance().build("/Splash/HomeActivity").navigation();
        }
    }



    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
    }
}
