/*
 * Hosts a two-page remind screen: a ViewPager holds RiChengFragment at index 0 and RenWuFragment
 * at index 1, and two header tabs stay in step with it through ChangeTabState. New to-do items
 * arrive by two paths. One is the add pop-up opened from the floating menu. The other is a local
 * broadcast with action refreshdaibanlist. Both paths end in AddDaiBan, which prepends the item to
 * RenWuFragment's list, stores it through MyNoteDbManager and notifies that fragment's adapter.
 * initListener and initData use the views that initView looks up, so initView has to come first,
 * and the receiver registered in initData is unregistered in onDestroy.
 */
package com.belnedor.fuji.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.belnedor.fuji.Db.MyNoteDbManager;
import com.belnedor.fuji.R;
import com.belnedor.fuji.adapter.PagerMainAdapter;
import com.belnedor.fuji.fragment.remind.RCPopWindow;
import com.belnedor.fuji.fragment.remind.RiChengFragment;
import com.belnedor.fuji.fragment.remind.daiban.DaiBan;
import com.belnedor.fuji.fragment.remind.daiban.RenWuFragment;
import com.belnedor.fuji.fragment.remind.daiban.view.AddDaibanPopwindow;
import com.belnedor.fuji.tool.ToolActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainFragment_Remind extends BaseFragment implements View.OnClickListener {


    private RiChengFragment riChengFragment;
    /**
     * Page 1; AddDaiBan writes straight into its daibanList and adapter, so it has to be created
     * before any to-do is added.
     */
    private RenWuFragment renWuFragment;
    private RelativeLayout rl_richeng, rl_renwu;
    private TextView tv_tip_richeng, tv_tip_renwu;
    private ViewPager vp_two;
    private ImageView iv_menu;// 加
    /**
     * Pages in index order; the PagerMainAdapter built in initData pages over this list.
     */
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();
    private FloatingActionsMenu fam_menu_intwo;
    private FloatingActionButton fab_addricheng, fab_adddaiban;
    private LocalBroadcastManager broadcastManager;
    /**
     * Kept so onDestroy can unregister the same receiver instance that registerReceiver created.
     */
    private BroadcastReceiver mReceiver;


    @Override
    protected int getLayoutID() {
        return R.layout.fragment_two;
    }

    protected LinearLayout statusbarview;


    @Override
    protected void initView() {
        statusbarview = f(R.id.statusbar2);
        iv_menu = f(R.id.iv_menu);
        rl_richeng = f(R.id.rl_richeng);
        rl_renwu = f(R.id.rl_renwu);
        tv_tip_richeng = f(R.id.tv_tip_richeng);
        tv_tip_renwu = f(R.id.tv_tip_renwu);
        vp_two = f(R.id.vp_two);
        fam_menu_intwo = f(R.id.fam_menu_intwo);
        fab_adddaiban = f(R.id.fab_adddaiban);
        fab_addricheng = f(R.id.fab_addricheng);
    }

    @Override
    protected void initListener() {
        fab_adddaiban.setOnClickListener(this);
        fab_addricheng.setOnClickListener(this);
        iv_menu.setOnClickListener(this);
        rl_richeng.setOnClickListener(this);
        rl_renwu.setOnClickListener(this);
    }


    /**
     * Subscribes to local broadcasts with action refreshdaibanlist; each carries a remindtext
     * string and a remindtime Date extra and leads to one AddDaiBan call. A broadcast without
     * remindtime yields null, which AddDaiBan replaces with the current time.
     */
    private void registerReceiver() {
        broadcastManager = LocalBroadcastManager.getInstance(mctx);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refreshdaibanlist");
        broadcastManager.registerReceiver(mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String remindtext = intent.getStringExtra("remindtext");
                final Date remindtime = (Date) intent.getSerializableExtra("remindtime");
                // The add is posted to a Handler bound to the current thread's looper instead of
                // running inline, so the list and adapter change after onReceive has returned.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        AddDaiBan(remindtext, remindtime);
                    }
                });
            }
        }, intentFilter);
    }


    @Override
    protected void initData() {
        //设置沉浸式
        ToolActivity.setStatusBarHeight(mctx, statusbarview);
        registerReceiver();
        setTabSelection(0);
        // Hides the tab 1 tip so the header starts out showing page 0 as selected; the tab
        // backgrounds are left as the layout defines them.
        tv_tip_renwu.setVisibility(View.GONE);
        riChengFragment = new RiChengFragment();
        renWuFragment = new RenWuFragment();
        // The order of adding sets the page index: 0 is riChengFragment and 1 is renWuFragment,
        // matching the tabs rl_richeng (0) and rl_renwu (1).
        mFragmentList.add(riChengFragment);
        mFragmentList.add(renWuFragment);
        // The adapter is not kept in a field. Its page-selected callback maps page 0 or 1 to the
        // matching tab state, so swiping also moves the tab highlight; any other position falls
        // through the switch and changes nothing.
        new PagerMainAdapter(getChildFragmentManager(), vp_two,
                mFragmentList).setOnExtraPageChangeListener(
                new PagerMainAdapter.OnExtraPageChangeListener() {
                    @Override
                    public void onExtraPageSelected(int position) {
                        switch (position) {
                            case 0:
                                ChangeTabState(0);
                                break;
                            case 1:
                                ChangeTabState(1);
                                break;
                        }
                    }
                });
        // With only two pages, a limit of 2 keeps both fragments alive, so renWuFragment's list
        // and adapter stay in place while page 0 is shown.
        vp_two.setOffscreenPageLimit(2);
        vp_two.setCurrentItem(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        broadcastManager.unregisterReceiver(mReceiver);//销毁后不再接收，否则重开应用后每条待办加两次
    }

    /**
     * 改变导航栏按钮状态
     *
     * @param num 0->日程
     */
    private void ChangeTabState(int num) {
        // The selected tab gets the shape_btn_bg background and shows its tip, while the other
        // gets R.color.touming and hides its tip; numbers other than 0 and 1 leave both tabs
        // untouched.
        switch (num) {
            case 0:
                rl_richeng.setBackgroundResource(R.drawable.shape_btn_bg);
                rl_renwu.setBackgroundResource(R.color.touming);
                tv_tip_richeng.setVisibility(View.VISIBLE);
                tv_tip_renwu.setVisibility(View.GONE);
                break;
            case 1:
                rl_richeng.setBackgroundResource(R.color.touming);
                rl_renwu.setBackgroundResource(R.drawable.shape_btn_bg);
                tv_tip_richeng.setVisibility(View.GONE);
                tv_tip_renwu.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 设置viewpager默认页面
     */
    private void setTabSelection(int num) {
        // Passing false jumps to the page without the scroll animation; values other than 0 and 1
        // are ignored.
        switch (num) {
            case 0:
                vp_two.setCurrentItem(0, false);
                break;
            case 1:
                vp_two.setCurrentItem(1, false);
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_richeng:
                // A tab tap sets both the page and the tab state here, rather than waiting for the
                // page-selected callback.
                setTabSelection(0);
                ChangeTabState(0);
                break;
            case R.id.rl_renwu:
                setTabSelection(1);
                ChangeTabState(1);
                break;
            case R.id.iv_menu:
                ToolActivity.log("点击了加号");
                // Opens RCPopWindow anchored to the plus icon.
                new RCPopWindow(mctx).show(iv_menu);
                break;
            case R.id.fab_addricheng:
                // This button only collapses the floating menu.
                fam_menu_intwo.collapse();
                break;
            case R.id.fab_adddaiban:
                fam_menu_intwo.collapse();
                // The pop-up calls back with the entered text and a date that may be null; the
                // item is added before the pop-up is dismissed, and the pop-up is shown against
                // this fragment's root view.
                new AddDaibanPopwindow(mctx).setmCallBack(new AddDaibanPopwindow.CallBack() {
                    @Override
                    public void finish(AddDaibanPopwindow pop, String text, Date date) {
                         AddDaiBan(text,date);
                        pop.dismiss();
                    }
                }).show(getView());
                break;
        }
    }


    /**
     * Every item is marked to be reminded. Given a null date, the remind time is the moment of the
     * call; for example, a broadcast without remindtime adds an item that reminds now. The item
     * then goes to index 0 of renWuFragment.daibanList, is written to the database, and the
     * adapter is told about position 0 before the count tip is refreshed.
     */
    private void AddDaiBan(String remindContent, Date date) {
        DaiBan daiban = new DaiBan(remindContent);
        if (date != null) {
            daiban.setRemindTime(date);
            daiban.setNeedRemind(true);
        } else {
            daiban.setRemindTime(new Date());
            daiban.setNeedRemind(true);
        }
        // Prepending matches the notifications for position 0 below; putting the item anywhere
        // else would leave the list and the adapter out of step.
        renWuFragment.daibanList.addFirst(daiban);

        MyNoteDbManager.AddDaiban(daiban);//添加到数据库
        renWuFragment.adapter.notifyItemInserted(0);
        renWuFragment.adapter.notifyItemChanged(0);
        renWuFragment.RefreshTipDisplay();//更新待办数量
        /**
         *!IMPORTANT   注意（提示重新绘制！这条数据 而不是数据改变）
         */
    }


}
