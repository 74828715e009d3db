package com.jalnorel.alicungu.bank;

import java.io.Serializable;

/**
 * Count of direct and indirect members of one level (childLevelsCountUrl).
 */
public class MerchantInfo implements Serializable {
    private String lfid;
    private String lf_name;
    private String count;
    private String direct_count;
    private String indirect_count;

    public String getLfid() {
        return lfid;
    }

    public String getLf_name() {
        return lf_name;
    }

    public String getCount() {
        return count;
    }

    public String getDirect_count() {
        return direct_count;
    }

    public String getIndirect_count() {
        return indirect_count;
    }
}
