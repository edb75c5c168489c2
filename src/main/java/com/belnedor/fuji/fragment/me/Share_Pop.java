/*
 * Dialog with two actions, share and rate. Share creates a NetConnect, registers a callback and
 * asks it for the share URL. The callback builds a plain-text ACTION_SEND intent with that URL
 * appended and opens a chooser. Rate only shows a toast, and both actions dismiss the dialog.
 */
package com.belnedor.fuji.fragment.me;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belnedor.fuji.Network.NetConnect;
import com.belnedor.fuji.R;
import com.belnedor.fuji.tool.ToolActivity;
import com.belnedor.fuji.dialog.BaseDialog;

public class Share_Pop extends BaseDialog implements View.OnClickListener {

    protected TextView share;
    protected TextView appraise;
    /**
     * Kept for NetConnect, the toast and for starting the chooser, which may happen after the
     * dialog is dismissed.
     */
    private Context context;
    public Share_Pop(Context context) {
        super(context);
        this.context=context;
    }

    @Override
    protected void initView() {
        share=f(R.id.tv_share_indialog);
        appraise=f(R.id.tv_appraise_indialog);
    }
    @Override
    protected int getLayoutID() {
        return R.layout.dialog_shareappraise;
    }

    @Override
    protected void initListener() {
        share.setOnClickListener(this);
        appraise.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case(R.id.tv_share_indialog)://分享
                NetConnect netConnect=new NetConnect(context);
                // The callback is registered before the request is made, so it is in place when
                // the URL arrives.
                netConnect.setmAfterGetShareUrlInterface(new NetConnect.AfterGetShareUrlInterface() {
                    @Override
                    public void AfterGetShareUrlDo(String newgetshareurl) {
                        Intent intent=new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
                        intent.putExtra(Intent.EXTRA_TEXT, "浮记——一款悬浮窗式便签的多功能安卓APP。悬浮记录，快人一步。悬浮、便捷、自由，更有多种实用功能等你体验。"+"下载地址:"+newgetshareurl);
                        // Starting an activity from a Context that is not an Activity needs
                        // FLAG_ACTIVITY_NEW_TASK.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(Intent.createChooser(intent, "分享到:"));
                    }
                });
                netConnect.GetnewurlAndShare();
                // The dialog closes at once and does not wait for the URL; the chooser appears
                // later through the callback.
                dismiss();
                break;
            case(R.id.tv_appraise_indialog)://好评
                ToolActivity.ShowToast(context,"App暂未发布至手机自带应用商店，请在您的下载平台进行好评即可，谢谢。");
                dismiss();
                break;
        }
    }
}
