/*
 * Mutable data holder with plain accessors and no validation, so nothing enforces start <= end.
 */
package com.belnedor.fuji.fragment.note.bean;

/**
 * 编辑框里的一张图片：标签在文本中的位置[start,end)、标签、图片路径
 */
public class ImageEntity {
    /**
     * Character offset where the tag begins; end is exclusive, so end - start is the tag length.
     */
    private int start;
    private int end;
    private String imageFlag;
    private String imageName;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setImageFlag(String imageFlag) {
        this.imageFlag = imageFlag;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }
}
