/*
 * Binds a fixed list of goods into RecyclerView rows that repeat without end. getItemCount reports
 * a huge count, and onBindViewHolder maps each adapter position onto the list with modulo. It then
 * fills the row's views and tags the row with the wrapped list index. The adapter is the click
 * handler of every row, and onClick passes that tag to the listener set through setListener.
 */
package com.bralavik.adapter;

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

/**
 * 循环滚动的商品列表适配器
 */
public class AutoPollAdapter extends RecyclerView.Adapter<AutoPollAdapter.RecyclerViewHolder> implements View.OnClickListener{
    /**
     * Held as given, not copied, and its size is read on every bind. Emptying it without a notify
     * call would make the modulo in onBindViewHolder divide by zero.
     */
    private final List<ItemBean> dataList;
    private final Context mContext;
    /**
     * Null until setListener is called; onClick uses it without a check, so it must be set before
     * any row is tapped.
     */
    private MyRecyclerItemClickListener listener;

    //构造方法，传入数据
    public AutoPollAdapter(Context context, List<ItemBean> data) {
        mContext = context;
        dataList = data;
    }

    public void setListener(MyRecyclerItemClickListener listener) {
        this.listener = listener;
    }

    //创建ViewHolder,返回每一项的布局
    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while parent still
        // supplies the layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.goods_recommend_list_item, parent, false);
        return new RecyclerViewHolder(view);
    }

    //将数据和View绑定
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        // The reported count is Integer.MAX_VALUE, so the position is wrapped onto the real list;
        // with 5 items, position 12 shows item 2.
        ItemBean itemBean = dataList.get(position % dataList.size());
        String title = itemBean.getTitle();
        holder.goods_title.setText(title);
        String old_price = "¥"+itemBean.getOld_price();
        // The "¥"-prefixed old price and the item type are passed to CommodityImageHelper, and its
        // result becomes the price text.
        holder.goods_newprice.setText(CommodityImageHelper.INSTANCE.setCommodityLeftImage(mContext,itemBean.getItem_type(), old_price));
        holder.goods_sales.setText("销量 "+itemBean.getSales());
        holder.goods_coupons.setText("¥" + itemBean.getCoupon_price());
        String mater_image = itemBean.getMaster_image();
        RequestOptions requestOptions = new RequestOptions().
                        placeholder(R.drawable.home_product_default);
        Glide.with(mContext)
                .load(mater_image)
                .apply(requestOptions)
                .into(holder.goods_image);

        // Wrapped the same way as the bound item, so with 3 items position 7 is tagged 1.
        holder.itemView.setTag(position % dataList.size());
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Unboxes the Integer tag set in onBindViewHolder; the listener gets the tapped row view
        // and its index in dataList.
        listener.onItemClick(view, (int) view.getTag());
    }

    class RecyclerViewHolder extends RecyclerView.ViewHolder {
        ImageView goods_image;
        TextView goods_title, goods_newprice, goods_sales, goods_coupons;

        RecyclerViewHolder(View view) {
            super(view);
            goods_image = view.findViewById(R.id.goods_image);
            goods_title = view.findViewById(R.id.goods_title);
            goods_newprice = view.findViewById(R.id.goods_newprice);
            goods_sales = view.findViewById(R.id.goods_number);
            goods_coupons = view.findViewById(R.id.goods_coupons);
        }
    }

    //条目数无限大，实现循环滚动
    @Override
    public int getItemCount() {
        // Reporting the largest int lets the list scroll for a very long time without reaching an
        // end; onBindViewHolder wraps every position with modulo. An empty list shows no rows.
        return dataList.isEmpty() ? 0 : Integer.MAX_VALUE;
    }
}
