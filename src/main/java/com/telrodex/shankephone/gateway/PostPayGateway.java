/*
 * Sends the post-pay QR code gate requests to the server and reports each answer to the caller's
 * HttpCallback. Each method copies its arguments into a request object, gets an Observable from
 * the static PostPayGatewayService, and subscribes with notifyCallback for a response and
 * exceptionConsumer for an error, both from the GatewayClient base. The subscription is handed to
 * addDisposable, so the base class holds each call still in flight. No retry operator is applied
 * here, unlike OrderGateway, and no argument is checked or converted before it is sent.
 */
package com.telrodex.shankephone.gateway;

import android.content.Context;

import com.telrodex.framework.http.HttpCallback;
import com.telrodex.shankephone.componentservice.gateway.GatewayClient;
import com.telrodex.shankephone.gateway.model.PageInfo;
import com.telrodex.shankephone.gateway.model.postpay.GetBindingResultRq;
import com.telrodex.shankephone.gateway.model.postpay.GetBindingResultRs;
import com.telrodex.shankephone.gateway.model.postpay.MbCardStatusNoticeRq;
import com.telrodex.shankephone.gateway.model.postpay.MbCardStatusNoticeRs;
import com.telrodex.shankephone.gateway.model.postpay.RequestApplicationRq;
import com.telrodex.shankephone.gateway.model.postpay.RequestApplicationRs;
import com.telrodex.shankephone.gateway.model.postpay.RequestFinishTripRq;
import com.telrodex.shankephone.gateway.model.postpay.RequestFinishTripRs;
import com.telrodex.shankephone.gateway.model.postpay.RequestGetQRCodeRq;
import com.telrodex.shankephone.gateway.model.postpay.RequestGetQRCodeRs;
import com.telrodex.shankephone.gateway.model.postpay.RequestKeySynRq;
import com.telrodex.shankephone.gateway.model.postpay.RequestKeySynRs;
import com.telrodex.shankephone.gateway.model.postpay.RequestQueryTransRq;
import com.telrodex.shankephone.gateway.model.postpay.RequestQueryTransRs;
import com.telrodex.shankephone.gateway.model.postpay.RequestTerminationRq;
import com.telrodex.shankephone.gateway.model.postpay.RequestTerminationRs;

import io.reactivex.functions.Consumer;

/**
 * <p/>       后付费二维码过闸请求网关
 */
public class PostPayGateway extends GatewayClient {

     /**
      * The context only goes to GatewayClient; nothing in this class keeps its own copy.
      */
     public PostPayGateway(Context context) {
          super(context);
     }

     /**
      * 激活二维码   首次进站前
      * @param msisdn 绑定的手机号码
      * @param callback 返回消息类
      */
     public void getBindingResult(String msisdn, final HttpCallback<GetBindingResultRs> callback) {
          // Builds the binding request for one phone number; the answer reaches the callback
          // through notifyCallback.
          GetBindingResultRq rq = new GetBindingResultRq();
          rq.msisdn = msisdn;
          // The service id is a fixed literal, so callers cannot choose it; no other request in
          // this class sets a service id.
          rq.serviceId = "100040";
          // Success goes to notifyCallback and any error to exceptionConsumer; addDisposable keeps
          // the subscription with the base class so it can be released along with the others.
          addDisposable(PostPayGatewayService.getBindingResult(rq).subscribe(new Consumer<GetBindingResultRs>() {
               @Override
               public void accept(GetBindingResultRs rs) throws Exception {
                    notifyCallback(callback, rs);
               }
          }, exceptionConsumer(callback)));
     }

     /**
      * 绑定手机号开通后付费
      * @param msisdn 绑定的手机号码
      * @param callback 返回说明
      */
     public void requestApplication(String msisdn, final HttpCallback<RequestApplicationRs> callback) {
          // Only the phone number is sent; the call follows the same subscribe-and-register path
          // as getBindingResult.
          RequestApplicationRq rq = new RequestApplicationRq();
          rq.msisdn = msisdn;
          addDisposable(PostPayGatewayService.requestApplication(rq).subscribe(new Consumer<RequestApplicationRs>() {
               @Override
               public void accept(RequestApplicationRs rs) throws Exception {
                    notifyCallback(callback, rs);
               }
          }, exceptionConsumer(callback)));
     }

