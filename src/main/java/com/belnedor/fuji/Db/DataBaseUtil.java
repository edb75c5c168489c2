/*
 * Defines the SQLite schema for the local store as four tables: to-do items (fujidaiban), notes
 * (fujinote), notes moved out by deletion (deletednote) and classifications (fujiclassification).
 * SQLiteOpenHelper calls onCreate only when it opens a database file that does not yet exist, and
 * that call runs the four create statements. The caller picks the file name and version through
 * the constructor.
 */
package com.belnedor.fuji.Db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseUtil extends SQLiteOpenHelper {
    private Context mContext;

    //数据库名称修改时需同步修改这边数据库名称fujinote

    public static final String CREATE_DAIBAN_TB="create table fujidaiban("+
            "id integer primary key autoincrement, "+
            "remindContent text,"+
            "hasFinished integer,"+
            "isNeedRemind integer,"+
            "hasUploadToCloud integer,"+
            "remindTime data,"+
            "updataTime data)";
    /**
     * In this table, class_id 0 marks a note with no classification. Any other value matches a
     * fujiclassification.class_id, whose num column MyNoteDbManager keeps in step as notes are
     * added, moved and deleted.
     */
    public static final String CREATE_NOTE_TB="create table fujinote("+
            "id integer primary key autoincrement, "+
            "content text, "+
            "isInTop integer, "+
            "havePic integer, "+
            "isNeedRemind integer, "+
            "hasUploadToCloud integer, "+
            "class_id integer default 0, "+   //0表示没有分类
            "updataTime date)";
    /**
     * Has the same columns as fujinote, so a deleted note can be copied across field for field and
     * later listed as it was.
     */
    public static final String CREATE_DELNOTE_TB="create table deletednote("+
            "id integer primary key autoincrement, "+
            "content text, "+
            "isInTop integer, "+
            "havePic integer, "+
            "isNeedRemind integer, "+
            "hasUploadToCloud integer, "+
            "class_id integer default 0, "+
            "updataTime date)";
    /**
     * class_id is the key that notes refer to, apart from the autoincrement id, and num counts the
     * notes that carry it.
     */
    public static final String CREATE_CLASSIFICATION_TB="create table fujiclassification("+
            "id integer primary key autoincrement, "+
            "class_name text, "+
            "class_id integer,"+
            "num integer default 0)";



    public DataBaseUtil(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        mContext=context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_DAIBAN_TB);
        db.execSQL(CREATE_NOTE_TB);
        db.execSQL(CREATE_DELNOTE_TB);
        db.execSQL(CREATE_CLASSIFICATION_TB);
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
