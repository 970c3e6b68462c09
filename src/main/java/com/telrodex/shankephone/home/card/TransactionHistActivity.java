/*
 * Shows a card's transaction history in a list that can be filtered to all records, records of
 * type "02", or every other type. onCreate reads the service id and device address from the
 * intent, and loadTransactions then picks a source by that id: SeManager's async list, the
 * bracelet manager's command exchange, or a serialized "trans_list" extra. Each source ends by
 * copying the same records into allRecords and displayedRecords and notifying RecordListAdapter.
 * For the bracelet, the BraceletCallback methods chain connect, power on, transceive, parse and
 * power off. Parsing runs on a worker thread, and its result is posted back to the UI thread.
 */
package com.telrodex.shankephone.home.card;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telrodex.basicview.notice.NoticeDialog;
import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.util.HexUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.home.card.bracelet.BraceletCallback;
import com.telrodex.shankephone.home.card.bracelet.BraceletManager2;
import com.telrodex.shankephone.home.card.seservice.SeManager;
import com.telrodex.shankephone.home.card.seservice.instance.TransactionRecord;
import com.telrodex.shankephone.view.AnimatedDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The activity is the click listener for the back button and the type selector, and also the
 * BraceletCallback that loadTransactions registers and onDestroy removes.
 */
public class TransactionHistActivity extends BaseBizActivity implements View.OnClickListener, BraceletCallback {

    private static final String TAG = "TransactionHistActivity";

    private TextView titleView;
    /**
     * Rows the list actually shows; filterRecords rebuilds them from allRecords, so switching
     * filters never loses data.
     */
    private ArrayList<TransactionRecord> displayedRecords = new ArrayList<>();
    /**
     * Each load replaces this list as a whole, and every filter reads from it.
     */
    private ArrayList<TransactionRecord> allRecords = new ArrayList<>();//存该卡所有交易
    private String topUpDateLabel;
    private String consumeDateLabel;
    private String consumeAmountLabel;
    private String topUpAmountLabel;
    private int colorYellow;
    private int colorGreen;
    private int colorOrange;
    private int colorPurple;
    private int colorBlue;
    private Drawable bgYellow;
    private Drawable bgGreen;
    private Drawable bgOrange;
    private Drawable bgPurple;
    private Drawable bgBlue;
    private RecordListAdapter recordAdapter;
    /**
     * Entries of the drop-down; a tapped row's position goes straight to filterRecords, so its
     * cases 0, 1 and 2 follow this order.
     */
    private List<String> typeNames;
    private ListView typeListView;

    /**
     * The parsers skip indices 0 to 2; from index 3 on, each string is one record for parseRecord.
     */
    private List<String> rawRecords = new ArrayList<>();//手环返回的十六进制记录

    /**
     * Used only by the "100016" branch of loadTransactions.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();

    private String serviceId;
    /**
     * Drawn on rows of type "02"; set once in onCreate from the service id.
     */
    private int serviceIcon;//记录上的图标

    /**
     * Stays null unless serviceId is "100007". The connect prompt and the bracelet callbacks that
     * dereference it are set up only in that branch.
     */
    private BraceletManager2 braceletManager;
    /**
     * Separate from the app-wide dialog driven by showProgressDialog and dismissProgressDialog;
     * this one carries connect and transfer messages and is closed by hideInfoDialog.
     */
    private AnimatedDialog progressDialog;//加载圈
    private NoticeDialog confirmDialog;

    /**
     * Listener for the connect prompt: the left button starts a connection and the right one does
     * nothing.
     */
    private NoticeDialog.ButtonClickListener confirmListener = new NoticeDialog.ButtonClickListener() {
        @Override
        public void onRightButtonClicked(View view) {
        }

        @Override
        public void onLeftButtonClicked(View view) {
            // When Bluetooth is off, only a toast is shown and the prompt is not reopened.
            if (BizApplication.getInstance().isBluetoothEnabled()) {
                showInfoDialog(getString(R.string.dialog_conect));
                // The outcome comes back through onBraceletConnectSuccess or one of the error,
                // timeout or disconnect callbacks.
                braceletManager.connectDevice(address);
            } else {
                showToast(getString(R.string.bluetooth_disabled));
            }
        }
    };
    /**
     * Device address from the intent; only the connect button reads it.
     */
    private String address;
    private String placeholder;
    private int placeholderInt;
    private int placeholderInt2;
    /**
     * True while the collapse animation runs; hideDropDown ignores calls while it is set, so the
     * animation is not restarted halfway.
     */
    private boolean animating = false;
    /**
     * Matches the fourteen hex digits taken from a record's seven time bytes.
     */
    private SimpleDateFormat compactDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");//压缩数据格式

