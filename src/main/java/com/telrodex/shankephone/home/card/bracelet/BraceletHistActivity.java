/*
 * Reads the last records stored on a bracelet over Bluetooth and lists them as either purchase
 * history or top-up history, chosen by the "flag" extra. onCreate registers the activity as the
 * callback of the shared BraceletManager2 and calls checkDeviceConnected, which either powers the
 * bracelet on or first asks the user to connect. Each callback starts the next step: connect,
 * power on, send the APDU list from resources, store the responses, power off. Only after
 * power-off does recordsHandler parse the stored responses on the main thread and fill the list.
 * rawRecords is the state shared between the communication callback and that parsing step.
 */
package com.telrodex.shankephone.home.card.bracelet;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telrodex.basicview.notice.NoticeDialog;
import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.util.HexUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.view.TitleBarView;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.dialog.DeleteMenuDialog;
import com.telrodex.shankephone.gateway.SpServiceGateway;
import com.telrodex.shankephone.gateway.WalletGateway;
import com.telrodex.shankephone.home.card.seservice.instance.TransactionRecord;
import com.telrodex.shankephone.view.AnimatedDialog;
import com.telrodex.shankephone.view.PullDownView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Shows the transaction or top-up history read from the bracelet.
 */
public class BraceletHistActivity extends BaseBizActivity implements TitleBarView.TitleBarClickListener,BraceletCallback,
        PullDownView.OnPullDownListener{
    private static final String TAG = "BraceletHistActivity";
    private TitleBarView titleBar;
    private String balance;
    private String cardNumber;
    /**
     * Backing list for HistAdapter; showRecords replaces its contents in place so the adapter
     * keeps reading the same list instance.
     */
    private ArrayList<TransactionRecord> records = new ArrayList<TransactionRecord>();
    private HistAdapter adapter;
    private PullDownView pullDownView;
    private TextView dateView;
    private TextView moneyView;
    private TextView otherView;
    private TextView emptyView;
    private AnimatedDialog interactiveDialog;
    private SpServiceGateway balanceGateway;
    private int recordCount;
    private WalletGateway topUpGateway;
    private int retryCount;
    private NoticeDialog confirmDialog; //连接确认对话框
    private DeleteMenuDialog selectDialog;
    private static final int MSG_LOAD_RECORDS = 1;
    public static final int TYPE_ALL = 1;
    private int pageNumber = 1;
    private String deviceAddress;
    /**
     * Responses from the last APDU exchange, one hex string per command. Written in
     * onBraceletCommSuccess and read by the parse methods after power-off, which use indices 3 to
     * 12.
     */
    private List<String> rawRecords = new ArrayList<>();
    private String cardType;
    private BraceletManager2 braceletManager;
    private static final int DIALOG_TYPE_CONFIRM = 2; //连接确认对话框
    /**
     * Equal to "tansact" for purchase history; any other value selects top-up history for the
     * title, the APDU array and the parser.
     */
    private String histType = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug(TAG, "onCreate");
        setContentView(R.layout.hist_list);

        findViewById(R.id.transacion_list_layout).setBackgroundColor(getResources().getColor(R.color.bottom_bg_nor));
        titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(this);

        deviceAddress=getIntent().getStringExtra("address");
        LogUtils.debug(TAG,"deviceToConnect="+deviceAddress);

        histType=getIntent().getStringExtra("flag");
        // Only the exact value "tansact" selects purchase history; every other flag value gets the
        // top-up title.
        if(histType.equals("tansact")){
            titleBar.setTitle("交易记录");
        }else {
            titleBar.setTitle("充值记录");
        }

        titleBar.setMenuBackground(getResources().getDrawable(R.drawable.selector_more));
        dateView = (TextView) findViewById(R.id.tv_date);
        moneyView= (TextView) findViewById(R.id.tv_money);
        otherView= (TextView) findViewById(R.id.tv_other);


        pullDownView = (PullDownView)findViewById(R.id.lvDevice);
        emptyView = (TextView) findViewById(R.id.emptyview);
        ListView listView = pullDownView.getListView();



        pullDownView.setHideHeader();
        pullDownView.setOnPullDownListener(this);
        pullDownView.setHideFooter();

        listView.setHeaderDividersEnabled(false);
        adapter = new HistAdapter();
        listView.setAdapter(adapter);
        listView.setSelector(R.drawable.selector_topup_list_item);

        selectDialog=new DeleteMenuDialog(this, selectListener);

        // Gateways
        balanceGateway = new SpServiceGateway(this);
        topUpGateway = new WalletGateway(this);

        // CssBraceletConnectService publishes its manager through setCssBraceletManager; setting
        // the callback here makes that manager's bracelet events arrive in the onBracelet methods
        // below.
        braceletManager=BizApplication.getInstance().getCssBraceletManager();
        braceletManager.setCallback(this);

        confirmDialog=new NoticeDialog(this, DIALOG_TYPE_CONFIRM);
        confirmDialog.setTitleText(getString(R.string.basiclib_dialog_head));
        confirmDialog.setButtonTexts(getString(R.string.basiclib_ok), getString(R.string.basiclib_cancel));
        confirmDialog.setButtonClickListener(confirmListener);
        // Starts the load at once; the progress dialog it shows is dismissed by the callbacks that
        // end or advance a step.
        checkDeviceConnected();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.debug(TAG, "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.debug(TAG, "onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.debug(TAG, "onDestroy");
        if (braceletManager != null) {
            braceletManager.removeCallback(this);
        }
        // Drops a pending MSG_LOAD_RECORDS so that parsing and view updates do not run after the
        // activity is gone; removing the manager callback first stops new posts.
        recordsHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackClicked(View view) {
        finish();
    }

    @Override
    public void onRefresh() {
        LogUtils.debug(TAG, "onRefresh");

        // Pull-to-refresh does not reread the bracelet; it only ends the refresh animation.
        pullDownView.notifyRefreshComplete();
    }

    @Override
    public void onLoadMore() {
        LogUtils.debug(TAG, "onMore");

      pullDownView.setHideFooter();
    }

    @Override
    public void onMenuClicked(View view) {}

    @Override
    public void onBraceletConnectSuccess() {
        LogUtils.debug(TAG,"onBraceletConnectSuccess");
        // Both dialogs are dismissed before power-on; the chain then continues at
        // onBraceletPowerOnSuccess or onBraceletPowerOnFailed.
        onRealMapClicked();
        onMetroMapClicked();
        powerOnBracelet();
    }

    @Override
    public void onBraceletConnectError() {
        LogUtils.debug(TAG,"onBraceletConnectErro");
        onRealMapClicked();
        onMetroMapClicked();
        showToast(getString(R.string.dialog_erro));
    }

    @Override
    public void onBraceletDisconnect() {
        LogUtils.debug(TAG,"onBraceletDisconnect");
        onMetroMapClicked();
        showToast(getString(R.string.dialog_disconect));
    }

    @Override
    public void onBraceletConnectTimeout() {
        LogUtils.debug(TAG,"onBraceletConnectTimeout");
        onMetroMapClicked();
        showToast(getString(R.string.dialog_timeout));
    }

    @Override
    public void onBraceletPowerOnSuccess() {
        LogUtils.debug(TAG,"onBraceletPowerOnSuccess");
        onRealMapClicked();
        // The interactive dialog is left up here because sendTransferCommand reuses it with a new
        // message while the APDUs are exchanged.
        sendTransferCommand();
    }

    @Override
    public void onBraceletPowerOnFailed() {
        LogUtils.debug(TAG,"onBraceletPowerOnFailed");
        onRealMapClicked();
        onMetroMapClicked();
        showToast(getString(R.string.dialog_conn_error));
    }

    @Override
    public void onBraceletCommSuccess(ArrayList<String> rawData) {
        LogUtils.debug(TAG,"onBraceletCommSuccess");
        if(rawData!=null){
            // A null result keeps the previous rawRecords, so the later parse works on the last
            // data received, or on the initially empty list.
            rawRecords=rawData;
        }
        // Records are parsed only after power-off succeeds; if power-off fails, the stored data is
        // not shown.
        powerOffBracelet();
    }

    @Override
    public void onBraceletCommError() {
        LogUtils.debug(TAG,"onBraceletCommErro");
        onRealMapClicked();
        onMetroMapClicked();
        showToast(getString(R.string.dialog_conn_error));
    }

    @Override
    public void onBraceletDisconnectError() {
        LogUtils.debug(TAG,"onBraceletDisconnectErro");
        onRealMapClicked();
    }

    /**
     * Parsing and list updates are posted to recordsHandler, which is created with the activity on the
     * main thread. The adapter and views are therefore touched there, whichever thread delivers
     * this callback.
     */
    @Override
    public void onBraceletPowerOffSuccess() {
        LogUtils.debug(TAG, "onBraceletPowerOffSuccess");
        onMetroMapClicked();
        Message message=recordsHandler.obtainMessage();
        message.what=MSG_LOAD_RECORDS;
        recordsHandler.sendMessage(message);
    }

    @Override
    public void onBraceletPowerOffFailed() {
        LogUtils.debug(TAG,"onBraceletPowerOffFailed");
        onRealMapClicked();
        onMetroMapClicked();
        showToast(getString(R.string.dialog_conn_error));
    }

    /**
     * Reuses one AnimatedDialog that is created on first use; later calls only change the message,
     * and show and startAnimation run only when the dialog is not already showing or animating.
     */
    public void showInteractiveDialog(String info) {
        LogUtils.debug(TAG, "appendInteractiveInfoAndShow = " + info);
        if (interactiveDialog == null) {
            interactiveDialog = AnimatedDialog.create(this);
        }
        interactiveDialog.setMessage(info);
        if (!interactiveDialog.isShowing()) {
            interactiveDialog.show();
        }
        LogUtils.debug(TAG, "dialog.isAnimationStart() = " + interactiveDialog.isAnimationStart());
        if (!interactiveDialog.isAnimationStart()) {
            interactiveDialog.startAnimation();
        }
        LogUtils.debug(TAG, "dialog.isShowing() = " + interactiveDialog.isShowing());
    }

    public void showToast(String content) {
        Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT).show();
    }

    /**
     * Cancels the animated interaction dialog; this does nothing before the first
     * showInteractiveDialog call has created it.
     */
    public void onMetroMapClicked() {
        if (interactiveDialog != null) {
            interactiveDialog.cancel();
        }
    }

    public void setBalanceAndCardNumber(String balance, String cardNumber) {
        this.balance = balance;
        this.cardNumber = cardNumber;
        LogUtils.debug(TAG, "balance = " + this.balance + " cardnumber = " + this.cardNumber);
    }

    /**
     * Copies into the field list rather than replacing it, because HistAdapter reads the field
     * directly.
     */
    public void showRecords(ArrayList<TransactionRecord> records) {
        this.records.clear();
        this.records.addAll(records);

        adapter.notifyDataSetChanged();
        if (adapter.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * 更新数据为空的时候的页面
     */
    private void updateEmptyView() {
        pullDownView.setHideFooter();
        if (adapter.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void showProgressDialog(String content) {
        LogUtils.debug(TAG, "showProgressDialog");
        BizApplication.getInstance().getProgressDialog(this, content).show();
    }

    /**
     * Dismisses the application-wide progress dialog opened by showProgressDialog; called from the
     * callbacks that end or advance a step.
     */
    public void onRealMapClicked() {
        LogUtils.debug(TAG, "dismissProgressDialog");
        BizApplication.getInstance().dismissProgressDialog();
    }

    public void checkDeviceConnected() {
        showProgressDialog("");

        // With a null manager, the progress dialog is dismissed and nothing is loaded.
        if(braceletManager!=null){
            if(!braceletManager.isDeviceConnected()){
                LogUtils.error(TAG,"DeviceConnected false");
                onRealMapClicked();
                showConnectingPrompt();
            }else{
                LogUtils.error(TAG,"DeviceConnected ");
                // Already connected: the connect prompt is skipped and the flow goes straight to
                // power-on, continuing at onBraceletPowerOnSuccess.
                braceletManager.powerOn();
            }

        }else{
            onRealMapClicked();
            LogUtils.error(TAG,"Erro :: lakaLaManager is null ");
        }
    }


    private void showConnectingPrompt() {
        String dialogContent = this.getString(R.string.conntDevice);
        confirmDialog.showWithContent(dialogContent);
    }

    /**
     * Reads entries 3 to 12 of rawRecords, ten responses, so the list must hold at least 13
     * strings. Each entry is decoded to bytes and handed to parseRecord, which may skip it, and
     * the result is sorted newest first.
     */
    protected ArrayList<TransactionRecord>parseTopUpRecords() {
        ArrayList<TransactionRecord>records = new ArrayList<TransactionRecord>();
        String topupRecord;
        for (int i =3; i <13; i++) {
            topupRecord = rawRecords.get(i);
            LogUtils.error(TAG, "topupRecord= "+ topupRecord);
            parseRecord(records,HexUtils.hexStringToBytes(topupRecord));

        }

        sortRecordsByDateDesc(records);
        return records;
    }

    /**
     * Same steps over the same ten entries as parseTopUpRecords; the two differ only in which APDU
     * array produced rawRecords.
     */
    protected ArrayList<TransactionRecord> parseTransactionRecords() {
        ArrayList<TransactionRecord>records = new ArrayList<TransactionRecord>();
        String transacionRecord;
        for (int i =3; i <13; i++) {
            transacionRecord = rawRecords.get(i);
            LogUtils.error(TAG, "topupRecord= "+ transacionRecord);
            parseRecord(records,HexUtils.hexStringToBytes(transacionRecord));

        }

        sortRecordsByDateDesc(records);
        return records;
    }


    // Record layout: amount at offset 5 (4 bytes), type at offset 9 (1 byte), date at offset 16 (7 bytes)
    private void parseRecord(ArrayList<TransactionRecord>records,byte[] data){
        // The data must be at least 23 bytes long, since the date copy ends at offset 16 plus 7.
        byte[] amount=new byte[4];
        byte[] type=new byte[1];
        byte[] date=new byte[7];
        System.arraycopy(data, 9, type, 0, type.length);
        System.arraycopy(data, 16, date, 0, date.length);
        System.arraycopy(data, 5, amount, 0, amount.length);

        // The date bytes are read as packed decimal: the two hex digits of each byte become two
        // digits of a yyyyMMddHHmmss string, so 7 bytes give the 14 digits that compactDateFormat
        // expects.
        String dateStr=HexUtils.bytesToHexString(date);
        String typeStr=HexUtils.bytesToHexString(type);
        String amountStr=HexUtils.bytesToHexString(amount);
        amountStr=formatAmount(amountStr);

        // An all-zero date marks an unused slot, so no record is added for it.
        if(dateStr.equals("00000000000000")){
            return;
        }

        TransactionRecord itemRecord=new TransactionRecord();

        // Type byte 09 maps to the metro label, 06 to bus and 02 to top-up; any other value gets
        // the generic label.
        if(typeStr.equals("09")){
            itemRecord.setType(getString(R.string.consume_metro));
        }else if(typeStr.equals("06")){
            itemRecord.setType(getString(R.string.consume_bus));
        }else if(typeStr.equals("02")){
            itemRecord.setType(getString(R.string.topup));
        }else{
            itemRecord.setType(getString(R.string.consume_ohers));
        }

        // If the date does not parse, the record is kept with a null date; HistAdapter then leaves
        // the date text unset, and the sort leaves that record's pairs unswapped.
        try{
            dateStr=displayDateFormat.format(compactDateFormat.parse(dateStr));
            itemRecord.setDate(dateStr);
        }catch (ParseException e) {
            e.printStackTrace();
            itemRecord.setDate(null);
        }

        itemRecord.setAmount(amountStr);

        LogUtils.debug(TAG, "parseRecord = "+itemRecord.toString());

        // Zero-amount records are dropped; formatAmount returns "0" only for a raw amount of 0,
        // while 1 to 99 give "0.01" to "0.99".
        if(amountStr != null && !amountStr.equals("0")){
            records.add(itemRecord);
        }


    }

    /**
     * Treats the 8 hex digits as an amount in hundredths: 000004D2 is 1234 and gives "12.34",
     * 000001F4 is 500 and gives "5" with no decimals, and 00000005 gives "0.05". Values above
     * 7FFFFFFF do not fit an int, and parseInt throws NumberFormatException for them.
     */
    private String formatAmount(String s) {
        Integer i = Integer.parseInt(s, 16);
        String amount;
        if (i % 100 > 0) {
            amount = "" + (i / 100) + "." + String.format("%02d", i % 100);
        } else {
            amount = String.format(Locale.getDefault(), "%d", i / 100);
        }
        return amount;
    }

    /**
     * SimpleDateFormat keeps internal state and is not thread-safe. These instances are used only
     * on recordsHandler's main-thread path.
     */
    private SimpleDateFormat compactDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    private SimpleDateFormat displayDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


    /**
     * In-place exchange sort, newest first: for each position i, any later record with a later
     * time is swapped in, so after pass i that slot holds the latest of the remaining records. A
     * null or unparsable date makes the comparison throw; the exception is caught and that pair is
     * left as it is, so such records land in no defined position.
     */
    private void sortRecordsByDateDesc(List<TransactionRecord> records) {
        int size = records.size();
        for (int i = 0; i < size - 1; i++) {
            for (int j = i + 1; j < size; j++) {
                try {
                    Date d1 = displayDateFormat.parse(records.get(i).getDate());
                    Date d2 = displayDateFormat.parse(records.get(j).getDate());
                    if (d1.getTime() < d2.getTime()) {
                        TransactionRecord temp = records.get(i);
                        records.set(i, records.get(j));
                        records.set(j, temp);
                    }
                } catch (ParseException | NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private NoticeDialog.ButtonClickListener confirmListener=new NoticeDialog.ButtonClickListener() {
        @Override
        public void onLeftButtonClicked(View view) {
            // A connection is attempted only with Bluetooth on; success continues at
            // onBraceletConnectSuccess, and failure at the error, timeout or disconnect callbacks.
            if (BizApplication.getInstance().isBluetoothEnabled()) {
                showInteractiveDialog(getString(R.string.dialog_conect));
                braceletManager.connectDevice(deviceAddress);
            } else {
                showToast(getString(R.string.bluetooth_disabled));
            }
        }

        @Override
        public void onRightButtonClicked(View view) {

        }
    };

    private DeleteMenuDialog.OnMenuItemSelectedListener selectListener = new DeleteMenuDialog.OnMenuItemSelectedListener() {
        @Override
        public void onMenuItemSelected(int itemId) {
            switch (itemId) {
                default:
                    break;
            }
        }
    };

    /**
     * Parsing runs on the thread that owns this handler, so the SimpleDateFormat fields and the
     * adapter are used from one thread. histType picks the parser by the same test that
     * sendTransferCommand uses to pick the APDU array.
     */
    private Handler recordsHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_RECORDS:
                    if(histType.equals("tansact")){
                        showRecords(parseTransactionRecords());
                    }else{
                        showRecords(parseTopUpRecords());
                    }

                break;
                default:
                    break;

            }
        }
    };

    private class HistAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TransactionRecord record = (TransactionRecord) getItem(position);
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(BraceletHistActivity.this, R.layout.item_transaction_record, null);
                holder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
                holder.typeView = (TextView) convertView.findViewById(R.id.tv_type);
                holder.amountView = (TextView) convertView.findViewById(R.id.tv_amount);

                // The row height is set in code because the view is inflated with no parent, which
                // discards the layout parameters of the XML root.
                convertView.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.my_service_detail_item_height)));

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (record.getDate() != null) {
                holder.dateView.setText(record.getDate());
            }

            if (record.getType() != null) {
                holder.typeView.setText(record.getType());
            }

            // Top-up rows are colored by comparing the type text with the top-up label, so this
            // relies on parseRecord setting the type from the same string resource.
            if(record.getType().equals(getString(R.string.topup))){
                holder.amountView.setTextColor(getResources().getColor(R.color.my_service_detail_item_type_topup));

            }else {
                holder.amountView.setTextColor(getResources().getColor(R.color.my_service_detail_item_amount));
            }

            if(record.getAmount() != null){
                if(record.getAmount().equals("0")){
                    holder.amountView.setText("0.00");
                }else {
                    holder.amountView.setText(record.getAmount());
                }

            }
            return convertView;
        }
        class ViewHolder{
            TextView dateView;
            TextView typeView;
            TextView amountView;
        }
    }

    private void sendTransferCommand(){
        // The APDU list sent to the bracelet comes from a string array resource, one array per
        // history type; the responses arrive in onBraceletCommSuccess.
        int flag=histType.equals("tansact")? R.array.transactionHist:R.array.topUpHist;
        showInteractiveDialog(getString(R.string.dialog_transefer));
        braceletManager.transceiveApdusAsync(getResources().getStringArray(flag));
    }

    private void powerOnBracelet(){
        braceletManager.powerOn();
    }

    private void powerOffBracelet(){
        braceletManager.powerOff();
    }
}
