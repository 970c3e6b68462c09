/*
 * Product category entry pairing a code and display name with a list of CityCode entries and a
 * list of ProductStatus entries. Extending LitePal's DataSupport makes it a model that LitePal can
 * save to and load from its SQLite database. Implementing MultiItemEntity lets it be a row in a
 * multi-type recycler adapter. The two-argument constructor sets only code and name and leaves
 * both lists null. The no-argument constructor leaves every field null. GetProductCategoryRs
 * returns a list of these.
 */
package com.telrodex.shankephone.gateway.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.telrodex.shankephone.gateway.model.order.ProductStatus;
import com.telrodex.shankephone.gateway.model.singleticket.CityCode;
import java.util.List;
import org.litepal.crud.DataSupport;

public class ProductCategory extends DataSupport implements MultiItemEntity {
    private String categoryCode;
    private String categoryName;
    private List<CityCode> cityCodeList;
    private List<ProductStatus> statusList;

    public ProductCategory() {
    }

    public ProductCategory(String categoryCode, String categoryName) {
        this.categoryCode = categoryCode;
        this.categoryName = categoryName;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public List<CityCode> getCityCodeList() {
        return cityCodeList;
    }

    public void setCityCodeList(List<CityCode> cityCodeList) {
        this.cityCodeList = cityCodeList;
    }

    public List<ProductStatus> getStatusList() {
        return statusList;
    }

    public void setStatusList(List<ProductStatus> statusList) {
        this.statusList = statusList;
    }

    /**
     * Every row of the selection list has the same layout, type 0.
     */
    @Override
    public int getItemType() {
        return 0;
    }
}