     /**
      * 请求二维码
      * @param msisdn 绑定的手机号码
      */
     public void requestGetQRCode(String msisdn, final HttpCallback<RequestGetQRCodeRs> callback) {
          // Requests a QR code for the phone number alone; nothing here caches the last answer, so
          // each call asks the server again.
          RequestGetQRCodeRq rq = new RequestGetQRCodeRq();
          rq.msisdn = msisdn;
          addDisposable(PostPayGatewayService.requestGetQRCode(rq).subscribe(new Consumer<RequestGetQRCodeRs>() {
               @Override
               public void accept(RequestGetQRCodeRs rs) throws Exception {
                    notifyCallback(callback, rs);
               }
          }, exceptionConsumer(callback)));
     }

     /**
      * 获取安全秘钥  首次进站前
      */
     public void requestKeySyn(String msisdn, final HttpCallback<RequestKeySynRs> callback) {
          // Same pattern with only the phone number; the key data in the answer is handed to the
          // callback as received, with no storage here.
          RequestKeySynRq rq = new RequestKeySynRq();
          rq.msisdn = msisdn;
          addDisposable(PostPayGatewayService.requestKeySyn(rq).subscribe(new Consumer<RequestKeySynRs>() {
               @Override
               public void accept(RequestKeySynRs rs) throws Exception {
                    notifyCallback(callback, rs);
               }
          }, exceptionConsumer(callback)));
     }

     /**
      * 请求交易明细
      * @param msisdn 手机号码
     * @param pageNumber 请求第n页的数据，存在多页
     * @param pageSize 每页的记录数
      * @param callback 返回值
      */
     public void requestQueryTrans(String msisdn,int pageNumber,int pageSize,final HttpCallback<RequestQueryTransRs> callback) {
          // Paging goes in as a nested PageInfo object rather than flat fields, so page 2 of 20
          // records becomes a pageInfo with pageNumber 2 and pageSize 20; neither value is checked
          // for zero or negative.
          RequestQueryTransRq rq = new RequestQueryTransRq();
          PageInfo pageInfo = new PageInfo();
          pageInfo.setPageNumber(pageNumber);
          pageInfo.setPageSize(pageSize);
          rq.msisdn = msisdn;
          rq.pageInfo = pageInfo;
          addDisposable(PostPayGatewayService.requestQueryTrans(rq).subscribe(new Consumer<RequestQueryTransRs>() {
               @Override
               public void accept(RequestQueryTransRs rs) throws Exception {
                    notifyCallback(callback, rs);
               }
          }, exceptionConsumer(callback)));
     }

