/*
 * Wraps the app's server calls. Every public method goes through request, which sends one OkHttp
 * call to the configured server and passes a Result the parsed JSON, or null on failure, together
 * with a message. Results arrive on OkHttp's background thread, so anything that touches the UI
 * (dialogs, toasts, the share and feedback callbacks) is posted to the main thread. Checkupdate
 * also records a version tip in the config preferences file.
 */
package com.belnedor.fuji.Network;

import android.content.Context;

import com.belnedor.fuji.Data.Save;
import com.belnedor.fuji.config.BaseConfig;
import com.belnedor.fuji.dialog.GongGaoDialog;
import com.belnedor.fuji.dialog.UpdateDialog;
import com.belnedor.fuji.tool.Appinfo;
import com.belnedor.fuji.tool.ThreadManager;
import com.belnedor.fuji.tool.ToolActivity;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 检查更新、分享链接、反馈、公告
 */
public class NetConnect {

    private Context mctx;
    private AfterGetShareUrlInterface mAfterGetShareUrlInterface;
    private AfterSubmitFeedbackInterface mAfterSubmitFeedbackInterface;

    public interface AfterGetShareUrlInterface {
        void AfterGetShareUrlDo(String newgetshareurl);
    }

    public interface AfterSubmitFeedbackInterface {
        void AfterSubmitFeedbackDo();
    }

    public NetConnect(Context context) {
        this.mctx = context;
    }

    public void setmAfterGetShareUrlInterface(AfterGetShareUrlInterface mAfterGetShareUrlInterface) {
        this.mAfterGetShareUrlInterface = mAfterGetShareUrlInterface;
    }

    public NetConnect setmAfterSubmitFeedbackInterface(AfterSubmitFeedbackInterface mAfterSubmitFeedbackInterface) {
        this.mAfterSubmitFeedbackInterface = mAfterSubmitFeedbackInterface;
        return this;
    }

    /**
     * 检查更新，fromAbout：从关于页面点击，没有新版本时也提示
     */
    public void Checkupdate(boolean fromAbout) {
        request("version", null, (jo, msg) -> {
            if (jo == null) {
                if (fromAbout) toast(msg);
                return;
            }
            String versionname = jo.optString("versionname");
            // Any difference from the installed version name counts as an update, not only a
            // higher one; if the server field and the installed name are both empty, they compare
            // equal.
            if (!versionname.equals(Appinfo.getVersionName(mctx))) {
                new Save(mctx).SaveStringData("config", "newversiontip", "发现新版本 " + versionname);
                // force is read as an int and is 0 when absent; md5 is set on the dialog before it
                // is shown.
                ThreadManager.getMainHandler().post(() -> new UpdateDialog(mctx, versionname, jo.optString("size"),
                        jo.optString("content"), jo.optString("url"), jo.optInt("force"))
                        .setNewapkmd5(jo.optString("md5")).show());
            } else {
                new Save(mctx).SaveStringData("config", "newversiontip", "已是最新版本");
                if (fromAbout) toast("已是最新版本");
            }
        });
    }

    /**
     * 获取下载地址后分享
     */
    public void GetnewurlAndShare() {
        request("shareurl", null, (jo, msg) -> {
            // The share callback must be set before this; on success it gets the url field, which
            // is empty if absent.
            if (jo == null) toast(msg);
            else ThreadManager.getMainHandler().post(() -> mAfterGetShareUrlInterface.AfterGetShareUrlDo(jo.optString("url")));
        });
    }

    /**
     * 提交反馈
     */
    public void SubmitFeedback(String type, String qq, String content) {
        request("feedback", Map.of("type", type, "qq", qq, "content", content), (jo, msg) -> {
            // The server or network message is shown whether or not the submit succeeded; the
            // callback runs only on success.
            toast(msg);
            if (jo != null) ThreadManager.getMainHandler().post(() -> mAfterSubmitFeedbackInterface.AfterSubmitFeedbackDo());
        });
    }

    /**
     * 服务器有公告时显示公告
     */
    public void GetGongGao() {
        request("announcement", null, (jo, msg) -> {
            if (jo != null) ThreadManager.getMainHandler().post(() -> new GongGaoDialog(mctx, jo.optString("title"),
                    jo.optString("content"), jo.optString("button"), jo.optBoolean("cancelable")).show());
        });
    }

    private void toast(String msg) {
        ThreadManager.getMainHandler().post(() -> ToolActivity.ShowToast(mctx, msg));
    }

    interface Result {
        void on(JSONObject jo, String msg);//成功时jo不为null；msg为服务器或网络的信息
    }

    // {服务器地址}path：body为null时GET，否则POST JSON；回复 {"code":0,"msg":...}，code不为0即失败
    static void request(String path, Map<String, String> body, Result result) {
        Request.Builder builder = new Request.Builder().url(BaseConfig.serverurl + path);
        if (body != null)
            builder.post(RequestBody.create(MediaType.get("application/json; charset=utf-8"), new JSONObject(body).toString()));
        // A new client is made for each request; enqueue returns at once, and the callback fires
        // later on OkHttp's thread.
        new OkHttpClient().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A connection failure yields a null result with the exception text as the
                // message.
                result.on(null, "网络错误(" + e.toString() + ")");
            }

            @Override
            public void onResponse(Call call, Response response) {
                JSONObject jo;
                try {
                    jo = new JSONObject(response.body().string());
                } catch (Exception e) {
                    // A body that is not JSON becomes a failure reply, code -1 with the exception
                    // text, so the step below treats it like a server error.
                    jo = new JSONObject(Map.of("code", -1, "msg", e.toString()));
                }
                // Example: {"code":0,"msg":"ok"} passes the object and "ok";
                // {"code":2,"msg":"no"}, or a reply without code, passes null and the msg, which
                // is empty if msg is missing.
                result.on(jo.optInt("code", -1) == 0 ? jo : null, jo.optString("msg"));
            }
        });
    }
}
