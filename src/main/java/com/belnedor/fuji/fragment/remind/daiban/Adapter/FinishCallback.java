package com.belnedor.fuji.fragment.remind.daiban.Adapter;

public interface FinishCallback {
    /**
     * Receives the current adapter position of the row whose finish icon was tapped.
     */
    void finishDanban(int position);
}
