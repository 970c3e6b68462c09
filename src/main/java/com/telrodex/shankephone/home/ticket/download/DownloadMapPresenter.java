/*
 * Manages the offline metro map list. A background scan of the map cache folder collects each
 * city's stored version, the handler sends those versions to the server, and the reply is written
 * into the local MetroMap table and rebuilt into the list shown by the view. Disk and database
 * work runs on the executor, and each step posts a message code back to the handler to start the
 * next one. Tapping an item starts a download through DownloadResService. Local broadcasts
 * carrying the item's list position then update that item's status, and finished archives are
 * unzipped on the executor.
 */
package com.telrodex.shankephone.home.ticket.download;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.telrodex.basicview.notice.NoticeDialog;
import com.telrodex.framework.app.base.biz.BaseBizPresenter;
import com.telrodex.framework.storage.PreferenceUtil;
import com.telrodex.framework.downloadlibrary.DownloadConstants;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.util.ZipUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.componentservice.prepay.download.DownloadResService;
import com.telrodex.shankephone.componentservice.prepay.model.MetroMap;
import com.telrodex.shankephone.componentservice.prepay.model.MetroMapCheck;
import com.telrodex.shankephone.component.ticket.mvp.view.metro.MetroMapHelper;
import com.telrodex.shankephone.db.EntityDao;
import com.telrodex.shankephone.gateway.GatewayClient;
import com.telrodex.shankephone.gateway.model.MetroItem;
import com.telrodex.shankephone.gateway.model.singleticket.GetMetroMapListRs;
import com.telrodex.shankephone.home.main.mvp.view.HomeActivity;
import com.telrodex.shankephone.home.ticket.TicketHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.litepal.crud.DataSupport;

/**
 * 下载地图
 */
public class DownloadMapPresenter extends BaseBizPresenter implements DownloadMapContract.Presenter {

    private static final String TAG = "DownMapPresenter";

    /**
     * Message codes posted to MapHandler from executor threads: a finished scan posts
     * MSG_CHECK_CACHE, a saved server list posts MSG_REFRESH_LIST, a deleted map posts
     * MSG_RELOAD_CACHE, and the unzip outcome posts one of the first two codes.
     */
    private static final int MSG_DOWNLOAD_DONE = 0x65;
    private static final int MSG_UNZIP_FAILED = 0x66;
    private static final int MSG_CHECK_CACHE = 0x67;
    private static final int MSG_REFRESH_LIST = 0x68;
    private static final int MSG_RELOAD_CACHE = 0x69;

    private static final int DIALOG_BUTTON_TWO = 2;

    private Activity activity;
    private DownloadMapContract.View view;

    private TicketHelper ticketHelper;
    private GatewayClient mapService;
    private MapDownloadReceiver downloadReceiver;

    /**
     * Bound to the looper of the thread that builds the presenter, which is where list refreshes
     * and follow-up server requests run.
     */
    private MapHandler handler;

    /**
     * Runs disk scans, database rewrites, cache deletion and unzipping away from the caller; the
     * scan, save, delete and unzip tasks each report back by posting to handler.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * City codes and version strings found by the last scan, passed to requestMetroMapList and
     * used by saveMetroMapList to mark those cities as downloaded (status 6). Each scan replaces
     * the whole list rather than editing it in place.
     */
    private List<MetroMapCheck> diskCacheList = new ArrayList<>();

    private int clickedPosition;
    private MetroItem selectedItem;

    private EntityDao metroMapStore;
    private MetroMapHelper metroMapManager;

    /**
     * Items currently given to the view; startMapDownload and the download broadcasts treat
     * positions as indexes into this list. Only refreshDownloaderList rewrites its contents.
     */
    private ArrayList<MetroItem> mapDownloaderList = new ArrayList<MetroItem>();
    /**
     * Staging list filled on an executor thread by saveMetroMapList, then copied into
     * mapDownloaderList on the handler after MSG_REFRESH_LIST.
     */
    private ArrayList<MetroItem> tmpMapDownloaderList = new ArrayList<MetroItem>();


