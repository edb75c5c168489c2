/*
 * Base for every activity: onCreate sets the layout from getLayoutID, then calls initView,
 * initListener and initData in that order, so views found in initView are ready when listeners and
 * data are set up.
 */
package com.belnedor.fuji;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 所有页面的基类：setContentView 之后依次 initView、initListener、initData
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected Activity act;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        act = this;
        setContentView(getLayoutID());
        initView();
        initListener();
        initData();
    }

    protected abstract int getLayoutID();

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract void initData();

    protected <T extends View> T f(int id) {
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // where the result is assigned.
        return (T) findViewById(id);
    }
}
