package cn.jpush.android.api;

import java.util.Set;

/**
 * Stand-in for the JPush push SDK's alias/tag callback (the old cn.jpush setAliasAndTags API is not
 * served by the package registries). responseCode 0 means the alias and tags were set.
 */
public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
