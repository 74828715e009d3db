package com.yunmai.cc.idcard.vo;

import java.io.Serializable;

/**
 * Stand-in for the Yunmai ID-card OCR result (com.yunmai.cc.idcard is not served by the package
 * registries). charInfo holds the recognised fields as GBK-encoded JSON text.
 */
public class IdCardInfo implements Serializable {

    private byte[] charInfo;

    public byte[] getCharInfo() {
        return charInfo;
    }
}
