/*
 * Shows the screen for a failed identity check and offers two ways out. Retrying opens the first
 * verification step again. The other link sends the "identityfail" broadcast, which the earlier
 * step screens listen for so they can finish themselves, and then closes this screen.
 */
package com.velvaren.group.activity.myself;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;

public class IdentityFailureActivity extends BaseActivity implements View.OnClickListener
{
    private TextView commonTitle;
    private ImageView winLeftIcon;
    private TextView idenAgain, goPerinfo;

    @Override
    protected void loadViewLayout()
    {
        setContentView(R.layout.activity_identiryfail);
    }

    @Override
    protected void findViewById()
    {
        commonTitle = (TextView) findViewById(R.id.common_title);
        commonTitle.setText(R.string.identity_authentication);
        winLeftIcon = (ImageView) findViewById(R.id.win_left_icon);
        winLeftIcon.setImageResource(R.drawable.icon_back_selector);
        idenAgain = (TextView) findViewById(R.id.tv_iden_again);
        goPerinfo = (TextView) findViewById(R.id.tv_go_perinfo);
    }

    @Override
    protected void setListener()
    {
        winLeftIcon.setOnClickListener(this);
        idenAgain.setOnClickListener(this);
        goPerinfo.setOnClickListener(this);
    }

    @Override
    protected void processLogic()
    {

    }

    @Override
    public void onClick(View v)
    {
        // Dispatches on the clicked view's id; any other id falls through to default and is
        // ignored.
        switch (v.getId()) {
        case R.id.tv_iden_again:
            // Opens a fresh first step on top of this screen, which stays in the back stack
            // underneath.
            startActivity(new Intent(IdentityFailureActivity.this, IdentityFirstActivity.class));
            break;
        case R.id.tv_go_perinfo:
            // The broadcast carries only the action, with no extras. The step screens that receive
            // it all finish, so the user leaves the whole verification flow at once instead of
            // landing on a step screen beneath.
            Intent intent = new Intent();
    		intent.setAction("identityfail");
    		this.sendBroadcast(intent);
            finish();
            break;
        case R.id.win_left_icon:
            finish();
            break;

        default:
            break;
        }
    }

}
