/*
 * Wraps LitePal's static DataSupport calls so callers can clear, bulk-save and read the cached
 * notice, service, service-city and product-category tables through one instance. The class holds
 * no state of its own, so every method goes straight to the LitePal database and any instance
 * behaves the same.
 */
package com.telrodex.shankephone.db;

import android.content.Context;

import com.telrodex.shankephone.gateway.model.Affiche;
import com.telrodex.shankephone.gateway.model.ProductCategory;
import com.telrodex.shankephone.gateway.model.spservice.Service;
import com.telrodex.shankephone.gateway.model.spservice.ServiceCity;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 数据库操作管理类
 */
public class CommonDbManager{
    private static final String TAG = "CommonDBManager";

    public CommonDbManager(Context context) {
    }

    /**
     * Removes every row of the table mapped to the given model class.
     */
    public void deleteAll(Class<?> clazz){
        DataSupport.deleteAll(clazz);
    }

    public void saveAll(List<? extends DataSupport> dataList){
        DataSupport.saveAll(dataList);
    }

    public List<Affiche> findAffiches(){
        return DataSupport.findAll(Affiche.class);
    }

    public void saveServices(List<Service> serviceList){
        DataSupport.saveAll(serviceList);
    }

    public List<Service> findServices(){
        return DataSupport.findAll(Service.class);
    }

    /**
     * The code is passed as a bound argument to the serviceId condition rather than joined into
     * the SQL text; an unknown code yields an empty list.
     */
    public List<ServiceCity> findServiceCities(String ticketServiceCode){
        return DataSupport.where("serviceId = ?", ticketServiceCode).find(ServiceCity.class);
    }

    public List<ProductCategory> findProductCategories(){
        return DataSupport.findAll(ProductCategory.class);
    }
}
