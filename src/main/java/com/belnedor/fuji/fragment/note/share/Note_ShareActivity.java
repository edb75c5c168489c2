/*
 * Shows a note as a preview in which each <img src="..."/> tag in its text is covered by the
 * downloaded image, rounded and scaled to the screen width, then captures the scroll view as a
 * bitmap to save or share. initData reads the "content" extra and calls initContent, which sets
 * the text at once and sets it again as each Glide callback adds an ImageSpan, so a tag's raw text
 * stays visible until its bitmap arrives. The save button calls storepic, which writes a JPEG
 * under /FuJi/Notes on external storage. The share button opens a popup whose items run doshare
 * (the system share sheet through MediaStore) or doSharePicToQq (stores the file, then hands its
 * path to the Tencent SDK).
 */
package com.belnedor.fuji.fragment.note.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.belnedor.fuji.BaseActivity;
import com.belnedor.fuji.R;
import com.belnedor.fuji.fragment.note.view.Config;
import com.belnedor.fuji.fragment.note.view.GlideRoundTransform;
import com.belnedor.fuji.statusbar.Statusbar;
import com.belnedor.fuji.tool.DataTool;
import com.belnedor.fuji.tool.ImageUtils;
import com.belnedor.fuji.tool.ScreenShootUtils;
import com.belnedor.fuji.tool.ThreadManager;
import com.belnedor.fuji.tool.ToolActivity;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 当笔记以图片的方式分享时的预览界面和最终截图实现
 *
 */

public class Note_ShareActivity extends BaseActivity implements View.OnClickListener {
    //要附加到的activity
    private Context mctx;

    protected LinearLayout statusbarview;
    private ImageView btn_back;
    private TextView tv_content;
    /**
     * The view handed to ScreenShootUtils.getBitmapByView by both storepic and doshare, so what it
     * holds is what gets saved or shared.
     */
    private ScrollView scrollView;
    private TextView tv_bdstore;
    private TextView tv_share;

    //截屏的上部分是文本，其中的图片通过glide获取
    private String content;

    @Override
    protected void initListener() {
        btn_back.setOnClickListener(this);
        tv_bdstore.setOnClickListener(this);
        tv_share.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        statusbarview = f(R.id.ll_statuebarinps);

        btn_back = f(R.id.iv_backinps);
        tv_content = f(R.id.tv_share_content);
        scrollView = f(R.id.sv_share_scrollview);
        tv_bdstore = f(R.id.tv_bdstore);
        tv_share = f(R.id.tv_sharepic);

        // Glide, dip2px and toasts in the rest of the class all use mctx, so it must be set before
        // initData and initContent run.
        mctx = act;
    }

    @Override
    protected void initData() {
        Statusbar.initAfterSetContentView(this, null);
        ToolActivity.setStatusBarHeight(getApplication(), statusbarview);

        //获取要展示的内容
        content = getIntent().getStringExtra("content");

        // initContent reads content, so it must run after the extra is read; if the extra is
        // missing, content is null and building the Matcher throws.
        initContent();

        Drawable storeIcon = getResources().getDrawable(R.drawable.bdstore1);
        // setCompoundDrawables draws each drawable at the bounds already set on it, so both icons
        // are given a 20dp square first and then placed above their labels.
        storeIcon.setBounds(0, 0, ToolActivity.dip2px(mctx, 20), ToolActivity.dip2px(mctx, 20));
        tv_bdstore.setCompoundDrawables(null, storeIcon, null, null);

        Drawable shareIcon = getResources().getDrawable(R.drawable.share);
        shareIcon.setBounds(0, 0, ToolActivity.dip2px(mctx, 20), ToolActivity.dip2px(mctx, 20));
        tv_share.setCompoundDrawables(null, shareIcon, null, null);

    }

