package cn.sharesdk.onekeyshare;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for ShareSDK's one-click share panel (cn.sharesdk is not served by the package
 * registries). There are no share platforms behind it: show() records the share, with the title and
 * link it would carry, in the static list SHOWN, which tests can read, and shares nothing; the
 * other settings are taken and dropped.
 */
public class OnekeyShare {

    /** Every share shown, oldest first. */
    public static final List<OnekeyShare> SHOWN = Collections.synchronizedList(new ArrayList<OnekeyShare>());

    private String title;
    private String url;

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
    }

    public void setText(String text) {
    }

    public void setImageUrl(String imageUrl) {
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setComment(String comment) {
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void setSilent(boolean silent) {
    }

    /** Records this share in SHOWN. */
    public void show(Context context) {
        SHOWN.add(this);
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
