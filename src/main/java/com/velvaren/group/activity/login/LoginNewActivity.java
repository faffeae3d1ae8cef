/*
 * Hosts the login and register fragments in one container, switched by two tabs. Switching shows
 * one fragment and hides the other rather than replacing it, so each keeps its state. processLogic
 * adds both and selects index 0. switchFragment also restyles the tab labels and indicators. Back
 * handling follows the same "flag" extra rule as the back icon, and activity results go to the
 * login fragment's Weibo handler and Tencent listener.
 */
package com.velvaren.group.activity.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;
import com.velvaren.group.activity.MainActivity;
import com.velvaren.group.fragment.LoginFragment;
import com.velvaren.group.fragment.RegisterFragment;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

/**
 * 登录页面，包含登录和注册两个页面
 */

public class LoginNewActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageView imgBack;
	private TextView tvLogin;
	private ImageView ivLogin;
	private TextView tvRegister;
	private ImageView ivRegister;
	
	private LoginFragment loginFragment;
	private RegisterFragment registerFragment;
	/**
	 * Reassigned on every switch because a transaction can be committed only once.
	 */
	private FragmentTransaction fragmentTransaction;
	/**
	 * List order matches the tab indexes: 0 is login, 1 is register.
	 */
	private ArrayList<Fragment> fragments;
	/**
	 * Holds the index of the last tab tapped.
	 */
	private int fragmentIndex;
	
	private int screenHeight;
	
	@SuppressLint("InlinedApi") 
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.login_new_activity);
		setImmerseLayout(findViewById(R.id.title_layout));
	}

	@Override
	protected void findViewById() {
		TextView title = (TextView) findViewById(R.id.common_title);
		title.setText("");
		imgBack = (ImageView) findViewById(R.id.win_left_icon);
		tvLogin = (TextView) findViewById(R.id.tv_login);
		ivLogin = (ImageView) findViewById(R.id.iv_login);
		tvRegister = (TextView) findViewById(R.id.tv_register);
		ivRegister = (ImageView) findViewById(R.id.iv_register);
	}


	@Override
	protected void setListener() {
		imgBack.setOnClickListener(this);
		tvLogin.setOnClickListener(this);
		tvRegister.setOnClickListener(this);
		// Marks the login tab before processLogic adds the fragments, matching the default index
		// 0.
		tvLogin.setSelected(true);
		ivLogin.setVisibility(View.VISIBLE);
	}

	@Override
	protected void processLogic() {
		fragments = new ArrayList<Fragment>();
		fragmentTransaction = getSupportFragmentManager().beginTransaction();
		
		loginFragment = new LoginFragment();
		registerFragment = new RegisterFragment();
		
		// Both fragments go into the same container with their tags; visibility is then decided by
		// show and hide.
		fragmentTransaction.add(R.id.vp_login, loginFragment, "FRAGMENT_TAG_LOGIN");
		fragmentTransaction.add(R.id.vp_login, registerFragment, "FRAGMENT_TAG_REGISTER");

		// The adding transaction is committed before switchFragment begins a fresh one to hide the
		// register fragment.
		fragmentTransaction.commit();
		fragments.add(loginFragment);
		fragments.add(registerFragment);
		switchFragment(0);
	}
	
	/**
	 * Shows the fragment at index and hides every other one. An index outside 0..1 hides both and
	 * leaves the tab styling unchanged.
	 */
	public void switchFragment(int index) {
		fragmentTransaction = getSupportFragmentManager().beginTransaction();
		for(int i=0; i < fragments.size(); i++){
			if(i==index){
				fragmentTransaction.show(fragments.get(i));
				//update UI
				switch(index){
				case 0:
					tvLogin.setSelected(true);
					ivLogin.setVisibility(View.VISIBLE);
					tvRegister.setSelected(false);
					ivRegister.setVisibility(View.GONE);
					tvLogin.setTextColor(getResources().getColor(R.color.white));
					tvRegister.setTextColor(getResources().getColor(R.color.login_text_color));
					break;
				case 1:
					tvLogin.setSelected(false);
					ivLogin.setVisibility(View.GONE);
					tvRegister.setSelected(true);
					ivRegister.setVisibility(View.VISIBLE);
					tvRegister.setTextColor(getResources().getColor(R.color.white));
					tvLogin.setTextColor(getResources().getColor(R.color.login_text_color));
					break;
				}
			}else{
				fragmentTransaction.hide(fragments.get(i));
			}
		}
		// commitAllowingStateLoss does not throw when the activity state has already been saved,
		// at the cost of possibly losing this change on restore.
		fragmentTransaction.commitAllowingStateLoss();		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.win_left_icon:
			if (getIntent().getBooleanExtra("flag", false)) {
				startActivity(new Intent(this, MainActivity.class).putExtra(
						"flag", "home"));
			} else {
				finish();
			}
			break;
		case R.id.tv_login:
			fragmentIndex = 0;
			switchFragment(fragmentIndex);
			break;
		case R.id.tv_register:
			fragmentIndex = 1;
			switchFragment(fragmentIndex);
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (getIntent().getBooleanExtra("flag", false)) {
				startActivity(new Intent(this, MainActivity.class).putExtra(
						"flag", "home"));
			} else {
				finish();
			}
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}
	
	@Override  
	public void onActivityResult(int requestCode, int resultCode, Intent data) { 
		
		//com.sina.weibo SDK回调
		 if (loginFragment.mSsoHandler != null) {
		  loginFragment.mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		//QQ SDK回调
		if (requestCode == 11101
				|| resultCode == RESULT_OK) {
			Tencent.onActivityResultData(requestCode, resultCode, data,
					loginFragment.login.loginListener);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
