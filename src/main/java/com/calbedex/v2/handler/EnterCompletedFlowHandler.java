package com.calbedex.v2.handler;

import com.calbedex.v2.vo.RequestVo;

/** Holds the values of the enter-completed row that the next AssembleHandler call puts on the wire. */
public class EnterCompletedFlowHandler {

    static RequestVo value;

    public static void setValue(RequestVo vo) {
        value = vo;
    }
}
