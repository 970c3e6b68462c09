/*
 * Collects a delivery address, either to add a new entry or to edit one passed in the launching
 * intent. It gathers name, phone, gender, a map-picked area, door details and address type. The
 * area and its coordinates come back from SearchAddressActivity through onActivityResult, and the
 * type code comes from the AddTypeAdapter click listener. On save the form is validated, copied
 * into sendAddress and checked against the service points passed in the intent. Only when the
 * nearest point is within its own delivery distance is the address sent to the presenter as an add
 * or an edit.
 */
package com.telrodex.shankephone.coffee.address.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.http.model.Result;
import com.telrodex.framework.view.TitleBarView;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.coffee.address.presenter.AddressContract;
import com.telrodex.shankephone.coffee.address.presenter.AddressPresenter;
import com.telrodex.shankephone.coffee.utils.CoffeeConstants;
import com.telrodex.shankephone.coffee.utils.DistanceCalculator;
import com.telrodex.shankephone.coffee.utils.ToastUtils;
import com.telrodex.shankephone.componentservice.coffee.model.OfficeApp;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.gateway.model.coffee.CoffeeEvent;
import com.telrodex.shankephone.gateway.model.coffeeaddress.DistanceResult;
import com.telrodex.shankephone.gateway.model.coffeeaddress.SendAddress;
import com.telrodex.shankephone.view.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/***
 * 填写地址界面
 */
public class InputAddressInfoActivity extends BaseCoffeeAddActivity implements View.OnClickListener, TitleBarView.TitleBarClickListener,AddressContract.ViewInterface {
    private final static String TAG = "InputAddressInfoActivity";

    private RecyclerView typeRecycler;
    private EditText nameEdit, phoneEdit, detailEdit, addressEdit;
    private TextView saveButton, deleteButton, maleView, femaleView;
    private AddTypeAdapter typeAdapter;
    private List<String> typeList;
    private AddressPresenter presenter;
    private TitleBarView titleBar;
    /**
     * Gender code sent on save, "M" or "F". Type code: position+1 for most chips, "99" for the
     * "其他" chip, and empty until a chip is picked.
     */
    private String selectedGender = "M", selectedAddressType = "";//选择的性别和地址类型
    /**
     * In add mode this is a fresh object; in edit mode it is replaced by the one from the intent.
     * Saving writes over this object, and its expressId picks add or edit.
     */
    private SendAddress sendAddress = new SendAddress();//当前编辑地址
    private String userType,area,addressType,contactPhone,detailAddress,contactName,savedGender,expressId;
    /**
     * Coordinates of the chosen area; they stay 0 until a search result or the edited address
     * supplies them.
     */
    private double longitude,latitude;
    private DistanceCalculator distanceUtils;
    /**
     * Read alongside officeList: saveAddress takes officeList at the same index as each distance
     * result, so the two must line up entry for entry.
     */
    private List<LatLng> latLngList=new ArrayList<>();//网点列表
    private double nearestDistance;
    private List<DistanceResult> distanceResults=new ArrayList<>();//距离计算集合
    private List<OfficeApp> officeList=new ArrayList<>();//网点信息列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_address_info);
        // Must run before initViews, because the type adapter is built from typeList.
        onRightClicked();
        initViews();
        userType =getIntent().getExtras().getString("user_type");

        presenter = new AddressPresenter(this,this);
        // Edit mode copies each field of the passed address into fields and the form. Any other
        // user_type leaves the form blank and hides delete.
        if(TextUtils.equals("user_type_edit",userType)){
            //编辑已有地址
            sendAddress = (SendAddress)getIntent().getExtras().get("user_info");
            expressId = sendAddress.expressId;
            contactName = sendAddress.contactUserName;
            savedGender = sendAddress.gender;
            contactPhone = sendAddress.contactPhone;
            area = sendAddress.area;
            detailAddress= sendAddress.detailAddress;
            addressType = sendAddress.addressType;
            longitude = sendAddress.longitude;
            latitude = sendAddress.latitude;

            deleteButton.setVisibility(View.VISIBLE);//编辑界面可以删除
            nameEdit.setText(contactName);
            phoneEdit.setText(contactPhone);
            addressEdit.setText(area);
            detailEdit.setText(detailAddress);
            // updateGenderButtons gives the filled style to its second view, so a saved "M"
            // highlights male. Any other saved value highlights female and changes selectedGender
            // from its "M" default to "F".
            if(TextUtils.equals("M",savedGender)){
                updateGenderButtons(femaleView,maleView);
            }else {
                updateGenderButtons(maleView,femaleView);
                selectedGender = "F";
            }
        }else {
            //设置为不显示
            deleteButton.setVisibility(View.GONE);
        }
        //如果expressId为空则为添加，反之则为编辑
        if(!TextUtils.isEmpty(sendAddress.expressId)){
            titleBar.setTitle(getString(R.string.coffee_edit_user_address));
        }else {
            titleBar.setTitle(getString(R.string.coffee_add_user_address));
        }

