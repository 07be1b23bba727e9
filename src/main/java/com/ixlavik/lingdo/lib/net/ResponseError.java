/*
 * Carries an error code and message and maps itself to localized display text.
 */
package com.ixlavik.lingdo.lib.net;

/**
 * The error bean that is returned to the client when a request occurs an error.
 * 
 */
public class ResponseError {
  public int code;
  public String message;

    @Override
    public String toString() {
        LocalizedStrings localizedStringWrapper = LocalizedStrings.getInstance(SessionConfig.getInstance().getContext());
        // The predefined ResponseWrapper errors share one code, so they are told apart by
        // identity. DATA_ERROR and PARSE_ERROR show the same text. Any other error with a code
        // from 500 to 600 inclusive shows the server text, and the rest return message, which may
        // be null.
        if (this == ResponseWrapper.TIMEOUT_ERROR) {
            return localizedStringWrapper.getString("TIMEOUT_ERROR");
        } else if (this == ResponseWrapper.NETWORK_ERROR) {
            return localizedStringWrapper.getString("NETWORK_ERROR");
        } else if (this == ResponseWrapper.DATA_ERROR || this == ResponseWrapper.PARSE_ERROR) {
            return localizedStringWrapper.getString("DATA_ERROR");
        } else if (this == ResponseWrapper.HOT_SPOT_ERROR) {
            return localizedStringWrapper.getString("UNAUTHORIZED_PUBLIC_HOT_SPOT_ERROR");
        } else if (code >= 500 && code <= 600) {
            return localizedStringWrapper.getString("SERVER_ERROR");
        }

        return message;
    }
}
