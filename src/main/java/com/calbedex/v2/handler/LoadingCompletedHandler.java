package com.calbedex.v2.handler;

/** Holds the loading time that the next AssembleHandler call puts on the wire. */
public class LoadingCompletedHandler {

    static int value;

    public static void setValue(int time) {
        value = time;
    }
}