    /**
     * Tag ranges are found in the raw text, and each is later covered by its image. The text is
     * set at the end of this method, before any bitmap has arrived, and again as each arrives.
     */
    private void initContent() {
        // Matches one tag, lazily, up to the first "/> after src=". For example, in "Hi<img
        // src="a.png"/>there" it finds start 2 and end 20. Because '.' skips line breaks, a tag
        // whose URL spans lines is not matched.
        String patter = "\\<img src=\".*?\"\\/>";
        Pattern pattern = Pattern.compile(patter);
        Matcher matcher = pattern.matcher(content);
        // A single SpannableString is shared by every callback, so spans added for earlier images
        // stay in place when later ones arrive.
        final SpannableString spannable = new SpannableString(content);
        while (matcher.find()) {
            String clearUrl = matcher.group();
            // start and end are copied into finals for each match, so each asynchronous callback
            // covers its own tag; spans never change the text length, so these offsets stay valid.
            final int start = matcher.start();
            final int end = matcher.end();
            // Strips the prefix and suffix of the tag to leave the URL; for example, <img
            // src="a.png"/> becomes a.png.
            clearUrl = clearUrl.replaceAll("\\<img src=\"|\"\\/>", "").trim();

            // The image is loaded as a Bitmap with corners rounded by Config.PicDisplayRadius and
            // animation turned off. The default avatar drawable is configured as the placeholder,
            // the error image and the image for a null URL.
            Glide.with(mctx)
                    .load(clearUrl)
                    .asBitmap()
                    .transform(new GlideRoundTransform(mctx, Config.PicDisplayRadius))
                    .placeholder(R.drawable.iv_default_touxiang)
                    .error(R.drawable.iv_default_touxiang)
                    .fallback(R.drawable.iv_default_touxiang)
                    .dontAnimate()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            int width = resource.getWidth();
                            int height = resource.getHeight();
                            // Scales the image to the screen width minus 20 and keeps its aspect
                            // ratio. For example, a screen 1080 wide gives newWidth 1060, and a
                            // 500x300 bitmap gives a scale of 2.12 and newHeight 636.
                            int newWidth = ToolActivity.getScreenWidth(mctx) - 20;
                            float scaleWidth = ((float) newWidth) / width;
                            float newHeight = scaleWidth * height;
                            Bitmap scaledBitmap = ImageUtils.zoomImage(resource, newWidth, (int) newHeight);
                            try {
                                // The span draws the scaled bitmap in place of the tag characters.
                                // Setting the text again makes the TextView show the new span.
                                ImageSpan imgSpan = new ImageSpan(mctx, scaledBitmap);
                                spannable.setSpan(imgSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                tv_content.setText(spannable);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
        // Shows the text with no image spans; any tag whose load never reaches onResourceReady
        // keeps showing as raw text.
        this.tv_content.setText(spannable);
    }

    // 保存bitmap到本地
    public static void saveFile(Bitmap bm, String filename, String dirpath) throws IOException {
        // dirpath is appended with no separator, so a non-empty value needs its own leading slash;
        // "/a" gives .../FuJi/Notes/a, and "" gives /FuJi/Notes itself.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/FuJi/Notes"
                + dirpath;
        File dirFile = new File(path);
        if (!dirFile.exists()) {
            // mkdirs also creates missing parents. If creating them fails, the error surfaces as
            // an IOException from createNewFile or from the stream below.
            dirFile.mkdirs();
        }
        File myCaptureFile = new File(path, filename);
        if (!myCaptureFile.exists()) {
            myCaptureFile.createNewFile();
        }
        // FileOutputStream truncates any existing file, so a file with the same name is
        // overwritten.
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        // Written as JPEG at quality 80, so any transparency in the capture is not kept.
        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        bos.flush();
        bos.close();
    }

    /**
     * 截取笔记内容并保存为图片
     *
     * @return 保存的图片的完整路径
     */
    private String storepic(boolean istoast) throws IOException {
        // 截取屏幕：view为根view
        Bitmap bm = ScreenShootUtils.getBitmapByView(scrollView);
        // 保存图片
        String fileName = "NOTE" + DataTool.getCurrentTimeText() + ".jpg";
        // An empty dirpath puts the file directly in /FuJi/Notes, the same directory the return
        // statement rebuilds.
        saveFile(bm, fileName, "");
        // doSharePicToQq passes false because it needs only the returned path, not the toast.
        if (istoast) {
            ToolActivity.ShowToast(mctx, "图片已存储到/FuJi/Notes");
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/FuJi/Notes/"
                + fileName;
    }

    // 分享(分享图片)-----系统分享
    private void doshare() {
        try {
            // 截取笔记内容
            Bitmap bmp = ScreenShootUtils.getBitmapByView(scrollView);
            // insertImage adds the bitmap to the system image store and returns its content URI as
            // a string. Any exception here, including a null result reaching Uri.parse, is caught
            // below and only logged.
            Uri imageUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bmp, "title", null));
            // 启动分享发送的属性
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            // 分享的内容
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
            // 目标应用选择对话框的标题
            startActivity(Intent.createChooser(intent, "分享"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void doSharePicToQq() throws IOException {
       final Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mctx);
       final Bundle params = new Bundle();
        // storepic runs first, on the calling thread, so the file exists before the SDK receives
        // its path.
        params.putString("imageLocalUrl", storepic(false));
        // 纯图片分享
        params.putInt("req_type", 5);
        params.putInt("cflag", 0);

        // Posting to the main handler's queue makes the SDK call run after the current click
        // handling has returned.
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mTencent != null) {
                    mTencent.shareToQQ(Note_ShareActivity.this, params, qqShareListener);
                }
            }
        });
    }

    /**
     * All three callbacks are empty, so completion, cancel and error results from the share are
     * ignored.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {

        }

        @Override
        public void onError(UiError e) {

        }

        @Override
        public void onComplete(Object response) {

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_backinps:
                finish();
                break;
            case R.id.tv_bdstore:
                try {
                    // The success toast comes from storepic; a save failure shows a failure toast
                    // here instead.
                    storepic(true);
                } catch (IOException e) {
                    e.printStackTrace();
                    ToolActivity.ShowToast(mctx, "图片保存失败");
                }
                break;
            case R.id.tv_sharepic:
                // A new popup is built on each click. Its QQ item calls onItem1Click, which runs
                // doSharePicToQq, and its other-apps item calls onItem2Click, which runs doshare.
                slectorShare2_PopWindow sharePop = new slectorShare2_PopWindow(mctx);
                sharePop.setItemClickListener(new slectorShare2_PopWindow.OnItemClickListener() {
                    @Override
                    public void onItem2Click(slectorShare2_PopWindow window) {
                        doshare();
                    }

                    @Override
                    public void onItem1Click(slectorShare2_PopWindow window) {
                        try {
                            doSharePicToQq();
                        } catch (IOException e) {
                            e.printStackTrace();
                            ToolActivity.ShowToast(mctx, "分享失败");
                        }
                    }
                });
                // The popup is anchored to the clicked view's parent; show places it at the bottom
                // center of that view's window.
                sharePop.show((View) v.getParent());
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragmentone_shareinpic;
    }

}
