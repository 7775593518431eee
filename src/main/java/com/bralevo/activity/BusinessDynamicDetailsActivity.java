/*
 * Reads the serialized post from the intent once in onCreate and fills the avatar, nickname and
 * text views. Nothing refreshes the screen later.
 */
package com.bralevo.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.data.bean.FriendDynicBean;
import com.bumptech.glide.Glide;

/**
 * One post of a merchant's news ("details", a FriendDynicBean): avatar, nickname and text.
 */
public class BusinessDynamicDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_dynamic_details);
        addBackListener();
        // The centre title is the activity's own label, not text taken from the post.
        setMidTitle(String.valueOf(getTitle()));
        // Callers must put a FriendDynicBean under "details"; its fields are read below without a
        // null check.
        FriendDynicBean bean = (FriendDynicBean) getIntent().getSerializableExtra("details");
        Glide.with(this).load(bean.avatar).into((ImageView) findViewById(R.id.dynamic_avatar));
        ((TextView) findViewById(R.id.dynamic_nickname)).setText(bean.nickname);
        ((TextView) findViewById(R.id.dynamic_content)).setText(bean.content);
    }
}