    /**
     * The form stored in TransactionRecord dates; sortByDateDesc parses it back to compare
     * records.
     */
    private SimpleDateFormat displayDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//展示数据格式

    /**
     * Resources and views are set up before loadTransactions because its callbacks use
     * recordAdapter, the dialogs and the loaded labels.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug(TAG, "onCreate");
        setContentView(R.layout.transacion_list);
        loadResources();
        initViews();
        address = getIntent().getStringExtra("address");
        serviceId = getIntent().getStringExtra("service_id");
        LogUtils.debug(TAG, "serviceId = " + serviceId);
        // Icon choice: "100001" gets the card icon, any other non-empty id the watch icon, and a
        // null or empty id the card icon.
        if (!TextUtils.isEmpty(serviceId)) {//serviceId 有值
            if (serviceId.equals("100001")) {//如果是卡
                serviceIcon = R.drawable.icon_recharge_card;
            } else {
                serviceIcon = R.drawable.icon_recharge_watch;
            }
        } else {
            serviceIcon = R.drawable.icon_recharge_card;
        }
        // The intent is passed on because the "100016" branch reads its records from an extra.
        loadTransactions(getIntent());
    }

    private void initViews() {
        findViewById(R.id.back).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        ListView listView = (ListView) findViewById(R.id.listView);
        recordAdapter = new RecordListAdapter();
        listView.setAdapter(recordAdapter);
        // Touching the record list collapses an open type drop-down; returning false lets the list
        // still scroll and handle the touch.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (typeListView.getVisibility() == View.VISIBLE) {
                    hideDropDown(typeListView);
                }
                return false;
            }
        });//全部 ，充值，消费切换
        typeListView = (ListView) findViewById(R.id.typeList);
        typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideDropDown(typeListView);
                // Hide first, then filter, so the list refreshes while the drop-down is
                // collapsing.
                filterRecords(position);
            }
        });
        typeListView.setAdapter(new TypeListAdapter(this));
        findViewById(R.id.lly_select_type).setOnClickListener(this);

        // One two-button prompt, reused each time the bracelet is found disconnected.
        confirmDialog = new NoticeDialog(this, NoticeDialog.TYPE_TWO_BUTTON);
        confirmDialog.setTitleText(getString(R.string.basiclib_dialog_head));
        confirmDialog.setButtonTexts(getString(R.string.basiclib_ok), getString(R.string.basiclib_cancel));
        confirmDialog.setButtonClickListener(confirmListener);

        titleView.setText(getString(R.string.transaction_all));
    }

    /**
     * Rebuilds displayedRecords from allRecords. Position 0 copies all, 1 keeps type "02", and 2
     * keeps every other type, including "99". Any other position leaves the list empty but still
     * refreshes it. getType() must be non-null, or equals throws.
     */
    private void filterRecords(int position) {
        displayedRecords.clear();//记录全空
        switch (position) {
            case 0://全部
                displayedRecords.addAll(allRecords);
                titleView.setText(getString(R.string.transaction_all));
                break;
            case 1://充值
                titleView.setText(getString(R.string.top_up_detail));
                for (TransactionRecord record : allRecords) {
                    if (record.getType().equals("02")) {
                        displayedRecords.add(record);
                    }
                }
                break;
            case 2://消费
                titleView.setText(getString(R.string.consume_detail));
                for (TransactionRecord record : allRecords) {
                    if (!record.getType().equals("02")) {
                        displayedRecords.add(record);
                    }
                }
                break;
        }
        recordAdapter.notifyDataSetChanged();
    }

