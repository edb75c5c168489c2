/*
 * Immutable value for one note category: id, name and count are fixed in the constructor and only
 * read through getters.
 */
package com.belnedor.fuji.fragment.note.classification;

/**
 * 便签分类：id、名称、便签数
 */
public class Classification {
    private int class_id;
    private String class_name;
    private int num;

    public Classification(int class_id, String class_name, int num) {
        this.class_id = class_id;
        this.class_name = class_name;
        this.num = num;
    }

    public int getClass_id() {
        return class_id;
    }

    public String getClass_name() {
        return class_name;
    }

    public int getNum() {
        return num;
    }
}
