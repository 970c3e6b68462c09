/*
 * Drives the takeaway address screens under Robolectric against a local stub server, with the
 * PHONE user logged in before each test. One test adds an address through the presenter and opens
 * its edit form from the book's list. It then saves a changed detail and deletes the address,
 * checking the server's own list after each step. The search tests open the search screen from the
 * input form. With no keyword a toast asks for one, while with the shadowed AMap tips fed from
 * ShadowAmapSearch.PLACES a typed keyword lists places, and the picked one is handed back as an
 * activity result to fill the form.
 */
package com.telrodex.shankephone.coffee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.coffee.address.presenter.AddressPresenter;
import com.telrodex.shankephone.coffee.address.view.CoffeeAddressActivity;
import com.telrodex.shankephone.coffee.address.view.InputAddressInfoActivity;
import com.telrodex.shankephone.coffee.address.view.SearchAddressActivity;
import com.telrodex.shankephone.component.ticket.TicketTestSupport;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.gateway.WalletGateway;
import com.telrodex.shankephone.gateway.model.coffeeaddress.GetSendAddressListRs;
import com.telrodex.shankephone.gateway.model.coffeeaddress.SendAddress;
import com.telrodex.testing.ShadowAmapSearch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;

import stubs.server.StubServer;

/**
 * A takeaway address of the book is edited and then deleted through the address screens,
 * on the server; the place search (AMap's online tips) first asks for a keyword, then lists the
 * places found and fills the form with the one picked.
 */
@RunWith(RobolectricTestRunner.class)
public class CoffeeAddressBookTest {