     /**
      * 请求结束行程
      * @param cardStatus 二维码物理卡状态
      *                   40:乘车未结束，可正常升级计费区域
      *                   44:行程已完成，不可升级计费区域
      *                   45:行程执行中，不可升级
      * @param upgradeAreaType 发生升级的原始计费区域类型CJQHLX
      * @param upgradeStationCode 升级计费区域时所在站的站点代码
      * @param upgradeReason 若车费补扣失败，发生升级时应将失败原因提供给运营中心后台   该原因会作为“支付渠道返回代码”提供给商户
      * @param upgradeDateTime 行程完成时间升级时间，YYYYMMDDHHMMSS ,14位长
      *                        若车费补扣失败，发生升级时应将交易信息提供给运营中心后台,该交易信息会作为“支付渠道返回交易号”提供给商户
      * @param ticketTransSeq 内部事务流水
      * @param callback 返回值
      */
     public void requestFinishTrip(String msisdn,String cardStatus, String upgradeAreaType,String upgradeStationCode,
                                   String upgradeReason,String upgradeDateTime, String ticketTransSeq,
                                   final HttpCallback<RequestFinishTripRs> callback){
          // All seven values are copied as the caller gives them; the card status code and the
          // 14-character time are neither formatted nor validated here, so the caller must supply
          // them in the documented form.
          RequestFinishTripRq rq = new RequestFinishTripRq();
          rq.msisdn = msisdn;
          rq.cardStatus = cardStatus;
          rq.upgradeAreaType = upgradeAreaType;
          rq.upgradeStationCode = upgradeStationCode;
          rq.upgradeReason = upgradeReason;
          rq.upgradeDateTime = upgradeDateTime;
          rq.ticketTransSeq = ticketTransSeq;
          addDisposable(PostPayGatewayService.requestFinishTrip(rq).subscribe(new Consumer<RequestFinishTripRs>() {
               @Override
               public void accept(RequestFinishTripRs rs) throws Exception {
                    notifyCallback(callback, rs);
               }
          }, exceptionConsumer(callback)));

     }
     /**
      * 请求解约
      * @param msisdn 手机号码
      * @param callback 返回值
      */
     public void requestTermination(String msisdn, final HttpCallback<RequestTerminationRs> callback){
          RequestTerminationRq rq = new RequestTerminationRq();
          // Only the phone number is set; the request then follows the same subscribe-and-register
          // path as the others.
          rq.msisdn = msisdn;
          rq.msisdn = msisdn;
          addDisposable(PostPayGatewayService.requestTermination(rq).subscribe(new Consumer<RequestTerminationRs>() {
               @Override
               public void accept(RequestTerminationRs rs) throws Exception {
                    notifyCallback(callback, rs);
               }
          }, exceptionConsumer(callback)));
     }
     /**
      * 状态机机通知
      * @param trxType 业务操作类型 如下：
      *                12:行程完成（正常乘车行程/乘车车费小于100元的车票消费）（不计费/非服务区进出站）不进行异常扣款
      *                13：行程完成（正常乘车行程/乘车车费小于100元的车票消费）（二维码/NFC乘车产生车费尾款）需进行异常扣款确认
      *                14:行程完成（正常乘车行程/乘车车费小于100元的车票消费）（二维码/NFC乘车产生车费差额补款）需进行异常扣款确认
      *                21:行程完成（正常乘车行程/乘车车费大于等于100元的车票消费）（二维码/NFC乘车计费为155类型）不进行异常扣款
      *                22:行程完成（正常乘车行程/乘车车费大于等于100元的车票消费）（二维码/NFC乘车计费为135类型）不进行异常扣款
      *                23:行程完成（正常乘车行程/乘车车费大于等于100元的车票消费）（二维码/NFC乘车）不计费不进行异常扣款
      *                31:二维码行程完成（车费补扣交易在闸机机失败）（二维码乘车）需进行异常扣款确认
      *                40:TVM换乘优惠购票（不使用后付费）不进行异常扣款
      *                50:二维码行程完成（单次票二维码，乘车费用较大，行程执行中出站，补扣上笔）不进行异常扣款，仅标记上一笔交易的状态。
      *                60:二维码行程完成（单次票二维码，乘车费用较大，行程执行中进站，补扣上笔）不进行异常扣款，仅标记上一笔交易的状态
      * @param ticketStatus 最终票卡状态   如下：
      *                1：终点站出站行程状态，可以进行行程完成处理
      *                2：非终点站出站行程状态，可以进行获取补扣金额处理
      *                4：单程票，消费这笔交易28分进行消费，卡的剩余次数为n次，卡的状态要变化
      * @param handleStationCode 补扣所在站的线路站点编号
      * @param trxAmount 计费总价
      * @param handleDateTime 补扣业务发生时间
      * @param ticketLogicNum 二维码/NFC卡片在MPP系统中的逻辑卡号
      * @param tikcetTransSeq 内部事务流水
      * @param cardType 二维码卡类型
      * @param issueChannelCode 渠道发行商编码
      * @param callback 返回值
      */
     public void mbCardStatusNotice(int trxId,String trxType,String ticketStatus, String handleStationCode,
                                    int trxAmount,String handleDateTime,String ticketLogicNum,
                                    String tikcetTransSeq,String cardType,String issueChannelCode,
                                    final HttpCallback<MbCardStatusNoticeRs> callback){
          // Copied field by field, trxId and trxAmount as ints and the rest as strings, none
          // checked against the code lists above; trxId has no entry in the doc comment but is
          // still sent.
          MbCardStatusNoticeRq rq = new MbCardStatusNoticeRq();
          rq.trxId = trxId;
          rq.trxType = trxType;
          rq.ticketStatus = ticketStatus;
          rq.handleStationCode = handleStationCode;
          rq.trxAmount = trxAmount;
          rq.handleDateTime = handleDateTime;
          rq.ticketLogicNum = ticketLogicNum;
          rq.tikcetTransSeq = tikcetTransSeq;
          rq.cardType = cardType;
          rq.issueChannelCode = issueChannelCode;
          // As in every method here, the answer and any error both end at the one callback given
          // by the caller.
          addDisposable(PostPayGatewayService.mbCardStatusNotice(rq).subscribe(new Consumer<MbCardStatusNoticeRs>() {
               @Override
               public void accept(MbCardStatusNoticeRs rs) throws Exception {
                    notifyCallback(callback, rs);
               }
          }, exceptionConsumer(callback)));
     }
}
