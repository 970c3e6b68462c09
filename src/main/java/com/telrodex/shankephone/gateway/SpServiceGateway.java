/*
 * Wraps the value-added service, top-up, order, card management and HCE SJT server calls as
 * callback-style methods built on GatewayClient. Each public method copies its arguments into one
 * request model, calls the matching static method of SpServiceGateway2, and subscribes to the
 * result. A response goes to notifyCallback and an error goes to exceptionConsumer, both with the
 * caller's callback. Each subscription is passed to addDisposable, and every method except
 * viewServiceInfo and getTabServiceList first chains retryWhen with the shared retryHandler. No
 * method returns a value, so results reach the caller only through the HttpCallback.
 */
package com.telrodex.shankephone.gateway;

import android.content.Context;

import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.util.AppUtils2;
import com.telrodex.shankephone.componentservice.gateway.GatewayClient;
import com.telrodex.shankephone.gateway.model.PageInfo;
import com.telrodex.shankephone.gateway.model.hceservice.CheckPaymentAccountBindingRq;
import com.telrodex.shankephone.gateway.model.hceservice.CheckPaymentAccountBindingRs;
import com.telrodex.shankephone.gateway.model.hceservice.GetMyHceSjtServiceRq;
import com.telrodex.shankephone.gateway.model.hceservice.GetMyHceSjtServiceRs;
import com.telrodex.shankephone.gateway.model.hceservice.RequestHceSjtRq;
import com.telrodex.shankephone.gateway.model.hceservice.RequestHceSjtRs;
import com.telrodex.shankephone.gateway.model.hceservice.UpdateMyLastHecSjtServiceRq;
import com.telrodex.shankephone.gateway.model.hceservice.UpdateMyLastHecSjtServiceRs;
import com.telrodex.shankephone.gateway.model.order.GetNfcOrderDetailRq;
import com.telrodex.shankephone.gateway.model.order.GetNfcOrderDetailRs;
import com.telrodex.shankephone.gateway.model.spservice.CheckEligibilityRq;
import com.telrodex.shankephone.gateway.model.spservice.CheckEligibilityRs;
import com.telrodex.shankephone.gateway.model.spservice.Command;
import com.telrodex.shankephone.gateway.model.spservice.DeleteCustomerOrderRq;
import com.telrodex.shankephone.gateway.model.spservice.DeleteCustomerOrderRs;
import com.telrodex.shankephone.gateway.model.spservice.GenerateCustomerorderRq;
import com.telrodex.shankephone.gateway.model.spservice.GenerateCustomerorderRs;
import com.telrodex.shankephone.gateway.model.spservice.GetMyServiceListRq;
import com.telrodex.shankephone.gateway.model.spservice.GetMyServiceListRs;
import com.telrodex.shankephone.gateway.model.spservice.GetTabServiceListRq;
import com.telrodex.shankephone.gateway.model.spservice.GetTabServiceListRs;
import com.telrodex.shankephone.gateway.model.spservice.GetTopupRecordListRq;
import com.telrodex.shankephone.gateway.model.spservice.GetTopupRecordListRs;
import com.telrodex.shankephone.gateway.model.spservice.NotiRapduRq;
import com.telrodex.shankephone.gateway.model.spservice.NotiRapduRs;
import com.telrodex.shankephone.gateway.model.spservice.NotiTopupReslutRq;
import com.telrodex.shankephone.gateway.model.spservice.NotiTopupReslutRs;
import com.telrodex.shankephone.gateway.model.spservice.RequestAppMagrRq;
import com.telrodex.shankephone.gateway.model.spservice.RequestAppMagrRs;
import com.telrodex.shankephone.gateway.model.spservice.RequestRefundTopupRq;
import com.telrodex.shankephone.gateway.model.spservice.RequestRefundTopupRs;
import com.telrodex.shankephone.gateway.model.spservice.RequestSynTopupReslutRq;
import com.telrodex.shankephone.gateway.model.spservice.RequestSynTopupReslutRs;
import com.telrodex.shankephone.gateway.model.spservice.RequestTopupRq;
import com.telrodex.shankephone.gateway.model.spservice.RequestTopupRs;
import com.telrodex.shankephone.gateway.model.spservice.SendRAPDURq;
import com.telrodex.shankephone.gateway.model.spservice.SendRAPDURs;
import com.telrodex.shankephone.gateway.model.spservice.UpdateMyServiceRq;
import com.telrodex.shankephone.gateway.model.spservice.UpdateMyServiceRs;
import com.telrodex.shankephone.gateway.model.spservice.UpdateServiceStatusRq;
import com.telrodex.shankephone.gateway.model.spservice.UpdateServiceStatusRs;
import com.telrodex.shankephone.gateway.model.spservice.ViewServiceInfoRq;
import com.telrodex.shankephone.gateway.model.spservice.ViewServiceInfoRs;