    /**
     * Must run on a thread with a Looper, because MapHandler uses the no-argument Handler
     * constructor, which binds to the current thread's looper.
     */
    public DownloadMapPresenter(Activity activity, DownloadMapContract.View view) {
        super(activity, view);
        this.activity = activity;
        this.view = view;
        this.mapService = new GatewayClient(activity);
        this.downloadReceiver = new MapDownloadReceiver();
        this.handler = new MapHandler(activity);
        this.ticketHelper = new TicketHelper(activity);
        this.metroMapStore = new EntityDao(activity);
        this.metroMapManager = MetroMapHelper.getInstance(activity);
    }

    /**
     * The receiver is registered here, once at a time, and unregistered for good in onDestroy, so
     * item states keep updating while the screen is paused.
     */
    @Override
    public void onStart() {
        //注册下载完成之后的回调DownloadReceiver
        unregisterDownloadReceiver();
        // The unregister call just before this keeps a repeated onStart from adding the receiver
        // twice; LocalBroadcastManager ignores an unregister for a receiver it does not hold, so
        // the first onStart is unaffected.
        registerDownloadReceiver();
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    /**
     * 注册广播接收
     */
    private void registerDownloadReceiver() {
        IntentFilter filter = new IntentFilter();
        // Same action string that MapDownloadReceiver checks before it reads the extras.
        filter.addAction("com.aspsine.multithreaddownload.demo:action_download_broad_cast");
        LocalBroadcastManager.getInstance(activity).registerReceiver(downloadReceiver, filter);
    }

    /**
     * 反注册广播
     */
    private void unregisterDownloadReceiver() {
        if(downloadReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(downloadReceiver);
        }
    }

    @Override
    public void onDestroy() {
        // With the view cleared, MapHandler turns any message still queued into a no-op, since it
        // returns early when view is null.
        view = null;
        if(mapService != null) {
            mapService.dispose();
        }
        // After this call, download broadcasts no longer reach the presenter.
        unregisterDownloadReceiver();
    }

    /**
     * 从服务器请求地图列表
     */
    @Override
    public void requestMetroMapList(List<MetroMapCheck> list) {
        // On success the reply is passed on only if the view is still attached; otherwise the
        // server list is dropped and the local table stays as it was.
        mapService.getMetroMapList(list, new HttpCallback() {

            @Override
            public void onSuccess(Object result) {
                handleMetroMapList((GetMetroMapListRs) result);
            }

            public void handleMetroMapList(GetMetroMapListRs rs) {
                if (!isViewAttached()) {
                    return;
                }
                LogUtils.debug(TAG, "getMetroMapListSize:" + (rs.getMetroMapList() == null ? 0 : rs.getMetroMapList().size()));
                // Saving runs on the executor and ends by posting MSG_REFRESH_LIST, so the list
                // reaches the view only after the database has been rewritten.
                saveMetroMapList(rs);
            }

            @Override
            public void onFailed(HttpResult error) {
                // Errors go to the shared error handling in the base presenter, together with the
                // view.
                handleHttpError(activity, view, error);
            }
        });
    }

    /**
     * 扫描磁盘
     */
    @Override
    public void scanDiskCache() {
        // Runs on the executor because it lists folders and reads one file per city. For example,
        // a cache folder holding 4401/version with the text 3 and a folder 4402 whose version read
        // returns null or empty text yields one check, city 4401 at version 3.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Rebuilt on each scan, so a city whose folder was deleted drops out of the next
                // request.
                final List<MetroMapCheck> scanned = new ArrayList<>();
                // When the cache directory is null or has no entries, the else branches below
                // still publish an empty list and post MSG_CHECK_CACHE.
                File file = DownloadConstants.getMetroCacheDir(activity);
                if (file != null) {
                    File[] listFile = file.listFiles();
                    if (listFile != null && listFile.length > 0) {
                        int listLength = listFile.length;
                        for (int i = 0; i < listLength; i++) {
                            if (listFile[i].isDirectory()) {
                                // The trimmed folder name is used as the city code, so only
                                // folders named exactly like a server city code are matched to a
                                // row and marked downloaded later.
                                String cityCode = listFile[i].getName().trim();
                                String path = file.getPath() + File.separator + cityCode + File.separator + "version";
                                String version = ClickUtils.readTextFile(path);
                                // A folder counts as cached only when its version file has text,
                                // so a city folder without that file is not reported to the
                                // server.
                                if (!TextUtils.isEmpty(version)) {
                                    MetroMapCheck metroMapCheck = new MetroMapCheck();
                                    metroMapCheck.setCityCode(cityCode);
                                    metroMapCheck.setCurrentMetroMapVersion(version);
                                    scanned.add(metroMapCheck);
                                }
                            }
                        }
                        // Every branch assigns the list and posts MSG_CHECK_CACHE, so the server
                        // is asked even when nothing is cached; an empty list then marks no city
                        // as downloaded.
                        diskCacheList = scanned;
                        LogUtils.debug(TAG, "mDiskCashList:" + diskCacheList.size());
                        handler.sendEmptyMessage(MSG_CHECK_CACHE);
                    } else {
                        diskCacheList = scanned;
                        handler.sendEmptyMessage(MSG_CHECK_CACHE);
                    }
                } else {
                    diskCacheList = scanned;
                    handler.sendEmptyMessage(MSG_CHECK_CACHE);
                }
            }
        });
    }

    @Override
    public void onMapItemClicked(final MetroItem metroItem, final int position) {
        if(metroItem != null) {
            this.clickedPosition = position;
            this.selectedItem = metroItem;

            if(selectedItem.metroMap != null) {
                LogUtils.debug(TAG, "onMapItemClicked metroItem:" + selectedItem.metroMap.getCityCode());
                int status = selectedItem.metroMap.getStatus();
                LogUtils.debug(TAG, "onItemClick status = " + status);

                switch (status) {
                    case 1:
                    case 3:
                        break;
                    case 6:
                        File file = new File(DownloadConstants.getMetroCacheDir(activity), selectedItem.metroMap.getCityCode());
                        File[] fileList = file.listFiles();
                        if (fileList != null) {
                            LogUtils.debug(TAG, "onItemClick download success, file list size = " + fileList.length);
                        }

                        String allVersion = ClickUtils.readTextFile(DownloadConstants.getMetroCacheDir(activity).getPath() + File.separator + selectedItem.metroMap.getCityCode() + File.separator + "version");
                        LogUtils.debug(TAG, "complete all version = " + allVersion);
                        LogUtils.debug(TAG, "onItemClick cityCode = " + selectedItem.metroMap.getCityCode());
                        LogUtils.debug(TAG, "onItemClick mapInfo = " + selectedItem.metroMap.toString());
                        LogUtils.debug(TAG, "### width = " + selectedItem.metroMap.getWidth() + " ## " + selectedItem.metroMap.getHeight());

                        // Tiles count as on disk only when the city's tiles folder exists and
                        // holds at least one entry; otherwise map_get_from_disk is set to false
                        // and the log names assets as the source.
                        String tilePath = DownloadConstants.getMetroCacheDir(activity).getPath() + File.separator + selectedItem.metroMap.getCityCode() + File.separator + "tiles";
                        File tileFile = new File(tilePath);
                        if (tileFile.isDirectory()) {
                            File[] tileFileList = tileFile.listFiles();
                            if (tileFileList != null && tileFileList.length > 0) {
                                LogUtils.debug(TAG, "set get tiles from disk");
                                PreferenceUtil.put(activity, "map_get_from_disk", true);
                            } else {
                                LogUtils.debug(TAG, "set get tiles from assets");
                                PreferenceUtil.put(activity, "map_get_from_disk", false);
                            }
                        } else {
                            PreferenceUtil.put(activity, "map_get_from_disk", false);
                            LogUtils.debug(TAG, "not directory = " + tilePath);
                        }
                        break;
                    case 10:
                    case 11:
                    case 12:
                        LogUtils.debug(TAG, "### handling zip file");
                        break;
                    default:
                        // The map's download URL is passed as the id argument, together with the
                        // position that later broadcasts use to find this item again.
                        startMapDownload(position, selectedItem.metroMap.getDownloadMetroMapUrl(), selectedItem.metroMap);
                        break;
                }
            }
        }
    }

    @Override
    public void loadMapTiles(MetroItem metroItem) {

        view.onLoadingStart("");

        File file = new File(DownloadConstants.getMetroCacheDir(activity), metroItem.metroMap.getCityCode());
        File[] fileList = file.listFiles();
        if (fileList != null) {
            LogUtils.debug(TAG, "onItemClick download success, file list size = " + fileList.length);
        }

        String allVersion = ClickUtils.readTextFile(DownloadConstants.getMetroCacheDir(activity).getPath() + File.separator + metroItem.metroMap.getCityCode() + File.separator + "version");
        LogUtils.debug(TAG, "complete all version = " + allVersion);
        LogUtils.debug(TAG, "onItemClick cityCode = " + metroItem.metroMap.getCityCode());
        LogUtils.debug(TAG, "onItemClick mapInfo = " + metroItem.metroMap.toString());
        LogUtils.debug(TAG, "### width = " + metroItem.metroMap.getWidth() + " ## " + metroItem.metroMap.getHeight());

        String tilePath = DownloadConstants.getMetroCacheDir(activity).getPath() + File.separator + metroItem.metroMap.getCityCode() + File.separator + "tiles";
        File tileFile = new File(tilePath);
        if (tileFile.isDirectory()) {
            File[] tileFileList = tileFile.listFiles();
            if (tileFileList != null && tileFileList.length > 0) {
                LogUtils.debug(TAG, "set get tiles from disk");
                PreferenceUtil.put(activity, "map_get_from_disk", true);
            } else {
                LogUtils.debug(TAG, "set get tiles from assets");
                PreferenceUtil.put(activity, "map_get_from_disk", false);
            }
        } else {
            PreferenceUtil.put(activity, "map_get_from_disk", false);
            LogUtils.debug(TAG, "not directory = " + tilePath);
        }
    }

    @Override
    public void onMapItemLongClicked(MetroItem metroItem) {

        final MetroMap metroMap = metroItem.metroMap;

        if (metroMap != null) {
            if (metroMap.getStatus() == 6) {
                NoticeDialog dialog = new NoticeDialog(activity, DIALOG_BUTTON_TWO);
                dialog.setButtonClickListener(new NoticeDialog.ButtonClickListener() {
                    @Override
                    public void onLeftButtonClicked(android.view.View v) {
                        deleteMapCache(metroMap);
                    }

                    @Override
                    public void onRightButtonClicked(android.view.View v) {
                        // Nothing to do
                    }
                });
                dialog.showWithContent(activity.getString(R.string.delete_download_map));
            }
        } else {
            LogUtils.debug(TAG, "title long click");
        }
    }

    /**
     * 删除缓存地图
     */
    private void deleteMapCache(final MetroMap metroMap) {
        // Deletes the city's folder on the executor. If that city is the one stored under
        // choiceCityCode, the preference is removed and MetroMapHelper is reset. MSG_RELOAD_CACHE
        // then restarts the scan, request and save cycle, and because the folder is gone, the
        // rebuilt table no longer marks that city as downloaded.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(DownloadConstants.getMetroCacheDir(activity).getPath() + File.separator + metroMap.getCityCode());
                ClickUtils.deleteFile(file);
                String cityCode = PreferenceUtil.getString(activity, "choiceCityCode");
                if (!TextUtils.isEmpty(cityCode)) {
                    if (cityCode.equals(metroMap.getCityCode())) {
                        LogUtils.debug(TAG, "delete current visible map info");

                        PreferenceUtil.remove(activity, "choiceCityCode");
                        metroMapManager.reset();
                    } else {
                        LogUtils.debug(TAG, "delete other map info");
                    }
                }
                // Every row is cleared, not just this city's; the follow-up save refills or
                // empties the whole table from the server reply.
                metroMapStore.deleteAll(MetroMap.class);

                handler.sendEmptyMessage(MSG_RELOAD_CACHE);
            }
        });
    }

    private void startMapDownload(int position, String id, MetroMap metroMap) {
        // A position outside the current list is ignored; with 3 items, positions 0 to 2 start a
        // download and 3 or -1 do nothing.
        if (position < mapDownloaderList.size() && position >= 0) {
            DownloadResService.startDownload(activity, position, id, metroMap);
        }
    }

    /**
     * Runs on the handler after saveMetroMapList has filled tmpMapDownloaderList. The same list
     * object is handed to the view on every refresh, and the receiver later changes the MetroMap
     * objects held by it.
     */
    private void refreshDownloaderList() {
        mapDownloaderList.clear();
        mapDownloaderList.addAll(tmpMapDownloaderList);
        view.showMapList(mapDownloaderList);

        LogUtils.debug(TAG, "mMapDownloaderArrayList.size:" + mapDownloaderList.size());
        LogUtils.debug(TAG, "mTmpMapDownloaderArrayList.size:" + tmpMapDownloaderList.size());
    }

    /**
     * 缓存地图列表
     */
    private void saveMetroMapList(final GetMetroMapListRs rs) {
        // Runs on the executor. A non-empty reply replaces the MetroMap table, then cached cities
        // are marked status 6 and maps whose existsMetroUpdateVesion is y are marked 9; an empty
        // or missing list empties the table. Either way the list is rebuilt from the table and
        // MSG_REFRESH_LIST is posted.
        executor.execute(new Runnable() {

            @Override
            public void run() {
                List<MetroMap> metroMapList = rs.getMetroMapList();
                if (metroMapList != null && metroMapList.size() > 0) {
                    metroMapStore.deleteAll(MetroMap.class);
                    // Saved before the loops below, which look rows up by city code and update
                    // them by id.
                    metroMapStore.saveAll(rs.getMetroMapList());

                    LogUtils.debug(TAG, "##count = " + DataSupport.count(MetroMap.class));

                    // 已经缓存的文件
                    for (MetroMapCheck diskCache : diskCacheList) {
                        // Only the cached code is trimmed here. A cached city that the server did
                        // not list has no row and is skipped.
                        List<MetroMap> find = DataSupport.where("cityCode = ? ", diskCache.getCityCode().trim()).find(MetroMap.class);
                        if (find != null && find.size() > 0) {
                            MetroMap metroMap = find.get(0);
                            ContentValues values = new ContentValues();
                            if (metroMap.getCityCode().equalsIgnoreCase(diskCache.getCityCode().trim())) {
                                values.put("status", 6);
                            } else {
                                values.put("status", 0);
                            }
                            DataSupport.update(MetroMap.class, values, metroMap.getId());
                        }
                    }

                    for (MetroMap metroMap : metroMapList) {
                        // 更新缦图信息
                        metroMap.updateAll("cityCode = ?", metroMap.getCityCode());
                        // 存在版本更新时，更新数据库中的状态
                        if (metroMap.getExistsMetroUpdateVesion().equalsIgnoreCase("y")) {
                            // Status 9 is outside 1, 3, 6 and 10 to 12, so tapping a map with an
                            // available update starts a fresh download.
                            ContentValues values = new ContentValues();
                            values.put("status", 9);
                            int result = DataSupport.update(MetroMap.class, values, metroMap.getId());
                            LogUtils.debug(TAG, "update result = "  + result);
                        }
                    }
                } else {
                    // With no maps from the server the table is emptied, so the list built below
                    // comes out empty.
                    DataSupport.deleteAll(MetroMap.class);
                }

                // Cleared and refilled here on the executor; the handler copies it only after
                // MSG_REFRESH_LIST arrives.
                tmpMapDownloaderList.clear();

                // Rows come back by ascending orderIndex, which sets the on-screen order and
                // therefore the positions that downloads use.
                List<MetroMap> find = DataSupport.order("orderIndex asc").find(MetroMap.class);

                // Items are added only on the pass where j is 0, so each in-service map appears
                // once. Maps whose serviceStatus is not Y, compared ignoring case, are left out.
                for (int j = 0; j < 2; ++j) {
                    for (int i = 0; i < find.size(); i++) {
                        MetroMap mapInfo = find.get(i);
                        if (0 == j) {
                            if (mapInfo.getServiceStatus().equalsIgnoreCase("Y")) {
                                MetroItem app = new MetroItem(0, mapInfo.getCityName(), mapInfo);
                                tmpMapDownloaderList.add(app);
                            }
                        }
                    }
                }

                // 发送通知，刷新下载列表
                handler.sendEmptyMessage(MSG_REFRESH_LIST);
            }
        });
    }

    /**
     * 加载默认地图提示和动作
     */
    private void showNoCityDialog() {
        NoticeDialog dialog = new NoticeDialog(activity, DIALOG_BUTTON_TWO);
        dialog.setButtonClickListener(new NoticeDialog.ButtonClickListener() {
            @Override
            public void onLeftButtonClicked(android.view.View v) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        MetroMapHelper.getInstance(activity).clear();
                    }
                });

                PreferenceUtil.put(activity, "map_get_from_disk", false);
                PreferenceUtil.put(activity, "choiceCityCode", "4401");
                PreferenceUtil.put(activity, "version_line_code", 0);
                PreferenceUtil.put(activity, "version_station_code", 0);

                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.telrodex.shankephone.ACTION_CACHE_STATION_COMPLETE"));

                // 跳转到地图单程票首页
                Intent intent = new Intent(activity, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setAction("com.telrodex.shankephone.ACTION_SINGLETICKET_LOAD_DEFAULT_METRO_INFO");
                activity.startActivity(intent);
            }

            @Override
            public void onRightButtonClicked(android.view.View v) {
                // Nothing to do
            }
        });
        dialog.showWithContent(activity.getString(R.string.no_selected_city));
    }

    /**
     * 取消下载提示
     */
    private void showCancelDownloadDialog(final String taskId) {
        NoticeDialog dialog = new NoticeDialog(activity, DIALOG_BUTTON_TWO);
        dialog.setButtonClickListener(new NoticeDialog.ButtonClickListener() {
            @Override
            public void onLeftButtonClicked(android.view.View v) {
                DownloadResService.stopDownload(activity, taskId);
            }

            @Override
            public void onRightButtonClicked(android.view.View v) {
                // Nothing
            }
        });
        dialog.showWithContent(activity.getString(R.string.cacel_download_map));
    }

    /**
     * 消息处理
     */
    class MapHandler extends Handler {

        WeakReference<Activity> activityRef;

        MapHandler(Activity activity) {
            this.activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            Activity target = activityRef.get();
            // A view cleared by onDestroy turns every message into a no-op.
            if (view == null) {
                return;
            }

            // CHECK_CACHE and RELOAD_CACHE chain the steps: a finished scan starts the server
            // request, and a deletion starts a new scan.
            switch (msg.what) {
                case MSG_DOWNLOAD_DONE:
                    //更新界面
                    view.onDownloadFinished();

                    break;
                // An unzip failure ends the download for the view as well; the worker also puts
                // the item back to status 0.
                case MSG_UNZIP_FAILED:
                    view.onDownloadFinished();

                    break;
                case MSG_CHECK_CACHE:
                    //发请求取版本号
                    requestMetroMapList(diskCacheList);
                    break;
                case MSG_REFRESH_LIST:
                    //刷新下载列表，已经更新了下载进度和状态
                    refreshDownloaderList();
                    break;
                case MSG_RELOAD_CACHE:
                    scanDiskCache();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 下载广播接收
     */
    class MapDownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.debug(TAG, "action = " + action);
            if (!TextUtils.isEmpty(action) && action.equals("com.aspsine.multithreaddownload.demo:action_download_broad_cast")) {

                // -1 marks a broadcast without a position extra; such broadcasts, and those
                // without map info, are only logged.
                final int position = intent.getIntExtra("extra_position", -1);
                final MetroMap tempInfo = (MetroMap) intent.getSerializableExtra("extra_app_info");
                if (tempInfo != null && position != -1) {
                    // The list may have been rebuilt since the download began, so the position is
                    // checked again against the list's current size.
                    if (position < mapDownloaderList.size() && position >= 0) {
                        // The item's own MetroMap is updated in place; the broadcast's copy only
                        // supplies status, progress, total size and city code.
                        MetroMap metroMap = mapDownloaderList.get(position).metroMap;
                        switch (tempInfo.getStatus()) {
                            case 1:
                                LogUtils.debug(TAG, "###正在连接");
                                // Connecting and downloading states are copied onto the item, so
                                // tapping it is ignored while the transfer runs; downloading also
                                // copies progress and total size.
                                metroMap.setStatus(1);
                                break;
                            case 3:
                                LogUtils.debug(TAG, "###正在下载 = " + tempInfo.getProgress());
                                metroMap.setStatus(3);
                                metroMap.setProgress(tempInfo.getProgress());
                                metroMap.setTotalSize(tempInfo.getTotalSize());
                                break;
                            case 6:
                                LogUtils.debug(TAG, "###下载完成 ");
                                // Status 10 is set before unzipping, so a tap during extraction
                                // falls into the ignored 10 to 12 branch instead of starting
                                // another download.
                                metroMap.setStatus(10);
                                //解压
                                executor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        String parentPath = DownloadConstants.getMetroCacheDir(activity).getPath();
                                        // For city 4401 the archive is <cache>/4401.zip, and it is
                                        // extracted into <cache> itself, so the archive's folder
                                        // layout must produce <cache>/4401/version for later scans
                                        // to find the city.
                                        String orgPath = parentPath + File.separator + tempInfo.getCityCode() + ".zip";
                                        String unZipPath = parentPath;
                                        LogUtils.debug(TAG, "parentPath = " + parentPath + "\norgPath = " + orgPath + "\nunZipPath = " + unZipPath);

                                        try {
                                            ZipUtils.unzip(orgPath, unZipPath);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            LogUtils.errorWithThrowable(TAG, "UnZip file occur an error::", e);
                                            //删除zip
                                            ClickUtils.deleteFile(orgPath);
                                            handler.sendEmptyMessage(MSG_UNZIP_FAILED);
                                            metroMap.setStatus(0);
                                            return;
                                        }

                                        //解压完成删除zip文件
                                        ClickUtils.deleteFile(orgPath);

                                        String allVersion = ClickUtils.readTextFile(parentPath + File.separator + tempInfo.getCityCode() + File.separator + "version");
                                        LogUtils.debug(TAG, "complete all version = " + allVersion);
                                        // Status 6 is set whatever the version file holds; the
                                        // version matters only on the next scan.
                                        metroMap.setStatus(6);
                                        handler.sendEmptyMessage(MSG_DOWNLOAD_DONE);
                                    }
                                });
                                break;
                            // Error and cancel both reset progress and leave a status outside the
                            // ignored set, so the next tap restarts the download.
                            case 5:
                                LogUtils.debug(TAG, "###下载错误");
                                metroMap.setStatus(5);
                                metroMap.setProgress(0);
                                view.onDownloadStopped();
                                break;
                            case 4:
                                // A pause changes no field on the item; only the view is told that
                                // the download stopped.
                                LogUtils.debug(TAG, "###下载暂停");
                                view.onDownloadStopped();
                                break;
                            case 8:
                                LogUtils.debug(TAG, "###下载取消");
                                metroMap.setStatus(8);
                                metroMap.setProgress(0);
                                //更新界面
                                 view.onDownloadStopped();
                                 break;
                            default:
                                break;
                        }
                    } else {
                        LogUtils.debug(TAG, "size is not match");
                    }
                } else {
                    LogUtils.debug(TAG, "temp info is null");
                }
            }
        }
    }

}
