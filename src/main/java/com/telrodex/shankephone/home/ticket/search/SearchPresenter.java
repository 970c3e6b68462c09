/*
 * Turns station data into rows for the station-search screen in two ways. searchNearbyStations
 * ranks given stations by straight-line distance from a point and keeps at most two, while
 * searchStations matches stations by keyword in the local database and, when none match, falls
 * back to AMap input tips for places in the given city. Both fill the shared displayItems list
 * with rows and hand it to the view, and transfer stations get their line badges filled later on
 * the app's thread pool. SearchUtils computes and sorts the distances, and the static index
 * helpers pick which sorted entries are kept.
 */
package com.telrodex.shankephone.home.ticket.search;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.app.base.biz.BaseBizPresenter;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.app.ToastUtils;
import com.telrodex.shankephone.db.EntityDao;
import com.telrodex.shankephone.componentservice.prepay.model.StationCode;
import com.telrodex.shankephone.gateway.model.coffeeaddress.DistanceResult;
import com.telrodex.shankephone.gateway.model.order.DisplayStation;
import com.telrodex.shankephone.gateway.model.order.DisplayStationItem;
import com.telrodex.shankephone.gateway.model.order.SearchBeenItem;
import com.telrodex.shankephone.gateway.model.order.SearchStationBeen;

import java.util.ArrayList;
import java.util.List;

public class SearchPresenter extends BaseBizPresenter implements StationSearchContract.StationSearchPresenter{
    public static final String TAG = "SearchPresenter";

    private Activity activity;
    private StationSearchContract.StationSearchView view;
    /**
     * Its calculateStationDistances returns a list it reuses on every call, so results are copied
     * into distanceResults here rather than kept by reference.
     */
    private SearchUtils searchUtils;
    private List<LatLng> latLngList = new ArrayList<>();
    /**
     * Holds the distances of the latest search and is refilled by each search method. In
     * searchNearbyStations it ends sorted nearest first; in searchStations it stays in station
     * order.
     */
    private List<DistanceResult> distanceResults = new ArrayList<>();
    /**
     * The same list instance is passed to the view every time, so clearing it at the start of a
     * later search also empties what the view was given.
     */
    private List<MultiItemEntity> displayItems = new ArrayList<>();
    /**
     * Result code from the input-tips callback that counts as success; any other code shows the
     * empty-result toast.
     */
    public static final int SUCCESS_CODE = 1000;
    public Handler handler = new Handler();
    public SearchPresenter(Activity activity, StationSearchContract.StationSearchView view) {
        super(activity, view);
        this.activity = activity;
        this.view = view;
        searchUtils = SearchUtils.newInstance();
    }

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