import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * Adds no state of its own that the methods read; the request pipeline, retryHandler,
 * addDisposable, notifyCallback and exceptionConsumer all come from GatewayClient.
 */
public class SpServiceGateway extends GatewayClient {
    private final String tag = "SpServiceGateway";

    public SpServiceGateway(Context context) {
        // The Context goes straight to GatewayClient; nothing else is prepared, so any method can
        // be called once the object exists.
        super(context);
    }

    //查看增值服务详细信息
    public void viewServiceInfo(String serviceId, final HttpCallback<ViewServiceInfoRs> callback) {
        // The request carries only the service ID, passed through unchanged with no null or empty
        // check here.
        ViewServiceInfoRq request = new ViewServiceInfoRq();
        request.setServiceId(serviceId);

        // Unlike most methods in this class, this chain has no retryWhen, so an upstream error
        // goes straight to exceptionConsumer(callback).
        addDisposable(SpServiceGateway2.viewServiceInfo(request).subscribe(new Consumer<ViewServiceInfoRs>() {
            @Override
            public void accept(ViewServiceInfoRs response) throws Exception {
                // The response object is handed over as received; any check of its result code is
                // left to notifyCallback or the caller.
                notifyCallback(callback, response);
            }
        }, exceptionConsumer(callback)));
    }


    /**
     * 生成客户订单
     *
     * @param logicCardNum  逻辑卡号
     * @param serviceId     增值服务ID
     * @param clientIp      客户端IP地址
     * @param amount        充值金额
     * @param cardBalance   当前余额
     * @param deviceName    设备名
     */
    public void generateCustomerOrder(String logicCardNum, String serviceId, String clientIp,
                                      String amount, int cardBalance, String deviceName,
                                      final HttpCallback<GenerateCustomerorderRs> callback) {
        // Every argument is copied as given: amount stays the caller's String and cardBalance
        // stays an int, with no parsing or range check. For example, amount "50.00" and
        // cardBalance 1200 are stored exactly as "50.00" and 1200.
        GenerateCustomerorderRq request = new GenerateCustomerorderRq();
        request.setAmount(amount);
        request.setCardBalance(cardBalance);
        request.setLogicCardNum(logicCardNum);
        request.setServiceId(serviceId);
        request.setClientIp(clientIp);
        request.setDeviceName(deviceName);

        // With retryWhen, an upstream error is first offered to retryHandler, which can
        // resubscribe and send the request again. Only an error it lets through reaches
        // exceptionConsumer(callback).
        addDisposable(SpServiceGateway2.generateCustomerorder(request).retryWhen(retryHandler).subscribe(new Consumer<GenerateCustomerorderRs>() {
            @Override
            public void accept(GenerateCustomerorderRs response) throws Exception {
                notifyCallback(callback,response);
            }
        }, exceptionConsumer(callback)));
    }

    /**
     * 根据交易记录类型按页获取充值记录
     *
     * @param categoryCode  类别码
     * @param orderStatus   订单状态
     * @param pageSize  当前页面显示数量
     * @param pageNumber    当前页
     */
    public void getTopupRecordList(String categoryCode, int orderStatus,
                                   int pageSize, int pageNumber,
                                   final HttpCallback<GetTopupRecordListRs> callback) {
        GetTopupRecordListRq request = new GetTopupRecordListRq();
        // A new PageInfo is built on every call, so no paging position is kept between calls. For
        // pageSize 20 and pageNumber 3, the request carries pageSize 20 and pageNumber 3, and the
        // caller tracks which page comes next.
        PageInfo pageInfo = new PageInfo();
        pageInfo.setPageNumber(pageNumber);
        pageInfo.setPageSize(pageSize);
        request.setPageInfo(pageInfo);
        request.setCategoryCode(categoryCode);
        // orderStatus is an int sent as given; its meaning and allowed values are not checked
        // here.
        request.setOrderStatus(orderStatus);

        addDisposable(SpServiceGateway2.getTopupRecordList(request).retryWhen(retryHandler).subscribe(new Consumer<GetTopupRecordListRs>() {
            @Override
            public void accept(GetTopupRecordListRs response) throws Exception {
                notifyCallback(callback, response);
            }
        }, exceptionConsumer(callback)));
    }

