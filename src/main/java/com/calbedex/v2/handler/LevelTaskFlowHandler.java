package com.calbedex.v2.handler;

import com.calbedex.v2.vo.LevelTaskVo;

/** Holds the values of the level task row that the next AssembleHandler call puts on the wire. */
public class LevelTaskFlowHandler {

    static LevelTaskVo value;

    public static void setValue(LevelTaskVo vo) {
        value = vo;
    }
}
