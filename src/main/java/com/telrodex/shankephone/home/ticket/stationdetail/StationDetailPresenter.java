/*
 * Builds the station detail screen for one station code: a gateway request returns operation times
 * and devices, then two chained POI searches add an exit section and a nearby-bus section before
 * one combined list of section headers and rows is handed to the view. Each section is also
 * written to the LitePal tables on a background thread, and loadListData later rebuilds one
 * section's rows from those tables, chosen by a type flag. The four list fields hold the latest
 * rows per section and are shared by both paths. loadListData finds stored rows only after
 * loadStationDetail has saved them, and showStationDetail is reached only from the bus search
 * callback.
 */
package com.telrodex.shankephone.home.ticket.stationdetail;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.amap.api.services.core.PoiItem;
import com.telrodex.framework.app.base.biz.BaseBizPresenter;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.map.DistanceCalculator;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.gateway.GatewayClient;
import com.telrodex.shankephone.gateway.model.singleticket.BusInfo;
import com.telrodex.shankephone.gateway.model.singleticket.BusInfoLevel0Item;
import com.telrodex.shankephone.gateway.model.singleticket.DeviceInfoLevel0Item;
import com.telrodex.shankephone.gateway.model.singleticket.ExitData;
import com.telrodex.shankephone.gateway.model.singleticket.ExitPoi;
import com.telrodex.shankephone.gateway.model.singleticket.ExitPoiLevel0Item;
import com.telrodex.shankephone.gateway.model.singleticket.GeneralStationInfo;
import com.telrodex.shankephone.gateway.model.singleticket.GetStationDetailRs;
import com.telrodex.shankephone.gateway.model.singleticket.OperTimeInfoLevel0tem;
import com.telrodex.shankephone.gateway.model.singleticket.OperationTime;
import com.telrodex.shankephone.gateway.model.singleticket.OperationTimeInfo;
import com.telrodex.shankephone.gateway.model.singleticket.StationBus;
import com.telrodex.shankephone.gateway.model.singleticket.StationDevice;
import com.telrodex.shankephone.gateway.model.singleticket.StationDeviceInfo;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 *
 * Description: 车站信息查询界面
 */
public class StationDetailPresenter extends BaseBizPresenter implements StationDetailContract.Presenter {

    private static final String TAG = "StationDetailPresenter";
    private StationDetailContract.View2 view;

    /**
     * Flag values that loadListData compares against its flag argument to pick a section:
     * operation times, devices, buses or exits; any other value does nothing there.
     */
    private static final int TYPE_TIME = 1;

    private static final int TYPE_DEVICE = 2;
    private static final int TYPE_BUS = 3;

    private static final int TYPE_EXIT = 4;

    /**
     * Set at the start of each loadStationDetail call; the bus search below reads the station code
     * from the response instead.
     */
    private String stationCode;

    /**
     * Per-section rows kept between calls: loadStationDetail fills them from the response or the
     * POI searches, and loadListData refills them from the database and hands these same list
     * objects to the view.
     */
    private List<MultiItemEntity> timeInfos = new ArrayList<>();
    private List<MultiItemEntity> deviceInfos = new ArrayList<>();
    private List<MultiItemEntity> exitInfos = new ArrayList<>();
    private List<MultiItemEntity> busInfos = new ArrayList<>();
    private GatewayClient stationGateway;

    private Activity activity;

    /**
     * Keeps the activity for string resources, runOnUiThread and the POI calculator instance, and
     * creates the gateway client that loadStationDetail uses.
     */
    public StationDetailPresenter(Activity activity, StationDetailContract.View2 view) {
        super(activity, view);
        this.view = view;
        this.activity = activity;
        stationGateway = new GatewayClient(activity);
    }