    /**
     * 删除充值订单
     *
     * @param orderId   订单号
     */
    public void deleteCustomerOrder(String orderId,
                                    final HttpCallback<DeleteCustomerOrderRs> callback) {
        DeleteCustomerOrderRq request = new DeleteCustomerOrderRq();
        // Only the order ID is sent; the callback receives a DeleteCustomerOrderRs.
        request.setOrderId(orderId);

        addDisposable(SpServiceGateway2.deleteCustomerOrder(request).retryWhen(retryHandler).subscribe(new Consumer<DeleteCustomerOrderRs>() {
            @Override
            public void accept(DeleteCustomerOrderRs response) throws Exception {
                notifyCallback(callback, response);
            }
        }, exceptionConsumer(callback)));
    }


    /**
     * 请求退款
     *
     * @param orderNo   订单号
     */
    public void requestRefundTopup(String orderNo, final HttpCallback callback) {
        RequestRefundTopupRq request = new RequestRefundTopupRq();
        // The request field is orderNo, not orderId as in the other order calls, so callers must
        // pass the same order number under this name.
        request.setOrderNo(orderNo);

        // The callback parameter is a raw HttpCallback, so the compiler does not check that it
        // expects a RequestRefundTopupRs.
        addDisposable(SpServiceGateway2.requestRefundTopup(request).retryWhen(retryHandler).subscribe(new Consumer<RequestRefundTopupRs>() {
            @Override
            public void accept(RequestRefundTopupRs response) throws Exception {
                notifyCallback(callback,response);
            }
        }, exceptionConsumer(callback)));

    }

    /**
     * 更新某项增值服务的服务状态
     * @param serviceId 增值服务ID
     * @param serviceStatus 服务状态
     */
    public void updateServiceStatus(final String serviceId, String serviceStatus,
                                    final HttpCallback callback) {
        UpdateServiceStatusRq requestRs = new UpdateServiceStatusRq();
        requestRs.setServiceId(serviceId);
        // serviceStatus is a String passed through as is, unlike the int status fields used by the
        // top-up calls.
        requestRs.setServiceStatus(serviceStatus);

        // Like requestRefundTopup, this takes a raw HttpCallback, so the response type is not
        // checked at compile time.
        addDisposable(SpServiceGateway2.updateServiceStatus(requestRs).retryWhen(retryHandler).subscribe(new Consumer<UpdateServiceStatusRs>() {
            @Override
            public void accept(UpdateServiceStatusRs rs) throws Exception {
                notifyCallback(callback, rs);
            }
        }, exceptionConsumer(callback)));
    }

    /**
     * 请求充值
     * @param seType SE类型
     */
    public void requestTopup(int seType, String serviceId, String msisdn, String logicCardNum,
                             int beforeBalance, String physicalCardNum, final String orderId,
                             String seId, final HttpCallback<RequestTopupRs> callback) {
        // All eight arguments are copied one to one into the request. Setter order has no effect,
        // and beforeBalance travels as an int while the card numbers and seId are Strings.
        RequestTopupRq request = new RequestTopupRq();
        request.setServiceId(serviceId);
        request.setMsisdn(msisdn);
        request.setLogicCardNum(logicCardNum);
        request.setBeforeBalance(beforeBalance);
        request.setPhysicalCardNum(physicalCardNum);
        request.setSeId(seId);
        request.setOrderId(orderId);
        request.setSeType(seType);


        // The top-up request also goes through retryHandler, so an error may lead to the same call
        // being made again before the callback hears anything.
        addDisposable(SpServiceGateway2.requestTopup(request).retryWhen(retryHandler).subscribe(new Consumer<RequestTopupRs>() {
            @Override
            public void accept(RequestTopupRs response) throws Exception {
                notifyCallback(callback,response);
            }
        }, exceptionConsumer(callback)));
    }

