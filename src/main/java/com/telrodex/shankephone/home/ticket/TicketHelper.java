package com.telrodex.shankephone.home.ticket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.component.ticket.gateway.TicketGatewayClient;
import com.telrodex.shankephone.component.ticket.gateway.model.GetQrCodeSjtRs;
import com.telrodex.shankephone.component.ticket.mvp.StationCodeHelper;
import com.telrodex.shankephone.componentservice.order.model.CssLatLong;
import com.telrodex.shankephone.componentservice.order.model.SjtOrder;
import com.telrodex.shankephone.componentservice.prepay.model.MetroMap;
import com.telrodex.shankephone.componentservice.prepay.model.StationCode;
import com.telrodex.shankephone.home.order.adapter.SjtItem;
import com.telrodex.shankephone.home.ticket.detail.STPayTicketCompleteActivity;
import com.telrodex.shankephone.home.ticket.gzstreet.StreetQrCodeActivity;
import com.telrodex.shankephone.home.ticket.zhmtr.QrCodeTicketZhuHaiByCarActivity;
import com.telrodex.shankephone.home.ticket.zhmtr.TramsTicketPaySuccessActivity;

import org.litepal.crud.DataSupport;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Single-journey ticket rules shared by the ticket, order and journey screens: which order
 * categories and services are tickets, how an order status reads, where an order's detail or QR
 * code opens, station positions, and the clock difference to the time server.
 */
public class TicketHelper {

    private static final String TAG = "TicketHelper";

    /**
     * QR-code ride service: the ticket passes the gates. 100008 is the pick-up service: the ticket
     * is taken at a machine.
     */
    public static final String SERVICE_PASS_GATE = "100030";
    public static final String SERVICE_GET_TICKET = "100008";

    private static final int NTP_PORT = 123;
    private static final long NTP_OFFSET_1900_TO_1970 = 2208988800L;

    private final Context context;

    public TicketHelper(Context context) {
        this.context = context;
    }

    /**
     * Categories whose orders are single-journey tickets: pick-up (DCP), QR ride (DCP_QR), street
     * (CR_ST) and the tram tickets (ZH_RAIL, EMP_TICKET).
     */
    public static boolean isTicketCategory(String categoryCode) {
        return "DCP".equals(categoryCode) || "DCP_QR".equals(categoryCode) || "CR_ST".equals(categoryCode)
                || "ZH_RAIL".equals(categoryCode) || "EMP_TICKET".equals(categoryCode);
    }

    /**
     * A paid ticket of these categories is used at the gates; the others are picked up at a
     * machine.
     */
    public static boolean isEntryGate(String categoryCode) {
        return isTicketCategory(categoryCode) && !"DCP".equals(categoryCode);
    }

    public static boolean isPassGateService(String serviceId) {
        return SERVICE_PASS_GATE.equals(serviceId);
    }

    public static boolean isGetTicketService(String serviceId) {
        return SERVICE_GET_TICKET.equals(serviceId);
    }

    /**
     * The single-journey rows of an order list.
     */
    public static List<SjtItem> filterSjtItems(List<MultiItemEntity> items) {
        List<SjtItem> result = new ArrayList<>();
        if (items != null) {
            for (MultiItemEntity item : items) {
                if (item instanceof SjtItem && ((SjtItem) item).universalOrder != null) {
                    result.add((SjtItem) item);
                }
            }
        }
        return result;
    }

    /**
     * Where the ticket of the last row gets off, or null when its station is not stored.
     */
    public static List<CssLatLong> getLatLongList(List<SjtItem> items) {
        if (items == null || items.isEmpty()) {
            return null;
        }
        SjtItem last = items.get(items.size() - 1);
        if (last.universalOrder == null || last.universalOrder.orderBigData == null) {
            return null;
        }
        return getStationLatLongs(last.universalOrder.orderBigData.GETOFF_STATION_NAME_ZH,
                last.universalOrder.orderBigData.CITY_CODE);
    }

