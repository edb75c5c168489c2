/*
 * Offers an app update in a bottom-anchored dialog that shows the new version, the size and the
 * notes, and downloads, verifies and installs the package when the user confirms. Pressing OK
 * starts a DownloadModel download; its callbacks arrive off the UI thread and are posted back with
 * ThreadUtils to show percent progress on the OK button. On success, the saved file's MD5 is
 * compared with the value from setNewapkmd5. A match dismisses the dialog and launches the
 * installer, while a mismatch or an error deletes the file and re-enables the button.
 */
package com.belnedor.fuji.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.belnedor.fuji.R;
import com.belnedor.fuji.config.BaseConfig;
import com.belnedor.fuji.download.DownloadModel;
import com.belnedor.fuji.download.IDownloadModel;
import com.belnedor.fuji.tool.ToolActivity;

/**
 * 更新提示
 */
public class UpdateDialog extends BaseDialog implements View.OnClickListener {

    private String newversionname = "";
    private String newapksize = "";
    private String updatacontent = "";
    private String downloadurl = "";
    /**
     * Expected hash, supplied through setNewapkmd5 and compared with the downloaded file after a
     * successful download.
     */
    private String newapkmd5 = "";

    /**
     * Set to 1 to force the update: the cancel button is hidden and the OK button gets a different
     * background.
     */
    private int isforce = 0;


    private TextView tv_newversion;
    private TextView tv_newapksize;
    private TextView tv_updatacontent;
    private TextView tv_ok;
    private TextView tv_cancle;

    public UpdateDialog(Context context, String newversionname, String newapksize, String updatacontent, String downloadurl, int isforce) {
        super(context);
        this.newversionname = newversionname;
        this.newapksize = newapksize;
        this.updatacontent = updatacontent;
        this.downloadurl = downloadurl;
        this.isforce = isforce;
        // Runs initData again now that isforce and the texts are set; during the base constructor
        // isforce was still 0, so only this call applies the forced-update layout.
        initData();
    }

    /**
     * Returns this so it can be chained after the constructor and before show.
     */
    public UpdateDialog setNewapkmd5(String newapkmd5) {
        this.newapkmd5 = newapkmd5;
        return this;
    }

    @Override
    protected void initView() {
        tv_newversion = findView(R.id.tv_updatepop_newversion);
        tv_newapksize = findView(R.id.tv_updatepop_newapksize);
        tv_updatacontent = findView(R.id.tv_updatepop_updatacontent);
        tv_ok = findView(R.id.tv_updatepop_ok);
        tv_cancle = findView(R.id.tv_updatepop_cancle);
    }

    @Override
    protected void initListener() {
        tv_ok.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.ActionSheetDialogAnimation);
        final WindowManager.LayoutParams lp = getWindow().getAttributes();

        if (isforce==1){
            tv_cancle.setVisibility(View.GONE);
            tv_ok.setBackground(ContextCompat.getDrawable(context,R.drawable.btn_bg_middle));
        }

        // Always non-cancelable, so the back key cannot close it; only the cancel button, when
        // shown, or a verified download dismisses it.
        setCancelable(false);

        tv_newversion.setText(newversionname);
        tv_newapksize.setText("("+newapksize+")");
        tv_updatacontent.setText("更新内容：\n"+updatacontent);
        tv_updatacontent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // 只算一次：setWindowAttributes 会再次布局，不移除就一直重排
                tv_updatacontent.getViewTreeObserver().removeOnPreDrawListener(this);
                // With screen height 1920, a status bar of 60 and notes measured at 400,
                // dialogheight is 500, giving y = 930 - 250 = 680 above the bottom edge, and width
                // 0.8 × 1080 = 864 on a 1080-wide screen.
                int dialogheight = 100 + tv_updatacontent.getMeasuredHeight();
                lp.y = (int) ((ToolActivity.getScreenHeight(context) - ToolActivity.getStatusBarHeight(context)) / 2 - dialogheight * 0.5);
                lp.width = (int) (0.8 * ToolActivity.getScreenWidth(context));
                setWindowAttributes(lp);
                return true;
            }
        });

    }

    private void setWindowAttributes(WindowManager.LayoutParams lp) {
        getWindow().setAttributes(lp);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.dialog_update;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_updatepop_ok) {
            // The button stays disabled until the download errors or fails verification, so
            // repeated taps cannot start parallel downloads into the same file.
            tv_ok.setEnabled(false);//下载中不再重复下载
            DownloadModel downloadModel = new DownloadModel();
            downloadModel.DownLoadFile(downloadurl, new IDownloadModel.DownloadListener() {
                @Override
                public void OnDownLoadFileStart() {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setDownloadProgress(0);
                        }
                    });
                }

                @Override
                public void OnDownLoadFileProgress(int progress) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setDownloadProgress(progress);
                        }
                    });
                }

                @Override
                public void OnDownLoadFileSuccess() {
                    // Runs on the download thread, so the UI work is posted below. The expected
                    // hash is upper-cased so that lowercase hex still matches, because the string
                    // comparison is case-sensitive.
                    if (FileUtils.getFileMD5ToString(BaseConfig.appdownloadfiletemporaryname).equals(getNewApkMd5().toUpperCase())){
                        ToastUtils.showShort("下载并校验成功");
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismiss();
                                AppUtils.installApp(BaseConfig.appdownloadfiletemporaryname);
                            }
                        });
                    }else{
                        ToastUtils.showShort("文件校验失败");
                        // Removes the rejected file so a retry writes a fresh copy, then restores
                        // the button label and re-enables the button.
                        FileUtils.delete(BaseConfig.appdownloadfiletemporaryname);
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setDownloadProgress("立即更新");
                                tv_ok.setEnabled(true);
                            }
                        });
                    }
                }

                @Override
                public void OnDownLoadFileError(String msg) {
                    ToastUtils.showShort(msg);
                    // Same cleanup as a failed check: delete the partial file and let the user
                    // retry.
                    FileUtils.delete(BaseConfig.appdownloadfiletemporaryname);
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setDownloadProgress("立即更新");
                            tv_ok.setEnabled(true);
                        }
                    });

                }
            });

        } else if (id == R.id.tv_updatepop_cancle) {
            dismiss();

        }
    }

    /**
     * Shows percent progress on the OK button; for example, 42 becomes "42%".
     */
    private void setDownloadProgress(int progress) {
        this.setDownloadProgress(progress+"%");
    }
    private void setDownloadProgress(String progress) {
        tv_ok.setText(progress);
    }

    private String getNewApkMd5(){
        return this.newapkmd5;
    }
}