    /**
     * 发送RAPDU指令
     */
    public void sendRapdu(String transactionId, int cmdSequence, String rAPDU, String orderId,
                          final HttpCallback<SendRAPDURs> callback) {
        // Sends one response APDU string together with its command sequence number, transaction ID
        // and order ID.
        SendRAPDURq request = new SendRAPDURq();
        request.setTransactionId(transactionId);
        request.setCmdSequence(cmdSequence);
        request.setrAPDU(rAPDU);
        request.setOrderId(orderId);


        // cmdSequence is passed unchanged; this class does not count or check sequence numbers, so
        // the caller must supply the right value for each call.
        addDisposable(SpServiceGateway2.sendRAPDU(request).retryWhen(retryHandler).subscribe(new Consumer<SendRAPDURs>() {
            @Override
            public void accept(SendRAPDURs response) throws Exception {
                notifyCallback(callback,response);
            }
        }, exceptionConsumer(callback)));
    }

    /**
     * app 卡管理
     * @param serviceId 服务id
     * @param optType 管理操作类型
     * @param cityCode 城市代码
     */
    public void requestAppManagement(final String serviceId, String optType, final String cityCode,
                                     final int seIdType, final String seId,
                                     final HttpCallback<RequestAppMagrRs> callback) {
        RequestAppMagrRq request = new RequestAppMagrRq();
        // optType and cityCode are Strings, and seIdType is an int sent next to seId, all
        // unchanged.
        request.setOptType(optType);
        request.setCityCode(cityCode);
        request.setSeIdType(seIdType);
        request.setSeId(seId);
        request.setServiceId(serviceId);

        // The response comes back as RequestAppMagrRs through the same notify and error path as
        // the other calls.
        addDisposable(SpServiceGateway2.requestAppMagr(request).retryWhen(retryHandler).subscribe(new Consumer<RequestAppMagrRs>() {
            @Override
            public void accept(RequestAppMagrRs response) throws Exception {
                notifyCallback(callback, response);
            }
        }, exceptionConsumer(callback)));
    }

    /**
     * 上送RAPDU指令
     * @param transactionId 交易ID
     * @param cmdSeq 指令序号
     */
    public void notifyRapdu(String transactionId, int cmdSeq, List<Command> commandList,
                            final HttpCallback<NotiRapduRs> callback) {
        // Where sendRapdu carries a single rAPDU, this request carries a whole list of Command
        // objects under cmdSeq.
        NotiRapduRq request = new NotiRapduRq();
        request.setTransactionId(transactionId);
        request.setCmdSeq(cmdSeq);
        // The list is set on the request as given; a null or empty list is not rejected here.
        request.setCommandList(commandList);

        addDisposable(SpServiceGateway2.notiRapdu(request).retryWhen(retryHandler).subscribe(new Consumer<NotiRapduRs>() {
            @Override
            public void accept(NotiRapduRs response) throws Exception {
                notifyCallback(callback,response);
            }
        }, exceptionConsumer(callback)));
    }

    /**
     * 请求查询同步充值结果
     * @param  orderId 订单ID
     */
    public void requestSyncTopupResult(String orderId, final HttpCallback<RequestSynTopupReslutRs> callback) {
        RequestSynTopupReslutRq request = new RequestSynTopupReslutRq();
        // Only the order ID is needed to ask for the top-up result.
        request.setOrderId(orderId);

        // Retries through retryHandler like the other top-up calls; a final error reaches the
        // caller through exceptionConsumer.
        addDisposable(SpServiceGateway2.requestSynTopupReslut(request).retryWhen(retryHandler).subscribe(new Consumer<RequestSynTopupReslutRs>() {
            @Override
            public void accept(RequestSynTopupReslutRs response) throws Exception {
                notifyCallback(callback,response);
            }
        }, exceptionConsumer(callback)));
    }

