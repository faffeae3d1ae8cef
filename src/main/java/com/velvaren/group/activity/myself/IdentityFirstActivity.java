/*
 * First step of identity verification: it shows the title, a back icon and a button that opens the
 * second step. It registers a receiver for "identitysuccess" and "identityfail" when listeners are
 * set and unregisters it in onDestroy. When a later screen of the flow broadcasts either outcome,
 * this screen finishes along with the other open steps.
 */
package com.velvaren.group.activity.myself;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;

public class IdentityFirstActivity extends BaseActivity implements View.OnClickListener
{
    private TextView commonTitle;
    private ImageView winLeftIcon;
    private TextView identityFirstep;
    private Context context;

    @Override
    protected void loadViewLayout()
    {
        setContentView(R.layout.activity_identiryfirst);
        // Kept for registering and unregistering the receiver; setListener needs this to be set
        // before it runs.
        context = this;
    }

    @Override
    protected void findViewById()
    {
        commonTitle = (TextView) findViewById(R.id.common_title);
        commonTitle.setText(R.string.identity_authentication);
        winLeftIcon = (ImageView) findViewById(R.id.win_left_icon);
        winLeftIcon.setImageResource(R.drawable.icon_back_selector);
        identityFirstep = (TextView) findViewById(R.id.tv_identity_firstep);
    }

    @Override
    protected void setListener()
    {
        winLeftIcon.setOnClickListener(this);
        identityFirstep.setOnClickListener(this);
        
		registerBoradcastReceiver();
    }
	
	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("identitysuccess");
        myIntentFilter.addAction("identityfail");
		// Both actions are plain strings and must match exactly the actions sent by
		// IdentityFourActivity and IdentityFailureActivity.
		context.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	
	private void unregisterBoradcastReceiver() {
    	if(mBroadcastReceiver!=null)
    		context.unregisterReceiver(mBroadcastReceiver);
    }
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The filter admits only the two registered actions, so any intent reaching here
			// carries one of them and this screen finishes.
			if(action.equals("identitysuccess") ||action.equals("identityfail")  ){
				finish();
			}
		}
	};
	
	
    @Override
    protected void processLogic()
    {

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
        case R.id.tv_identity_firstep:
            // This screen stays open beneath the second step and is closed later by the outcome
            // broadcast, not by this click.
            startActivity(new Intent(IdentityFirstActivity.this, IdentitySecActivity.class));
            break;
        case R.id.win_left_icon:
            finish();
            break;

        default:
            break;
        }
    }
    
    @Override
	public void onDestroy() {
    	// Unregistering before super.onDestroy stops this activity from receiving outcome
    	// broadcasts after it is gone.
    	unregisterBoradcastReceiver();
		super.onDestroy();
	}
    
}
