/*
 * Binds each GetMemListBean into an item_upgrade row, using the BaseQuickAdapter library to
 * inflate and recycle the layout. pay_type picks one of two sub-layouts. "user" shows invitation
 * progress: a completion count, the number still missing, an invite button and a progress bar. Any
 * other value shows a selectable tier card with title, income text and price. Each branch sets
 * visibility on both layouts, because recycled rows may still show the other one.
 */
package com.beltara.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bralevo.R;
import com.beltara.bean.GetMemListBean;

import java.util.List;

public class UpgradeAdapter extends BaseQuickAdapter<GetMemListBean, BaseViewHolder> {

    public UpgradeAdapter(@Nullable List<GetMemListBean> data) {
        super(R.layout.item_upgrade, data);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void convert(BaseViewHolder helper, GetMemListBean item) {

        RelativeLayout memberLayout = helper.getView(R.id.memberLayout);
        LinearLayout ortherLayout = helper.getView(R.id.ortherLayout);
        // The constant is on the left of equals, so a null pay_type goes to the tier card branch.
        if ("user".equals(item.getPay_type())) {
            memberLayout.setVisibility(View.GONE);
            ortherLayout.setVisibility(View.VISIBLE);
            helper.setText(R.id.completeText, "完成人数" + item.getShare_num() + "/" + item.getMember_num());

            // Example: member_num "10" and share_num "3" give 7. A null or non-numeric value makes
            // parseInt throw, and remaining stays 0; if share_num is larger than member_num the
            // result is negative.
            int remaining = 0;
            try {
                remaining = Integer.parseInt(item.getMember_num()) - Integer.parseInt(item.getShare_num());
            } catch (Exception e) {
                e.printStackTrace();
            }
            helper.setText(com.ntsshop.huigouwanjia.R.id.centerText, "已邀请粉丝" + item.getShare_num() + "人，还差" + remaining +"人成为"+item.getMem_title());

            // Taps on the invite button go to the adapter's child-click listener, not the row
            // click.
            helper.addOnClickListener(R.id.invitationBtn);
            ProgressBar progressBar = helper.getView(R.id.progressBar);
            // share_rate is passed to the bar as it is, with no scaling.
            progressBar.setProgress(item.share_rate);
        } else {
            memberLayout.setVisibility(View.VISIBLE);
            ortherLayout.setVisibility(View.GONE);
            ImageView choiceImage = helper.getView(R.id.choiceImage);
            // The icon is set in both branches so a recycled row never keeps the previous item's
            // checked state.
            if (item.isChoice()) {
                choiceImage.setBackgroundResource(R.mipmap.upgrade_checked_image);
            } else {
                choiceImage.setBackgroundResource(R.mipmap.upgrade_checked_image_normal);
            }
            helper.setText(com.ntsshop.huigouwanjia.R.id.gradeText, item.getTitle());
            helper.setText(R.id.equityText, item.getIncome_msg());
            helper.setText(R.id.moneyText, "¥" + item.getMember_balance());
        }
    }
}