    /**
     * 上送充值结果通知
     * @param  orderId 订单ID
     * @param topupStatus 充值结果
     * @param transDate 交易时间
     */
    public void notifyTopupResult(String orderId, int topupStatus, String transDate, final HttpCallback<NotiTopupReslutRs> callback) {
        NotiTopupReslutRq request = new NotiTopupReslutRq();
        request.setOrderId(orderId);
        // topupStatus is an int and transDate a String, both sent without any format or range
        // check.
        request.setTopupStatus(topupStatus);
        request.setTransDate(transDate);

        // The server's reply comes back as a NotiTopupReslutRs on the same callback.
        addDisposable(SpServiceGateway2.notiTopupReslut(request).retryWhen(retryHandler).subscribe(new Consumer<NotiTopupReslutRs>() {
            @Override
            public void accept(NotiTopupReslutRs response) throws Exception {
                notifyCallback(callback,response);
            }
        }, exceptionConsumer(callback)));
    }

    /**
     * 修改我的增值服务
     * @param serviceId 服务ID
     * @param cardNumber 卡号
     * @param serviceState 服务状态
     */
    public void updateMyService(String serviceId, String cardNumber, String serviceState, final HttpCallback<UpdateMyServiceRs> callback) {
        UpdateMyServiceRq request = new UpdateMyServiceRq();
        request.setServiceId(serviceId);
        request.setCardNumber(cardNumber);
        // serviceState is a String stored as given, alongside the service ID and card number.
        request.setServiceState(serviceState);

        addDisposable(SpServiceGateway2.updateMyService(request).retryWhen(retryHandler).subscribe(new Consumer<UpdateMyServiceRs>() {
            @Override
            public void accept(UpdateMyServiceRs response) throws Exception {
                notifyCallback(callback,response);
            }
        }, exceptionConsumer(callback)));
    }

    /**
     * 检查开通资格
     * @param serviceId 服务ID
     * @param seId seID
     */
    public void checkEligibility(String serviceId, String seId, final HttpCallback<CheckEligibilityRs> callback) {
        CheckEligibilityRq request = new CheckEligibilityRq();
        request.setServiceId(serviceId);
        // Eligibility is asked for with the service ID and the seId; both go through unchanged.
        request.setSeId(seId);

        addDisposable(SpServiceGateway2.checkEligibility(request).retryWhen(retryHandler).subscribe(new Consumer<CheckEligibilityRs>() {
            @Override
            public void accept(CheckEligibilityRs response) throws Exception {
                notifyCallback(callback,response);
            }
        }, exceptionConsumer(callback)));
    }

    /**
     * 申请HCE SJT服务
     *
     */
    public void requestHceSjt(String msisdn, String imei, final HttpCallback<RequestHceSjtRs> callback) {
        RequestHceSjtRq requestBody = new RequestHceSjtRq();
        requestBody.setMsisdn(msisdn);
        requestBody.setImei(imei);
        // modelName is the one field not supplied by the caller: it is filled from
        // AppUtils2.getModelName() on every call.
        requestBody.setModelName(AppUtils2.getModelName());

        // Goes through retryHandler, so an error may send the same msisdn, imei and model name
        // again.
        addDisposable(SpServiceGateway2.requestHceSjt(requestBody).retryWhen(retryHandler).subscribe(new Consumer<RequestHceSjtRs>() {
            @Override
            public void accept(RequestHceSjtRs response) throws Exception {
                notifyCallback(callback,response);
            }
        }, exceptionConsumer(callback)));
    }

    /**
     * 获取我的HCE SJT服务
     *
     */
    public void getMyHceSjtService(String msisdn, final HttpCallback<GetMyHceSjtServiceRs> callback) {
        GetMyHceSjtServiceRq requestBody = new GetMyHceSjtServiceRq();
        // The lookup is keyed only by msisdn.
        requestBody.setMsisdn(msisdn);

        addDisposable(SpServiceGateway2.getMyHceSjtService(requestBody).retryWhen(retryHandler).subscribe(new Consumer<GetMyHceSjtServiceRs>() {
            @Override
            public void accept(GetMyHceSjtServiceRs response) throws Exception {
                notifyCallback(callback,response);
            }
        }, exceptionConsumer(callback)));
    }

