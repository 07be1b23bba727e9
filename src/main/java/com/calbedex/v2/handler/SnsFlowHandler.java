package com.calbedex.v2.handler;

import com.calbedex.v2.vo.SnsVo;

/** Holds the values of the sns flow row that the next AssembleHandler call puts on the wire. */
public class SnsFlowHandler {

    static SnsVo value;

    public static void setValue(SnsVo vo) {
        value = vo;
    }
}
