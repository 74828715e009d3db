/*
 * Supplies pages for a statistics pager: position 0 shows order figures from a ShopOrderStats, and
 * every other position shows earnings figures from a ShopSalesStats. The page count comes from the
 * constructor, so a count above 2 repeats the second layout. Each page view is its own key object,
 * added in instantiateItem() and removed in destroyItem(). The first page also carries a link that
 * opens MoreWebActivity through the static openActivity() helper.
 */
package com.jalnorel.alicungu.shop.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.activity.MoreWebActivity;
import com.jalnorel.alicungu.shop.entity.ShopOrderStats;
import com.jalnorel.alicungu.shop.entity.ShopSalesStats;

public class SamplePagerAdapter extends PagerAdapter {

    private Context context;
    /**
     * Read only when page 0 is built, so it must be non-null by then.
     */
    private ShopOrderStats income;
    /**
     * Read for every page other than 0, so it must be non-null when those pages are built.
     */
    private ShopSalesStats statistics;
    private int count;


    public SamplePagerAdapter(Context context, int count, ShopOrderStats income, ShopSalesStats statistics) {
        this.context = context;
        this.count = count;
        this.income = income;
        this.statistics = statistics;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem() returns the page View itself as the key.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View pageView = null;

        if (position == 0) {

            pageView = LayoutInflater.from(context).inflate(R.layout.pager_one_view, container, false);
            TextView one_xiaoshoue_tv = (TextView)pageView.findViewById(R.id.one_xiaoshoue_tv);//本月销售额
            TextView order_num_one_tv = (TextView)pageView.findViewById(R.id.order_num_one_tv);//总订单数
            TextView my_cunbi_one_tv = (TextView)pageView.findViewById(R.id.my_cunbi_one_tv);//我的村币
            TextView cun_bi_shuo_ming = (TextView)pageView.findViewById(R.id.cun_bi_shuo_ming);//村币说明

            // A null figure leaves the text defined in the layout in place rather than clearing
            // it.
            if (income.getOrder_total_month_price() != null) {
                one_xiaoshoue_tv.setText(income.getOrder_total_month_price());
            }
            if (income.getOrder_count() != null) {
                order_num_one_tv.setText(income.getOrder_count());
            }
            if (income.getCunbi_usable() != null) {
                my_cunbi_one_tv.setText(income.getCunbi_usable());
            }
            cun_bi_shuo_ming.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Bundle carries the page address and title under the keys "url" and
                    // "title", which openActivity() copies into the Intent extras.
                    Bundle data = new Bundle();
                    data.putString("url","http://mp.weixin.qq.com/s/ExampleArticleId");
                    data.putString("title","村币说明");
                    openActivity(context, MoreWebActivity.class, data);
                }
            });
            // Pages are added at full size, and the same View is returned below so destroyItem()
            // can remove it.
            container.addView(pageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            // Any position other than 0 lands here; with a count of 3, for example, positions 1
            // and 2 both show this layout.
            pageView = LayoutInflater.from(container.getContext()).inflate(R.layout.pager_two_view, container, false);
            TextView two_shouyi_tv = (TextView)pageView.findViewById(R.id.two_shouyi_tv);//总收益
            TextView today_shouyi_tv = (TextView)pageView.findViewById(R.id.today_shouyi_tv);//今日收益
            TextView month_shouyi_tv = (TextView)pageView.findViewById(R.id.month_shouyi_tv);//本月收益
            TextView vip_num_tv = (TextView)pageView.findViewById(R.id.vip_num_tv);//VIP人数

            if (statistics.getProduct_total() != null) {
                two_shouyi_tv.setText(statistics.getProduct_total());
            }
            if (statistics.getOrder_today_account() != null) {
                today_shouyi_tv.setText(statistics.getOrder_today_account());
            }
            if (statistics.getOrder_month_account() != null) {
                month_shouyi_tv.setText(statistics.getOrder_month_account());
            }
            if (statistics.getVip_num() != null) {
                vip_num_tv.setText(statistics.getVip_num());
            }

            container.addView(pageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        return pageView;
    }

    /**
     * 页面跳转
     *
     * @param packageContext 　上下文
     * @param cls　跳转的类
     * @param data 传递的数据
     */
    public static void openActivity(Context packageContext, Class<?> cls, Bundle data) {
        // An explicit Intent is built from the target class, the Bundle extras are copied in, and
        // the activity is started from the given context.
        Intent intent = new Intent();
        intent.setClass(packageContext, cls);
        intent.putExtras(data);
        packageContext.startActivity(intent);
    }

}
