/*
 * Holds five integer flags with plain getters and setters and no range checks.
 */
package com.jalnorel.alicungu.info;

import java.io.Serializable;

public class VerificationStatus implements Serializable {
    /**
     * The fields are primitive ints, so an unset field reads as 0, not null; what each number
     * stands for is not defined here.
     */
    private int risk_pact;
    private int info;
    private int bank_info;
    private int img;
    private int video;

    public int getRisk_pact() {
        return risk_pact;
    }

    public void setRisk_pact(int risk_pact) {
        this.risk_pact = risk_pact;
    }

    public int getInfo() {
        return info;
    }

    public void setInfo(int info) {
        this.info = info;
    }

    public int getBank_info() {
        return bank_info;
    }

    public void setBank_info(int bank_info) {
        this.bank_info = bank_info;
    }

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public int getVideo() {
        return video;
    }

    public void setVideo(int video) {
        this.video = video;
    }
}
