package com.bralevo.wongxd.me;

import android.os.Bundle;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * 收益用户: the merchant's order details (customer and business orders), opened from the income figures
 * of the merchant dashboard; the screen is the FgtOrderDetails page, whose back closes it.
 */
public class AtyGoodSales extends SupportActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // android.R.id.content: the page takes the place of a layout, so no setContentView is
        // needed.
        loadRootFragment(android.R.id.content, new FgtOrderDetails());
    }
}
