/*
 * Presents help topics and support contacts: each topic row opens CommonWebViewActivity with a
 * fixed page address and a title, and the phone row opens the dialer. The "flag" extra read in
 * processLogic controls how leaving works. When it is "OpenAccountThirdAty", both the back icon
 * and the hardware back key start MainActivity with flag "goNan", though only the icon also
 * finishes this screen. With another flag the icon just finishes and the key falls through to the
 * default handling.
 */
package com.velvaren.group.activity.myself;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;
import com.velvaren.group.activity.CommonWebViewActivity;
import com.velvaren.group.activity.MainActivity;

public class HelpCenterActivity extends BaseActivity implements View.OnClickListener{

    private Context context;
    private ImageView winLeftIcon;
    /**
     * Shared by the click cases, each of which replaces it before starting an activity; the
     * back-icon case uses a local variable of the same name instead.
     */
    private Intent intent;
    private TextView tvOnlineCumservice;
    private TextView tvComservicePhonenum;
    private TextView commonTitle;
    private RelativeLayout questionOne;
    private RelativeLayout questionTwo;
    private RelativeLayout questionThree;
    private RelativeLayout questionFour;
    private RelativeLayout questionFive;
    private RelativeLayout questionSix;
    /**
     * Origin marker from the caller; only the value "OpenAccountThirdAty" changes how leaving this
     * screen behaves.
     */
    private String flag;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_helpcenter);
        context=HelpCenterActivity.this;
    }

    @Override
    protected void findViewById() {
        commonTitle = (TextView) findViewById(R.id.common_title);
        commonTitle.setText(R.string.fragment_my_helpcenter);
        winLeftIcon = (ImageView) findViewById(R.id.win_left_icon);
        winLeftIcon.setImageResource(R.drawable.icon_back_selector);
        questionOne=(RelativeLayout)findViewById(R.id.fragment_question_one);
        questionTwo=(RelativeLayout)findViewById(R.id.fragment_question_two);
        questionThree=(RelativeLayout)findViewById(R.id.fragment_question_three);
        questionFour=(RelativeLayout)findViewById(R.id.fragment_question_four);
        questionFive=(RelativeLayout)findViewById(R.id.fragment_question_five);
        questionSix=(RelativeLayout)findViewById(R.id.fragment_question_six);
        tvOnlineCumservice=(TextView)findViewById(R.id.tv_online_cumservice);
        tvComservicePhonenum=(TextView)findViewById(R.id.tv_comservice_phonenum);
    }

    @Override
    protected void setListener() {
        winLeftIcon.setOnClickListener(this);
        tvOnlineCumservice.setOnClickListener(this);
        tvComservicePhonenum.setOnClickListener(this);
        questionOne.setOnClickListener(this);
        questionTwo.setOnClickListener(this);
        questionThree.setOnClickListener(this);
        questionFour.setOnClickListener(this);
        questionFive.setOnClickListener(this);
        questionSix.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // Read once; onClick and onKeyDown call equals on it, so those paths rely on the caller
        // supplying this extra.
        flag=getIntent().getStringExtra("flag");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_online_cumservice:
                intent=new Intent(HelpCenterActivity.this,CommonWebViewActivity.class);
                intent.putExtra("url","http://tb.53kf.com/code/client/CLIENT_ID_PLACEHOLDER");
                // Online service opens in the shared web view, titled with the help-center string.
                intent.putExtra("title",getResources().getString(R.string.fragment_help_center));
                startActivity(intent);
                break;
            case R.id.tv_comservice_phonenum:
                // ACTION_DIAL only opens the dialer with the number from resources filled in; the
                // user still places the call, so no call permission is involved.
                Uri uri = Uri.parse("tel:"+getResources().getString(R.string.phone_member));
                intent=new Intent(Intent.ACTION_DIAL);
                intent.setData(uri);
                startActivity(intent);
                break;
            case R.id.fragment_question_one:
                intent=new Intent(HelpCenterActivity.this,CommonWebViewActivity.class);
                intent.putExtra("url","http://mnews.tradeapp.example/basics.html");
                // The title is the row's label string without its first two characters; the five
                // topic rows below follow the same rule.
                intent.putExtra("title",getResources().getString(R.string.fragment_question_one).substring(2));
                startActivity(intent);
                break;
            case R.id.fragment_question_two:
                intent=new Intent(HelpCenterActivity.this,CommonWebViewActivity.class);
                intent.putExtra("url","http://mnews.tradeapp.example/basicsAG.html");
                intent.putExtra("title",getResources().getString(R.string.fragment_question_two).substring(2));
                startActivity(intent);
                break;
            case R.id.fragment_question_three:
                intent=new Intent(HelpCenterActivity.this,CommonWebViewActivity.class);
                intent.putExtra("url","http://mnews.tradeapp.example/analysisAG.html");
                intent.putExtra("title",getResources().getString(R.string.fragment_question_three).substring(2));
                startActivity(intent);
                break;
            case R.id.fragment_question_four:
                intent=new Intent(HelpCenterActivity.this,CommonWebViewActivity.class);
                intent.putExtra("url","http://mnews.tradeapp.example/tradingterms.html");
                intent.putExtra("title",getResources().getString(R.string.fragment_question_four).substring(2));
                startActivity(intent);
                break;
            case R.id.fragment_question_five:
                intent=new Intent(HelpCenterActivity.this,CommonWebViewActivity.class);
                intent.putExtra("url","http://mnews.tradeapp.example/traderexplained.html");
                intent.putExtra("title",getResources().getString(R.string.fragment_question_five).substring(2));
                startActivity(intent);
                break;
            case R.id.fragment_question_six:
                intent=new Intent(HelpCenterActivity.this,CommonWebViewActivity.class);
                intent.putExtra("url","http://m.tradeapp.example/qianyue.html");
                intent.putExtra("title",getResources().getString(R.string.fragment_question_six).substring(2));
                startActivity(intent);
                break;
            case R.id.win_left_icon:
                // Coming from the account-opening flow, the icon starts MainActivity with flag
                // "goNan" before finishing; otherwise it just finishes.
                if (flag.equals("OpenAccountThirdAty")){
                    Intent intent=new Intent(HelpCenterActivity.this, MainActivity.class);
                    intent.putExtra("flag","goNan");
                    startActivity(intent);
                }
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 limits this to the first event of a press, so holding back does not
        // start MainActivity repeatedly.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (flag.equals("OpenAccountThirdAty")) {
                Intent intent = new Intent(HelpCenterActivity.this, MainActivity.class);
                intent.putExtra("flag", "goNan");
                startActivity(intent);
                // Consumes the key without finishing this screen, unlike the back icon.
                return true;
            }
        }

        // Other keys, later repeats and other flag values get the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
