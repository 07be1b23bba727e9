package com.calbedex.v2.handler;

import com.calbedex.v2.vo.PlayerExpVo;

/** Holds the values of the experience flow row that the next AssembleHandler call puts on the wire. */
public class PlayerExpFlowHandler {

    static PlayerExpVo value;

    public static void setValue(PlayerExpVo vo) {
        value = vo;
    }
}
