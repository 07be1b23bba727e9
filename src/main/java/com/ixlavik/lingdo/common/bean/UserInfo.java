/*
 * Plain holder for a user's names, ids, session and game id.
 */
package com.ixlavik.lingdo.common.bean;

public class UserInfo {
	public String userName;
	public String nickname;
	public String openId;
	public String sessionId;
	public String gameId;
}