    /**
     * Requests the detail for the app's current city code and this station, then appends sections
     * to items in a fixed order: time header with its rows, device header, exit header, bus
     * header. Nothing reaches the view when the request fails, because onFailed is empty.
     */
    @Override
    public void loadStationDetail(String stationCode) {
        this.stationCode = stationCode;
        // items is captured by every nested callback and grows across them; the view receives it
        // only once the bus search answers, so each section added before that point is part of
        // what is shown.
        List<MultiItemEntity> items = new ArrayList<>();
        stationGateway.getStationDetailAlt(BizApplication.getInstance().getCityCode(), stationCode, new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                handleStationDetail((GetStationDetailRs) result);
            }

            /**
             * 处理请求结果
             * @param response
             */
            private void handleStationDetail(final GetStationDetailRs response) {
                // If the view has detached by the time the response arrives, nothing is deleted,
                // stored or built.
                if (isViewAttached()) {
                    items.clear();
                    // All four tables are emptied synchronously first, so a section this response
                    // lacks leaves no rows from an earlier station for loadListData to read.
                    DataSupport.deleteAll(OperationTime.class);
                    DataSupport.deleteAll(StationDevice.class);
                    DataSupport.deleteAll(ExitData.class);
                    DataSupport.deleteAll(StationBus.class);
                    //运营时间
                    if (response.operationTimeList.size() > 0) {
                        // The save runs on its own thread and deletes again before saveAll, so
                        // when it finishes the table holds only this response's times; a
                        // loadListData call made before then may find the table still empty.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                DataSupport.deleteAll(OperationTime.class);
                                DataSupport.saveAll(response.operationTimeList);
                            }
                        }).start();
                        LogUtils.debug(TAG, "response.operationTimeList.size():" + response.operationTimeList.size());
                        // An empty time list still gets a header, added without rows and without
                        // setExpanded, so every screen shows all four section titles.
                        OperTimeInfoLevel0tem level0item = new OperTimeInfoLevel0tem();
                        level0item.titleName = activity.getResources().getString(R.string.st_station_detail_title_time);
                        items.add(level0item);
                        // Expanded so the rows added to items right after this header appear under
                        // it; setting it after items.add works because items holds the same
                        // object.
                        level0item.setExpanded(true);
                        // Each OperationTime is wrapped in a GeneralStationInfo inside an
                        // OperationTimeInfo row, and the same row object goes into both items and
                        // timeInfos.
                        for (OperationTime m : response.operationTimeList) {
                            OperationTimeInfo info = new OperationTimeInfo();
                            GeneralStationInfo generalStationInfo = new GeneralStationInfo();
                            generalStationInfo.operationTime = m;
                            info.generalStationInfo = generalStationInfo;
                            items.add(info);
                            timeInfos.add(info);
                        }
                    } else {
                        OperTimeInfoLevel0tem level0item = new OperTimeInfoLevel0tem();
                        level0item.titleName = activity.getResources().getString(R.string.st_station_detail_title_time);
                        items.add(level0item);
                    }
                    //运营时间end

