package com.common.login.activity;

import android.widget.ListView;
import android.widget.TextView;

import com.common.base.util.PreferenceUtil;
import com.velderel.jewelry.R;
import com.velderel.jewelry.ScreenTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class BankCardListActivityTest extends ScreenTest {

    @Test
    public void showsTheCardTheLogInStored() {
        signedIn(2);
        PreferenceUtil.putString("www.weiwei.USER_BANKCARD", "6222020200112233445");
        ListView list = (ListView) open(BankCardListActivity.class).findViewById(R.id.listView_bank_card_list);
        // getChildCount counts the rows laid out, while the empty case uses getCount, the
        // adapter's item count.
        assertEquals(1, list.getChildCount());
        assertEquals("6222020200112233445",
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_item_bank_card_number)).getText().toString());
    }

    @Test
    public void aMemberWithoutACardSeesAnEmptyList() {
        signedIn(1);
        ListView list = (ListView) open(BankCardListActivity.class).findViewById(R.id.listView_bank_card_list);
        assertEquals(0, list.getCount());
    }
}
