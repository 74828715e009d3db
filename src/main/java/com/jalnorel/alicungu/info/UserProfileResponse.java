/*
 * Wraps an ApiResult with a UserProfileData payload, so the profile is reached through
 * getData().getUser_profile(), which throws when data is null.
 */
package com.jalnorel.alicungu.info;

import java.io.Serializable;

public class UserProfileResponse implements Serializable {

    private ApiResult result;
    private UserProfileData data;

    public ApiResult getResult() {
        return result;
    }

    public void setResult(ApiResult result) {
        this.result = result;
    }

    public UserProfileData getData() {
        return data;
    }

    public void setData(UserProfileData data) {
        this.data = data;
    }
}
