/*
 * Hosts the three bill-detail tabs in a FragmentTabHost, pairing each title in tabTitles with the
 * fragment class at the same index in tabFragments. The search icon opens BillDetailSearchActivity
 * with the current tab index, which that screen uses to pick its fields.
 */
package com.jalnorel.alicungu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.TextView;

import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.fragment.GatheringFragment;
import com.jalnorel.alicungu.fragment.ProfitFragment;
import com.jalnorel.alicungu.fragment.SettlementFragment;

/**
 * 交易明细
 * */
public class BillDetailTabActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tab列表
     */
    private FragmentTabHost tabHost;

    /**
     * Tab标题
     */
    String[] tabTitles = { "收款", "结算", "分润" };

    /**
     * 片段列表
     */
    Class[] tabFragments = { GatheringFragment.class, SettlementFragment.class, ProfitFragment.class };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_detail);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.img_search).setOnClickListener(this);
        initTabs();
    }

    /**
     * tabTitles and tabFragments must keep the same length and order, because index i picks from
     * both; the tab tags become simple0, simple1 and simple2. Only the last tab hides its
     * separator line2, e.g. i == 2 for three titles.
     */
    private void initTabs() {
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must come before addTab; tab fragments are placed in realtabcontent.
        tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        for (int i = 0; i < tabTitles.length; i++) {
            View view = getLayoutInflater().inflate(R.layout.tab_bill_detail, null);
            TextView titleTv = (TextView) view.findViewById(R.id.titleTv);
            TextView line2 = (TextView) view.findViewById(R.id.line2);
            if (i == tabTitles.length - 1) {
                line2.setVisibility(View.INVISIBLE);
            }
            titleTv.setText(tabTitles[i]);
            tabHost.addTab(tabHost.newTabSpec("simple" + i).setIndicator(view), tabFragments[i],
                    null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_search:
                // getCurrentTab returns 0 to 2 in tabTitles order, the same values
                // BillDetailSearchActivity switches on.
                int currentPosition=tabHost.getCurrentTab();
                Intent intent=new Intent(this,BillDetailSearchActivity.class);
                intent.putExtra("current", currentPosition);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    
}
