/*
 * Integer constants, each named after its own value, plus a single abstract dispatchEvent method.
 * Nothing in this interface gives the values a meaning, so check every use before renumbering one.
 * Implementers inherit all the constants as fields.
 */
package com.ixlavik.lingdo.usernoui;

public abstract interface LoginCodes {

	public static final int CODE_1 = 1;

	public static final int CODE_2 = 2;

	public static final int CODE_3 = 3;

	public static final int CODE_4 = 4;

	public static final int CODE_5 = 5;

	public static final int CODE_6 = 6;

	public static final int CODE_7 = 7;

	public static final int CODE_8 = 8;

	public static final int CODE_10 = 10;

	public static final int CODE_11 = 11;

	public static final int CODE_12 = 12;

	public static final int CODE_272 = 272;

	public static final int CODE_273 = 273;

	public static final int CODE_528 = 528;

	public static final int CODE_529 = 529;

	public static final int CODE_530 = 530;

	public static final int CODE_531 = 531;

	public static final int CODE_532 = 532;

	public static final int CODE_533 = 533;

	public static final int CODE_784 = 784;

	public static final int CODE_785 = 785;

	public static final int CODE_786 = 786;

	public static final int CODE_1040 = 1040;

	/**
	 * The only method implementers must supply; nothing here says when it is called.
	 */
	public abstract void dispatchEvent();

}
