/*
 * Bottom popup that lets the user share a note either as plain text or as an image. Text sharing
 * removes every <img src="..."/> tag and sends the result through the system share chooser. Image
 * sharing opens Note_ShareActivity with the full, untouched text in the "content" extra. The note
 * text is given once to the constructor and kept for both paths, and every choice, including
 * cancel, dismisses the popup first.
 */
package com.belnedor.fuji.fragment.note.share;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnedor.fuji.R;
import com.belnedor.fuji.tool.ToolActivity;
import com.belnedor.fuji.view.BasePopwindow;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 笔记分享弹窗：分为文字分享和图片分享
 */
public class selectorShare_PopWindow extends BasePopwindow implements View.OnClickListener {

    private Context mctx;
    private TextView cancle;
    private TextView pictext;
    private TextView textshare;

    //要分享的内容
    private String ShareContent;

    public selectorShare_PopWindow(Context ctx,String share) {
        super(ctx);
        mctx = ctx;
        ShareContent=share;
    }

    /**
     * 得到要分享的文本（去掉其中的图片标签）
     */
    private String getShareStr() {
        // StringBuffer is a CharSequence, so the Matcher can search it directly while it is being
        // edited.
        StringBuffer sb = new StringBuffer(ShareContent);

        String patter = "\\<img src=\".*?\"\\/>";
        Pattern pattern = Pattern.compile(patter);
        Matcher matcher = pattern.matcher(sb);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            sb.replace(start, end, "");
            // Each removal shortens the buffer and shifts later offsets, so the matcher is rebuilt
            // to search again from the start. The loop ends when no tag remains; for example,
            // "Hi<img src="a.png"/>there" becomes "Hithere".
            matcher = pattern.matcher(sb);
        }

        return sb.toString();
    }

    @Override
    protected void initView() {

        cancle = f(R.id.tv_cancelinshare);
        textshare = f(R.id.tv_shareintext);
        pictext = f(R.id.tv_shareinpic);
    }

    @Override
    protected void initListener() {
        cancle.setOnClickListener(this);
        textshare.setOnClickListener(this);
        pictext.setOnClickListener(this);
    }

    @Override
    protected void initData() {

        setAnimationStyle(R.style.ActionSheetDialogAnimation_fast);
    }


    @Override
    protected int getDisPlayWidth() {
        // The popup spans the full screen width, and its height follows its content.
        return ToolActivity.getScreenWidth(mctx);
    }

    @Override
    protected int getDisPlayHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void show(View anchor) {
        showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.popwindow_one_selectsharepicortext;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_cancelinshare:
                dismiss();
                break;
            case R.id.tv_shareintext:
                dismiss();
                String content = getShareStr();
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, content);
                mctx.startActivity(Intent.createChooser(shareIntent, "分享"));
                break;
            case R.id.tv_shareinpic:
                dismiss();
                intent = new Intent(mctx, Note_ShareActivity.class);
                // Sends the raw text with its tags, because Note_ShareActivity needs them to find
                // where the images go.
                intent.putExtra("content", ShareContent);
                mctx.startActivity(intent);
                break;
            default:
                break;
        }
    }
}
