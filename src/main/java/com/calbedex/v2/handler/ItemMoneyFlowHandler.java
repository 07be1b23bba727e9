package com.calbedex.v2.handler;

import com.calbedex.v2.vo.ItemMoneyVo;

/** Holds the values of the item-money flow row that the next AssembleHandler call puts on the wire. */
public class ItemMoneyFlowHandler {

    static ItemMoneyVo value;

    public static void setValue(ItemMoneyVo vo) {
        value = vo;
    }
}
