// Stand-in for the Baidu game SDK's result listener (outside code): every BDGameSDK call answers
// through it with a result code, a description and extra data.
package com.baidu.gamesdk;

public interface IResponse {
    void onResponse(int resultCode, String resultDesc, Object extraData);
}
