package com.calbedex.v2.handler;

import com.calbedex.v2.vo.RoleVo;

/** Holds the values of the role flow row that the next AssembleHandler call puts on the wire. */
public class RoleFlowHandler {

    static RoleVo value;

    public static void setValue(RoleVo vo) {
        value = vo;
    }
}
