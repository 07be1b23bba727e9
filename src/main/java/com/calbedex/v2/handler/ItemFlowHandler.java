package com.calbedex.v2.handler;

import com.calbedex.v2.vo.ItemVo;

/** Holds the values of the item flow row that the next AssembleHandler call puts on the wire. */
public class ItemFlowHandler {

    static ItemVo value;

    public static void setValue(ItemVo vo) {
        value = vo;
    }
}
