/*
 * Shows one note picture with rounded corners in a dialog and hands the delete tap back to the
 * caller. The constructor stores the image path and then calls initData, which uses Glide to load
 * that path into the image view. initView finds the delete row and the image view, and
 * initListener makes the dialog itself the row's click handler. The owner registers an ICallBack
 * through the chainable setiCallBack, and onClick forwards a delete tap to it.
 */
package com.belnedor.fuji.fragment.note.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.belnedor.fuji.R;
import com.belnedor.fuji.dialog.BaseDialog;

public class DisplayPicDialog extends BaseDialog implements View.OnClickListener{

    private LinearLayout ll_delete_indpdialog;
    private ImageView iv_displaypic_indpdialog;
    private ICallBack iCallBack;
    public interface ICallBack{
        void delete(DisplayPicDialog dialog);
    }

    public DisplayPicDialog setiCallBack(ICallBack iCallBack) {
        this.iCallBack = iCallBack;
        return this;
    }

    private String picpath="";
    /**
     * picpath is assigned before the explicit initData call, so Glide loads the path passed in.
     */
    public DisplayPicDialog(Context context,String imgUrl) {
        super(context);
        this.picpath=imgUrl;
        initData();
    }

    @Override
    protected void initView() {
        ll_delete_indpdialog=f(R.id.ll_delete_indpdialog);
        iv_displaypic_indpdialog=f(R.id.iv_displaypic_indpdialog);
    }

    @Override
    protected void initListener() {
        ll_delete_indpdialog.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Glide.with(context)
                .load(picpath)
                .transform(new GlideRoundTransform(context,Config.PicDisplayRadius/2))
                .into(iv_displaypic_indpdialog);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_delete_indpdialog:
                // Passes this dialog to the callback so the callback can dismiss or inspect the
                // dialog that raised it.
                iCallBack.delete(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.dialog_displaypic;
    }
}
