/*
 * Undo and redo for an EditText. A TextWatcher records each user edit as an Action on the undo
 * stack and clears the redo stack, while undo and redo replay an Action backward or forward and
 * move it between the stacks. Edits made by this class set isUndoRedo so the watcher ignores them.
 * After each change the two buttons are enabled or dimmed to match their stacks.
 */
package com.belnedor.fuji.fragment.note.edit;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.Stack;

/**
 * 编辑框的撤销/恢复：记录每次改动(位置, 改前文字, 改后文字)
 */
public class PerformEdit {
    private EditText editText;
    private ImageView iv_undo, iv_redo;
    private Stack<Action> history = new Stack<>();//撤销栈
    private Stack<Action> historyBack = new Stack<>();//恢复栈
    private boolean isUndoRedo = false;//撤销恢复自己的改动不记录

    public PerformEdit(EditText editText, ImageView iv_undo, ImageView iv_redo) {
        this.editText = editText;
        this.iv_undo = iv_undo;
        this.iv_redo = iv_redo;
        editText.addTextChangedListener(new Watcher());
        updateButtons();
    }

    public void undo() {
        if (history.empty()) return;
        Action action = history.pop();
        // Example: typing b after a records Action(1, "", "b"); undo replaces the one character at
        // 1 with "" and leaves the cursor at 1, and redo puts "b" back with the cursor at 2.
        replace(action.start, action.after.length(), action.before);
        historyBack.push(action);
        updateButtons();
    }

    public void redo() {
        if (historyBack.empty()) return;
        Action action = historyBack.pop();
        replace(action.start, action.before.length(), action.after);
        history.push(action);
        updateButtons();
    }

    public void clearHistory() {
        history.clear();
        historyBack.clear();
        updateButtons();
    }

    /**
     * 初始文字：不记录，并清空历史
     */
    public void setDefaultText(String text) {
        Editable editable = editText.getText();
        // Equal text is left untouched; either way the history is cleared, so the loaded text
        // cannot be undone.
        if (!editable.toString().equals(text)) {
            isUndoRedo = true;
            editable.replace(0, editable.length(), text);
            isUndoRedo = false;
        }
        clearHistory();
    }

    private void replace(int start, int length, CharSequence text) {
        Editable editable = editText.getText();
        // Editable.replace calls the watcher synchronously, so the flag must be set around it or
        // the replay would be recorded as a new edit.
        isUndoRedo = true;
        editable.replace(start, start + length, text);
        isUndoRedo = false;
        Selection.setSelection(editable, start + text.length());
    }

    private void updateButtons() {
        setEnabled(iv_undo, !history.empty());
        setEnabled(iv_redo, !historyBack.empty());
    }

    private void setEnabled(ImageView iv, boolean enabled) {
        iv.setEnabled(enabled);
        iv.setAlpha(enabled ? 1f : 0.3f);
    }

    private class Watcher implements TextWatcher {
        private CharSequence beforeText;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (isUndoRedo) return;
            beforeText = s.subSequence(start, start + count);//带span复制，图片也能撤销回来
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (isUndoRedo) return;
            // beforeText comes from the beforeTextChanged call for this same change.
            CharSequence after = s.subSequence(start, start + count);
            //文字没变（只是图片span替换了标签）不记录
            if (beforeText.toString().equals(after.toString())) return;
            history.push(new Action(start, beforeText, after));
            // A new edit invalidates the redo stack.
            historyBack.clear();
            updateButtons();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    private static class Action {
        int start;
        CharSequence before;
        CharSequence after;

        Action(int start, CharSequence before, CharSequence after) {
            this.start = start;
            this.before = before;
            this.after = after;
        }
    }
}
