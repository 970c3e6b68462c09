package com.telrodex.shankephone.app.status;

import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.gateway.model.order.ProductStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Order-status filters of the four product categories the order screen knows. Code 0 is "all";
 * the other codes are the order statuses the order lists label (1 prepay, 2 paid, 3 refund, 4
 * top-up pending, 5 top-up done, 99 invalid).
 */
public class ProductStatusProvider {

    public static List<ProductStatus> getSingleTicketStatuses() {
        return build(new int[]{0, 1, 2, 3});
    }

    public static List<ProductStatus> getTopUpStatuses() {
        return build(new int[]{0, 1, 2, 3, 4, 5, 99});
    }

    public static List<ProductStatus> getBraceletStatuses() {
        return build(new int[]{0, 1, 2, 3, 4, 5, 99});
    }

    public static List<ProductStatus> getRealCardStatuses() {
        return build(new int[]{0, 1, 2, 3, 4, 5, 99});
    }

    private static List<ProductStatus> build(int[] codes) {
        List<ProductStatus> list = new ArrayList<ProductStatus>();
        for (int code : codes) {
            ProductStatus status = new ProductStatus();
            status.setStatusCode(code);
            status.setStatusName(BizApplication.getInstance().getString(nameOf(code)));
            list.add(status);
        }
        return list;
    }

    private static int nameOf(int code) {
        switch (code) {
            case 1:
                return R.string.pre_pay;
            case 2:
                return R.string.wristband_paid;
            case 3:
                return R.string.wristband_refund;
            case 4:
                return R.string.wristband_topup;
            case 5:
                return R.string.wristband_topup_success;
            case 99:
                return R.string.wristband_invalid;
            default:
                return R.string.st_all;
        }
    }
}
