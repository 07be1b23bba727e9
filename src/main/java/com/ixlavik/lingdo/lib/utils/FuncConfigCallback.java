/*
 * Response callback that fills its owning FuncManager's function switches from a JSON reply.
 * onSuccess parses the reply and, when code is 0, copies the integer fields found under result
 * into a new FuncSwitch. onFail leaves the current switches untouched.
 */
package com.ixlavik.lingdo.lib.utils;

import com.ixlavik.lingdo.lib.net.ResponseCallback;
import com.ixlavik.lingdo.lib.net.ResponseError;

import org.json.JSONObject;

final class FuncConfigCallback implements ResponseCallback {

    final FuncManager owner;

    FuncConfigCallback(FuncManager owner){
        this.owner = owner;
    }

    @Override
    public void onSuccess(final Object object) {
        JSONObject ret = null;
        if (object != null) {
            try {
                ret = new JSONObject(object.toString());
                // A non-zero code, a body that can't be parsed or a null object leaves the old
                // switch unchanged.
                if (ret.getInt("code") == 0) {
                    // The new switch is assigned before its fields are read, so keys missing from
                    // result keep FuncSwitch's initial values, and an exception while reading
                    // leaves owner with only the fields set so far.
                    owner.mFuncSwitch = new FuncManager.FuncSwitch();

                    ret = ret.getJSONObject("result");
                    if (ret.has("login_access")) {

                        owner.mFuncSwitch.login_access = ret.getInt("login_access");

                    }
                    if (ret.has("pay_access")) {

                        owner.mFuncSwitch.pay_access = ret.getInt("pay_access");
                    }
                    if (ret.has("umc_report")) {

                        owner.mFuncSwitch.umc_report = ret.getInt("umc_report");
                    }
                    if (ret.has("umc_grant")) {

                        owner.mFuncSwitch.umc_grant = ret.getInt("umc_grant");
                    }

                }

            }
            catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFail(final ResponseError error) {
    }
}
