/*
 * Settings screen for the floating edit window: it reads the stored width, height, text size and
 * text color from the "FloatWindow_Setting" group of Save, shows them with defaults where a stored
 * value is 0, and opens a dialog to change each one. Each confirmed change is saved, shown in its
 * row and sent as a local "ChangeFloatEditSetting" broadcast whose "what" extra names the setting:
 * 1 color, 2 size, 3 text size, 4 icon. Choosing an icon takes two steps: a gallery pick returns
 * to onActivityResult, which starts a crop, and the broadcast is sent only after the crop
 * succeeds.
 */
package com.belnedor.fuji.fragment.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belnedor.fuji.BaseActivity;
import com.belnedor.fuji.Data.Save;
import com.belnedor.fuji.R;
import com.belnedor.fuji.fragment.me.setting.OnItemClickListener;
import com.belnedor.fuji.fragment.me.setting.SelectColor_Pop;
import com.belnedor.fuji.fragment.me.setting.SetFloatWindowSize_Pop;
import com.belnedor.fuji.fragment.me.setting.SetFloatWindowTextSize_Pop;
import com.belnedor.fuji.statusbar.Statusbar;
import com.belnedor.fuji.tool.ToolActivity;
import com.belnedor.fuji.dialog.BaseDialog;
import com.belnedor.fuji.view.CircleRelativeLayout;

import java.io.File;
import java.io.IOException;

public class Setting_Activity extends BaseActivity implements View.OnClickListener
{
    /**
     * Set from act in initView; it serves as the Context for Save, the dialogs and the broadcasts,
     * and it is cast to Activity to start the gallery picker.
     */
    private Context mctx;

    //顶部
    protected LinearLayout statusbarview;
    protected ImageView iv_back;

    protected RelativeLayout xfksetting;
    protected LinearLayout xfksetting_detile;
    protected RelativeLayout xfksizesetting;
    protected RelativeLayout xfktextsizesetting;
    protected ImageView xfksetting_sqorzk;
    protected TextView tv_xfksize;
    protected TextView tv_textsize;
    protected RelativeLayout xfktextcolorsetting;
    protected CircleRelativeLayout circle_rl_color;
    protected RelativeLayout xfk_icon_setting;

    /**
     * Values read from storage, where 0 means never saved; the display code then uses 150×120,
     * 18sp and black instead.
     */
    private int oldwidth;
    private int oldheight;
    private int oldsize;
    private int oldcolor;

    private Save savemanager;

    /**
     * File URI of the icon file under external storage, set when the icon row is clicked. Both the
     * picker and the crop request receive it as EXTRA_OUTPUT, so the cropped result is meant to
     * land in that one file.
     */
    Uri imageUri;

