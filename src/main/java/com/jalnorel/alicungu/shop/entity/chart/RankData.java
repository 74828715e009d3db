/*
 * Data part of a ranking reply: the caller's own entry (SelfRank) next to the list of ranked
 * entries (RankItem), each a serializable holder with plain accessors.
 */
package com.jalnorel.alicungu.shop.entity.chart;

import java.io.Serializable;
import java.util.ArrayList;

public class RankData implements Serializable {
    private SelfRank self;
    private ArrayList<RankItem> list;

    public SelfRank getSelf() {
        return self;
    }

    public void setSelf(SelfRank self) {
        this.self = self;
    }

    public ArrayList<RankItem> getList() {
        return list;
    }

    public void setList(ArrayList<RankItem> list) {
        this.list = list;
    }
}
