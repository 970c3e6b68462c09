/*
 * Lets the user pick an address by keyword search or from nearby results, within a city shown in
 * the header, and returns the pick to the caller. Typing drives the presenter: a non-empty keyword
 * asks for input tips, and clearing the box asks for nearby points around the stored coordinates.
 * Both replies replace the searchResults list that the adapter draws. Choosing an item sets result
 * code 10 with the address text and coordinates and closes the screen. The cityName value scopes
 * each search and changes only through the city dialog.
 */
package com.telrodex.shankephone.coffee.address.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrodex.framework.storage.PreferenceUtil;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.ToastUtils;
import com.telrodex.shankephone.coffee.address.presenter.AddressPresenter;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.gateway.model.coffeeaddress.SearchBeen;
import com.telrodex.shankephone.gateway.model.singleticket.CityCode;
import com.telrodex.shankephone.order.CitySelectDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索输入地址界面
 */
public class SearchAddressActivity extends BaseCoffeeAddActivity implements TextWatcher, View.OnClickListener {
    private final static String TAG = "SearchAddressActivity";

    private RecyclerView resultRecycler;
    private SearchAddressAdapter resultAdapter;
    private List<SearchBeen> searchResults = new ArrayList<>();
    private EditText keywordEdit;
    private AddressPresenter presenter;
    private TextView searchButton;
    private ImageView backButton;
    private LinearLayout locationLayout;
    private TextView cityText;
    private List<CityCode> cities = new ArrayList<>();
    private CityCode selectedCity;
    private String cityName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_address);
        presenter = new AddressPresenter(this, this);

        // The city comes from preferences. With no stored city, the opening nearby search is
        // skipped and the city label stays blank.
        cityName = PreferenceUtil.getString(this, "localCityName");//获取城市名称
        LogUtils.debug(TAG,"city:"+PreferenceUtil.getString(this, "localCityName"));
        // Builds the list and its adapter before the first search starts, so replies have an
        // adapter to refresh.
        onRightClicked();
        if(!TextUtils.isEmpty(cityName)){
        presenter.searchNearbyOffices(PreferenceUtil.getCoordinate(this, "localLatitude"),
                PreferenceUtil.getCoordinate(this, "localLongitude"), cityName);
        }


    }

    /**
     * Despite its name, it binds the views, wires the result list, sets up the city state and
     * fills the city choices.
     */
    private void onRightClicked() {
        resultRecycler = (RecyclerView) findViewById(R.id.rl_view);
        resultRecycler.setLayoutManager(new LinearLayoutManager(this));
        resultAdapter = new SearchAddressAdapter(this, searchResults);
        resultRecycler.setAdapter(resultAdapter);
        resultAdapter.setItemListener(new SearchAddressAdapter.SearchItemListener() {
            @Override
            public void onItemSelected(int position, String searchResult, String address, double longitude, double latitude) {
                // Returns when either string is non-empty; the caller only applies a non-empty
                // "result_code", which carries searchResult, or address when searchResult is empty.
                if (!TextUtils.isEmpty(address)||!TextUtils.isEmpty(searchResult)) {
                    Intent intent = new Intent();
                    intent.putExtra("result_code", TextUtils.isEmpty(searchResult) ? address : searchResult);
                    intent.putExtra("user_longitude", longitude);
                    intent.putExtra("user_latitude", latitude);
                    // Result code 10 is the one InputAddressInfoActivity checks; the coordinates
                    // travel under user_longitude and user_latitude.
                    setResult(10, intent);
                    finish();
                }
            }
        });

        keywordEdit = (EditText) findViewById(R.id.edt_station);//输入要搜索车站
        keywordEdit.setOnClickListener(this);
        // Every edit of the box starts a search through onTextChanged.
        keywordEdit.addTextChangedListener(this);
        searchButton = (TextView) findViewById(R.id.search);
        searchButton.setOnClickListener(this);
        backButton = (ImageView) findViewById(R.id.img_back);
        backButton.setOnClickListener(this);
        cityText = (TextView) findViewById(R.id.tv_city);
        locationLayout = (LinearLayout) findViewById(R.id.ll_location);
        locationLayout.setOnClickListener(this);

        // Starting preselection for the city dialog: a blank name and code when no city is stored,
        // otherwise the stored name and code.
        selectedCity = new CityCode();
        if(TextUtils.isEmpty(cityName)){
            cityText.setText("");
            selectedCity.setCityName("");
            selectedCity.setCityCode("");
        }else {
            cityText.setText(cityName);//显示城市名称
            selectedCity.setCityName(PreferenceUtil.getString(this, "localCityName"));
            selectedCity.setCityCode(PreferenceUtil.getString(this, "localCityCode"));
        }


        cityText.setOnClickListener(this);
        loadDefaultCities();
    }
    /**
     * Appends the two fixed choices offered by the city dialog. It runs once per screen, from
     * onCreate, so the list holds just these two.
     */
    private void loadDefaultCities() {
        CityCode city1 = new CityCode();
        city1.setCityName("北京");
        city1.setCityCode("4402");
        CityCode city2 = new CityCode();
        city2.setCityName("广州");
        city2.setCityCode("4401");
        cities.add(city1);
        cities.add(city2);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //搜索地名
        String keyword = s.toString().trim();
        // A blank or all-space keyword falls back to the nearby search, which here runs whatever
        // cityName holds.
        if (!TextUtils.isEmpty(keyword)) {
            presenter.searchInputTips(keyword,cityName);
        } else {
            //搜索附近网点
            presenter.searchNearbyOffices(PreferenceUtil.getCoordinate(this, "localLatitude"),
                    PreferenceUtil.getCoordinate(this, "localLongitude"), cityName);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    public void showSearchResults(List<SearchBeen> results) {
        // An empty reply keeps the previous results on screen. A non-empty reply replaces them in
        // the list the adapter shares, then refreshes the adapter.
        if (results.size() > 0) {
            searchResults.clear();
            LogUtils.debug(TAG,"searchList:"+searchResults.size());
            searchResults.addAll(results);
            resultAdapter.notifyDataSetChanged();
            LogUtils.debug(TAG,"mSearchList:"+searchResults.size());
        }
    }

    @Override
    public void showTipResults(List<SearchBeen> inputResults) {
        // Same replace-in-place rule as showSearchResults, applied to keyword tips.
        if (inputResults.size() > 0) {
            searchResults.clear();
            searchResults.addAll(inputResults);
            resultAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                ShareManager.sharePcEvent((Context) this,"01_43","56");
                finish();
                break;
            case R.id.ll_location:
                //选择城市
                CitySelectDialog citySelectDialog = new CitySelectDialog(this);
                citySelectDialog.show(findViewById(R.id.title), cities, selectedCity);
                citySelectDialog.setListener(new CitySelectDialog.CitySelectListener() {
                    @Override
                    public void onCitySelected(CityCode city) {
                        selectedCity = city;
                        cityText.setText(city.getCityName());
                        cityName = city.getCityName();
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
                break;
            case R.id.tv_city:
                // The city label opens the same dialog as the location row.
                CitySelectDialog citySelectDialog2 = new CitySelectDialog(this);
                citySelectDialog2.show(findViewById(R.id.title), cities, selectedCity);
                citySelectDialog2.setListener(new CitySelectDialog.CitySelectListener() {
                    @Override
                    public void onCitySelected(CityCode city) {
                        selectedCity = city;
                        cityText.setText(city.getCityName());
                        cityName = city.getCityName();
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
                break;
            case R.id.search:
                String editContent = keywordEdit.getText().toString().trim();
                // With an empty keyword, tapping search only shows a toast; otherwise it asks for
                // tips, just as typing does.
                if(TextUtils.isEmpty(editContent)){
                    ToastUtils.showToast(this,getString(R.string.coffee_search_address_toast));
                }else {
                    presenter.searchInputTips(keywordEdit.getText().toString().trim(), cityName);
                }
                break;
        }
    }

}