    /**
     * The positions of the stored stations with this name in a city (one per line), or null.
     */
    public static List<CssLatLong> getStationLatLongs(String stationName, String cityCode) {
        if (TextUtils.isEmpty(stationName)) {
            return null;
        }
        List<StationCode> stations = TextUtils.isEmpty(cityCode)
                ? DataSupport.where("stationNameZH = ?", stationName).find(StationCode.class)
                : DataSupport.where("stationNameZH = ? and cityCode = ?", stationName, cityCode).find(StationCode.class);
        if (stations == null || stations.isEmpty()) {
            return null;
        }
        List<CssLatLong> result = new ArrayList<>();
        for (StationCode station : stations) {
            CssLatLong latLong = new CssLatLong();
            latLong.latitude = station.getStationLat();
            latLong.longitude = station.getStationLong();
            latLong.cityCode = station.getCityCode();
            result.add(latLong);
        }
        return result;
    }

    /**
     * Opens a paid tram ticket (city 5190) with its QR code.
     */
    public static void openOrderDetail(Activity activity, String orderNo, String categoryCode) {
        Intent intent = new Intent(activity, TramsTicketPaySuccessActivity.class);
        intent.putExtra("pay_success_zhuhai", orderNo);
        intent.putExtra("zhuhai_categoryCode", categoryCode);
        activity.startActivity(intent);
    }

    /**
     * Opens a paid ticket's detail: tram tickets (city 5190) on their own page, others on the
     * single-journey detail page.
     */
    public static void openTicketDetailByCode(Activity activity, String orderNo, String payNo, String categoryCode, String cityCode) {
        if ("5190".equals(cityCode)) {
            openOrderDetail(activity, orderNo, categoryCode);
        } else {
            openTicketDetail(activity, orderNo, payNo, categoryCode, cityCode);
        }
    }

    public static void openTicketDetail(Activity activity, String orderNo, String categoryCode) {
        openOrderDetail(activity, orderNo, categoryCode);
    }

    public static void openTicketDetail(Activity activity, String orderNo, String payNo, String categoryCode, String cityCode) {
        Intent intent = new Intent(activity, STPayTicketCompleteActivity.class);
        intent.putExtra("single_ticket_orderId", orderNo);
        intent.putExtra("cityCode", TextUtils.isEmpty(cityCode) ? MApplication.getInstance().getCityCode() : cityCode);
        activity.startActivity(intent);
    }

    public static void openTicketDetail(Activity activity, SjtOrder sjtOrder, String orderId) {
        openTicketDetail(activity, sjtOrder.orderNo, orderId, sjtOrder.categoryCode, sjtOrder.cityCode);
    }

    /**
     * Opens the QR code of a street ticket (CR_ST) to pass the gate.
     */
    public static void openTicketDetail(Activity activity, String orderNo, String orderId, String categoryCode, int status, int type) {
        openCategoryQrCode(activity, MApplication.getInstance().getCityCode(), orderNo, categoryCode, status, type);
    }

    /**
     * Opens the QR code of a ticket to pass the gate.
     */
    public static void openTicketDetail(Activity activity, String orderNo, String orderId, String payNo, String categoryCode, int status, int type) {
        openQrCode(activity, MApplication.getInstance().getCityCode(), orderNo, SERVICE_PASS_GATE, categoryCode, status, type);
    }

