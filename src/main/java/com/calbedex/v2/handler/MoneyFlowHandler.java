package com.calbedex.v2.handler;

import com.calbedex.v2.vo.MoneyVo;

/** Holds the values of the money flow row that the next AssembleHandler call puts on the wire. */
public class MoneyFlowHandler {

    static MoneyVo value;

    public static void setValue(MoneyVo vo) {
        value = vo;
    }
}
