package com.jalnorel.alicungu.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What a handler returns: a JSON envelope {"result":{code,msg,sign,nonstr},"data":...}, a bare
 * JSON body, or an HTML page. Every envelope carries a fresh nonstr and its signature.
 */
final class Reply {

    static final int CODE_OK = 10000;
    /** A refused action: wrong password, wrong code, nothing to do. */
    static final int CODE_FAIL = 10001;
    /** A missing or malformed field. */
    static final int CODE_PARAM = 10002;
    /** No session, or a session that is no longer valid. */
    static final int CODE_AUTH = 10003;
    /** An action the stand-in does not know. */
    static final int CODE_UNKNOWN = 10004;
    /** A payment channel that has not been paid. */
    static final int CODE_UNPAID = 10005;

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    final int status;
    final String contentType;
    final String body;

    private Reply(int status, String contentType, String body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    static Reply ok(Object data) {
        return envelope(CODE_OK, "成功", data);
    }

    static Reply ok(String msg, Object data) {
        return envelope(CODE_OK, msg, data);
    }

    static Reply fail(int code, String msg) {
        return envelope(code, msg, null);
    }

    /** The signed result part of an envelope: code, msg, sign, nonstr. */
    static Map<String, Object> result(int code, String msg) {
        String nonstr = Signer.nonstr();
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", code);
        result.put("msg", msg);
        result.put("sign", Signer.sign(nonstr));
        result.put("nonstr", nonstr);
        return result;
    }

    static Reply envelope(int code, String msg, Object data) {
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("result", result(code, msg));
        if (data != null) {
            root.put("data", data);
        }
        return json(root);
    }

    static Reply json(Object root) {
        return new Reply(200, "application/json; charset=utf-8", GSON.toJson(root));
    }

    static Reply html(String title, String bodyHtml) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + escape(title) + "</title></head><body><h3>" + escape(title) + "</h3>"
                + bodyHtml + "</body></html>";
        return new Reply(200, "text/html; charset=utf-8", page);
    }

    static Reply text(int status, String text) {
        return new Reply(status, "text/plain; charset=utf-8", text);
    }

    static String escape(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A JSON object from key/value pairs, keeping their order. */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put(String.valueOf(kv[i]), kv[i + 1]);
        }
        return m;
    }

    static List<Object> list(Object... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    /** Money as the backend writes it: two decimals, as a string. */
    static String money(double v) {
        return String.format(java.util.Locale.ROOT, "%.2f", v);
    }

    /** A page of items, 10 a page, p counted from 1. */
    static <T> List<T> page(List<T> all, int p, int size) {
        if (p < 1) {
            p = 1;
        }
        int from = (p - 1) * size;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }
}
