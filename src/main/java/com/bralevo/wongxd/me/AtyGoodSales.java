package com.bralevo.wongxd.me;

import com.bralevo.activity.TitleActivity;

public class AtyGoodSales extends TitleActivity {
}
