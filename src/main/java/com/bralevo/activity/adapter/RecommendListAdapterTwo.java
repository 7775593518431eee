/*
 * RecyclerView adapter that shows recommended goods, one goods_recommend_list_item per ItemBean,
 * with image, title, price, sales and coupon amount. The adapter itself is the click listener for
 * every row. onBindViewHolder stores the row position as the view's tag, and onClick reads it back
 * and hands the view and position to the listener given through setListener. The list from the
 * constructor is kept by reference, so getItemCount and binding follow its current contents.
 */
package com.bralevo.activity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bralevo.R;
import com.bralevo.activity.view.MyRecyclerItemClickListener;
import com.bralavik.bean.ItemBean;
import com.utils.CommodityImageHelper;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 *
 * 商品推荐列表适配器
 *
 */
public class RecommendListAdapterTwo extends RecyclerView.Adapter<RecommendListAdapterTwo.RecyclerViewHolder> implements View.OnClickListener{

    private Context context;
    private List<ItemBean> itemBeans;
    /**
     * Receives row clicks; it is set only through setListener and is used in onClick without a
     * check, so it must be set before any row can be clicked.
     */
    private MyRecyclerItemClickListener listener;

    public void setListener(MyRecyclerItemClickListener listener){
        this.listener=listener;
    }
    /**
     * Caches the row's child views once at creation so binding does not look them up again;
     * goods_sales is found under the goods_number id.
     */
    class RecyclerViewHolder extends RecyclerView.ViewHolder {
        ImageView goods_image;//商品图片
        TextView goods_title;//商品标题
        TextView goods_newprice;//商品现价
        TextView goods_sales;//商品销量
        TextView goods_coupons;//商品优惠券金额
        RecyclerViewHolder(View itemView) {
            super(itemView);
            goods_image= itemView.findViewById(R.id.goods_image);
            goods_title= itemView.findViewById(R.id.goods_title);
            goods_newprice= itemView.findViewById(R.id.goods_newprice);
            goods_sales= itemView.findViewById(R.id.goods_number);
            goods_coupons= itemView.findViewById(R.id.goods_coupons);
        }
    }

    //保存上下文和数据
    public RecommendListAdapterTwo(Context context, List<ItemBean> itemBeans) {
        this.context=context;
        this.itemBeans=itemBeans;
    }

    //创建新view，被LayoutManager所调用
    @NotNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context)
                .inflate(R.layout.goods_recommend_list_item,parent,false);
        return new RecyclerViewHolder(view);
    }

    //将数据与界面绑定
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecommendListAdapterTwo.RecyclerViewHolder holder, int position) {
        ItemBean item=itemBeans.get(position);
        holder.goods_title.setText(item.getTitle());
        // The price text is "¥" plus getOld_price, passed with the item type to
        // CommodityImageHelper, whose result is what the view shows; an old price of 19.9 gives
        // the input "¥19.9".
        holder.goods_newprice.setText(CommodityImageHelper.INSTANCE.setCommodityLeftImage(context,item.getItem_type(),"¥"+item.getOld_price()));//现价
        holder.goods_sales.setText("销量 "+item.getSales());
        holder.goods_coupons.setText("¥"+item.getCoupon_price());//优惠卷金额

        //加载商品图片.没有自动加载默认图
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.home_product_default);
        Glide.with(context)
                .load(item.getMaster_image())
                .apply(options)
                .into(holder.goods_image);
        //设置监听器
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
    }

    //返回Item总条数
    @Override
    public int getItemCount() {
        return itemBeans.size();
    }

    //点击事件
    @Override
    public void onClick(View v) {
        // The tag is read back as an int position, which holds for every row bound above; the
        // clicked view and that position go to the listener.
        listener.onItemClick(v,(int) v.getTag());
    }

}
