package com.bralavik.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralavik.bean.GetShareBean;
import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bumptech.glide.Glide;
import com.utils.WeChatHelper;

import kotlin.Unit;

/**
 * Shows the share content of a commodity ("info", from api/getsharev4) and shares its image to WeChat; once the
 * share is handed to WeChat it finishes with result code 200, for which CommodityDetailsActivity claims the reward.
 */
public class CreateShareActivity extends BaseActivity implements View.OnClickListener {

    private GetShareBean info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_share);
        addBackListener();
        setMidTitle(String.valueOf(getTitle()));
        // The "info" extra is required: without it the next lines throw NullPointerException.
        info = (GetShareBean) getIntent().getSerializableExtra("info");
        ((TextView) findViewById(R.id.share_content)).setText(info.content);
        Glide.with(this).load(info.img).into((ImageView) findViewById(R.id.share_img));
        findViewById(R.id.share_friend).setOnClickListener(this);
        findViewById(R.id.share_circle).setOnClickListener(this);
    }

    /**
     * Any clicked view other than share_circle shares to a chat.
     */
    @Override
    public void onClick(View v) {
        // 0 a chat share, 1 the friends circle
        WeChatHelper.INSTANCE.weChatShareImage(this, getString(R.string.wx_appid), v.getId() == R.id.share_circle ? 1 : 0,
                info.img, () -> {
                    // 200 is the code the opener checks before claiming the reward. It is set
                    // before finish so that it is delivered.
                    setResult(200);
                    finish();
                    // The callback is a Kotlin function returning Unit, so Java must return
                    // Unit.INSTANCE.
                    return Unit.INSTANCE;
                });
    }
}