                    /**
                     * 车站设备
                     */
                    deviceInfos.clear();
                    // Unlike the time list, the device list is null-checked; a null or empty list
                    // yields only the header.
                    if (response.deviceList != null && response.deviceList.size() > 0) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                DataSupport.deleteAll(StationDevice.class);
                                DataSupport.saveAll(response.deviceList);
                            }
                        }).start();
                        DeviceInfoLevel0Item level0item = new DeviceInfoLevel0Item();
                        level0item.titleName = activity.getResources().getString(R.string.st_station_detail_title_service);
                        items.add(level0item);
                        // Device rows are collected only in deviceInfos, not in items, so the
                        // combined list carries just the device header; loadListData with
                        // TYPE_DEVICE supplies the rows.
                        for (StationDevice m : response.deviceList) {
                            StationDeviceInfo info = new StationDeviceInfo();
                            GeneralStationInfo generalStationInfo = new GeneralStationInfo();
                            generalStationInfo.stationDevice = m;
                            info.generalStationInfo = generalStationInfo;
                            deviceInfos.add(info);
                        }
                        LogUtils.debug(TAG, "for mTmpServiceList.size():" + deviceInfos.size());
                    } else {
                        DeviceInfoLevel0Item level0item = new DeviceInfoLevel0Item();
                        level0item.titleName = activity.getResources().getString(R.string.st_station_detail_title_service);
                        items.add(level0item);
                    }

                    // The exit and bus searches start from a new thread and this HTTP callback
                    // returns right after starting it, so the size logged at the end of this
                    // method counts only the time and device entries.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Only onExitPoisFound does work for this search; onPoisFound is left
                            // empty.
                            DistanceCalculator.getInstance(activity).searchExitPois(response.getExitDataList(), new DistanceCalculator.PoiCallback() {
                                @Override
                                public void onPoisFound(List<PoiItem> poiItemList) {

                                }

                                @Override
                                public void onExitPoisFound(List<ExitPoi> poiItemList) {
                                    // Each ExitPoi carries its ExitData and the POIs found around
                                    // that exit; the exit's title is rewritten from those POI
                                    // names before the exits are stored.
                                    LogUtils.debug(TAG, "出入口poiItemList:" + poiItemList);
                                    List<ExitData> exitDataList = new ArrayList<>();
                                    exitInfos.clear();
                                    // An empty result adds only the exit header and leaves
                                    // exitInfos empty, since it was cleared just above.
                                    if (poiItemList.size() > 0) {
                                        // Start of the title-building timing that is written to
                                        // the debug log below.
                                        long startTime = System.currentTimeMillis();
                                        LogUtils.debug(TAG, "");
                                        ExitPoiLevel0Item level0item = new ExitPoiLevel0Item();
                                        level0item.titleName = activity.getResources().getString(R.string.st_station_detail_title_exit_info);
                                        items.add(level0item);
                                        for (int i = 0; i < poiItemList.size(); i++) {
                                            ExitData info = poiItemList.get(i).generalStationInfo.exitData;
                                            List<PoiItem> list = poiItemList.get(i).generalStationInfo.poiItemList;
                                            List<String> titleNameList = new ArrayList<String>();
                                            //取前5个POI名称
                                            for (int m = 0; m < list.size(); m++) {
                                                // Keeps indices 0 to 4 when there are more than five
                                                // POIs, otherwise all of them; for example 7 POIs
                                                // give titles 0 through 4, while 3 POIs give all 3.
                                                if (list.size() > 5) {
                                                    if (m <= 4) {
                                                        titleNameList.add(list.get(m).getTitle());
                                                    }
                                                } else {
                                                    titleNameList.add(list.get(m).getTitle());
                                                }
                                            }
                                            // Joined with '、', so titles A, B and C become
                                            // "A、B、C"; an exit with no POIs gets an empty title.
                                            String titileName = join(titleNameList, '、');
                                            // setTitle changes the ExitData held inside the
                                            // ExitPoi itself, so the rows put into exitInfos below
                                            // show the same titles that get saved.
                                            info.setTitle(titileName);
                                            exitDataList.add(info);
                                        }
                                        // Replaces the stored exits on a separate thread, deleting
                                        // first so only this station's exits remain.
                                        if (exitDataList.size() > 0) {
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    DataSupport.deleteAll(ExitData.class);
                                                    DataSupport.saveAll(exitDataList);
                                                }
                                            }).start();
                                        }
                                        // Exit rows go into exitInfos but not into items, like the
                                        // devices; the combined list gets only the exit header.
                                        exitInfos.addAll(poiItemList);
                                        long endTime = System.currentTimeMillis();
                                        long runTime = endTime - startTime;
                                        LogUtils.debug(TAG, "y运行时间：" + runTime + "s");
                                    }else {
                                        ExitPoiLevel0Item level0item = new ExitPoiLevel0Item();
                                        level0item.titleName = activity.getResources().getString(R.string.st_station_detail_title_exit_info);
                                        items.add(level0item);
                                    }

                                    // The bus search is started inside the exit callback, so the
                                    // bus header is appended after the exit header; it searches by
                                    // the station code carried in the response.
                                    DistanceCalculator.getInstance(activity).searchStationPois(response.getStationCode(), new DistanceCalculator.PoiCallback() {
                                        @Override
                                        public void onExitPoisFound(List<ExitPoi> poiItemList) {
                                            LogUtils.debug(TAG, "onGetExitPoiComplete:" + poiItemList);

                                        }

                                        @Override
                                        public void onPoisFound(List<PoiItem> poiItemList) {
                                            // With no bus POIs only the header is added, busInfos
                                            // is left as it was, and the list is still shown.
                                            if (poiItemList.size() > 0) {
                                                BusInfoLevel0Item level0item = new BusInfoLevel0Item();
                                                level0item.titleName = activity.getResources().getString(R.string.st_station_detail_title_exit_bus);
                                                items.add(level0item);
                                                final List<StationBus> stationBusList = new ArrayList<>();
                                                final List<MultiItemEntity> newBusInfos = new ArrayList<>();
                                                // Each PoiItem is copied into a StationBus entity
                                                // (title, distance as text, snippet, longitude and
                                                // latitude), a persistable type that loadListData
                                                // can turn back into BusInfo rows.
                                                for (PoiItem poiItem : poiItemList) {
                                                    BusInfo busInfo = new BusInfo();
                                                    GeneralStationInfo generalStationInfo = new GeneralStationInfo();
                                                    StationBus stationBus = new StationBus();
                                                    stationBus.busName = poiItem.getTitle();
                                                    stationBus.distance = String.valueOf(poiItem.getDistance());
                                                    stationBus.snippet = poiItem.getSnippet();
                                                    stationBus.Longitude = poiItem.getLatLonPoint().getLongitude();
                                                    stationBus.latitude = poiItem.getLatLonPoint().getLatitude();
                                                    generalStationInfo.poiItem = stationBus;
                                                    busInfo.generalStationInfo = generalStationInfo;
                                                    newBusInfos.add(busInfo);
                                                    stationBusList.add(stationBus);
                                                }
                                                // busInfos is cleared and refilled on the UI thread;
                                                // the new rows are built in newBusInfos first so the
                                                // field changes only in that one step.
                                                activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        busInfos.clear();
                                                        busInfos.addAll(newBusInfos);
                                                    }
                                                });
                                                // Replaces the stored buses on a separate thread,
                                                // deleting first so the table holds only this
                                                // station's stops.
                                                if (stationBusList.size() > 0) {
                                                    LogUtils.debug(TAG, "stationBusList.size:" + stationBusList.toString());
                                                    new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            DataSupport.deleteAll(StationBus.class);
                                                            DataSupport.saveAll(stationBusList);
                                                        }
                                                    }).start();
                                                }
                                                // items was created as an ArrayList, so this cast
                                                // holds; this and the empty branch below are the
                                                // only places the combined list reaches the view.
                                                view.showStationDetail((ArrayList<MultiItemEntity>) items);
                                            } else {
                                                BusInfoLevel0Item level0item = new BusInfoLevel0Item();
                                                level0item.titleName = activity.getResources().getString(R.string.st_station_detail_title_exit_bus);
                                                items.add(level0item);
                                                view.showStationDetail((ArrayList<MultiItemEntity>) items);
                                            }
                                            LogUtils.debug(TAG, "list1:" + items.size());
                                        }
                                    });

                                    // Logged after the bus search has been started, so this size
                                    // may not yet include the bus header.
                                    LogUtils.debug(TAG, "list2:" + items.size());
                                }
                            });
                        }
                    }).start();
                    LogUtils.debug(TAG, "list:" + items.size());
                }
            }

            @Override
            public void onFailed(HttpResult result) {

            }
        });
    }

    /**
     * Rebuilds one section's rows by flag and passes the field list, together with the caller's
     * reset, page size, item and flag, straight through to showListData; pageSize is not used for
     * slicing here.
     */
    @Override
    public void loadListData(boolean isResetLoad, int pageSize, MultiItemEntity callback, int flag) {
        LogUtils.debug(TAG, "flag :" + flag);
        // Devices always read the table; an empty table keeps the rows built from the last
        // response instead of clearing them.
        if (flag == TYPE_DEVICE) {
            List<StationDevice> stationDeviceList = DataSupport.findAll(StationDevice.class);
            LogUtils.debug(TAG, "stationDeviceList.size():" + stationDeviceList.size());
            if (stationDeviceList.size() > 0) {
                deviceInfos.clear();
                for (StationDevice m : stationDeviceList) {
                    StationDeviceInfo info = new StationDeviceInfo();
                    GeneralStationInfo generalStationInfo = new GeneralStationInfo();
                    generalStationInfo.stationDevice = m;
                    info.generalStationInfo = generalStationInfo;
                    deviceInfos.add(info);
                }
            }
            view.showListData(deviceInfos, isResetLoad, pageSize, callback, flag);
        } else if (flag == TYPE_BUS) {
            // For buses and exits a reset load skips the database and returns the rows already in
            // memory; otherwise stored rows replace them, but only if the table has any.
            if (!isResetLoad) {
                List<StationBus> stationDeviceList = DataSupport.findAll(StationBus.class);
                LogUtils.debug(TAG, "stationDeviceList.size():" + stationDeviceList.size());
                if (stationDeviceList.size() > 0) {
                    busInfos.clear();
                    for (StationBus m : stationDeviceList) {
                        // Each stored StationBus becomes a BusInfo row through the same
                        // GeneralStationInfo wrapper the bus search builds.
                        BusInfo info = new BusInfo();
                        GeneralStationInfo generalStationInfo = new GeneralStationInfo();
                        generalStationInfo.poiItem = m;
                        info.generalStationInfo = generalStationInfo;
                        busInfos.add(info);
                    }
                }
                LogUtils.debug(TAG, "mTmpBusList.size():" + busInfos.size());
            }
            view.showListData(busInfos, isResetLoad, pageSize, callback, flag);
        } else if (flag == TYPE_EXIT) {
            if (!isResetLoad) {
                List<ExitData> stationDeviceList = DataSupport.findAll(ExitData.class);
                LogUtils.debug(TAG, "stationDeviceList.size():" + stationDeviceList.size());
                if (stationDeviceList.size() > 0) {
                    exitInfos.clear();
                    for (ExitData m : stationDeviceList) {
                        // Stored exits are wrapped into new ExitPoi rows with only exitData set;
                        // the per-exit POI list is not rebuilt, and the saved title carries the
                        // POI names instead.
                        ExitPoi info = new ExitPoi();
                        GeneralStationInfo generalStationInfo = new GeneralStationInfo();
                        generalStationInfo.exitData = m;
                        info.generalStationInfo = generalStationInfo;
                        exitInfos.add(info);
                    }
                }
            }
            view.showListData(exitInfos, isResetLoad, pageSize, callback, flag);
        } else if (flag == TYPE_TIME) {
            // Times are always rebuilt: the list is cleared even when the table is empty, so an
            // empty table yields no time rows.
            List<OperationTime> stationDeviceList = DataSupport.findAll(OperationTime.class);
            timeInfos.clear();
            for (OperationTime m : stationDeviceList) {
                OperationTimeInfo info = new OperationTimeInfo();
                GeneralStationInfo generalStationInfo = new GeneralStationInfo();
                generalStationInfo.operationTime = m;
                info.generalStationInfo = generalStationInfo;
                timeInfos.add(info);
            }
            view.showListData(timeInfos, isResetLoad, pageSize, callback, flag);
        }
    }

    /**
     * The lifecycle and permission callbacks from the contract do no work in this presenter.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }
    /**
     * Appends each element's string form followed by the separator, then drops the last character,
     * which is that trailing separator; for example ["a", "b"] with '、' gives "a、b". Takes a raw
     * List, so elements of any type are accepted.
     */
    public String join(List arrays, char strSepartor) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < arrays.size(); i++) {
            sb.append(arrays.get(i)).append(strSepartor);
        }
        // 空列表时没有末尾分隔符可去掉
        if (sb.length() == 0) {
            return "";
        }
        return sb.toString().substring(0, sb.toString().length() - 1);
    }
}