    /**
     * Login phone of every test, also used as the contact phone of the address the edit test
     * creates.
     */
    private static final String PHONE = "13800000068";

    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
        // The Application returned here is the context the tests build Intents with and the key
        // passed to getUserId.
        app = TicketTestSupport.routerOnThisApp();
        BizApplication.getInstance().setCityCode("4401");
        TicketTestSupport.login(app, PHONE);
    }

    @After
    public void tearDown() {
        // PLACES is static and so outlives a test; it is emptied here so places seeded by one
        // search test are not listed again by the next.
        ShadowAmapSearch.PLACES.clear();
        StubServer.stop();
    }

    /**
     * Only editsThenDeletesAnAddress assigns this, before it calls serverAddresses, which builds
     * its gateway from it.
     */
    private CoffeeAddressActivity book;

    /**
     * Reads the logged-in user's address list straight from the stub server: the callback puts its
     * answer into a queue that TicketTestSupport.await takes from, and anything other than a
     * GetSendAddressListRs there makes the cast throw ClassCastException.
     */
    private List<SendAddress> serverAddresses() throws Exception {
        BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
        new WalletGateway(book).getSendAddressList(ServiceLocator.getLoginService().getUserId(app),
                TicketTestSupport.<GetSendAddressListRs>httpCallback(answers));
        return ((GetSendAddressListRs) TicketTestSupport.await(answers)).sendAddressList;
    }

    @Test
    public void editsThenDeletesAnAddress() throws Exception {
        Intent intent = new Intent(app, CoffeeAddressActivity.class).putExtra("frome_type", 3);
        book = Robolectric.buildActivity(CoffeeAddressActivity.class, intent).setup().get();
        SendAddress address = new SendAddress();
        address.contactUserName = "张三";
        address.contactPhone = PHONE;
        address.gender = "M";
        address.area = "公园前";
        address.detailAddress = "1号";
        address.addressType = "1";
        address.latitude = 23.1262;
        address.longitude = 113.2646;
        // The address is added through the presenter, not through the form, with the book activity
        // as both constructor arguments.
        final AddressPresenter presenter = new AddressPresenter(book, book);
        presenter.addAddress(address);
        final RecyclerView list = (RecyclerView) book.findViewById(R.id.rl_view);
        // The add is not awaited on its own; each call reloads the list, pauses 100 ms and yields
        // true only when the adapter holds exactly one row, null otherwise.
        TicketTestSupport.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                presenter.loadAddresses(ServiceLocator.getLoginService().getUserId(app));
                Thread.sleep(100);
                return list.getAdapter().getItemCount() == 1 ? true : null;
            }
        });
        // A RecyclerView gets its child views during layout, so the list is sized to 1080 by 1920
        // first; without this getChildAt(0) would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).findViewById(R.id.tv_edit).performClick();
        // This Intent is reused below: once for the form that edits, once for a fresh form that
        // deletes.
        Intent edit = shadowOf(book).getNextStartedActivity();
        assertEquals(InputAddressInfoActivity.class.getName(), edit.getComponent().getClassName());

        InputAddressInfoActivity input = Robolectric.buildActivity(InputAddressInfoActivity.class, edit).setup().get();
        assertEquals("1号", ((EditText) input.findViewById(R.id.et_detail)).getText().toString());
        ((EditText) input.findViewById(R.id.et_detail)).setText("2号");
        input.findViewById(R.id.tv_save_info).performClick();
        // Up to 100 passes of idling plus 50 ms, about five seconds, for the form to finish after
        // the save tap.
        for (int i = 0; i < 100 && !input.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(input.isFinishing());
        List<SendAddress> saved = serverAddresses();
        assertEquals(1, saved.size());
        assertEquals("2号", saved.get(0).detailAddress);

        // A fresh form from the same edit Intent shows the saved address again and provides the
        // delete button.
        InputAddressInfoActivity again = Robolectric.buildActivity(InputAddressInfoActivity.class, edit).setup().get();
        again.findViewById(R.id.tv_delete_info).performClick();
        // Polls the server, not the screen, until the list is empty or about five seconds pass;
        // every pass is a new server call.
        for (int i = 0; i < 100 && !serverAddresses().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull(serverAddresses());
        assertTrue(serverAddresses().isEmpty());
    }

    @Test
    public void addressSearchAsksForAKeywordFirst() throws Exception {
        // Opened with an empty address_id and empty LatLngList and officeList lists.
        Intent intent = new Intent(app, InputAddressInfoActivity.class).putExtra("address_id", "")
                .putExtra("LatLngList", new ArrayList<>()).putExtra("officeList", new ArrayList<>());
        InputAddressInfoActivity input = Robolectric.buildActivity(InputAddressInfoActivity.class, intent).setup().get();
        input.findViewById(R.id.tv_select_address).performClick();
        Intent search = shadowOf(input).getNextStartedActivity();
        assertEquals(SearchAddressActivity.class.getName(), search.getComponent().getClassName());
        SearchAddressActivity activity = Robolectric.buildActivity(SearchAddressActivity.class, search).setup().get();
        // The keyword field is left empty; the toast is compared through the string resource
        // rather than its text.
        activity.findViewById(R.id.search).performClick();
        assertEquals(activity.getString(R.string.coffee_search_address_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(shadows = ShadowAmapSearch.ShadowInputtips.class, instrumentedPackages = "com.amap.api.services")
    public void addressSearchListsThePlacesAndFillsTheFormWithThePickedOne() throws Exception {
        // Two places are seeded, but after typing the keyword only one row is awaited; that row's
        // name is the text the form must receive at the end.
        ShadowAmapSearch.PLACES.add(new PoiItem("", new LatLonPoint(23.1262, 113.2646), "公园前地铁站", "越秀区"));
        ShadowAmapSearch.PLACES.add(new PoiItem("", new LatLonPoint(23.1290, 113.2700), "北京路步行街", "越秀区"));
        Intent intent = new Intent(app, InputAddressInfoActivity.class).putExtra("address_id", "")
                .putExtra("LatLngList", new ArrayList<>()).putExtra("officeList", new ArrayList<>());
        InputAddressInfoActivity input = Robolectric.buildActivity(InputAddressInfoActivity.class, intent).setup().get();
        input.findViewById(R.id.tv_select_address).performClick();
        Intent search = shadowOf(input).getNextStartedActivity();
        SearchAddressActivity activity = Robolectric.buildActivity(SearchAddressActivity.class, search).setup().get();
        ((EditText) activity.findViewById(R.id.edt_station)).setText("公园前");
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rl_view);
        // Setting the keyword text alone starts the search; no button is tapped before the list is
        // awaited.
        TicketTestSupport.await(() -> list.getAdapter().getItemCount() == 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).findViewById(R.id.ll_parent).performClick();
        // Picking a row finishes the search screen with a result; Robolectric does not deliver it
        // on its own, so receiveResult hands the code and Intent to the input form.
        assertTrue(activity.isFinishing());
        shadowOf(input).receiveResult(search, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        assertEquals("公园前地铁站", ((EditText) input.findViewById(R.id.tv_select_address)).getText().toString());
    }

    @Test
    @Config(shadows = ShadowAmapSearch.ShadowInputtips.class, instrumentedPackages = "com.amap.api.services")
    public void leavingTheSearchBeforeThePlacesArriveDoesNotCrash() throws Exception {
        // A seeded place means a tip answer exists that could arrive after the screen is gone.
        ShadowAmapSearch.PLACES.add(new PoiItem("", new LatLonPoint(23.1262, 113.2646), "公园前地铁站", "越秀区"));
        ActivityController<SearchAddressActivity> search = Robolectric.buildActivity(SearchAddressActivity.class,
                new Intent(app, SearchAddressActivity.class)).setup();
        ((EditText) search.get().findViewById(R.id.edt_station)).setText("公园前");
        // the user goes back while the place tips are still on their way
        search.pause().stop().destroy();
        // Idling after destroy runs what was queued for the main thread, where a late tip answer
        // would meet the destroyed screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(search.get().isDestroyed());
    }
}