    private void loadResources() {
        topUpDateLabel = getString(R.string.top_up_date);
        consumeDateLabel = getString(R.string.consume_date);
        consumeAmountLabel = getString(R.string.consume_amount);
        topUpAmountLabel = getString(R.string.top_up_amount);

        // Colours and backgrounds are loaded once here, so the RecordViewHolder style methods need
        // no resource lookups per row.
        colorGreen = getResources().getColor(R.color._1BBC9D);
        colorYellow = getResources().getColor(R.color.FDCC06);
        colorOrange = getResources().getColor(R.color.FCAC3A);
        colorPurple = getResources().getColor(R.color._9A58B9);
        colorBlue = getResources().getColor(R.color._60ACE0);

        bgYellow = getResources().getDrawable(R.drawable.bg_yellow);
        bgGreen = getResources().getDrawable(R.drawable.bg_green);
        bgOrange = getResources().getDrawable(R.drawable.bg_orange);
        bgPurple = getResources().getDrawable(R.drawable.bg_purple);
        bgBlue = getResources().getDrawable(R.drawable.bg_blue);

        // Arrays.asList gives a fixed-size view of the array, which TypeListAdapter only reads.
        typeNames = Arrays.asList(getResources().getStringArray(R.array.Transaction_type));
    }

    /**
     * Creates the info dialog lazily and updates its message. It shows and animates the dialog
     * only if it is not already doing so, so repeated calls just change the text.
     */
    public void showInfoDialog(String message) {
        LogUtils.debug(TAG, "appendInteractiveInfoAndShow = " + message);
        if (progressDialog == null) {
            progressDialog = AnimatedDialog.create(this);
        }
        progressDialog.setMessage(message);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        LogUtils.debug(TAG, "dialog.isAnimationStart() = " + progressDialog.isAnimationStart());
        if (!progressDialog.isAnimationStart()) {
            progressDialog.startAnimation();
        }
        LogUtils.debug(TAG, "dialog.isShowing() = " + progressDialog.isShowing());
    }

    //显示加载进度圈
    private void showProgressDialog(String content) {
        // The dialog is taken from BizApplication, so dismissProgressDialog closes it through the
        // same shared object.
        LogUtils.debug(TAG, "showProgressDialog");
        BizApplication.getInstance().getProgressDialog(this, content).show();
    }

    //隐藏加载进度圈
    public void dismissProgressDialog() {
        LogUtils.debug(TAG, "dismissProgressDialog");
        BizApplication.getInstance().dismissProgressDialog();
    }

