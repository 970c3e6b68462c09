/*
 * Tests the pay service that ARouter returns for /pay/service against StubServer, with PHONE
 * logged in by SMS before each test. Each call is handed a Result, which serves as either callback
 * form the provider uses. The test then blocks in Result.await for data or in awaitFailure for an
 * error code. The tests chain gateway answers: a redeemed coupon's id is looked for in the history
 * and in the match, and is then priced.
 */
package com.telrodex.shankephone.component.pay.garnonix;

import static com.telrodex.shankephone.component.pay.garnonix.PayTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.http.ErrorCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.shankephone.componentservice.common.HttpResultCallback;
import com.telrodex.shankephone.componentservice.order.model.GetCouponHisRs;
import com.telrodex.shankephone.componentservice.order.model.GetPreferentialRs;
import com.telrodex.shankephone.componentservice.order.model.MatchConditionRs;
import com.telrodex.shankephone.componentservice.order.model.RedeemCodeRs;
import com.telrodex.shankephone.componentservice.pay.IPayService;
import com.telrodex.shankephone.componentservice.pay.callback.PayStatusListener;
import com.telrodex.shankephone.componentservice.pay.model.CurrencyStatisticsRs;
import com.telrodex.shankephone.componentservice.pay.model.GetRandomCouponRs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.StubServer;

/**
 * The pay provider's gateway and wallet jobs, reached as callers reach them
 * through "/pay/service", for a user logged in by SMS.
 */
@RunWith(RobolectricTestRunner.class)
public class PayServiceJobsTest {

    private Activity activity;
    private IPayService service;

    @Before
    public void setUp() throws Exception {
        // The server has to be up before logIn, which waits on an SMS code from it.
        StubServer.start(StubServer.DEFAULT_PORT);
        PayTestSupport.logIn();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Built by route, so the test exercises whatever the route is wired to.
        service = (IPayService) ARouter.getInstance().build("/pay/service").navigation();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void tokenRandomCouponAndShareUrlComeFromTheGateway() throws Exception {
        // Starts from an empty token, so a non-empty answer has to come from the call.
        MApplication.getInstance().setGarnonixToken("");
        Result<String> token = new Result<>();
        service.fetchGarnonixToken(activity, token);
        assertFalse(token.await().isEmpty());

        Result<GetRandomCouponRs> coupon = new Result<>();
        service.requestRandomCoupon(activity, PayTestSupport.PHONE, coupon);
        assertNotNull(coupon.await().couponNum);

        Result<String> url = new Result<>();
        service.getShareUrl(activity, "B1", "1", url);
        // await can be called again here: data is already set, so it returns at once.
        assertTrue(url.await(), url.await().contains("/share/coupon?from=") && url.await().contains("type=B1"));
    }

    @Test
    public void aRedeemedCodeJoinsTheCouponHistoryAndCannotBeRedeemedTwice() throws Exception {
        Result<RedeemCodeRs> redeemed = new Result<>();
        service.redeemCode(activity, "welcome2026", redeemed);
        // The first entry of the redeem answer carries the new coupon's id.
        String couponId = redeemed.await().resultSet.get(0).couponId;

        Result<GetCouponHisRs> history = new Result<>();
        service.getCouponHistory(activity, "1", "", history);
        // The redeemed coupon is expected as the last entry of the history.
        assertEquals(couponId, history.await().resultSet.get(history.await().resultSet.size() - 1).couponId);

        Result<RedeemCodeRs> again = new Result<>();
        service.redeemCode(activity, "WELCOME2026", again);
        // The same code in upper case is refused with 3004, so the test expects codes to be
        // matched regardless of case.
        assertEquals("3004", again.awaitFailure());
    }

    @Test
    public void marketingPriceMatchesCouponsAndCoinsAndPricesTheChoice() throws Exception {
        Result<RedeemCodeRs> redeemed = new Result<>();
        service.redeemCode(activity, "WELCOME2026", redeemed);
        String couponId = redeemed.await().resultSet.get(0).couponId;

        Result<MatchConditionRs> match = new Result<>();
        // An amount of 1500, an empty JSON list and the app's city code; the redeemed coupon must
        // be among the matches.
        service.queryMatchCondition(activity, "P1", "1001", "S1", "1500", "[]", MApplication.getInstance().getCityCode(), match);
        assertTrue(match.await().resultSet.get(0).couponList.toString(), match.await().resultSet.get(0).couponList.toString().contains(couponId));

        Result<GetPreferentialRs> price = new Result<>();
        service.getPreferential(activity, "P1", "1001", "0", couponId, "1500", "S1", MApplication.getInstance().getCityCode(), price);
        // Priced with that coupon, 1500 falls to 1300, which is 200 less.
        assertEquals("1300", price.await().resultSet.get(0).payAmount);

        Result<CurrencyStatisticsRs> coins = new Result<>();
        service.getCurrencyStatistics(activity, PayTestSupport.PHONE, MApplication.getInstance().getCityCode(), coins);
        assertNotNull(coins.await().result.userCurrencyNum);
    }

    @Test
    public void aDeclinedPostPayAuthorisationReachesTheCallerAsAFailure() throws Exception {
        final List<String> outcome = new ArrayList<>();
        // The test expects this authorisation to be declined: onFailure fires and a toast says it
        // was cancelled.
        service.authorizePostPay(activity, PayTestSupport.PHONE, "", new PayStatusListener() {
            public void onSuccess() {
                outcome.add("authorised");
            }

            public void onFailure() {
                outcome.add("failed");
            }
        });
        assertEquals("failed", await(new Callable<String>() {
            public String call() {
                return outcome.isEmpty() ? null : outcome.get(0);
            }
        }));
        assertEquals("authorisation cancelled", ShadowToast.getTextOfLatestToast());
    }

    /** Both callback forms of the provider: the first answer, or the failure's code. */
    private static class Result<T> implements HttpResultCallback<T>, ErrorCallback<T> {
        T data;
        String failure;

        public void onFinish() {
        }

        public void onData(T value) {
            data = value;
        }

        public void onSuccess(T value) {
            data = value;
        }

        /**
         * Takes the code of the nested result when there is one, otherwise the outer code, as a
         * string.
         */
        public void onResult(HttpResult result) {
            failure = String.valueOf(result.getResult() == null ? result.getCode() : result.getResult().getCode());
        }

        public void onErrorCode(int code, String message) {
            failure = String.valueOf(code);
        }

        public void onError(String code, String message) {
            failure = code;
        }

        /**
         * Waits for either field, then fails the test if a failure code arrived, so a test that
         * expects data sees the error code in the assertion message.
         */
        T await() throws Exception {
            PayTestSupport.await(new Callable<Boolean>() {
                public Boolean call() {
                    return data != null || failure != null;
                }
            });
            assertEquals(null, failure);
            return data;
        }

        /**
         * Waits for a failure code only; a success leaves failure null, so that case ends in a
         * time-out.
         */
        String awaitFailure() throws Exception {
            return PayTestSupport.await(new Callable<String>() {
                public String call() {
                    return failure;
                }
            });
        }
    }
}
