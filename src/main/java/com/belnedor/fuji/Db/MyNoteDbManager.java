/*
 * Reads and writes notes, deleted notes, to-do items and classifications through one shared
 * writable connection to Note.db, with every entry point a static method. Note rows are turned
 * into note objects, split into pinned and unpinned groups, sorted, and joined with pinned first.
 * Deleting a note copies it into deletednote. Each insert, move or delete of a note also moves the
 * owning classification's num counter up or down by one. Dates are written as Date.toString text
 * and parsed back with the Date(String) constructor. Booleans are written as 0 or 1.
 */
package com.belnedor.fuji.Db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belnedor.fuji.MyApplication;
import com.belnedor.fuji.fragment.note.classification.Classification;
import com.belnedor.fuji.fragment.remind.daiban.DaiBan;
import com.belnedor.fuji.note.note;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class MyNoteDbManager {
    /**
     * Built when the class is first used. On the first open of Note.db, the helper creates all
     * four tables. The version is fixed at 1.
     */
    private static DataBaseUtil dbUtil=new DataBaseUtil(MyApplication.getContext(),"Note.db",null,1);
    /**
     * This one writable connection is shared by every method in the class, and no method here
     * closes it.
     */
    static SQLiteDatabase db=dbUtil.getWritableDatabase();
    /**
     * These two lists are reused by both getAllNotes and getClassNotes. Each call clears them, so
     * a list returned by an earlier call is emptied and refilled by the next call to either
     * method.
     */
    static List<note> unpinnedNotes=new ArrayList<>();
    static List<note> pinnedFirstNotes=new ArrayList<>();
    /**
     * This pair is reused in the same way by getAllDeletedNotes.
     */
    static List<note> unpinnedDeletedNotes=new ArrayList<>();
    static List<note> pinnedFirstDeletedNotes=new ArrayList<>();


    public static int getNotesNum()
    {
        // count(*) always returns exactly one row, so moveToFirst succeeds even on an empty table
        // and the result is 0.
        Cursor cursor = db.rawQuery("select count(*) from fujinote", null);
        if (cursor == null) {
        }else {
            cursor.moveToFirst();
            int num =(int)cursor.getLong(0);
            cursor.close();
            return num;
        }
        return 0;
    }


    /**
     * Returns only the notes whose class_id equals classId, with 0 giving the unclassified ones.
     * It returns null if the query gives no cursor. The list returned is the shared
     * pinnedFirstNotes object.
     */
    public static List<note> getClassNotes(int classId)
    {
        unpinnedNotes.clear();
        pinnedFirstNotes.clear();
        final String t_selection = "class_id = ?";
        Cursor cursor = db.query("fujinote", null, t_selection, new String[]{String.valueOf(classId)}, null, null, null);

        if (cursor == null) {
            return null;
        }else {
            if (cursor.moveToFirst()) {
                do {
                    // 遍历Cursor对象，取出数据
                    //以记录的列名为索引，获得字段的各个值
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    String content = cursor.getString(cursor.getColumnIndex("content"));
                    int tem = cursor.getInt(cursor.getColumnIndex("isInTop"));
                    boolean isInTop=(tem!=0);
                    tem = cursor.getInt(cursor.getColumnIndex("havePic"));
                    boolean havePic=(tem!=0);
                    tem = cursor.getInt(cursor.getColumnIndex("isNeedRemind"));
                    boolean isNeedRemind=(tem!=0);
                    tem = cursor.getInt(cursor.getColumnIndex("hasUploadToCloud"));
                    boolean hasUploadToCloud=(tem!=0);
                    int class_id=cursor.getInt(cursor.getColumnIndex("class_id"));
                    String timeStr = cursor.getString(cursor.getColumnIndex("updataTime"));
                    // The stored text comes from Date.toString in the add and edit methods, which
                    // is the form this constructor parses back.
                    Date updataTime=new Date(timeStr);

                    note oneNote=new note(content,updataTime,havePic,isInTop,isNeedRemind,hasUploadToCloud);
                    oneNote.setClass_id(class_id);
                    oneNote.setId(id);
                    // A nonzero isInTop puts the note in the pinned group and zero puts it in the
                    // unpinned group.
                    if(isInTop==false)
                        unpinnedNotes.add(oneNote);
                    else
                        pinnedFirstNotes.add(oneNote);

                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        // Each group is sorted separately using note's compareTo, and then the unpinned notes are
        // appended. For example, pinned B, A and unpinned D, C come back as sorted(A,B) followed
        // by sorted(C,D), so every pinned note comes before every unpinned one.
        Collections.sort(unpinnedNotes);
        Collections.sort(pinnedFirstNotes);
        for (note n:unpinnedNotes){
            pinnedFirstNotes.add(n);
        }
        return pinnedFirstNotes;
    }

    /**
     * Works like getClassNotes but has no class filter, and returns the same shared list object.
     */
    public static List<note> getAllNotes()
    {
        unpinnedNotes.clear();
        pinnedFirstNotes.clear();
        Cursor cursor = db.query("fujinote", null, null, null, null, null, null);

            if (cursor == null) {
                return null;
            }else {
                if (cursor.moveToFirst()) {
                    do {
                        // 遍历Cursor对象，取出数据
                        //以记录的列名为索引，获得字段的各个值
                        int id = cursor.getInt(cursor.getColumnIndex("id"));
                        String content = cursor.getString(cursor.getColumnIndex("content"));
                        int tem = cursor.getInt(cursor.getColumnIndex("isInTop"));
                        boolean isInTop=(tem!=0);
                        tem = cursor.getInt(cursor.getColumnIndex("havePic"));
                        boolean havePic=(tem!=0);
                        tem = cursor.getInt(cursor.getColumnIndex("isNeedRemind"));
                        boolean isNeedRemind=(tem!=0);
                        tem = cursor.getInt(cursor.getColumnIndex("hasUploadToCloud"));
                        boolean hasUploadToCloud=(tem!=0);
                        int class_id=cursor.getInt(cursor.getColumnIndex("class_id"));
                        String timeStr = cursor.getString(cursor.getColumnIndex("updataTime"));
                        Date updataTime=new Date(timeStr);

                        note oneNote=new note(content,updataTime,havePic,isInTop,isNeedRemind,hasUploadToCloud);
                        oneNote.setClass_id(class_id);
                        oneNote.setId(id);
                        if(isInTop==false)
                            unpinnedNotes.add(oneNote);
                        else
                            pinnedFirstNotes.add(oneNote);

                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

        Collections.sort(unpinnedNotes);
        Collections.sort(pinnedFirstNotes);
        for (note n:unpinnedNotes){
            pinnedFirstNotes.add(n);
        }
        return pinnedFirstNotes;
    }

    /**
     * Builds the list from deletednote with the same pinned-first ordering. Each returned id is
     * the deletednote row id, which is what deleteDeletedNote expects.
     */
    public static List<note> getAllDeletedNotes()
    {
        unpinnedDeletedNotes.clear();
        pinnedFirstDeletedNotes.clear();
        Cursor cursor = db.query("deletednote", null, null, null, null, null, null);

        if (cursor == null) {
            return null;
        }else {
            if (cursor.moveToFirst()) {
                do {
                    // 遍历Cursor对象，取出数据
                    //以记录的列名为索引，获得字段的各个值
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    String content = cursor.getString(cursor.getColumnIndex("content"));
                    int tem = cursor.getInt(cursor.getColumnIndex("isInTop"));
                    boolean isInTop=(tem!=0);
                    tem = cursor.getInt(cursor.getColumnIndex("havePic"));
                    boolean havePic=(tem!=0);
                    tem = cursor.getInt(cursor.getColumnIndex("isNeedRemind"));
                    boolean isNeedRemind=(tem!=0);
                    tem = cursor.getInt(cursor.getColumnIndex("hasUploadToCloud"));
                    boolean hasUploadToCloud=(tem!=0);
                    int class_id=cursor.getInt(cursor.getColumnIndex("class_id"));
                    String timeStr = cursor.getString(cursor.getColumnIndex("updataTime"));
                    Date updataTime=new Date(timeStr);

                    note oneNote=new note(content,updataTime,havePic,isInTop,isNeedRemind,hasUploadToCloud);
                    oneNote.setClass_id(class_id);
                    oneNote.setId(id);
                    if(isInTop==false)
                        unpinnedDeletedNotes.add(oneNote);
                    else
                        pinnedFirstDeletedNotes.add(oneNote);

                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        Collections.sort(unpinnedDeletedNotes);
        Collections.sort(pinnedFirstDeletedNotes);
        for (note n:unpinnedDeletedNotes){
            pinnedFirstDeletedNotes.add(n);
        }
        return pinnedFirstDeletedNotes;
    }

    /**
     * If no row matches, the fresh note comes back with its defaults. The id is never set on it.
     * Flags here are true only when the stored value is exactly 1, while the list readers treat
     * any nonzero value as true. Exceptions are printed and the note is returned as filled so far.
     */
    public static note getOneNote(long id)
    {
        note oneNote=new note();
        try {
            Cursor cursor = db.rawQuery("select * from fujinote where id=?", new String[]{""+id});
            if (cursor.moveToFirst()) {
                oneNote.setContent(cursor.getString(cursor.getColumnIndex("content")));
                int tem=cursor.getInt(cursor.getColumnIndex("isInTop"));
                oneNote.setIsInTop((tem==1));
                tem=cursor.getInt(cursor.getColumnIndex("havePic"));
                oneNote.setHavePic((tem==1));
                tem=cursor.getInt(cursor.getColumnIndex("isNeedRemind"));
                oneNote.setIsNeedRemind((tem==1));
                tem=cursor.getInt(cursor.getColumnIndex("hasUploadToCloud"));
                oneNote.setHasUploadToCloud((tem==1));
                oneNote.setClass_id(cursor.getInt(cursor.getColumnIndex("class_id")));
                String timeStr = cursor.getString(cursor.getColumnIndex("updataTime"));
                oneNote.setUpdataTime(new Date(timeStr));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return oneNote;
    }

    /**
     * Content that is empty or only whitespace is dropped before the counter is touched. Otherwise
     * the classification's num is raised first, and then the row is inserted unpinned, with no
     * reminder and not uploaded.
     */
    public static void addNote(String content,Boolean havePic,int class_id)
    {
        if (content.trim().equals(""))
            return;
        add1InNoteClass(class_id);
        try {
            Date updataTime=new Date();
            // Only content is bound as a parameter, and the other values are built into the text.
            // The quoted '0'/'1' values land in integer columns, where SQLite's integer affinity
            // stores them as the numbers 0 and 1 that the readers check.
            String sql="insert into fujinote(content,isInTop,havePic,isNeedRemind,hasUploadToCloud,class_id,updataTime) values(?,'"
                    +(("0"))+"','"
                    +(havePic?"1":"0")+"','"
                    +(("0"))+"','"
                    +(("0"))+"','"
                    +class_id+"','"
                    +updataTime+"')";
            db.execSQL(sql, new Object[]{content});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the note's flags, class and time as they are, so an existing updataTime is kept. The
     * id is not written, so the row gets a new autoincrement id. No blank-content check is made
     * here.
     */
    public static void addNote(note oneNote)
    {
        add1InNoteClass(oneNote.getClass_id());
        try {
            String sql="insert into fujinote(content,isInTop,havePic,isNeedRemind,hasUploadToCloud,class_id,updataTime) values(?,'"
                    +(oneNote.getIsInTop()?"1":"0")+"','"
                    +(oneNote.getHavePic()?"1":"0")+"','"
                    +(oneNote.getIsNeedRemind()?"1":"0")+"','"
                    +(oneNote.getHasUploadToCloud()?"1":"0")+"','"
                    +oneNote.getClass_id()+"','"
                    +oneNote.getUpdataTime()+"')";
            db.execSQL(sql, new Object[]{oneNote.getContent()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Changes only the pin flag and leaves updataTime as it was.
     */
    public static void SetNoteIsInTop(int id,Boolean isInTop)
    {
        try {
            String sql="update fujinote set isInTop='"+(isInTop?"1":"0")+"' where id="+id+"";
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the class changes, the old classification's num goes down and the new one's goes up, so
     * both counts stay matched to the move. The update also refreshes updataTime but leaves the
     * pin and reminder flags unchanged.
     */
    public static void editNote(int id,String content,Boolean havePic,int old_classid,int classid)
    {
        if(old_classid!=classid){
            sub1InNoteClass(old_classid);
            add1InNoteClass(classid);
        }
        try {
            Date updataTime=new Date();
            String sql="update fujinote set content=?"
                    +",havePic="+(havePic?"1":"0")
                    +",class_id="+classid
                    +",updataTime='"+updataTime
                    +"' where id="+id+"";
            db.execSQL(sql, new Object[]{content});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects a row with this id to exist, because getLong is read right after moveToFirst.
     */
    public static int getNoteClassId(long noteId)
    {
        String sql = "select class_id from fujinote where id = " + noteId;
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor == null) {

        }else {
            cursor.moveToFirst();
            int classId =(int)cursor.getLong(0);
            cursor.close();
            return classId;
        }
        return 0;
    }

    /**
     * The order matters. The note and its class id are read before the row is deleted, since both
     * lookups need the row to still be there. The copy inserted into deletednote then gets a new
     * id of its own there.
     */
    public static void deleteNote(long noteId) {//连接删除的内容到另一个表单中
        //将删除信息添加到对应数据库
        note delete_note = MyNoteDbManager.getOneNote(noteId);

        //从分类删除内容
        sub1InNoteClass(getNoteClassId(noteId));
        final String t_selection = "id = ?";
        db.delete("fujinote", t_selection, new String[]{""+noteId});

        try {
            String sql="insert into deletednote(content,isInTop,havePic,isNeedRemind,hasUploadToCloud,class_id,updataTime) values(?,'"
                    +(delete_note.getIsInTop()?"1":"0")+"','"
                    +(delete_note.getHavePic()?"1":"0")+"','"
                    +(delete_note.getIsNeedRemind()?"1":"0")+"','"
                    +(delete_note.getHasUploadToCloud()?"1":"0")+"','"
                    +delete_note.getClass_id()+"','"
                    +delete_note.getUpdataTime()+"')";
            db.execSQL(sql, new Object[]{delete_note.getContent()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * noteId is the deletednote row id, not the id the note had in fujinote. Classification
     * counters are not changed here, because deleteNote already lowered them.
     */
    public static void deleteDeletedNote(long noteId) {
        final String t_selection = "id = ?";
        db.delete("deletednote", t_selection, new String[]{""+noteId});
    }

    /**
     * Empties deletednote without touching any classification counter.
     */
    public static void clearAllDeletedNotes()
    {
        String sql="delete from deletednote";
        db.execSQL(sql);
    }

    /**
     * Delegates to the three-argument overload, which stores only the content, the remind flag and
     * the remind time. hasFinished and hasUploadToCloud start at 0 whatever the item holds.
     */
    public static void AddDaiban(DaiBan daiban)
    {
        AddDaiban(daiban.getRemindContent(),daiban.isNeedRemind(),daiban.getRemindTime());
        // The new row's id goes back into the item, so later edits and deletes reach its row.
        Cursor cursor = db.rawQuery("select last_insert_rowid()", null);
        cursor.moveToFirst();
        daiban.setId(cursor.getInt(0));
        cursor.close();
    }
    /**
     * Only an exactly empty string is skipped. Unlike addNote, this method does not trim
     * whitespace. remindTime and updataTime are written as Date.toString text.
     */
    public static void AddDaiban(String content,boolean isNeedRemind,Date RemindTime)
    {
        if (content.equals(""))
            return;
        try {
            Date updataTime=new Date();
            String sql="insert into fujidaiban(remindContent,hasFinished,isNeedRemind,hasUploadToCloud,remindTime,updataTime) values(?,'"
                    +("0")+"','"
                    +(isNeedRemind==true?"1":"0")+"','"
                    +("0")+"','"
                    +RemindTime+"','"
                    +updataTime+"')";
            db.execSQL(sql, new Object[]{content});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds fresh lists on every call. Rows whose hasFinished is 1 go to the finished list, and
     * everything else goes to the unfinished list. Each list is sorted with DaiBan's compareTo,
     * and the finished items are then appended, so open items always come first. It returns null
     * only when the query gives no cursor.
     */
    public static LinkedList<DaiBan> GetAllDaiban()
    {
        LinkedList<DaiBan> finishedList=new LinkedList<>();
        LinkedList<DaiBan> unfinishedList=new LinkedList<>();
        Cursor cursor = db.query("fujidaiban", null, null, null, null, null, null);
        if (cursor == null) {
            return null;
        }else {
            if (cursor.moveToFirst()) {
                do {
                    //以记录的列名为索引，获得字段的各个值
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    String content = cursor.getString(cursor.getColumnIndex("remindContent"));
                    int hasFinished = cursor.getInt(cursor.getColumnIndex("hasFinished"));
                    int isNeedRemind = cursor.getInt(cursor.getColumnIndex("isNeedRemind"));
                    boolean hasFinishedInBooleanForm = hasFinished ==1;
                    boolean isNeedRemindInBooleanForm = isNeedRemind ==1;

                    int hasUploadToCloud = cursor.getInt(cursor.getColumnIndex("hasUploadToCloud"));
                    boolean hasUploadToCloudInBooleanForm = hasUploadToCloud ==1;

                    String remindTime = cursor.getString(cursor.getColumnIndex("remindTime"));
                    Date remindTimeforOneDaiban = new Date(remindTime);
                    String updataTime = cursor.getString(cursor.getColumnIndex("updataTime"));
                    Date updataTimeforOneDaiban = new Date(updataTime);
                    DaiBan daiban = new DaiBan(id, content, isNeedRemindInBooleanForm,
                            remindTimeforOneDaiban, hasFinishedInBooleanForm,hasUploadToCloudInBooleanForm,updataTimeforOneDaiban);
                    if(hasFinished==1)
                        finishedList.add(daiban);
                    else
                        unfinishedList.add(daiban);

                } while (cursor.moveToNext());
            }
            cursor.close();
            Collections.sort(finishedList);
            Collections.sort(unfinishedList);
            for(DaiBan daiban:finishedList){
                unfinishedList.add(daiban);
            }
            return unfinishedList;
        }
    }

    /**
     * daibanId is the row id that AddDaiban(DaiBan) writes back into the item.
     */
    public static void deleteDaiban(int daibanId) {
        final String t_selection = "id = ?";
        db.delete("fujidaiban", t_selection, new String[]{""+daibanId});
    }
    /**
     * Both editDaiban overloads refresh updataTime to now. This one also replaces the content,
     * which is bound as a parameter.
     */
    public static void editDaiban(int id,String content,boolean hasFinished)
    {
        try {
            Date updataTime=new Date();
            String sql="update fujidaiban set remindContent=?"
                    +",hasFinished='"+(hasFinished?"1":"0")
                    +"',updataTime='"+updataTime
                    +"' where id="+id+"";
            db.execSQL(sql, new Object[]{content});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sets only the finished flag, which decides which half of GetAllDaiban's list the item falls
     * in.
     */
    public static void editDaiban(int id,boolean hasFinished)
    {
        try {
            Date updataTime=new Date();
            String sql="update fujidaiban set hasFinished='"+(hasFinished?"1":"0")
                    +"',updataTime='"+updataTime
                    +"' where id="+id+"";
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The caller supplies class_id. The autoincrement id is separate, and every other method keys
     * classifications on class_id. num starts at the column default of 0.
     */
    public static void AddNoteClass(Classification classification)
    {
        try {
            String sql="insert into fujiclassification(class_name,class_id) values(?,'"
                    +classification.getClass_id()+"')";
            db.execSQL(sql, new Object[]{classification.getClass_name()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Notes in the removed class go back to class_id 0, which means unclassified. Rows in
     * deletednote keep their old class_id.
     */
    public static void deleteNoteClass(int classId) {
        final String t_selection = "class_id = ?";
        db.delete("fujiclassification", t_selection, new String[]{""+classId});
        String sql="update fujinote set class_id=0 where class_id="+classId;
        db.execSQL(sql);
    }

    /**
     * Like getNotesNum, count(*) gives exactly one row, so an empty table returns 0.
     */
    public static int getNoteClassesNum()
    {
        Cursor cursor = db.rawQuery("select count(*) from fujiclassification", null);
        if (cursor == null) {
        }else {
            cursor.moveToFirst();
            int num =(int)cursor.getLong(0);
            cursor.close();
            return num;
        }
        return 0;
    }

    /**
     * Has no guard for class 0. The update touches only rows whose class_id matches, so if no
     * classification has class_id 0, nothing changes.
     */
    public static void add1InNoteClass(int classId)
    {
        try
        {
            String sql="update fujiclassification set num=num+1 where class_id="+classId;
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Class 0 is skipped before any SQL runs, which keeps unclassified notes from touching the
     * table.
     */
    public static void sub1InNoteClass(int classId)
    {
        if(classId==0)//没有分类的类
            return;
        try
        {
            String sql="update fujiclassification set num=num-1 where class_id="+classId;
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns "" for class 0 and on any exception. Otherwise it reads the first matching row.
     */
    public static String getClassName(int classId)
    {
        if(classId==0)
            return "";
        try
        {
            String sql="select class_name from fujiclassification where class_id="+classId;
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor == null) {

            }else {
                cursor.moveToFirst();
                String className = cursor.getString(0);
                cursor.close();
                return className;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
/**
 * Returns an empty list, not null, when there is no cursor or no rows. Entries come in the order
 * the query returns them, with no sort applied.
 */
public static List<Classification> getAllNoteClasses()
{
    List<Classification> NoteClasses=new ArrayList<>();
    Cursor cursor = db.query("fujiclassification", null, null, null, null, null, null);

    if (cursor == null) {
    }else {
        if (cursor.moveToFirst()) {
            do {
                // 遍历Cursor对象，取出数据
                //以记录的列名为索引，获得字段的各个值
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String class_name = cursor.getString(cursor.getColumnIndex("class_name"));
                int class_id=cursor.getInt(cursor.getColumnIndex("class_id"));
                int num=cursor.getInt(cursor.getColumnIndex("num"));

                NoteClasses.add(new Classification(class_id,class_name,num));

            } while (cursor.moveToNext());
        }
        cursor.close();
    }
    return NoteClasses;
}
}