        if(!TextUtils.isEmpty(addressType)){
            // Inverse of the chip listener's mapping. "99" selects the sixth chip (index 5), and
            // any other code n selects index n-1, so "3" selects index 2. A code that is neither
            // "99" nor a number makes parseInt throw.
            int position = TextUtils.equals("99",addressType)?5: Integer.parseInt(addressType)-1;
            typeAdapter.setSelectedPosition(position);
            selectedAddressType = addressType;
        }

        distanceUtils = DistanceCalculator.create();
        List<LatLng> mLatLngList= (List<LatLng>) getIntent().getSerializableExtra("LatLngList");
        List<OfficeApp>mOfficeList=(List<OfficeApp>)getIntent().getSerializableExtra("officeList");
        // Clearing before addAll leaves the lists holding only the entries passed in this intent.
        latLngList.clear();
        latLngList.addAll(mLatLngList);
        officeList.clear();
        officeList.addAll(mOfficeList);
        LogUtils.debug(TAG,"mLatLngList:"+latLngList.size());
        LogUtils.debug(TAG,"mOfficeList:"+officeList.size());

    }

    private void onRightClicked() {
        typeList= Arrays.asList(CoffeeConstants.RELATION_LABELS);

    }

    private void initViews() {
        titleBar = (TitleBarView)findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(this);

        maleView = (TextView) findViewById(R.id.tv_male);
        femaleView = (TextView)findViewById(R.id.tv_famale);
        maleView.setOnClickListener(this);
        femaleView.setOnClickListener(this);

        typeRecycler = (RecyclerView)findViewById(R.id.rl_add_type);
        // Three chips per row.
        typeRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        typeAdapter = new AddTypeAdapter(this, typeList);
        typeRecycler.setAdapter(typeAdapter);
        typeRecycler.addItemDecoration(new SpaceItemDecoration(this,
                getResources().getDimensionPixelOffset(R.dimen.bbs_album_list_item_horizontal_space)));

        typeAdapter.setOnTypeClickListener(new AddTypeAdapter.OnTypeClickListener() {
            @Override
            public void onTypeClick(int position, String type) {
                // Maps the tapped chip to a type code, so position 0 gives "1". The "其他" label
                // maps to "99" at any position. The adapter is then redrawn so the highlight
                // moves.
                if(TextUtils.equals("其他",type)){
                    //其他的值默认为99
                   selectedAddressType = "99";
                }else {
                    selectedAddressType = position+1+"";
                }
                typeAdapter.setSelectedPosition(position);
                typeAdapter.notifyDataSetChanged();
            }
        });


        addressEdit  = (EditText)findViewById(R.id.tv_select_address);
        addressEdit.setOnClickListener(this);
        addressEdit.setEnabled(true);
        // Not focusable, so a tap reaches onClick and opens the search screen instead of the
        // keyboard; the area text changes only through that screen's result.
        addressEdit.setFocusable(false);
        saveButton = (TextView)findViewById(R.id.tv_save_info);
        saveButton.setOnClickListener(this);
        deleteButton = (TextView)findViewById(R.id.tv_delete_info);
        deleteButton.setOnClickListener(this);
        nameEdit = (EditText)findViewById(R.id.et_name);

        phoneEdit = (EditText)findViewById(R.id.et_phone);
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Sends the analytics event only when the field gains focus, not when it loses it.
                if(b){
                    ShareManager.sharePcEvent((Context) InputAddressInfoActivity.this,"03_23","79");
                }
            }
        });
        detailEdit = (EditText)findViewById(R.id.et_detail);
        detailEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    ShareManager.sharePcEvent((Context) InputAddressInfoActivity.this,"03_25","79");
                }
            }
        });

        // Only the name field has a case in onClick; clicks on phone and detail fall through the
        // switch.
        nameEdit.setOnClickListener(this);
        phoneEdit.setOnClickListener(this);
        detailEdit.setOnClickListener(this);
    }

    @Override
    public void onBackClicked(View v) {
        ShareManager.sharePcEvent((Context) this,"01_43","79");
        finish();
    }

    @Override
    public void onMenuClicked(View v) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_male:
                //选择男
                ShareManager.sharePcEvent((Context) this,"03_21","79");
                updateGenderButtons(femaleView, maleView);
                selectedGender = "M";
                break;
            case R.id.tv_famale:
                //选择女
                ShareManager.sharePcEvent((Context) this,"03_22","79");
                updateGenderButtons(maleView, femaleView);
                selectedGender = "F";
                break;
            case R.id.tv_select_address:
                //选择地址
                ShareManager.sharePcEvent((Context) this,"03_24","79");
                Intent intent = new Intent(this, SearchAddressActivity.class);
                // Request code 10. onActivityResult keys on result code 10, which
                // SearchAddressActivity sets when an item is picked.
                startActivityForResult(intent, 10);
                break;
            case R.id.tv_save_info:
                ShareManager.sharePcEvent((Context) this,"03_45","79");
                saveAddress();
                break;
            case R.id.et_name:
                ShareManager.sharePcEvent((Context) this,"03_20","79");
                break;
            case R.id.tv_delete_info:
                //删除地址
                presenter.deleteAddress(expressId);
                break;
        }
    }

    /**
     * Checks name, phone and door details (trimmed), then the area, and stops at the first empty
     * one with a toast. The area is not trimmed; it is filled only from a search result or the
     * edited address.
     */
    private void saveAddress() {
            if(TextUtils.isEmpty(nameEdit.getText().toString().trim())){
                ToastUtils.showMessage(this,getString(R.string.coffee_input_user));
                return;
            }
            if(TextUtils.isEmpty(phoneEdit.getText().toString().trim())){
                ToastUtils.showMessage(this,getString(R.string.coffee_input_phone));
                return;
            }
        if(TextUtils.isEmpty(detailEdit.getText().toString().trim())){
            ToastUtils.showMessage(this,getString(R.string.coffee_input_door));
            return;
        }
        if(TextUtils.isEmpty(addressEdit.getText().toString())){
            ToastUtils.showMessage(this,getString(R.string.coffee_input_address));
        }else {
            // Copies the form into sendAddress; the text fields are stored untrimmed.
            sendAddress.expressId = expressId;
            sendAddress.contactUserName = nameEdit.getText().toString();
            sendAddress.contactPhone = phoneEdit.getText().toString();
            sendAddress.gender = selectedGender;
            sendAddress.area = addressEdit.getText().toString();
            sendAddress.detailAddress = detailEdit.getText().toString();
            sendAddress.addressType = selectedAddressType;
            sendAddress.longitude = longitude;
            sendAddress.latitude = latitude;
            //计算距离
            distanceResults.clear();
            // Distance from the chosen point to each service point. With no service points the
            // list is empty and saving is refused below.
            distanceResults.addAll(distanceUtils.calculateDistances(latLngList,longitude,latitude));
            //获取最小距离
            if(distanceResults.size()>0){
                nearestDistance = distanceUtils.findMinDistance(distanceResults);
                LogUtils.debug(TAG," mDistanceResult.size()"+distanceResults.size());
                float minDistance=0;
                // Takes the delivery distance of the service point whose distance equals the
                // minimum; on a tie the later index wins. If none equals it, minDistance stays 0
                // and the check below fails for any non-negative distance. Example: distances 1200
                // and 800 with delivery distances 1000 and 1500 give nearest 800 and limit 1500.
                for(int i =0;i<distanceResults.size();i++){
                    if(distanceResults.get(i).distance == nearestDistance){
                        minDistance =  officeList.get(i).distributionDistance;
                    }
                }
                // The test is strictly less than: 800 < 1500 saves, while a distance exactly equal
                // to the limit counts as out of range. An empty expressId means add; otherwise the
                // address is edited.
                if(nearestDistance< minDistance){
                    if (TextUtils.isEmpty(expressId)) {
                        presenter.addAddress(sendAddress);
                    } else {
                        presenter.editAddress(sendAddress);
                    }
                } else {
                    //超出配送范围
                    ToastUtils.showMessage(this,getString(R.string.coffee_address_not_inrange));
                    return;
                }
            } else {
                //无网点，超出配送范围
                ToastUtils.showMessage(this,getString(R.string.coffee_address_not_inrange));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 10 is handled, and requestCode is not checked. An empty result_code
        // leaves the area and coordinates unchanged.
        if(resultCode==10){
            String result = data.getStringExtra("result_code");
            if(!TextUtils.isEmpty(result)){
                longitude = data.getDoubleExtra("user_longitude",0.000000);//经度
                latitude = data.getDoubleExtra("user_latitude",0.000000);//纬度
                addressEdit.setText(result);
            }
        }

    }

    /**
     * Goes by the code rather than the parameter names: pressedView gets the plain outline style,
     * and releaseView gets the filled white-text style that marks the chosen option, as the
     * adapter does for its selected chip.
     */
    private void updateGenderButtons(TextView pressedView, TextView releaseView) {
        pressedView.setTextColor(getResources().getColor(R.color.black));
        pressedView.setBackgroundResource(R.drawable.shape_circle_corner);
        releaseView.setTextColor(getResources().getColor(R.color.white));
        releaseView.setBackgroundResource(R.drawable.shape_circle_corner_full);
    }


    /**
     * This and the following presenter callbacks leave the screen unchanged, except the map and
     * city callbacks, which close it.
     */
    @Override
    public void onLoginRequired() {

    }

    @Override
    public void onRequestError(Result result) {

    }

    @Override
    public void onRequestComplete(Result result) {

    }

    @Override
    public void onLoadingStart(String message) {

    }

    @Override
    public void onLoadingFinished() {

    }

    @Override
    public void showSendAddresses(List<SendAddress> srvAddrs) {

    }

    @Override
    public void onMetroMapClicked() {
        finish();
    }

    @Override
    public void onRealMapClicked() {
        finish();
    }

    @Override
    public void handleEventClick(CoffeeEvent event, String qrCode, int queueCount) {

    }

    @Override
    public void onCityClicked() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter after the activity's own teardown.
        presenter.onDestroy();
    }

    @Override
    protected void onResume(){
        super.onResume();
        LogUtils.debug(TAG,"onResume");
        // Sends the page-view event on every resume, including returns from the search screen.
        ShareManager.sharePcEvent((Context) this,"05_01","79");
    }
}
