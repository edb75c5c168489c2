/*
 * Collects a feedback message and a contact string, caps their lengths as the user types, and
 * sends them through NetConnect. initData prefills the contact from the value last saved under the
 * "config" store, and a valid submit saves the contact again, so it carries over between visits.
 * When the network helper calls back, the message box is cleared and the contact is kept.
 */
package com.belnedor.fuji.fragment.me.help;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnedor.fuji.BaseActivity;
import com.belnedor.fuji.Data.Save;
import com.belnedor.fuji.Network.NetConnect;
import com.belnedor.fuji.R;
import com.belnedor.fuji.statusbar.Statusbar;
import com.belnedor.fuji.tool.ToolActivity;

public class FeedBack_Activity extends BaseActivity implements View.OnClickListener {

    protected LinearLayout statusbarview;
    protected LinearLayout ll_back;
    private EditText et_submissioncontent;
    private EditText et_qq_infeedback;
    private TextView tv_submit;
    private Context mctx;

    @Override
    protected void initView() {
        mctx=FeedBack_Activity.this.act;
        statusbarview = this.f(R.id.ll_statusbar_infeedback);
        ll_back = this.f(R.id.ll_back_infeedback);
        Statusbar.initAfterSetContentView(this, null);
        et_submissioncontent= this.f(R.id.et_submissioncontent_infeedback);
        et_qq_infeedback=this.f(R.id.et_qq_infeedback);
        tv_submit=this.f(R.id.tv_submit_infeedback);


    }

    @Override
    protected void initListener() {
        ll_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        et_submissioncontent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Long input is truncated rather than blocked: pasting text that makes 1005
                // characters keeps the first 1000. The setText call fires this watcher again, but
                // the length is then exactly 1000, so it does not loop.
                if(s.length()>1000)
                {
                    et_submissioncontent.setText(s.subSequence(0,1000));
                    // Places the cursor after the kept text so typing continues at the end.
                    et_submissioncontent.setSelection(et_submissioncontent.getText().length());
                    ToolActivity.ShowToast(act,"反馈内容长度限制1000");
                }
            }
        });
        et_qq_infeedback.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same truncate-and-toast rule as the message box, with a 100-character cap.
                if(s.length()>100){
                    et_qq_infeedback.setText(s.subSequence(0,100));
                    et_qq_infeedback.setSelection(et_qq_infeedback.getText().length());
                    ToolActivity.ShowToast(act,"联系方式长度限制100");
                }
            }
        });
    }

    @Override
    protected void initData() {
        ToolActivity.setStatusBarHeight(mctx,statusbarview);
        // Only a non-empty saved value replaces what the field already shows.
        String QQ_number=new Save(mctx).GetStringData("config","et_qq_infeedback");
        if(!TextUtils.isEmpty(QQ_number)){
            et_qq_infeedback.setText(QQ_number);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back_infeedback: {
                this.finish();
                break;
            }
            case R.id.tv_submit_infeedback:{
                final String Submissioncontent=et_submissioncontent.getText().toString();
                final String qq=et_qq_infeedback.getText().toString();
                // An empty message is reported first, then an empty contact. Only when both are
                // non-empty is anything saved or sent. Neither value is trimmed, so
                // whitespace-only text passes this check.
                if(TextUtils.isEmpty(Submissioncontent)){
                    ToolActivity.ShowToast(act,"请输入反馈内容");
                }else if(TextUtils.isEmpty(qq)){
                    ToolActivity.ShowToast(act,"请输入您的QQ或其他联系方式");

                }else {
                    // Saving before the request keeps the contact even if the submission does not
                    // go through.
                    new Save(mctx).SaveStringData("config","et_qq_infeedback",qq);
                    ToolActivity.ShowToast(mctx,"正在提交");
                    // The callback only clears the message box. The "submitting" toast above is
                    // shown before the request starts.
                    new NetConnect(mctx).setmAfterSubmitFeedbackInterface(new NetConnect.AfterSubmitFeedbackInterface() {
                        @Override
                        public void AfterSubmitFeedbackDo() {
                            et_submissioncontent.setText("");
                        }
                    }).SubmitFeedback("1",qq,Submissioncontent);
                }
            }
            default:{
                break;
            }
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_feedback;
    }

}
