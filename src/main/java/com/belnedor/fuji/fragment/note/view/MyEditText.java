/*
 * Shows note text in an edit box in which each <img src="path"/> tag is drawn as a picture scaled
 * to the box's usable width. setRichContent sets the raw text and then loads each tagged path with
 * Glide. As each bitmap arrives, replaceDrawable swaps the next tag that is still plain text for
 * an ImageSpan. insertDrawable adds a new picture at the cursor on its own line. Every placed
 * picture is recorded in mImageList with its character range, and setTextCountChange shifts those
 * ranges after edits.
 */
package com.belnedor.fuji.fragment.note.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.belnedor.fuji.R;
import com.belnedor.fuji.fragment.note.bean.ImageEntity;
import com.belnedor.fuji.tool.ImageUtils;
import com.belnedor.fuji.tool.ToolActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyEditText extends AppCompatEditText {
    /**
     * Records appear in the order pictures were placed, not in text order, because async loads can
     * finish in any order.
     */
    public List<ImageEntity> mImageList = new ArrayList<ImageEntity>();
    public List<ImageEntity> mDeleteImageList = new ArrayList<ImageEntity>();
    private Editable mEditable;
    public MyEditText(Context context) {
        super(context);
        mEditable = getEditableText();
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEditable = getEditableText();
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mEditable = getEditableText();
    }

    //根据Bitmap，替换为文本中的占位符
    public void replaceDrawable(Bitmap bitmap, String bitmapName) {
        // Scales to the screen width minus horizontal padding and keeps the aspect ratio, e.g. an
        // available width of 1000 and a 500x300 bitmap give xScale 2.0 and a 1000x600 picture.
        double availableWidth = ToolActivity.getScreenWidth(getContext()) - getPaddingLeft() - getPaddingRight();
        double xScale = availableWidth / bitmap.getWidth();
        Bitmap resBitmap = ImageUtils.zoomImage(bitmap, availableWidth, bitmap.getHeight() * xScale);
        // Re-read because setText in setRichContent can leave a new Editable in place of the one
        // stored by the constructor.
        mEditable = getEditableText();
        String insertImageFrag=getImageFlag(bitmapName);
        SpannableString ss =getSpannableString(insertImageFrag,resBitmap);
        // Searches the raw text for this exact tag; the span keeps the tag characters, so a
        // replaced occurrence still matches and the loop below must skip it.
        int index   = mEditable.toString().indexOf(insertImageFrag);
        //同一张图片有多个<img>标签时，跳过已经换成图片的，定位到第一个还是文字的
        while (index >= 0 && mEditable.getSpans(index, index + insertImageFrag.length(), ImageSpan.class).length > 0)
            index = mEditable.toString().indexOf(insertImageFrag, index + 1);
        if (index < 0) return;//图片到达前标签已被改掉或删掉
        int end = insertImageFrag.length() + index;
        // The replacement has the same text as the tag, so the text length and every other
        // recorded offset stay unchanged.
        mEditable.replace(index,  end, ss);
        addImage2List(index, end, insertImageFrag, bitmapName);
    }

    private SpannableString getSpannableString(String insertImageFrag,Bitmap resBitmap){
        // The span covers the whole tag, so the tag's characters are hidden behind the picture
        // while the text itself keeps them.
        ImageSpan span = new ImageSpan(getContext(), resBitmap);//根据Bitmap对象创建ImageSpan对象
        SpannableString ss = new SpannableString(insertImageFrag);//用占位符占位
        ss.setSpan(span, 0,insertImageFrag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//用ImageSpan对象替换
        return ss;
    }

    //根据图片路径获取图片占位符
    private String getImageFlag(String bitmapName){
        // For a path a.jpg this gives <img src="a.jpg"/>, the form that the pattern in
        // setRichContent parses back.
        return "<img src=" +  "\"" + bitmapName+"\"" + "/>";
    }


    //插入图片
    public void insertDrawable(Bitmap bitmap, String bitmapName) {
        int selection = getSelectionStart();
        mEditable = getEditableText();
        if (selection != 0) {//光标不在开头
            // Reads the one character just before the cursor to decide whether the picture already
            // starts on a new line.
            String before = mEditable.toString().substring(selection - 1,selection);
            //光标前一个文本是否为换行
            if ("\n".equals(before)||"\r".equals(before)) {//光标前一个文本为换行
                insertImageAndOneLine(bitmap,bitmapName,selection);
            } else {
                //光标前无换行符，先插入换行符
                mEditable.insert(selection++,"\n");
                insertImageAndOneLine(bitmap,bitmapName,selection);
            }
        } else {//光标在开头
            insertImageAndOneLine(bitmap,bitmapName,selection);
        }
    }

    public void setRichContent(String content) {
        setText(content);//直接将原始字符串显示上去
        // Group 1 is the path between the quotes; a path containing '<' is not matched and stays
        // as plain text.
        final Pattern p = Pattern.compile("<img src=\"([^<]*)\"/>");
        final Matcher m = p.matcher(content);
        List<String> imgs = new ArrayList<String>();
        while (m.find()) {
            String img = m.group(1);
            imgs.add(img);
        }
        // A path that appears twice is loaded twice; each result replaces the next unreplaced
        // occurrence of the tag.
        for (final String img : imgs) {
            Glide.with(getContext()).load(img).asBitmap().transform(
                    new GlideRoundTransform(this.getContext(), Config.PicDisplayRadius))
                    .placeholder(R.drawable.iv_default_touxiang)//占位符，加载过程中显示的图片
                    .error(R.drawable.iv_default_touxiang)//加载失败显示的图片
                    .fallback(R.drawable.iv_default_touxiang)//url=null时显示的图片
                    .dontAnimate()//不显示动画效果
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            replaceDrawable(resource, img);
                        }
                    });
        }
    }

    //插入图片和换行
    private void insertImageAndOneLine(final Bitmap bitmap, final String bitmapName,int selection) {
        double availableWidth = ToolActivity.getScreenWidth(getContext()) - getPaddingLeft() - getPaddingRight();
        double xScale = availableWidth/bitmap.getWidth();
        // Uses the same width scaling as replaceDrawable, so inserted and reloaded pictures
        // display at the same size.
        Bitmap resBitmap = ImageUtils.zoomImage(   bitmap,availableWidth,bitmap.getHeight() * xScale);
        String insertImageFrag=getImageFlag(bitmapName);//占位符
        SpannableString ss =getSpannableString(insertImageFrag,resBitmap);
        mEditable.insert(selection, ss);//插入占位符
        // The line break goes after the tag and is not part of the recorded range, which covers
        // only the tag.
        mEditable.insert(selection+ insertImageFrag.length(),"\n");//在占位符后面插入换行
        //插入列表
        addImage2List(selection, selection + insertImageFrag.length(), insertImageFrag, bitmapName);
    }

    private void addImage2List(int start, int end, String imageFlag, String imageName) {
        ImageEntity entity = new ImageEntity();
        entity.setStart(start);
        entity.setEnd(end);
        entity.setImageFlag(imageFlag);
        entity.setImageName(imageName);
        mImageList.add(entity);
    }

    /**
     * 根据文本长度变化，更新图片位置
     */
    public void setTextCountChange(int start, int before, int count) {
        for (int i = 0; i < mImageList.size(); i++) {
            ImageEntity entity = mImageList.get(i);
            int tempStart = entity.getStart();
            int tempEnd = entity.getEnd();
            int variation = count - before;
            if (start <= tempStart) {
                tempStart += variation;  // 修改开始位置
                tempEnd += variation;  //修改结束位置
                mImageList.get(i).setStart(tempStart);
                mImageList.get(i).setEnd(tempEnd);
            }
        }
    }
}
