/*
 * Fills the whole screen with OilItemFragment.
 */
package com.landalix.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.landalix.fragment.OilItemFragment;

/**
 * 加油: the gas stations, OilItemFragment.
 */
public class OilActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start: after recreation the fragment manager restores the earlier
        // fragment, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new OilItemFragment())
                    .commit();
        }
    }
}
