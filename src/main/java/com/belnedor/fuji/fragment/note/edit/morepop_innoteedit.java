/*
 * Sizes a popup that shows the popwindow_more_innoteedit layout and centres it below an anchor
 * view, taking its width from the screen and its height from a fixed item count.
 */
package com.belnedor.fuji.fragment.note.edit;

import android.content.Context;
import android.view.View;

import com.belnedor.fuji.R;
import com.belnedor.fuji.tool.ToolActivity;
import com.belnedor.fuji.view.BasePopwindow;

public class morepop_innoteedit extends BasePopwindow implements
        View.OnClickListener {

	public morepop_innoteedit(Context context) {
		super(context);
	}
	@Override
	protected int getDisPlayWidth() {
		double wid=ToolActivity.getScreenWidth(context);
		// Width is 35% of the screen width, so a 1080 px wide screen gives 378 px.
		return (int) (wid*0.35);
	}

	@Override
	protected int getDisPlayHeight() {
		// Height is items × 45 dp plus 25 dp. With 5 items that is 250 dp, which is then converted
		// to pixels.
		return ToolActivity.dip2px(context,getitemnum()*45+20+5);
	}

	@Override
	public void show(View parent) {
		// Centres the popup on the anchor. A 200 px anchor and a 378 px popup give (200 − 378) / 2
		// = −89, which shifts the popup left past the anchor's edge.
		int XOffSet_mid=(parent.getWidth()-getWidth())/2;
		showAsDropDown(parent,XOffSet_mid, 10);
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	protected int getLayoutID() {
		return R.layout.popwindow_more_innoteedit;
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initListener() {

	}

	private int getitemnum(){
		return 5;
	}

}
