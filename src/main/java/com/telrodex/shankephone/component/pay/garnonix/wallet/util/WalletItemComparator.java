/*
 * Orders UserInfo objects by email text: "@" sorts before every other email, "#" after every
 * other, and the rest follow String.compareTo. Example: "b", "#", "a", "@" sort to "@", "a", "b",
 * "#".
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.util;

import java.util.Comparator;

import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.bean.UserInfo;

public class WalletItemComparator implements Comparator{
    @Override
    public int compare(Object o1, Object o2) {
        // With the raw Comparator, an element that is not a UserInfo throws ClassCastException.
        UserInfo item1 = (UserInfo)o1;
        UserInfo item2 = (UserInfo)o2;
        return compareItems(item1, item2);
    }
    public int compareItems(UserInfo item1,UserInfo item2){
        // A null email on item1 throws NullPointerException.
        if(item1.getEmail().equals(item2.getEmail())){
            return 0;
        }else if(item1.getEmail().equals("@") ||
                item2.getEmail().equals("#")){
            return -1;
        }else if(item1.getEmail().equals("#") ||
                item2.getEmail().equals("@")){
            return 1;
        }else{
            return item1.getEmail().compareTo(item2.getEmail());
        }
    }
}
