package com.jalnorel.alicungu.info;

import java.io.Serializable;

/**
 * One pay type rate of a level (levelFeeInfoUrl).
 */
public class PtInfo implements Serializable {
    private String pt_name;
    private String desc;
    private String explain;
    private String mark;
    private String fee_rate;
    private String fee_static;
    private String max;
    private String day_max;

    public String getPt_name() {
        return pt_name;
    }

    public String getDesc() {
        return desc;
    }

    public String getExplain() {
        return explain;
    }

    public String getMark() {
        return mark;
    }

    public String getFee_rate() {
        return fee_rate;
    }

    public String getFee_static() {
        return fee_static;
    }

    public String getMax() {
        return max;
    }

    public String getDay_max() {
        return day_max;
    }
}