    /**
     * Loads the QR code of a street ticket and shows it on the street ticket page.
     */
    public static void openCategoryQrCode(final Activity activity, final String cityCode, final String orderNo,
                                          final String categoryCode, final int status, int type) {
        loadQrCode(activity, cityCode, orderNo, SERVICE_PASS_GATE, new QrCodeListener() {
            @Override
            public void onQrCode(GetQrCodeSjtRs rs) {
                Intent intent = new Intent(activity, StreetQrCodeActivity.class);
                intent.putExtra("orderId", orderNo);
                intent.putExtra("qr_code_token", rs.getQrCodeData());
                intent.putExtra("gate_status", status);
                intent.putExtra("sjt_id", rs.getSjtId());
                intent.putExtra("cityCode", cityCode);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Loads the QR code of a ticket and shows it on the pass-gate page.
     */
    public static void openQrCode(final Activity activity, final String cityCode, final String orderNo, String transType,
                                  final String categoryCode, final int status, int type) {
        loadQrCode(activity, cityCode, orderNo, SERVICE_PASS_GATE, new QrCodeListener() {
            @Override
            public void onQrCode(GetQrCodeSjtRs rs) {
                showQrCode(activity, cityCode, orderNo, categoryCode, rs.getQrCodeData(), status, rs.getSjtId());
            }
        });
    }

    /**
     * Shows a QR code already loaded on the pass-gate page.
     */
    public static void showQrCode(Activity activity, String cityCode, String orderNo, String transType, String qrCode) {
        showQrCode(activity, cityCode, orderNo, transType, qrCode, 1, -1);
    }

    private static void showQrCode(Activity activity, String cityCode, String orderNo, String categoryCode, String qrCode,
                                   int gateStatus, int sjtId) {
        ARouter.getInstance().build("/other/QRCodeTicketPassGateActivity")
                .withString("qr_code_token", qrCode)
                .withString("orderId", orderNo)
                .withString("categorycode", categoryCode)
                .withString("cityCode", cityCode)
                .withInt("gate_status", gateStatus)
                .withInt("sjt_id", sjtId)
                .navigation(activity);
    }

    /**
     * Shows a tram ticket's QR code already loaded on the ride page.
     */
    public static void showSjtQrCode(Activity activity, String cityCode, String orderNo, String transType, String qrCode) {
        Intent intent = new Intent(activity, QrCodeTicketZhuHaiByCarActivity.class);
        intent.putExtra("qr_code_token", qrCode);
        intent.putExtra("orderId", orderNo);
        intent.putExtra("categorycode", transType);
        intent.putExtra("cityCode", cityCode);
        activity.startActivity(intent);
    }

    /**
     * After a street ticket is ordered: loads its QR code and shows it.
     */
    public static void saveTicketOrder(Activity activity, String serviceId, String orderNo, String cityCode,
                                       int gateStatus, boolean refresh, String subOrderId) {
        openCategoryQrCode(activity, cityCode, orderNo, "CR_ST", gateStatus, 0);
    }

    /**
     * After a ticket is used at the gate: shows the entry or exit success page.
     */
    public static void reportTicketUsed(Activity activity, String serviceId, String orderId, String cityCode,
                                        int gateStatus, boolean paid, String subOrderId) {
        Intent intent = new Intent(activity, com.telrodex.shankephone.home.ticket.qrcode.EntryExitSuccessActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("cityCode", cityCode);
        intent.putExtra("gate_status", gateStatus);
        intent.putExtra("sub_orderId", subOrderId);
        activity.startActivity(intent);
    }

    private interface QrCodeListener {
        void onQrCode(GetQrCodeSjtRs rs);
    }

    private static void loadQrCode(final Activity activity, String cityCode, String orderNo, String serviceId,
                                   final QrCodeListener listener) {
        new TicketGatewayClient(activity).getQrCodeSjt(cityCode, orderNo, serviceId, new HttpCallback<GetQrCodeSjtRs>() {
            @Override
            public void onSuccess(GetQrCodeSjtRs rs) {
                if (!activity.isFinishing()) {
                    listener.onQrCode(rs);
                }
            }

            @Override
            public void onFailed(HttpResult result) {
                LogUtils.debug(TAG, "getQrCodeSjt failed: " + result);
            }
        });
    }

    /**
     * The difference in milliseconds between the time server's clock and this device's, 0 when
     * the server does not answer. It asks over SNTP, so it must run off the main thread.
     */
    public static long getNtpTimeDiff() {
        DatagramSocket socket = null;
        try {
            String host = MApplication.getInstance().getString(R.string.ticket_ntp_server);
            socket = new DatagramSocket();
            socket.setSoTimeout(3000);
            byte[] buffer = new byte[48];
            buffer[0] = 0x1B; // version 3, client mode
            long requestTime = System.currentTimeMillis();
            socket.send(new DatagramPacket(buffer, buffer.length, InetAddress.getByName(host), NTP_PORT));
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            long responseTime = System.currentTimeMillis();
            long seconds = readUnsigned32(buffer, 40);
            long fraction = readUnsigned32(buffer, 44);
            long serverTime = (seconds - NTP_OFFSET_1900_TO_1970) * 1000 + fraction * 1000 / 0x100000000L;
            return serverTime - (requestTime + responseTime) / 2;
        } catch (Exception e) {
            LogUtils.debug(TAG, "ntp time not available: " + e);
            return 0;
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }

    private static long readUnsigned32(byte[] buffer, int offset) {
        return ((buffer[offset] & 0xFFL) << 24) | ((buffer[offset + 1] & 0xFFL) << 16)
                | ((buffer[offset + 2] & 0xFFL) << 8) | (buffer[offset + 3] & 0xFFL);
    }

    /**
     * The time server's current time in milliseconds.
     */
    public long getServerTime() {
        return System.currentTimeMillis() + getNtpTimeDiff();
    }

    /**
     * Sets the application's clock difference to the time server.
     */
    public void initialize() {
        MApplication.getInstance().setNtpTimeDiff(getNtpTimeDiff());
    }

    /**
     * The codes of the stored cities that sell single-journey tickets.
     */
    public String[] getSupportCities() {
        List<MetroMap> maps = StationCodeHelper.getMetroMapList();
        List<String> cities = new ArrayList<>();
        if (maps != null) {
            for (MetroMap map : maps) {
                if ("Y".equalsIgnoreCase(map.getSingleTicketServiceYn())) {
                    cities.add(map.getCityCode());
                }
            }
        }
        return cities.toArray(new String[cities.size()]);
    }

    /**
     * "n tickets, total x yuan" for an order; the amount is in fen.
     */
    public String getPayTips(String cityCode, String categoryCode, int ticketNum, int totalAmount) {
        return context.getString(R.string.ticket_pay_tips, ticketNum, String.format("%.2f", totalAmount / 100.0));
    }

    /**
     * The label of an order status: 1 unpaid, 2 paid, 3 refunded, 5 picked up, 6 cancelled, 7
     * refund requested, 9 expired, 10 entered, 11 exited, 14 riding, 15 entered without a gate.
     */
    public void setOrderStatus(TextView textView, int status, String categoryCode) {
        textView.setText(getStatusText(status, categoryCode));
        textView.setTextColor(isActive(status) ? Color.parseColor("#2CA855") : Color.parseColor("#999999"));
    }

    public void setOrderStatusWithBackground(TextView textView, RelativeLayout background, int status,
                                             String categoryCode, boolean journeyMode) {
        setOrderStatus(textView, status, categoryCode);
        background.setBackgroundColor(isActive(status) ? Color.parseColor("#2CA855") : Color.parseColor("#CCCCCC"));
        if (journeyMode) {
            textView.setTextColor(Color.WHITE);
        }
    }

    public void setStatusStyle(TextView textView, ImageView icon, int status) {
        int color = isActive(status) ? Color.parseColor("#2CA855") : Color.parseColor("#999999");
        textView.setTextColor(color);
        icon.setBackgroundColor(color);
    }

    private static boolean isActive(int status) {
        return status == 1 || status == 2 || status == 10 || status == 14 || status == 15;
    }

    private String getStatusText(int status, String categoryCode) {
        switch (status) {
            case 1:
                return context.getString(R.string.ticket_status_unpaid);
            case 2:
                return context.getString(isEntryGate(categoryCode) ? R.string.ticket_status_paid_gate : R.string.ticket_status_paid_pickup);
            case 3:
                return context.getString(R.string.ticket_status_refunded);
            case 5:
                return context.getString(R.string.ticket_status_picked_up);
            case 6:
                return context.getString(R.string.ticket_status_cancelled);
            case 7:
                return context.getString(R.string.ticket_status_refunding);
            case 9:
                return context.getString(R.string.ticket_status_expired);
            case 10:
            case 15:
                return context.getString(R.string.ticket_status_entered);
            case 11:
                return context.getString(R.string.ticket_status_exited);
            case 14:
                return context.getString(R.string.ticket_status_riding);
            default:
                return "";
        }
    }
}
