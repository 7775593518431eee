package com.bralavik.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bralavik.fragment.TodayChoicenessFragment;

/**
 * Main tab 3, 淘宝折扣: the commodity home, TodayChoicenessFragment.
 */
public class TaoZheShopActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new TodayChoicenessFragment())
                    .commit();
        }
    }
}
