/*
 * Subclasses implement only doComplete; a null or empty result is logged and dropped without a
 * toast, an error is logged and toasted through the application context, and cancel is only
 * logged.
 */
package com.belnedor.fuji.qq;

import com.belnedor.fuji.MyApplication;
import com.belnedor.fuji.tool.ToolActivity;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ回调的基类：有内容的JSON结果交给doComplete，出错时提示用户
 */
public abstract class BaseUiListener implements IUiListener {

    @Override
    public void onComplete(Object response) {
        // 空结果算登录失败
        if (response == null || ((JSONObject) response).length() == 0) {
            ToolActivity.log("QQ返回为空，登录失败");
            return;
        }
        // The response is cast to JSONObject, so a result of another type throws here.
        doComplete((JSONObject) response);
    }

    protected abstract void doComplete(JSONObject values);

    @Override
    public void onError(UiError e) {
        ToolActivity.log("QQ onError: " + e.errorCode + " " + e.errorMessage + " " + e.errorDetail);
        ToolActivity.ShowToast(MyApplication.getContext(), "QQ登录失败：" + e.errorMessage);
    }

    @Override
    public void onCancel() {
        ToolActivity.log("QQ onCancel");
    }
}