    private void loadTransactions(final Intent intent) {
        // Every branch closes this dialog. It closes at once for unknown ids or a missing bracelet
        // manager, and otherwise when that source's data or bracelet callback arrives.
        showProgressDialog("");
        if ("100001".equals(serviceId)) {//如果是卡

            // The callback replaces both lists with the loaded records; a null list just clears
            // them, leaving the screen empty.
            BizApplication.getInstance().getSeManager().asyncGetAllTransactionList(new SeManager.EmptyCallback() {

                @Override
                public void onRecordsLoaded(ArrayList<TransactionRecord> records) {
                    super.onRecordsLoaded(records);
                    dismissProgressDialog();//隐藏加载进度圈
                    dismissProgressDialog();

                    displayedRecords.clear();
                    allRecords.clear();
                    if (records != null) {
                        displayedRecords.addAll(records);
                        allRecords.addAll(records);
                    }
                    recordAdapter.notifyDataSetChanged();
                }
            });

        } else if ("100007".equals(serviceId)) {//如果是手环
            // This activity is registered for bracelet callbacks. If connected, it powers on,
            // which leads through onBraceletPowerOnSuccess to the transfer; if not, it asks the
            // user to connect.
            braceletManager = BizApplication.getInstance().getCssBraceletManager();
            if (braceletManager != null) {
                braceletManager.setCallback(this);
                boolean DeviceConnected = braceletManager.isDeviceConnected();
                if (!DeviceConnected) {//断开
                    LogUtils.error(TAG, "DeviceConnected false");
                    dismissProgressDialog();//隐藏加载进度圈
                    showConnectPrompt();//提示连接手环
                } else {
                    LogUtils.error(TAG, "DeviceConnected ");
                    braceletManager.powerOn();
                }
            } else {
                dismissProgressDialog();//隐藏进度
            }
        } else if ("100016".equals(serviceId)) {
            // The task only posts back to the UI thread, so reading the extra and filling the
            // lists both happen there.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The extra must hold TransactionRecord elements, because
                            // RecordListAdapter casts each item to that type; a null extra leaves
                            // the lists unchanged.
                            List<?> records = (List<?>) intent.getSerializableExtra("trans_list");
                            if (records != null) {
                                displayedRecords.clear();
                                displayedRecords.addAll((List<TransactionRecord>) records);
                                allRecords.clear();
                                allRecords.addAll((List<TransactionRecord>) records);
                                recordAdapter.notifyDataSetChanged();
                            }
                            dismissProgressDialog();
                        }
                    });
                }
            });
        } else {
            dismissProgressDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.debug(TAG, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.debug(TAG, "onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering keeps the bracelet manager from calling into a finished activity.
        if (braceletManager != null) {
            braceletManager.removeCallback(this);
        }
        LogUtils.debug(TAG, "onDestroy");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            // The same header toggles the drop-down: it opens when hidden and collapses when
            // visible.
            case R.id.lly_select_type:
                if (typeListView.getVisibility() == View.VISIBLE) {
                    hideDropDown(typeListView);
                } else {
                    showDropDown(typeListView);
                }
                break;
        }
    }

    private void showDropDown(View view) {
        view.setVisibility(View.VISIBLE);
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.drop_down_in));
    }

    /**
     * Hides with an animation only when the view is visible and no collapse is running. The view
     * becomes INVISIBLE, not GONE, at the end, so it keeps its layout space.
     */
    private void hideDropDown(final View view) {
        if (!animating && view.getVisibility() == View.VISIBLE) {
            Animation collapseAnimation = AnimationUtils.loadAnimation(this, R.anim.drop_down_out);
            view.startAnimation(collapseAnimation);
            collapseAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.INVISIBLE);
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }


    //隐藏交互信息对话框
    public void hideInfoDialog() {
        // Cancels the info dialog if one was ever created; a later showInfoDialog reuses the same
        // instance.
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }


    private void powerOnBracelet() {
        braceletManager.powerOn();
    }

    /**
     * After a connection made from the prompt, it goes straight on to power on, joining the same
     * chain as the already-connected case in loadTransactions.
     */
    @Override
    public void onBraceletConnectSuccess() {
        LogUtils.debug(TAG, "onBraceletConnectSuccess");
        dismissProgressDialog();//隐藏loading
        hideInfoDialog();
        powerOnBracelet();
    }

    @Override
    public void onBraceletConnectError() {
        LogUtils.debug(TAG, "onBraceletConnectErro");
        dismissProgressDialog();
        hideInfoDialog();
        showToast(getString(R.string.dialog_erro));
    }

    @Override
    public void onBraceletDisconnect() {
        LogUtils.debug(TAG, "onBraceletDisconnect");
        hideInfoDialog();
        showToast(getString(R.string.dialog_disconect));
    }

    @Override
    public void onBraceletConnectTimeout() {
        LogUtils.debug(TAG, "onBraceletConnectTimeout");
        hideInfoDialog();
        showToast(getString(R.string.dialog_timeout));
    }

    /**
     * A successful power on is what starts the history transfer; the info dialog then shows the
     * transfer message.
     */
    @Override
    public void onBraceletPowerOnSuccess() {
        LogUtils.debug(TAG, "onBraceletPowerOnSuccess");
        dismissProgressDialog();
        transferHistory();//手环调用方法
    }

    @Override
    public void onBraceletPowerOnFailed() {
        LogUtils.debug(TAG, "onBraceletPowerOnFailed");
        dismissProgressDialog();
        hideInfoDialog();
        showToast(getString(R.string.dialog_conn_error));
    }

    /**
     * Receives the responses to the commands sent by transferHistory, one string per command.
     * Parsing starts on a worker thread while the bracelet is powered off right away.
     */
    @Override
    public void onBraceletCommSuccess(final ArrayList<String> result) {
        LogUtils.debug(TAG, "onBraceletCommSuccess");
        if (rawRecords != null) {
            rawRecords.clear();
            rawRecords.addAll(result);
        }
        parseBraceletRecords();
        powerOffBracelet();
    }

    /**
     * Decodes rawRecords on a new thread, sorts the result newest first, and then replaces both
     * lists on the UI thread.
     */
    private void parseBraceletRecords() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<TransactionRecord> records = new ArrayList<TransactionRecord>();
                // Starts at index 3: with five responses, only indices 3 and 4 are parsed as
                // records.
                for (int i = 3; i < rawRecords.size(); i++) {
                    String record = rawRecords.get(i);
                    LogUtils.error(TAG, "record= " + record);
                    parseRecord(records, HexUtils.hexStringToBytes(record));
                }
                sortByDateDesc(records);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        displayedRecords.clear();
                        displayedRecords.addAll(records);
                        allRecords.clear();
                        allRecords.addAll(records);
                        recordAdapter.notifyDataSetChanged();

                    }
                });
            }
        }).start();

    }

    @Override
    public void onBraceletCommError() {
        LogUtils.debug(TAG, "onBraceletCommErro");
        dismissProgressDialog();
        hideInfoDialog();
        showToast(getString(R.string.dialog_conn_error));
    }

    @Override
    public void onBraceletDisconnectError() {
        LogUtils.debug(TAG, "onBraceletDisconnectErro");
        dismissProgressDialog();
    }

    /**
     * Last step of a successful transfer; only the info dialog is left to close.
     */
    @Override
    public void onBraceletPowerOffSuccess() {
        LogUtils.debug(TAG, "onBraceletPowerOffSuccess");
        hideInfoDialog();
    }

    @Override
    public void onBraceletPowerOffFailed() {
        LogUtils.debug(TAG, "onBraceletPowerOffFailed");
        dismissProgressDialog();
        hideInfoDialog();
        showToast(getString(R.string.dialog_conn_error));
    }

    private void showConnectPrompt() {
        confirmDialog.showWithContent(getString(R.string.conntDevice));
    }

    public void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

    }

    /**
     * Sends the command list from a string-array resource; the responses come back in
     * onBraceletCommSuccess, and a failure in onBraceletCommError.
     */
    private void transferHistory() {
        showInfoDialog(getString(R.string.dialog_transefer));
        braceletManager.transceiveApdusAsync(getResources().getStringArray(R.array.AllTransactionHist));
    }

    private void powerOffBracelet() {
        braceletManager.powerOff();
    }

    /**
     * Parses the fixed indices 3 through 12, so rawRecords must hold at least 13 entries or get
     * throws IndexOutOfBoundsException.
     */
    protected ArrayList<TransactionRecord> parseTopUpRecords() {
        ArrayList<TransactionRecord> records = new ArrayList<TransactionRecord>();

        for (int i = 3; i < 13; i++) {
            String topupRecord = rawRecords.get(i);
            LogUtils.error(TAG, "topupRecord= " + topupRecord);
            parseRecord(records, HexUtils.hexStringToBytes(topupRecord));
        }
        sortByDateDesc(records);
        return records;

    }


    /**
     * Same range and decoding as parseTopUpRecords; no filtering by type is done here.
     */
    protected ArrayList<TransactionRecord> parseConsumeRecords() {
        ArrayList<TransactionRecord> records = new ArrayList<TransactionRecord>();
        for (int i = 3; i < 13; i++) {
            String consumeRecord = rawRecords.get(i);
            LogUtils.error(TAG, "topupRecord= " + consumeRecord);
            parseRecord(records, HexUtils.hexStringToBytes(consumeRecord));
        }
        sortByDateDesc(records);
        return records;
    }


    /**
     * Exchange sort: for each i, any later record with a newer date is swapped into i, so i ends
     * up holding the newest of the rest. For example, [older, newer] becomes [newer, older]. A
     * null or unparsable date throws, the exception is printed, and that pair is left unswapped.
     */
    private void sortByDateDesc(List<TransactionRecord> records) {
        int l = records.size();
        for (int i = 0; i < l - 1; i++) {
            for (int j = i + 1; j < l; j++) {
                try {
                    Date dateI = displayDateFormat.parse(records.get(i).getDate());
                    Date dateJ = displayDateFormat.parse(records.get(j).getDate());
                    if (dateI.getTime() < dateJ.getTime()) {
                        TransactionRecord tmp = records.get(i);
                        records.set(i, records.get(j));
                        records.set(j, tmp);
                    }
                } catch (ParseException | NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Decodes one record: four amount bytes at offset 5, one type byte at offset 9 and seven time
     * bytes at offset 16. The array therefore needs at least 23 bytes, or arraycopy throws.
     * Records with an all-zero time or a zero amount are dropped.
     */
    private void parseRecord(ArrayList<TransactionRecord> records, byte[] result) {

        byte[] bAmount = new byte[4];// 交易金额
        byte[] bType = new byte[1];// 记录类型
        byte[] bTime = new byte[7];// 交易时间
        System.arraycopy(result, 9, bType, 0, bType.length);
        System.arraycopy(result, 16, bTime, 0, bTime.length);
        System.arraycopy(result, 5, bAmount, 0, bAmount.length);
        String hexTime = HexUtils.bytesToHexString(bTime);
        String hextype = HexUtils.bytesToHexString(bType);
        String hexAmount = HexUtils.bytesToHexString(bAmount);
        String amount = hexToAmount(hexAmount);

        // All-zero time bytes mark an empty slot, so no record is built for it.
        if (!hexTime.equals("00000000000000")) {
            TransactionRecord record = new TransactionRecord();
            // Types other than "09", "06" and "02" become "99", which the adapter draws with the
            // service-center icon and the consume labels.
            if (hextype.equals("09")) {
                record.setType("09");
            } else if (hextype.equals("06")) {
                record.setType("06");
            } else if (hextype.equals("02")) {
                record.setType("02");
            } else {
                record.setType("99");
            }
            try {
                // Reads the fourteen digits through the compact pattern and re-formats them in the
                // display pattern; a failed parse keeps the record with a null date.
                record.setDate(displayDateFormat.format(compactDateFormat.parse(hexTime)));
            } catch (ParseException e) {
                e.printStackTrace();
                record.setDate(null);
            }
            record.setAmount(amount);
            LogUtils.debug(TAG, "parseRecord = " + record.toString());
            // hexToAmount never returns null, so this check drops only zero amounts, since a value
            // of 0 gives "0".
            if (!(amount == null) && !(amount.equals("0"))) {
                records.add(record);
            }
        }
    }

    /**
     * Reads the hex string as a count of hundredths. "000004D2" is 1234, and 1234 % 100 = 34, so
     * the result is "12.34". "000004B5" is 1205, giving "12.05" through %02d. "000001F4" is 500,
     * giving "5". Hex above 7FFFFFFF makes parseInt throw NumberFormatException.
     */
    private String hexToAmount(String hexAmount) {
        Integer value = Integer.parseInt(hexAmount, 16);
        String amount;
        if (value % 100 > 0) {
            amount = value / 100 + "." + String.format("%02d", value % 100);
        } else {
            amount = String.format(Locale.getDefault(), "%d", value / 100);
        }
        return amount;
    }


    /**
     * Drop-down adapter: each row shows one typeNames entry in the device_item layout and recycles
     * views through TypeViewHolder.
     */
    private class TypeListAdapter extends BaseAdapter {

        Context context;

        public TypeListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return typeNames.size();
        }

        @Override
        public Object getItem(int position) {
            return typeNames.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TypeViewHolder holder;
            if (convertView == null) {
                holder = new TypeViewHolder();
                convertView = View.inflate(context, R.layout.device_item, null);
                holder.labelView = (TextView) convertView.findViewById(R.id.tvFaq);
                convertView.setTag(holder);
            } else {
                holder = (TypeViewHolder) convertView.getTag();
            }
            holder.labelView.setText(typeNames.get(position));
            return convertView;
        }

        class TypeViewHolder {

            TextView labelView;
        }
    }

    /**
     * Renders displayedRecords and reuses rows through RecordViewHolder, so each call must set
     * every colour, icon and text again; the switch and the type branches do this.
     */
    private class RecordListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return displayedRecords.size();
        }

        @Override
        public Object getItem(int position) {
            return displayedRecords.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TransactionRecord record = (TransactionRecord) getItem(position);
            RecordViewHolder holder;
            if (convertView == null) {
                holder = new RecordViewHolder();
                convertView = View.inflate(TransactionHistActivity.this, R.layout.item_transaction_record, null);
                holder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
                holder.typeView = (TextView) convertView.findViewById(R.id.tv_type);
                holder.amountView = (TextView) convertView.findViewById(R.id.tv_amount);
                holder.iconBgView = (LinearLayout) convertView.findViewById(R.id.lly_left_icon_bg);
                holder.iconView = (ImageView) convertView.findViewById(R.id.img_type);
                convertView.setTag(holder);
            } else {
                holder = (RecordViewHolder) convertView.getTag();
            }

            // Colour cycles by row position, for example 7 % 5 = 2 gives purple. It follows the
            // position, not the record, so a record's colour can change after filtering.
            switch (position % 5) {
                case 0:
                    holder.applyYellowStyle();
                    break;
                case 1:
                    holder.applyGreenStyle();
                    break;
                case 2:
                    holder.applyPurpleStyle();
                    break;
                case 3:
                    holder.applyOrangeStyle();
                    break;
                case 4:
                    holder.applyBlueStyle();
                    break;
            }

            // "02" rows use serviceIcon and the top-up labels; "06" uses the bus icon, "09" the
            // metro icon and any other type the service-center icon, all three with the consume
            // labels.
            if (record.getType().equals("02")) {
                holder.iconView.setBackgroundResource(serviceIcon);
                holder.dateView.setText(topUpDateLabel + ":    " + record.getDate());
                holder.typeView.setText(topUpAmountLabel);
            } else if (record.getType().equals("06")) {
                holder.iconView.setBackgroundResource(R.drawable.icon_bus);
                holder.dateView.setText(consumeDateLabel + ":    " + record.getDate());
                holder.typeView.setText(consumeAmountLabel);
            } else if (record.getType().equals("09")) {
                holder.iconView.setBackgroundResource(R.drawable.icon_metro);
                holder.dateView.setText(consumeDateLabel + ":    " + record.getDate());
                holder.typeView.setText(consumeAmountLabel);
            } else {
                holder.iconView.setBackgroundResource(R.drawable.icon_service_center);
                holder.dateView.setText(consumeDateLabel + ":    " + record.getDate());
                holder.typeView.setText(consumeAmountLabel);
            }
            if (record.getAmount() != null) {
                // An amount of "0" is shown as "0.00" plus the unit; any other amount, such as
                // "12.34", is shown as stored.
                if (record.getAmount().equals("0")) {
                    holder.amountView.setText("0.00" + getString(R.string.trans_unit));
                } else {
                    holder.amountView.setText(record.getAmount() + getString(R.string.trans_unit));
                }
            }
            return convertView;
        }

        /**
         * Each apply method sets the amount and date text colours and the icon background to one
         * of the five colour and drawable pairs loaded in loadResources.
         */
        class RecordViewHolder {

            TextView dateView;
            TextView typeView;
            TextView amountView;
            LinearLayout iconBgView;
            ImageView iconView;

            void applyYellowStyle() {
                amountView.setTextColor(colorYellow);
                dateView.setTextColor(colorYellow);
                iconBgView.setBackgroundDrawable(bgYellow);
            }

            void applyGreenStyle() {
                amountView.setTextColor(colorGreen);
                dateView.setTextColor(colorGreen);
                iconBgView.setBackgroundDrawable(bgGreen);
            }

            void applyPurpleStyle() {
                dateView.setTextColor(colorPurple);
                amountView.setTextColor(colorPurple);
                iconBgView.setBackgroundDrawable(bgPurple);
            }

            void applyOrangeStyle() {
                amountView.setTextColor(colorOrange);
                dateView.setTextColor(colorOrange);
                iconBgView.setBackgroundDrawable(bgOrange);
            }

            void applyBlueStyle() {
                amountView.setTextColor(colorBlue);
                dateView.setTextColor(colorBlue);
                iconBgView.setBackgroundDrawable(bgBlue);
            }
        }
    }
}
