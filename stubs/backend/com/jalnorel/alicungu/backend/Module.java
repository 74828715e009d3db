package com.jalnorel.alicungu.backend;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Handlers for one group of api.php modules (the m parameter). A subclass names the modules it
 * serves and registers each action (the a parameter) with on(...). Action names are matched as
 * written, so "cashlist" and "cashList" are two actions.
 */
abstract class Module {

    interface Action {
        Reply run(Call call);
    }

    protected final Store store;
    private final Map<String, Map<String, Action>> actions = new LinkedHashMap<>();
    private final Map<String, Map<String, Action>> wapActions = new LinkedHashMap<>();

    Module(Store store) {
        this.store = store;
    }

    /** Registers an action of module m. */
    protected final void on(String m, String a, Action action) {
        actions.computeIfAbsent(m, k -> new LinkedHashMap<>()).put(a, action);
    }

    /** Registers a page of wap.php (m and a given in the query or as wap.php/m/a/...). */
    protected final void onWap(String m, String a, Action action) {
        wapActions.computeIfAbsent(m, k -> new LinkedHashMap<>()).put(a, action);
    }

    final Map<String, Map<String, Action>> actions() {
        return actions;
    }

    final Map<String, Map<String, Action>> wapActions() {
        return wapActions;
    }
}
