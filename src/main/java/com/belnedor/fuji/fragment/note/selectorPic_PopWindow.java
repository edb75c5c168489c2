/*
 * Provides a bottom sheet with three options: take a photo, pick one from the album, or cancel. It
 * fills in the hooks of BasePopwindow with a layout id, view lookup, click wiring, an animation
 * style, and a size of full screen width by content height. Each of the two source choices calls
 * the SelectorTakePhotoOrAlbum_CallBack and then dismisses the sheet, so the callback runs while
 * the sheet is still showing.
 */
package com.belnedor.fuji.fragment.note;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.belnedor.fuji.R;
import com.belnedor.fuji.tool.ToolActivity;
import com.belnedor.fuji.view.BasePopwindow;

public class selectorPic_PopWindow extends BasePopwindow implements View.OnClickListener {
    private SelectorTakePhotoOrAlbum_CallBack selectorTakePhotoOrAlbum_callBack;
    private Uri imageUri;
    private TextView cancle;
    private TextView takephoto;
    private TextView selectfromalbum;

    public selectorPic_PopWindow(Context context) {
        super(context);
    }

    /**
     * Must be called before the photo or album option is tapped, because onClick calls the
     * callback without a null check; returns this for chaining.
     */
    public selectorPic_PopWindow setSelectorTakePhotoOrAlbum_callBack(SelectorTakePhotoOrAlbum_CallBack selectorTakePhotoOrAlbum_callBack) {
        this.selectorTakePhotoOrAlbum_callBack = selectorTakePhotoOrAlbum_callBack;
        return this;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.popwindow_picture_selector;
    }

    @Override
    protected void initView() {
        takephoto = f(R.id.tv_takephoto);
        selectfromalbum = f(R.id.tv_selectfromalbum);
        cancle = f(R.id.tv_cancelinpicselect);
    }

    @Override
    protected void initListener() {
        cancle.setOnClickListener(this);
        takephoto.setOnClickListener(this);
        selectfromalbum.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Sets the enter and exit animation from a style resource.
        setAnimationStyle(R.style.ActionSheetDialogAnimation_fast);
    }

    @Override
    protected int getDisPlayWidth() {
        return ToolActivity.getScreenWidth(context);
    }

    @Override
    protected int getDisPlayHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Pins the sheet to the bottom centre of the given view's window with no offset.
     */
    @Override
    public void show(View parentview) {
        showAtLocation(parentview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_takephoto:
                selectorTakePhotoOrAlbum_callBack.TakePhoto();
                dismiss();
                break;
            case R.id.tv_selectfromalbum:
                selectorTakePhotoOrAlbum_callBack.SelectPicInAlbum();
                dismiss();
                break;
            // Cancel only dismisses the sheet without calling back, so the owner gets no signal
            // for it.
            case R.id.tv_cancelinpicselect:
                dismiss();
                break;
        }
    }

    public interface SelectorTakePhotoOrAlbum_CallBack {
        void TakePhoto();

        void SelectPicInAlbum();
    }

}
