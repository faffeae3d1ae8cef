/*
 * Shows the status of the user's agent application. On load it sends a signed GET to
 * api/cps/GetOrganizationCps, parses a Result 1 reply with ApplyAgentsParse, and fills the views
 * in dealData. A Status of "-1" shows a rejection with review time and reason and keeps the
 * reapply button, which reopens ApplyAgentsActivity. Any other status shows pending and hides
 * those rows and the button.
 */
package com.velvaren.group.activity.myself;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.entity.ApplyAgentsvo;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.parse.ApplyAgentsParse;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.MyLog;
import com.velvaren.group.util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代理商申请结果
 */
public class ApplyAgentsResultAty extends BaseActivity implements View.OnClickListener {
    private TextView applyResultCompany,applyTime,applySchedule,
    ReviewTime,ApplyReason,AgentsReapply;
    private RelativeLayout rlReviewTime,rlApplyReason;
    private RequestQueue requestQueue;
    private String from;
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.apply_agents_result);
    }

    @Override
    protected void findViewById() {
        TextView common_title=(TextView) findViewById(R.id.common_title);
        common_title.setText("代理商审核查询");
        // The queue is built here, so processLogic can use it when it calls GetCpsInfo.
        requestQueue = new MyRequestQueue().getRequestQueue(0,this);
        applyResultCompany=(TextView)findViewById(R.id.apply_result_company);
        applyTime=(TextView)findViewById(R.id.tv_apply_time);
        applySchedule=(TextView)findViewById(R.id.tv_apply_schedule);
        ReviewTime=(TextView)findViewById(R.id.tv_review_time);
        ApplyReason=(TextView)findViewById(R.id.tv_apply_reason);
        AgentsReapply=(TextView)findViewById(R.id.tv_agents_reapply);
        rlReviewTime=(RelativeLayout)findViewById(R.id.rl_review_time);
        rlApplyReason=(RelativeLayout)findViewById(R.id.rl_apply_reason);
    }

    @Override
    protected void setListener() {
        AgentsReapply.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        GetCpsInfo();
    }

    public void GetCpsInfo() {
        // The same timespan value goes into both the timespan parameter and the sign input, so
        // they always agree.
        String timespan = Utils.getTimespan();
        Map<String,String> map = new HashMap<String,String>();
        map.put("userid", sp.getUserId());
        map.put("temppass", sp.getTempPasswd());
        map.put("timespan", timespan);
        // sign is CipherUtil.generatePassword over userid, temppass, timespan and AppConfig.sKey
        // joined in that order; changing the order or the fields changes the value sent.
        map.put("sign", CipherUtil.generatePassword(sp.getUserId()+sp.getTempPasswd()
                    +timespan+AppConfig.sKey));
        MyRequest strReq = new MyRequest(Request.Method.GET,
                "api/cps/GetOrganizationCps", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject1=new JSONObject(response);
                    int status=jsonObject1.getInt("Result");
                    // Only Result == 1 is parsed; other values and network errors show a toast.
                    if(status==1){
                        // The response is parsed twice: once above to read Result, then in full by
                        // ApplyAgentsParse.
                        ApplyAgentsvo applyAgentsvo=new ApplyAgentsParse().parseJSON(response);
                        MyLog.d("cc","applyAgentsvo :"+applyAgentsvo.toString());
                        dealData(applyAgentsvo);

                    }else{
                        showShortToast("获取信息失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showShortToast("获取信息失败");
            }
        }, map);
        requestQueue.add(strReq);
    }

    private void dealData(ApplyAgentsvo apply){
        // Only the exact string "-1" counts as rejected; every other value, whatever it is, is
        // displayed as pending.
        if(apply.Status.equals("-1")){
            applyResultCompany.setText(apply.Company);
            // Timestamps have their "T" date/time separator replaced by a space, so a value of the
            // form dateTtime shows as date time.
            applyTime.setText(apply.CreateTime.replace("T"," "));
            applySchedule.setText("审核不通过");
            ReviewTime.setText(apply.HandlerTime.replace("T"," "));
            ApplyReason.setText(apply.Reason);
        }else{
            applyResultCompany.setText(apply.Company);
            applyTime.setText(apply.CreateTime.replace("T"," "));
            applySchedule.setText("待审核");
            // Review time, reason and reapply are hidden while pending, because a pending
            // application has no review data and cannot be resubmitted yet.
            rlReviewTime.setVisibility(View.GONE);
            rlApplyReason.setVisibility(View.GONE);
            AgentsReapply.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_agents_reapply:
                // Opens the application form with the boolean extra reApply set to true.
                startActivity(new Intent(this, ApplyAgentsActivity.class).putExtra("reApply",true));
            break;
        }
    }
}