    /**
     * Request codes for onActivityResult.
     */
    private final int AFTER_SELECT_PIC=0;
    private final int AFTER_CROP_PIC=1;
    @Override
    protected int getLayoutID()
    {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView()
    {
        mctx = act;
        statusbarview=f(R.id.ll_statusbar_insetting);
        iv_back=f(R.id.iv_back_insetting);
        xfksetting=f(R.id.rl_xfksetting);
        xfksetting_detile=f(R.id.ll_xfksetting_detile);
        xfksizesetting=f(R.id.rl_xfksizesetting);
        xfktextsizesetting=f(R.id.rl_xfktextsizesetting);
        xfktextcolorsetting=f(R.id.rl_xfktextcolorsetting);
        xfksetting_sqorzk=f(R.id.iv_xfksetting_sqorzk);
        tv_xfksize=f(R.id.tv_xfksize_insetting);
        tv_textsize=f(R.id.tv_textsize_insetting);
        xfk_icon_setting=f(R.id.rl_fw_selecticon_insetting);
        circle_rl_color=f(R.id.circle_rl_color_insetting);
    }

    @Override
    protected void initListener()
    {
        iv_back.setOnClickListener(this);
        xfksetting.setOnClickListener(this);
        xfksizesetting.setOnClickListener(this);
        xfktextsizesetting.setOnClickListener(this);
        xfktextcolorsetting.setOnClickListener(this);
        xfk_icon_setting.setOnClickListener(this);

    }

    @Override
    protected void initData()
    {
        Statusbar.initAfterSetContentView(this,null);
        ToolActivity.setStatusBarHeight(getApplication(),statusbarview);
        // The floating window detail rows start collapsed; the rl_xfksetting row toggles them.
        xfksetting_detile.setVisibility(View.GONE);
        savemanager=new Save(mctx);
        oldwidth=savemanager.GetIntData("FloatWindow_Setting","editwidth");
        oldheight=savemanager.GetIntData("FloatWindow_Setting","editheight");
        oldsize = savemanager.GetIntData("FloatWindow_Setting", "textsize");
        oldcolor = savemanager.GetIntData("FloatWindow_Setting", "textcolor");
        // An int color of 0 is fully transparent black in ARGB, so it is read as unset and
        // replaced with the opaque Color.BLACK.
        circle_rl_color.setColor(oldcolor==0?Color.BLACK:oldcolor);
        circle_rl_color.setAlhpa(0xff);
        // For example, a stored width of 200 with no stored height shows "200×120", and nothing
        // stored shows "150×120".
        tv_xfksize.setText((oldwidth==0?150:oldwidth)+"×"+(oldheight==0?120:oldheight));
        // The ternary mixes a String and an int, so it yields an Object, and concatenation prints
        // either one: 0 shows "18sp" and 24 shows "24sp".
        tv_textsize.setText((oldsize==0?"18":oldsize)+"sp");
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case (R.id.iv_back_insetting)://返回
                finish();
                break;
            case(R.id.rl_fw_selecticon_insetting)://选择悬浮窗图标
                //在SD卡中创建用于保存悬浮窗图标的文件
                String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/FuJi";
                File file = new File(dirPath);
                // Makes sure the FuJi folder exists before the icon file is created inside it.
                if (!file.exists()) {
                    file.mkdirs();
                }
                String iconPath = dirPath+"/icon";
                file = new File(iconPath);
                // Creates an empty icon file so that imageUri points at a real file. An
                // IOException is only logged, and the same URI is still passed to the picker.
                try {
                    if (!file.exists())
                        file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                imageUri = Uri.fromFile(file);

                //打开系统相册选择图片
                Intent intent = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);
                ((Activity) mctx).startActivityForResult(intent, AFTER_SELECT_PIC);
                break;
            case(R.id.rl_xfksetting)://悬浮窗模块按钮
                // Toggles the detail rows and swaps the arrow icon between the shouqi and zhankai
                // drawables to match.
                if (xfksetting_detile.getVisibility()==View.GONE)
                {
                    xfksetting_detile.setVisibility(View.VISIBLE);
                    xfksetting_sqorzk.setImageResource(R.drawable.shouqi);
                }
                else
                {
                    xfksetting_detile.setVisibility(View.GONE);
                    xfksetting_sqorzk.setImageResource(R.drawable.zhankai);
                }
                break;
            case(R.id.rl_xfksizesetting):
                // The size dialog reports width and height through onItem1Click; onItem2Click only
                // closes the dialog, so nothing is saved.
                SetFloatWindowSize_Pop sizeDialog=new SetFloatWindowSize_Pop(mctx, new OnItemClickListener()
                {
                    @Override
                    public void onItem1Click(BaseDialog dialog,int width,int height)
                    {
                        savemanager.SaveIntData("FloatWindow_Setting","editwidth",width);
                        savemanager.SaveIntData("FloatWindow_Setting","editheight",height);
                        tv_xfksize.setText(""+width+"×"+height);
                        Intent intent=new Intent("ChangeFloatEditSetting");
                        // The receiver gets what=2 with the new width and height, so it can resize
                        // without reading storage.
                        intent.putExtra("what",2);
                        intent.putExtra("width",width);
                        intent.putExtra("height",height);
                        LocalBroadcastManager.getInstance(mctx).sendBroadcast(intent);
                        ToolActivity.ShowToast(mctx,"设置并保存成功");
                        dialog.dismiss();
                    }

                    @Override
                    public void onItem2Click(BaseDialog dialog)
                    {
                        dialog.dismiss();
                    }
                });
                sizeDialog.show();
                break;
            case(R.id.rl_xfktextsizesetting):
                // Re-read on every click so the dialog opens at the latest saved size, including
                // one saved earlier in this screen, since the callbacks do not update oldsize.
                oldsize = savemanager.GetIntData("FloatWindow_Setting", "textsize");
                SetFloatWindowTextSize_Pop textSizeDialog=new SetFloatWindowTextSize_Pop(mctx, new OnItemClickListener()
                {
                    @Override
                    public void onItem1Click(BaseDialog dialog,int size,int extra)
                    {
                        savemanager.SaveIntData("FloatWindow_Setting","textsize",size);
                        tv_textsize.setText(""+size+"sp");
                        Intent intent=new Intent("ChangeFloatEditSetting");
                        intent.putExtra("what",3);
                        intent.putExtra("size",size);
                        LocalBroadcastManager.getInstance(mctx).sendBroadcast(intent);
                        ToolActivity.ShowToast(mctx,"设置并保存成功");
                        dialog.dismiss();
                    }

                    @Override
                    public void onItem2Click(BaseDialog dialog)
                    {
                        dialog.dismiss();
                    }
                });
                // SetDisplayTextSize returns the dialog so that show can be chained; an unset size
                // starts the dialog at 18.
                textSizeDialog.SetDisplayTextSize(oldsize==0?18:oldsize).show();
                break;
            case(R.id.rl_xfktextcolorsetting):
                // Re-read for the same reason as the text size, so the picker opens at the latest
                // saved color.
                oldcolor = savemanager.GetIntData("FloatWindow_Setting", "textcolor");
                SelectColor_Pop selectcolor_dialog=new SelectColor_Pop(mctx, new OnItemClickListener()
                {
                    @Override
                    public void onItem2Click(BaseDialog dialog)
                    {
                        dialog.dismiss();
                    }

                    @Override
                    public void onItem1Click(BaseDialog dialog,int color,int extra)
                    {
                        savemanager.SaveIntData("FloatWindow_Setting", "textcolor", color);
                        circle_rl_color.setColor(color);
                        Intent intent=new Intent("ChangeFloatEditSetting");
                        intent.putExtra("what",1);
                        intent.putExtra("color",color);
                        LocalBroadcastManager.getInstance(mctx).sendBroadcast(intent);
                        ToolActivity.ShowToast(mctx,"设置并保存成功");
                        dialog.dismiss();
                    }
                });
                // The picker is preset to the stored color, with black substituted for the unset
                // value 0.
                selectcolor_dialog.setColor(oldcolor==0?Color.BLACK:oldcolor)
                .show();
                break;
        }
    }
    /**
     * Resolves a content URI to a file path by querying the MediaStore DATA column and reading
     * that column from the first row of the cursor.
     */
    private String getPathFromUri(Uri uri)
    {
        String filepath="";
        String[] filePathColumns={MediaStore.Images.Media.DATA};
        Cursor c=managedQuery(uri,filePathColumns,null,null,null);
        int columnIndex=c.getColumnIndexOrThrow(filePathColumns[0]);
        c.moveToFirst();
        filepath=c.getString(columnIndex);
        return filepath;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getContentResolver();

        switch (requestCode)
        {
            case AFTER_SELECT_PIC://选择图片后进行裁剪

                // A cancelled pick falls through and does nothing. On success, data.getData() is
                // the chosen image, and it is passed to whichever app handles the crop action.
                if (resultCode==RESULT_OK)
                {
                    Intent intent=new Intent("com.android.camera.action.CROP");
                    intent.setDataAndType(data.getData(),"image/*");
                    // Asks for a square 1:1 crop scaled to 200×200, round if the crop app supports
                    // circleCrop, and written to imageUri.
                    intent.putExtra("scale",true);
                    intent.putExtra("aspectX",1);
                    intent.putExtra("aspectY",1);
                    intent.putExtra("outputX",200);
                    intent.putExtra("outputY",200);
                    intent.putExtra("circleCrop","true");
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);
                    startActivityForResult(intent,AFTER_CROP_PIC);
                }
                break;
            case AFTER_CROP_PIC://裁剪后的图标
                if (resultCode==RESULT_OK)
                {
                    // what=4 carries no extras, because the new icon exists only in the file that
                    // imageUri points to.
                    Intent intent=new Intent("ChangeFloatEditSetting");
                    intent.putExtra("what",4);
                    LocalBroadcastManager.getInstance(mctx).sendBroadcast(intent);
                    ToolActivity.ShowToast(mctx,"设置成功");
                }
                break;
        }
    }
}
