/*
 * Holds three image-and-link pairs in a fixed order, builds them fresh on every newInstance call,
 * and returns one by position.
 */
package com.obbemex.currencyexchange.banner;

import com.obbemex.currencyexchange.R;

import java.util.ArrayList;
import java.util.List;

public class StoreList {
    public String url_1 = "http://record.partners.easymarkets.com/AFFILIATE_ID_1/1/";
    public String url_2 = "http://record.partners.easy-forex.com/AFFILIATE_ID_2/1/";
    public String url_3 = "http://record.partners.easy-forex.com/AFFILIATE_ID_3/1/";
    public int id_1 = R.drawable.easy_banner_1;
    public int id_2 = R.drawable.easy_banner_2;
    public int id_3 = R.drawable.easy_banner_3;
    private List<EasyForexItem> list;

    /**
     * Items are added in order 1, 2, 3, so position 0 is easy_banner_1 with url_1.
     */
    public StoreList(){
        id_1 = R.drawable.easy_banner_1;
        id_2 = R.drawable.easy_banner_2;
        id_3 = R.drawable.easy_banner_3;
        list = new ArrayList<>();
        list.add(new EasyForexItem(id_1, url_1));
        list.add(new EasyForexItem(id_2, url_2));
        list.add(new EasyForexItem(id_3, url_3));
    }

    public static StoreList newInstance(){
        return new StoreList();
    }

    public EasyForexItem getItem(int position){
        // Valid positions are 0, 1 and 2; any other value makes List.get throw
        // IndexOutOfBoundsException.
        return list.get(position);
    }
}
