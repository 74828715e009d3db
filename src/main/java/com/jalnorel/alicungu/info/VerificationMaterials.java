/*
 * Serializable holder for nine verification items, each a String with a getter and setter that
 * only read or assign it. Nothing checks or converts the values, so an item that was never
 * supplied reads as null and callers must test for that before use.
 */
package com.jalnorel.alicungu.info;

import java.io.Serializable;

public class VerificationMaterials implements  Serializable {

    private String  arrival_front;//到账通知书正面

    private String  risk_pact;//风险协议书

    private String  bank_hand;//持有银行卡手持

    private String  cardbank_hand;//照片和银行卡合照

    private String  card_front;//身份证照片（正）

    private String  card_back;//身份证照片反

    private String  card_hand;//身份证手持

    private String  video;//视频

    /**
     * video and video_ag are separate fields; setting one leaves the other unchanged.
     */
    private String  video_ag;//ag视频

    public String getRisk_pact() {
        return risk_pact;
    }

    public void setRisk_pact(String risk_pact) {
        this.risk_pact = risk_pact;
    }

    public String getArrival_front() {
        return arrival_front;
    }

    /**
     * The setter name keeps arrival_front in lowercase after set, while its getter is
     * getArrival_front; calls must use these exact spellings.
     */
    public void setarrival_front(String arrival_front) {
        this.arrival_front = arrival_front;
    }

    public String getCardbank_hand() {
        return cardbank_hand;
    }

    public void setCardbank_hand(String cardbank_hand) {
        this.cardbank_hand = cardbank_hand;
    }

    public String getVideo_ag() {
        return video_ag;
    }

    public void setVideo_ag(String video_ag) {
        this.video_ag = video_ag;
    }

    public String getBank_hand() {
        return bank_hand;
    }

    public void setBank_hand(String bank_hand) {
        this.bank_hand = bank_hand;
    }

    public String getCard_front() {
        return card_front;
    }

    public void setCard_front(String card_front) {
        this.card_front = card_front;
    }

    public String getCard_back() {
        return card_back;
    }

    public void setCard_back(String card_back) {
        this.card_back = card_back;
    }

    public String getCard_hand() {
        return card_hand;
    }

    public void setCard_hand(String card_hand) {
        this.card_hand = card_hand;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }
}
