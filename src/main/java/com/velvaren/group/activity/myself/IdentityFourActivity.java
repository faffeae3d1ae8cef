/*
 * Final success screen of identity verification. Its confirm button sends the "identitysuccess"
 * broadcast, which finishes the open step screens that registered for it, and then closes this
 * screen too. The back icon closes only this screen and sends no broadcast.
 */
package com.velvaren.group.activity.myself;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;

public class IdentityFourActivity extends BaseActivity implements View.OnClickListener
{
    private TextView commonTitle;
    private ImageView winLeftIcon;
    private TextView identityForstep;

    @Override
    protected void loadViewLayout()
    {
        setContentView(R.layout.activity_identiryfour);
    }

    @Override
    protected void findViewById()
    {
        commonTitle = (TextView) findViewById(R.id.common_title);
        commonTitle.setText(R.string.identity_authentication);
        winLeftIcon = (ImageView) findViewById(R.id.win_left_icon);
        winLeftIcon.setImageResource(R.drawable.icon_back_selector);
        identityForstep = (TextView) findViewById(R.id.tv_identity_forstep);
    }

    @Override
    protected void setListener()
    {
        winLeftIcon.setOnClickListener(this);
        identityForstep.setOnClickListener(this);
    }

    @Override
    protected void processLogic()
    {

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
        case R.id.tv_identity_forstep:
            // An implicit broadcast with only the action set; every receiver registered for
            // "identitysuccess" gets it.
            Intent intent = new Intent();
    		intent.setAction("identitysuccess");
    		this.sendBroadcast(intent);
            // Finishing after the broadcast removes this screen as well, so the whole verification
            // stack is gone.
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