    /**
     * Picks at most two stations nearest to point and shows them. When stationCodeList is empty,
     * distanceResults is cleared, so nothing is picked and nothing is shown.
     */
    @Override
    public void searchNearbyStations(final LatLonPoint point, final List<StationCode> stationCodeList, int stationTpe, boolean isSupportQrCode) {
        LogUtils.debug(TAG, "isSupportQrCode:" + isSupportQrCode);
        latLngList.clear();
        distanceResults.clear();
        // An empty station list leaves distanceResults empty and skips the distance pass.
        if (stationCodeList.size() > 0) {
            distanceResults.addAll(searchUtils.calculateStationDistances(stationCodeList, point.getLongitude(), point.getLatitude()));
        }
        LogUtils.debug(TAG, "mDistanceResultList.size:" + distanceResults.size());
        LogUtils.debug(TAG, "stationList.size:" + stationCodeList.size());
        if (distanceResults.size() > 0) {
            final List<DistanceResult> result = new ArrayList<>();
            // sortByDistance sorts distanceResults in place and returns it, so result is a sorted
            // copy and the clear-and-refill below keeps that order. Equal distances keep their
            // input order because the sort is stable.
            result.addAll(searchUtils.sortByDistance(distanceResults));
            if (result.size() > 0) {
                distanceResults.clear();
                distanceResults.addAll(result);
            }
        }
        List<DistanceResult> temp = new ArrayList<>();
        if (distanceResults.size() > 0) {
            // Station type 101 splits on QR support; every other type uses the same rule as the QR
            // branch.
            if (stationTpe == 101) {
                if (isSupportQrCode) {// 包含二维码
                    int current;
                    // Example with distances [100, 100, 250, 300] and names [A, A, B, C]:
                    // findNextDifferentDistance(0) steps over index 1 and returns 2, and B differs
                    // from A, so entries 0 and 2 are kept. Had index 2 also been named A, index 3
                    // would be kept instead.
                    int next = findNextDifferentDistance(0, distanceResults);
                    temp.add(distanceResults.get(0));
                    if (next != -1) {
                        // When the entry at the next distance shares the nearest one's Chinese
                        // name, the entry right after it is taken, without its own name or
                        // distance being checked. If next is the last index, only the nearest is
                        // kept.
                        if (TextUtils.equals(distanceResults.get(0).stationCode.getStationNameZH(), distanceResults.get(next).stationCode.getStationNameZH())) {
                            current = next + 1;
                            if (current <= distanceResults.size() - 1) {
                                temp.add(distanceResults.get(current));
                            }
                        } else {
                            temp.add(distanceResults.get(next));
                        }
                    }
                } else { //不包含二维码
                    int current = 0;
                    // Only stations whose useYn is "Y" count: the first usable one is kept, then
                    // the next usable one after it at a different distance. Example: useYn [N, Y,
                    // Y, Y] with distances [50, 80, 80, 120]; findFirstUsableIndex gives 1, and
                    // findNextUsableIndex(1) skips 2 for its equal distance and returns 3.
                    int next = findFirstUsableIndex(current, distanceResults);
                    if (next != -1) {
                        current = findNextUsableIndex(next, distanceResults);
                        temp.add(distanceResults.get(next));
                        if (current != -1) {
                            temp.add(distanceResults.get(current));
                        }
                    }
                }
            } else {
                int current = 0;
                int next = findNextDifferentDistance(current, distanceResults);
                temp.add(distanceResults.get(current));
                if (next != -1) {
                    if (TextUtils.equals(distanceResults.get(current).stationCode.getStationNameZH(), distanceResults.get(next).stationCode.getStationNameZH())) {
                        int position = next + 1;
                        if (position <= distanceResults.size() - 1) {
                            temp.add(distanceResults.get(position));
                        }
                    } else {
                        temp.add(distanceResults.get(next));
                    }
                }
            }
        }

        // When nothing is picked, displayItems is left as it was and the view is not called.
        if (temp.size() > 0) {
            displayItems.clear();
            for (int i = 0; i < temp.size(); i++) {
                // Final alias of temp so the Runnable can read the entry at position.
                final List<DistanceResult> nearbyResults = temp;
                final List<StationCode> lines = new ArrayList<StationCode>();
                final DisplayStation displayStation = new DisplayStation();// 显示站点
                // For a transfer station, the stations sharing its Chinese name are loaded on the
                // thread pool, and their short names and colours become the line badges. execute
                // returns at once, so the item is built and sent to the view before those lists
                // are filled, and the size logged next may be read before the task has run.
                if (temp.get(i).stationCode.getTransferYn().equalsIgnoreCase("Y")) {
                    lines.clear();
                    final int position = i;
                    BizApplication.getInstance().getThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            lines.addAll(EntityDao.getStationsByName(nearbyResults.get(position).stationCode.getStationNameZH()));
                            displayStation.lineCode.clear();
                            displayStation.lineColor.clear();
                            for (int i = 0; i < lines.size(); i++) {
                                displayStation.lineCode.add(lines.get(i).getLineShortName());
                                displayStation.lineColor.add(lines.get(i).getLineBgColor());
                            }
                        }
                    });
                    LogUtils.debug(TAG, "transferStation.size:" + lines.size());
                }
                // The distance is in metres from AMapUtils and is truncated, e.g. 152.7 becomes
                // 152.
                displayStation.distance = (int) nearbyResults.get(i).distance;
                displayStation.stationCodes = temp.get(i).stationCode;
                DisplayStationItem displayStationItem = new DisplayStationItem(displayStation);
                displayItems.add(displayStationItem);
            }
            view.showLocationResults(displayItems);
        }
    }

    /**
     * Returns the first index after position whose distance differs from the one before it and
     * whose useYn is "Y", or -1 once the end is passed. Equal neighbours are stepped over. A
     * candidate that is not usable makes the search continue from that candidate.
     */
    public static int findNextUsableIndex(int position, List<DistanceResult> list) {
        if (position + 1 < list.size()) {//是否查到最后一个
            if (list.get(position + 1).distance == list.get(position).distance) {//相邻元素距离是否相等
                position = findNextUsableIndex(position + 1, list);
            } else {
                if(TextUtils.equals(list.get(position+1).stationCode.getUseYn(),"Y")){
                    position = position + 1;
                }else{
                    position = findNextUsableIndex(position + 1, list);
                }
            }
        } else
            position = -1;
        return position;
    }

    /**
     * Returns the index just past the run of equal distances that begins at position, or -1 when
     * that run reaches the end. Example: distances [100, 100, 250] from 0 give 2, and [100, 100]
     * give -1. Only neighbours are compared, so the list must be sorted for this to be the next
     * larger distance.
     */
    public static int findNextDifferentDistance(int position, List<DistanceResult> list) {
        if (position + 1 < list.size()) {//是否查到最后一个
            if (list.get(position + 1).distance == list.get(position).distance) {//相邻元素距离是否相等
                position = findNextDifferentDistance(position + 1, list);
            } else {
                position = position + 1;
            }
        } else
            position = -1;
        return position;
    }

    /**
     * Returns the first index at or after position whose useYn is "Y", or -1 when none is left.
     * Unlike the two helpers above, it checks position itself and ignores distance; an empty list
     * gives -1 at once.
     */
    public static int findFirstUsableIndex(int position, List<DistanceResult> list) {
        if (position + 1 <= list.size()) {
            LogUtils.debug(TAG, "list.get(position).stationCode.getUseYn():" + list.get(position).stationCode.getUseYn());
            if (!TextUtils.equals(list.get(position).stationCode.getUseYn(),"Y")) {//判断是否可用，不可用则查后面一个
                position = findFirstUsableIndex(position + 1,list);
            }
        } else
            position = -1;
        return position;
    }

    /**
     * 去除中文站名重复的站点
     */
    public static List<StationCode> removeDuplicateStations(List<StationCode> list){
        // Keeps the first station of each Chinese name and removes later ones from the passed list
        // itself, which is also returned. The inner loop runs from the end, so removing index j
        // never shifts an index still to be checked. Example: [A, B, A, C, B] becomes [A, B, C].
        for  ( int  i  =   0 ; i  <  list.size()  -   1 ; i ++) {
            for  ( int  j  =  list.size()  -   1 ; j  > i; j -- ) {
                if  (list.get(j).getStationNameZH().equals(list.get(i).getStationNameZH()) )  {
                    list.remove(j);
                }
            }
        }
        return list;
    }

    /**
     * Looks up stations matching keyWord in the local database. curPosition is used only by the
     * input-tips fallback, as the city to search in.
     */
    @Override
    public void searchStations(String keyWord, String curPosition) {
        final long startTime = System.currentTimeMillis();
        final List<StationCode> stationCodes = EntityDao.searchStationsByKeyword(keyWord);
        LogUtils.debug(TAG, "stationCodes:" + stationCodes.size());
        displayItems.clear();
        if(stationCodes.size() >0){
            // Duplicates are removed before distances are computed, so index i of sts and of
            // distanceResults refer to the same station. Unlike the nearby search, rows keep
            // database order and are neither sorted nor cut.
            final List<StationCode> sts = removeDuplicateStations(stationCodes);
            distanceResults.clear();
            // Distances are measured from the location stored on MApplication, not from a passed
            // point.
            distanceResults.addAll(searchUtils.calculateStationDistances(sts, MApplication.getInstance().getLongitude(), MApplication.getInstance().getLatitude()));
            LogUtils.debug(TAG,":mDistanceResultList:" + distanceResults.size());
            LogUtils.debug(TAG,"stationCodes.size:L" + sts.size());
            for (int i = 0; i < sts.size(); i++) {
                final List<StationCode> lines = new ArrayList<StationCode>();
                final DisplayStation displayStation = new DisplayStation();// 显示站点
                if (sts.get(i).getTransferYn().equalsIgnoreCase("Y")) {
                    final int position = i;
                    BizApplication.getInstance().getThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            lines.addAll(EntityDao.getStationsByName(sts.get(position).getStationNameZH()));
                            displayStation.lineCode.clear();
                            displayStation.lineColor.clear();
                            for (int i = 0; i < lines.size(); i++) {
                                displayStation.lineCode.add(lines.get(i).getLineShortName());
                                displayStation.lineColor.add(lines.get(i).getLineBgColor());
                            }
                        }
                    });
                    LogUtils.debug(TAG, "transferStation.size:" + sts.size());
                }
                displayStation.distance = (int) distanceResults.get(i).distance;
                displayStation.stationCodes = sts.get(i);
                DisplayStationItem displayStationItem = new DisplayStationItem(displayStation);
                displayItems.add(displayStationItem);
            }
            view.showSearchResults(displayItems);
        }else{
            // This list is filled in the callback and passed to the view whether the query
            // succeeds, finds nothing or fails.
            final List<MultiItemEntity> beenItems = new ArrayList<MultiItemEntity>();
            // With an empty keyword and no local match, nothing is requested, and the already
            // cleared displayItems is not sent to the view.
            if (!TextUtils.isEmpty(keyWord)){
                // The second argument is the city, and setCityLimit(true) keeps tips inside it.
                InputtipsQuery inputquery = new InputtipsQuery(keyWord, curPosition);
                inputquery.setCityLimit(true);
                Inputtips inputTips = new Inputtips(activity, inputquery);
                inputTips.setInputtipsListener(new Inputtips.InputtipsListener() {
                    @Override
                    public void onGetInputtips(List<Tip> list, int rCode) {
                        LogUtils.debug(TAG,"rCode:" + rCode);
                        if (rCode == SUCCESS_CODE) {//正确返回
                            if (list.size() > 0) {// 检索显示结果
                                beenItems.clear();
                                List<SearchStationBeen> stationBeens = new ArrayList<>();
                                for (int i = 0; i < list.size(); i++) {
                                    // Tips without a coordinate are dropped, since a row's click
                                    // passes latLonPoint on for selection.
                                    if(list.get(i).getPoint() != null) {
                                        SearchStationBeen stationBeen = new SearchStationBeen();
                                        stationBeen.name = list.get(i).getName();
                                        stationBeen.district = list.get(i).getDistrict();
                                        stationBeen.latLonPoint = list.get(i).getPoint();
                                        stationBeens.add(stationBeen);
                                        SearchBeenItem beenItem = new SearchBeenItem(stationBeen);
                                        beenItems.add(beenItem);
                                    }
                                }
                                long endTime = System.currentTimeMillis();
                                LogUtils.debug(TAG, "InputtipsQuerySearch 执行时间：" + (float)(endTime - startTime) / (float)1000 + "s");
                                view.showSearchResults(beenItems);
                            } else {
                                //无检索结果
                                ToastUtils.showToast(activity, activity.getString(R.string.coffee_no_searched_result));
                                view.showSearchResults(beenItems);
                            }
                        } else {//出错
                            ToastUtils.showToast(activity, activity.getString(R.string.search_empty_result));
                            view.showSearchResults(beenItems);
                        }
                    }
                });
                // The request runs asynchronously; the listener above is called later with the
                // tips and the result code.
                inputTips.requestInputtipsAsyn();
            }
        }
    }

}
