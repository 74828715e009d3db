package com.jalnorel.alicungu.info.bus;

import java.io.Serializable;

/**
 * One entry of the district / area choice lists (districtChoiceUrl, choiceAreaUrl, BANK_AREA_URL).
 */
public class CityItem implements Serializable {
    private String name;

    public String getName() {
        return name;
    }
}
