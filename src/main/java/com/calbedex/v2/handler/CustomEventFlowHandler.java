package com.calbedex.v2.handler;

import com.calbedex.v2.vo.CustomEventVo;

/** Holds the values of the custom event row that the next AssembleHandler call puts on the wire. */
public class CustomEventFlowHandler {

    static CustomEventVo value;

    public static void setValue(CustomEventVo vo) {
        value = vo;
    }
}
