/*
 * Holds three switch values as Strings rather than booleans, so callers must compare their text.
 * An unset switch reads as null, not false, and each getter returns exactly what its setter last
 * stored.
 */
package com.jalnorel.alicungu.bank;

import java.io.Serializable;

public class OpenSwitches implements Serializable {
   private String is_open_face;
    private String is_must_video;
    private String need_verificate;

    public String getNeed_verificate() {
        return need_verificate;
    }

    public void setNeed_verificate(String need_verificate) {
        this.need_verificate = need_verificate;
    }

    public String getIs_must_video() {
        return is_must_video;
    }

    public void setIs_must_video(String is_must_video) {
        this.is_must_video = is_must_video;
    }

    public String getIs_open_face() {
        return is_open_face;
    }

    public void setIs_open_face(String is_open_face) {
        this.is_open_face = is_open_face;
    }
}