    /**
     * 查询支付账户绑定信息
     *
     */
    public void checkPaymentAccountBinding(String msisdn, final HttpCallback<CheckPaymentAccountBindingRs> callback) {
        CheckPaymentAccountBindingRq requestBody = new CheckPaymentAccountBindingRq();
        // Only msisdn is sent to look up the payment account binding.
        requestBody.setMsisdn(msisdn);

        addDisposable(SpServiceGateway2.checkPaymentAccountBinding(requestBody).retryWhen(retryHandler).subscribe(new Consumer<CheckPaymentAccountBindingRs>() {
            @Override
            public void accept(CheckPaymentAccountBindingRs response) throws Exception {
                notifyCallback(callback,response);
            }
        }, exceptionConsumer(callback)));
    }

    /**
     * 更新最近的HCE SJT服务记录
     *
     */
    public void updateMyLastHecSjtService(String msisdn, String sjtContent, final HttpCallback<UpdateMyLastHecSjtServiceRs> callback) {
        UpdateMyLastHecSjtServiceRq requestBody = new UpdateMyLastHecSjtServiceRq();
        // sjtContent is stored as given next to msisdn, with no check of its length or format.
        requestBody.setSjtContent(sjtContent);
        requestBody.setMsisdn(msisdn);

        addDisposable(SpServiceGateway2.updateMyLastHecSjtService(requestBody).retryWhen(retryHandler).subscribe(new Consumer<UpdateMyLastHecSjtServiceRs>() {
            @Override
            public void accept(UpdateMyLastHecSjtServiceRs response) throws Exception {
                notifyCallback(callback,response);
            }
        }, exceptionConsumer(callback)));
    }

    /**
     * 获取Tab页增值服务列表
     */
    public void getTabServiceList(final HttpCallback<GetTabServiceListRs> callback) {
        GetTabServiceListRq request = new GetTabServiceListRq();
        // The wallet ID and OS name are fixed constants, so every call sends the same two values
        // and callers cannot change them.
        request.setWalletId("000001");
        request.setOsName("ANDROID");

        // This call also skips retryWhen, so an error reaches exceptionConsumer(callback) without
        // a retry.
        addDisposable(SpServiceGateway2.getTabServiceList(request).subscribe(new Consumer<GetTabServiceListRs>() {
            @Override
            public void accept(GetTabServiceListRs response) throws Exception {
                notifyCallback(callback, response);
            }
        }, exceptionConsumer(callback)));
    }

    /**
     * 获取NFC订单详情
     * @param cityCode 城市代码
     * @param orderNo 订单号
     */
    public void getNfcOrderDetail(String cityCode, String orderNo,final HttpCallback<GetNfcOrderDetailRs> callback) {
        GetNfcOrderDetailRq request = new GetNfcOrderDetailRq();
        // GetNfcOrderDetailRq is filled through public fields rather than setters; both values are
        // copied unchanged.
        request.cityCode = cityCode;
        request.orderNo = orderNo;

        // The order detail reply reaches the caller through notifyCallback, and a final error
        // through exceptionConsumer.
        addDisposable(SpServiceGateway2.getNfcOrderDetail(request).retryWhen(retryHandler).subscribe(new Consumer<GetNfcOrderDetailRs>() {
            @Override
            public void accept(GetNfcOrderDetailRs response) throws Exception {
                notifyCallback(callback, response);
            }
        }, exceptionConsumer(callback)));
    }

    /**
     * 获取我的增值服务列表
     * @param msisdn 手机号码
     */
    public void getMyServiceList(String msisdn,final HttpCallback<GetMyServiceListRs> callback) {
        GetMyServiceListRq request = new GetMyServiceListRq();
        // The service list is asked for by msisdn alone; the reply is a GetMyServiceListRs.
        request.setMsisdn(msisdn);

        // Uses the shared retry path, so the callback hears only the final success or the final
        // error.
        addDisposable(SpServiceGateway2.getMyServiceList(request).retryWhen(retryHandler).subscribe(new Consumer<GetMyServiceListRs>() {
            @Override
            public void accept(GetMyServiceListRs response) throws Exception {
                notifyCallback(callback, response);
            }
        }, exceptionConsumer(callback)));
    }


}
