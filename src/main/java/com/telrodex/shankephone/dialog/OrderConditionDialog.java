/*
 * Holds three spinners that show() fills from stored rows, each preset to the filter codes given
 * earlier. onClick maps each spinner position back to the row at the same index and hands the
 * three rows to the listener. Each name list is built in the same order as its row list, which
 * keeps those indexes in step.
 */
package com.telrodex.shankephone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.gateway.model.ProductCategory;
import com.telrodex.shankephone.gateway.model.order.ProductStatus;
import com.telrodex.shankephone.gateway.model.singleticket.CityCode;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * Order filter of the top-up order lists: product category, city and order status, read from the
 * lists that OrderControllerFragment saved. Confirming reports the three picks.
 */
public class OrderConditionDialog extends Dialog implements View.OnClickListener {

    public interface OnConditionSelectedListener {
        void onConditionSelected(ProductCategory productCategory, CityCode city, ProductStatus orderStatus);
    }

    private OnConditionSelectedListener listener;
    private Spinner categorySpinner;
    private Spinner citySpinner;
    private Spinner statusSpinner;
    private List<ProductCategory> categories = new ArrayList<>();
    private List<CityCode> cities = new ArrayList<>();
    private List<ProductStatus> statuses = new ArrayList<>();
    /**
     * The filter kept between calls; show() matches it against the rows each time the dialog
     * opens.
     */
    private String categoryCode;
    private String cityCode;
    private String statusName;

    public OrderConditionDialog(Context context) {
        super(context, R.style.DialogTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_order_condition);
        categorySpinner = (Spinner) findViewById(R.id.sp_order_category);
        citySpinner = (Spinner) findViewById(R.id.sp_order_city);
        statusSpinner = (Spinner) findViewById(R.id.sp_order_status);
        Button confirmButton = (Button) findViewById(R.id.btn_order_condition_confirm);
        confirmButton.setOnClickListener(this);
    }

    public void setOnConditionSelectedListener(OnConditionSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Changes only the category; city and status keep their earlier values.
     */
    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    /**
     * The current filter, picked again when the dialog opens. The names are shown by the caller.
     */
    public void setConditions(String categoryCode, String categoryName, String cityCode, String cityName,
                              String statusName) {
        this.categoryCode = categoryCode;
        this.cityCode = cityCode;
        this.statusName = statusName;
    }

    @Override
    public void show() {
        // super.show() runs first because onCreate, which finds the spinners, runs during the
        // first show; loading before it would leave the spinners null.
        super.show();
        categories = BizApplication.getInstance().getDbManager().findProductCategories();
        cities = DataSupport.findAll(CityCode.class);
        statuses = new ArrayList<>();
        List<String> statusNames = new ArrayList<>();
        // Keeps the first row of each status name: rows named A, B, A give names [A, B] and
        // statuses [first A, B], so the two lists stay the same length.
        for (ProductStatus status : DataSupport.findAll(ProductStatus.class)) {
            if (!statusNames.contains(status.getStatusName())) {
                statusNames.add(status.getStatusName());
                statuses.add(status);
            }
        }
        List<String> categoryNames = new ArrayList<>();
        int categoryIndex = 0;
        for (int i = 0; i < categories.size(); i++) {
            categoryNames.add(categories.get(i).getCategoryName());
            // If no code matches, the index stays 0; if several match, the last one wins.
            if (TextUtils.equals(categories.get(i).getCategoryCode(), categoryCode)) {
                categoryIndex = i;
            }
        }
        List<String> cityNames = new ArrayList<>();
        int cityIndex = 0;
        for (int i = 0; i < cities.size(); i++) {
            cityNames.add(cities.get(i).getCityName());
            if (TextUtils.equals(cities.get(i).getCityCode(), cityCode)) {
                cityIndex = i;
            }
        }
        bind(categorySpinner, categoryNames, categoryIndex);
        bind(citySpinner, cityNames, cityIndex);
        // indexOf gives -1 for a name not in the list, and max turns that into 0.
        bind(statusSpinner, statusNames, Math.max(0, statusNames.indexOf(statusName)));
    }

    private void bind(Spinner spinner, List<String> names, int selection) {
        spinner.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, names));
        // Skips the selection on an empty list, where position 0 does not exist.
        if (selection < names.size()) {
            spinner.setSelection(selection);
        }
    }

    @Override
    public void onClick(View v) {
        int category = categorySpinner.getSelectedItemPosition();
        int city = citySpinner.getSelectedItemPosition();
        int status = statusSpinner.getSelectedItemPosition();
        // An empty spinner reports -1, so the dialog stays open and reports nothing until each
        // spinner has a row.
        if (category < 0 || city < 0 || status < 0) {
            return;
        }
        dismiss();
        // The listener is optional; without one, confirming only closes the dialog.
        if (listener != null) {
            listener.onConditionSelected(categories.get(category), cities.get(city), statuses.get(status));
        }
    }
}
