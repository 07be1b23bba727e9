package com.calbedex.v2.handler;

import com.calbedex.v2.vo.RoundVo;

/** Holds the values of the round flow row that the next AssembleHandler call puts on the wire. */
public class RoundFlowHandler {

    static RoundVo value;

    public static void setValue(RoundVo vo) {
        value = vo;
    }
}
