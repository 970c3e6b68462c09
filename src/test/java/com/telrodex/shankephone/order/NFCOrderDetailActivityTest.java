/*
 * Drives NFCOrderDetailActivity against a local StubServer. Each test signs a phone number in
 * through the gateway, has the server create an unpaid top-up order, then opens the detail screen
 * with an OrderBigData extra that names only that order, and checks the texts the screen fills in.
 * setUp must run first, because it builds the base URL that post sends every request to. The
 * screen loads its data asynchronously, so the test polls the main looper until the order number
 * shows before asserting.
 */
package com.telrodex.shankephone.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.componentservice.order.model.OrderBigData;
import com.telrodex.testing.ViewTexts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Scanner;

import stubs.server.StubServer;

/**
 * The detail of an SE card top-up order shows the order, its card and its status as the
 * gateway reports them.
 */
@RunWith(RobolectricTestRunner.class)
public class NFCOrderDetailActivityTest {

    /**
     * URL prefix made of the loopback address and the port StubServer.start returned; it is set
     * per test in setUp and read by post.
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        // StubServer.start returns the port it listens on, so the port is never hard-coded here.
        base = "http://127.0.0.1:" + StubServer.start(StubServer.DEFAULT_PORT);
    }

    @After
    public void tearDown() {
        // Pairs with the start in setUp, so each test gets its own server.
        StubServer.stop();
    }

    @Test
    public void unpaidTopUpShowsItsCardAndAsksForPayment() throws Exception {
        // The order number is made by the server, so the screen's text can only match it once the
        // order has been read back from the gateway.
        String orderNo = newTopUpOrder("13800000001", "8800001234");
        // The extra carries no status and no card number, so the status and card assertions below
        // can only pass if the screen asks the gateway for them.
        OrderBigData order = new OrderBigData();
        order.ORDER_NO = orderNo;
        order.CITY_CODE = "4401";
        order.CATEGORY_CODE = "CSDT";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NFCOrderDetailActivity.class)
                .putExtra("order_nfc_order_detail", order);
        NFCOrderDetailActivity activity = Robolectric.buildActivity(NFCOrderDetailActivity.class, intent).setup().get();
        TextView code = (TextView) activity.findViewById(R.id.tv_order_code);
        // Polls at most 100 times, 50 ms apart, which is about 5 s. The sleep gives the network
        // answer time to arrive, and idling the main looper runs the callbacks it posted. The loop
        // stops early once the order code matches.
        for (int i = 0; i < 100 && !orderNo.equals(code.getText().toString()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // If polling ran out, this fails and shows the last text displayed.
        assertEquals(orderNo, code.getText().toString());
        // The card label is the card_name string with the card number given at creation appended
        // directly, with no separator.
        assertEquals(activity.getString(R.string.card_name) + "8800001234", text(activity, R.id.tv_card_num));
        assertEquals(activity.getString(R.string.status_un_pay), text(activity, R.id.tv_order_status));
        // For an unpaid order the right button offers payment.
        assertEquals(activity.getString(R.string.st_order_detail_pay_order), text(activity, R.id.tv_right));
        assertEquals(Collections.emptyList(), ViewTexts.spelledIds(activity.getWindow().getDecorView()));
    }

    /** Signs a user in on the stand-in server and has it create an unpaid top-up of the SE card. */
    private String newTopUpOrder(String phone, String cardNumber) throws Exception {
        // The answer to the code request is ignored; the call only makes the server hold a code
        // that lastSmsCode can return.
        post("m1/skpuser/ci/client/sendAuthCodeForLogin", "{\"msisdn\":\"" + phone + "\"}", "");
        // Logs in with that code. The returned token authorizes the order creation through the
        // "token" header.
        String token = post("m1/skpuser/ci/client/requestWalletLoginBySms", "{\"msisdn\":\"" + phone
                + "\",\"authCode\":\"" + StubServer.lastSmsCode(phone) + "\"}", "").get("token").getAsString();
        return post("s6/corpay/ci/topup/generateCustomerorder", "{\"serviceId\":\"100001\",\"amount\":\"2000\",\"logicCardNum\":\""
                + cardNumber + "\",\"cardBalance\":500,\"deviceName\":\"SIM\"}", token).get("orderNo").getAsString();
    }

    /**
     * POSTs a JSON body to base + "/gateway/" + path, with the token header set (empty before
     * login), and parses the whole reply as a JSON object. On an error status,
     * HttpURLConnection.getInputStream throws an IOException, so the test fails there.
     */
    private JsonObject post(String path, String body, String token) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(base + "/gateway/" + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        connection.setRequestProperty("token", token);
        // Closing the output stream completes the request body before the reply is read.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // With the "\\A" delimiter, next() returns the whole stream as one token. An empty
            // reply makes next() throw NoSuchElementException.
            return JsonParser.parseString(scanner.useDelimiter("\\A").next()).getAsJsonObject();
        }
    }

    /**
     * Throws if the id is absent from the layout or is not a TextView.
     */
    private static String text(NFCOrderDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
