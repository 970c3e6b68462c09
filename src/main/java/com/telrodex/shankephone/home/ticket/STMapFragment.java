/*
 * Hosts a MetroMapFragment child that draws the chosen city's metro map, and lets the host screen
 * mark a station, clear overlays and show or hide coin markers through it. It also reads the
 * red-pack event held by the red-pack service, exposes its location and two flags, and shows a
 * red-packet button whose tap records the day and asks the service to check the envelope status.
 * Calls that reach the map are skipped while the child has no view; updateMap still stores the map
 * so it can be redrawn after returning from the download screen.
 */
package com.telrodex.shankephone.home.ticket;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.telrodex.framework.storage.PreferenceUtil;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BaseFragment;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.component.ticket.mvp.view.MetroMapFragment;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.common.PayCallback;
import com.telrodex.shankephone.componentservice.prepay.model.MetroMap;
import com.telrodex.shankephone.componentservice.prepay.model.StationCode;
import com.telrodex.shankephone.componentservice.redpack.IRedPackService;
import com.telrodex.shankephone.componentservice.redpack.model.CheckEnvelopeStatusRs;
import com.telrodex.shankephone.componentservice.redpack.model.RedPackEventData;
import com.telrodex.shankephone.home.ResultCallback;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 地图：STHomeActivity 的单程票 tab（服务 100008）。显示所选城市的地铁图，以及红包雨、金币活动的入口。
 */
public class STMapFragment extends BaseFragment implements View.OnClickListener {

    /** Set by loadRedPacketConfig: the red-packet event runs in the chosen city. */
    public boolean redPacketEventEnabled = false;
    /** Set by loadRedPacketConfig: the red-packet dialog may be broadcast. */
    public boolean redPacketDialogEnabled = false;

    /**
     * Stays empty until loadRedPacketConfig finds an event for the chosen city.
     */
    private String redPacketLocation = "";
    private String singleTicketServiceYn;
    private ResultCallback homeCallback;
    /**
     * Set by onDownloadMapClicked and cleared by the next onResume.
     */
    private boolean reloadMapOnResume = false;
    private MetroMap metroMap;

    /**
     * Default instance, used only when no map fragment was restored into the container.
     */
    private MetroMapFragment metroMapFragment = new MetroMapFragment();
    private View redPacketView;

    public static STMapFragment newInstance() {
        return new STMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.legacy_fragment_st_map, container, false);
        redPacketView = rootView.findViewById(R.id.legacy_img_red_packet);
        redPacketView.setOnClickListener(this);
        // After recreation the child manager already holds the restored map fragment, and adding
        // the fresh one as well would stack two maps.
        if (getChildFragmentManager().findFragmentById(R.id.legacy_lly_metro_map) instanceof MetroMapFragment) {
            metroMapFragment = (MetroMapFragment) getChildFragmentManager().findFragmentById(R.id.legacy_lly_metro_map);
        } else if (!metroMapFragment.isAdded()) {
            // commitAllowingStateLoss lets the add go through even after state was saved; the
            // isAdded check keeps a second onCreateView from adding the same instance twice.
            getChildFragmentManager().beginTransaction().add(R.id.legacy_lly_metro_map, metroMapFragment).commitAllowingStateLoss();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tiles fetched on the download screen are drawn once the map shows again.
        if (reloadMapOnResume) {
            reloadMapOnResume = false;
            // Redraws with the last map given to updateMap, which is null if none was given yet.
            updateMap(metroMap);
        }
    }

    public void setHomeCallback(ResultCallback callback) {
        homeCallback = callback;
    }

    public void setSingleTicketServiceYn(String serviceYn) {
        singleTicketServiceYn = serviceYn;
    }

    public void updateMap(MetroMap map) {
        metroMap = map;
        // Without a view the map is only stored, and it is drawn only when updateMap runs again,
        // for instance from onResume after a download.
        if (metroMapFragment.getView() != null) {
            metroMapFragment.showMetroMap(map);
        }
    }

    /**
     * Marks the station on the map as the start station.
     */
    public void showStation(StationCode code) {
        if (code != null && metroMapFragment.getView() != null) {
            // Moves the camera to the station's dot with animation; a null code or a map without a
            // view is ignored.
            metroMapFragment.moveCameraAnimated(code.getDotX(), code.getDotY(), true);
        }
    }

    public void clearMarkView() {
        if (metroMapFragment.getView() != null) {
            metroMapFragment.clearOverlays();
        }
    }

    public void onDownloadMapClicked() {
        reloadMapOnResume = true;
    }

    /**
     * Reads the event the red-pack service holds. Its location is "longitude,latitude", and the
     * event counts only in the chosen city.
     */
    public void loadRedPacketConfig() {
        IRedPackService service = ServiceLocator.getRedPackService(null);
        // A null service leaves the event null, which clears the location and both flags.
        RedPackEventData event = service == null ? null : new Gson().fromJson(service.getEventData(), RedPackEventData.class);
        // TextUtils.equals accepts nulls, so an event without a city code matches only when the
        // app's city code is null too.
        boolean inCity = event != null && TextUtils.equals(event.getCityCode(), BizApplication.getInstance().getCityCode());
        // For example, longitude 1.5 and latitude 2.5 give "1.5,2.5".
        redPacketLocation = inCity ? event.getLongitude() + "," + event.getLatitude() : "";
        redPacketEventEnabled = inCity;
        redPacketDialogEnabled = inCity;
    }

    public String getRedPacketLocation() {
        return redPacketLocation;
    }

    public void showRedPacket() {
        // Null before onCreateView has run, so earlier calls are ignored.
        if (redPacketView != null) {
            redPacketView.setVisibility(View.VISIBLE);
        }
    }

    public void hideRedPacket() {
        if (redPacketView != null) {
            redPacketView.setVisibility(View.GONE);
        }
    }

    public void showCoinEvent() {
        if (metroMapFragment.getView() != null) {
            metroMapFragment.addCoinMarkers();
        }
    }

    public void hideCoinEvent() {
        if (metroMapFragment.getView() != null) {
            metroMapFragment.clearCoinMarkers();
        }
    }

    /**
     * A tap on the red packet counts as today's collection and opens the event through the
     * red-pack service.
     */
    @Override
    public void onClick(View v) {
        // Formats the current time as an eight-digit yyyyMMdd number, which fits in an int and
        // grows from day to day, so a later day compares greater.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(System.currentTimeMillis());
        PreferenceUtil.putInt(getActivity(), "last_coin_click_date", Integer.valueOf(today));
        // Hidden at once, before the service answers.
        hideRedPacket();
        ServiceLocator.getRedPackService(new ServiceLocator.ServiceCallback<IRedPackService>() {
            @Override
            public void onServiceReady(IRedPackService service) {
                // Nothing in this fragment reacts to the check's start, success or failure.
                service.checkEnvelopeStatus(getActivity(), new PayCallback<CheckEnvelopeStatusRs>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(CheckEnvelopeStatusRs resultData) {
                    }

                    @Override
                    public void onFailed(int errorCode, String message) {
                    }
                });
            }
        });
    }
}
