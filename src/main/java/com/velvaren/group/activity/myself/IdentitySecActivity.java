/*
 * Second step of identity verification, where the user enters a name and an ID number. A
 * formatting watcher groups the number with spaces as it is typed, and other watchers recolour the
 * next-step button whenever both fields are non-empty. On next step the name must be present and
 * the formatted number must pass Utils.isCredId. Both are then saved in sp so the third step can
 * show and submit them. Like the first step, this screen finishes on the "identitysuccess" or
 * "identityfail" broadcast and unregisters the receiver in onDestroy.
 */
package com.velvaren.group.activity.myself;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;
import com.velvaren.group.util.Utils;
import com.velvaren.group.view.EditTextWithClearButon;

public class IdentitySecActivity extends BaseActivity implements View.OnClickListener
{
    private TextView commonTitle;
    private ImageView winLeftIcon;
    private EditTextWithClearButon mETAccountName, mETAccountNum;
    private RelativeLayout mNextStep;
    private Context context;
    
    @Override
    protected void loadViewLayout()
    {
        setContentView(R.layout.activity_identitysec);
        context = this;
    }

    @Override
    protected void findViewById()
    {
        commonTitle = (TextView) findViewById(R.id.common_title);
        commonTitle.setText(R.string.identity_authentication);
        winLeftIcon = (ImageView) findViewById(R.id.win_left_icon);
        winLeftIcon.setImageResource(R.drawable.icon_back_selector);
        mNextStep = (RelativeLayout) findViewById(R.id.tv_identity_secstep);
        mETAccountName = (EditTextWithClearButon) findViewById(R.id.et_idty_account_name);
        mETAccountNum = (EditTextWithClearButon) findViewById(R.id.et_idty_cred_num);
    }

    @Override
    protected void setListener()
    {
    	winLeftIcon.setOnClickListener(this);
    	mNextStep.setOnClickListener(this);
    	// The number field ends up with two watchers: this formatter and the button-state watcher
    	// added below.
    	bankCardNumAddSpaceForId(mETAccountNum);
    	mETAccountName.addTextChangedListener(new TextWatcher() {
    		
    		@Override
    		public void onTextChanged(CharSequence s, int start, int before,
    				int count) {
    		}
    		
    		@Override
    		public void beforeTextChanged(CharSequence s, int start, int count,
    				int after) {
    			
    		}
    		
    		@Override
    		public void afterTextChanged(Editable s) {
    			// Recomputes the button background from both fields after every edit of the name.
    			judgeCond();
    		}
    	});
    	
    	mETAccountNum.addTextChangedListener(new TextWatcher() {
    		
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				  judgeCond();
				  isTextChanged = true;
			}
    	});
    	
        registerBoradcastReceiver();
    }
    
	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("identitysuccess");
        myIntentFilter.addAction("identityfail");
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
			if(action.equals("identitysuccess") ||action.equals("identityfail")  ){
				finish();
			}
		}
	};

    @Override
    protected void processLogic()
    {

    }

    private boolean isTextChanged=false;
    /**
     * Changes only the background: the button stays clickable either way, and onClick does the
     * real validation. For example, name "Ann" with an empty number gives the unfocused drawable.
     */
    void judgeCond(){
    	String zhName = mETAccountName.getText().toString();
    	String idNum = mETAccountNum.getText().toString();
    	if (!TextUtils.isEmpty(zhName) && !TextUtils.isEmpty(idNum)) {
				mNextStep.setBackgroundResource(R.drawable.common_yellow_sele);
		}else{
			mNextStep.setBackgroundResource(R.drawable.common_yellow_unfouse);
		}
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
        case R.id.tv_identity_secstep:
        	// The text still contains the grouping spaces and is checked and stored in that form;
        	// IdentityThirdActivity strips them before sending.
        	String idNum = mETAccountNum.getText().toString();
        	String idName = mETAccountName.getText().toString();
        	// Only the name is tested for emptiness here; an empty number is left to
        	// Utils.isCredId.
        	if(TextUtils.isEmpty(idName)){
        		showShortToast("请输入姓名");
        		return;
        	}
        	if (Utils.isCredId(idNum)) {
        		// Saved in sp so that IdentityThirdActivity can read the values back when it fills
        		// its views.
        		sp.setLocalName(mETAccountName.getText().toString());
            	sp.setLocalCredId(idNum);
            	startActivity(new Intent(IdentitySecActivity.this, IdentityThirdActivity.class));
			}else{
				showShortToast("您输入的身份证有误");
			}        	
            break;
        case R.id.win_left_icon:
            finish();
            break;

        default:
            break;
        }
    }
    
    // Groups the ID number as 6-8-4 characters separated by spaces.
    protected  void bankCardNumAddSpaceForId(final EditText mEditText) {
		mEditText.addTextChangedListener(new TextWatcher() {
			// Length before the edit; it is compared with onTextLength so that edits which keep
			// the length are skipped.
			int beforeTextLength = 0;
			int onTextLength = 0;
			// Set when a reformat is pending. It also blocks re-entry, because setText below runs
			// this watcher again while the flag is still true.
			boolean isChanged = false;
			int location = 0;// 记录光标的位置
			private char[] tempChar;
			// Filled with the new text in onTextChanged, then stripped and regrouped in
			// afterTextChanged; cleared at the start of every edit.
			private StringBuffer buffer = new StringBuffer();
			// Spaces counted before the edit; used to move the cursor past any spaces the
			// regrouping adds.
			int konggeNumberB = 0;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				beforeTextLength = s.length();
				if (buffer.length() > 0) {
					buffer.delete(0, buffer.length());
				}
				konggeNumberB = 0;
				for (int i = 0; i < s.length(); i++) {
					if (s.charAt(i) == ' ') {
						konggeNumberB++;
					}
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				onTextLength = s.length();
				buffer.append(s.toString());
				// Leaves untouched any edit that keeps the length, leaves at most five characters,
				// or comes from this watcher's own setText. On that re-entry it also clears the
				// flag, so the nested afterTextChanged does nothing.
				if (onTextLength == beforeTextLength || onTextLength <= 5
						|| isChanged) {
					isChanged = false;
					return;
				}
				isChanged = true;
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (isChanged) {
					location = mEditText.getSelectionEnd();
					int index = 0;
					// Strips every space first so the grouping is rebuilt from the bare characters
					// each time; index advances only when nothing was deleted at it.
					while (index < buffer.length()) {
						if (buffer.charAt(index) == ' ') {
							buffer.deleteCharAt(index);
						} else {
							index++;
						}
					}

					index = 0;
					int konggeNumberC = 0;
					while (index < buffer.length()) {
						// The second space is only inserted once the buffer is longer than 15,
						// which means at least 15 bare characters. Example: typing the seventh
						// digit of "1234567" gives "123456 7" with one space.
						if (index == 6 || index == 15) {
							buffer.insert(index, ' ');
							konggeNumberC++;
						}
						index++;
					}

					// If the edit produced more spaces than before, the cursor moves right by the
					// difference. Example: typing "7" after "123456" leaves the cursor at 7 with 0
					// spaces before; the result "123456 7" has 1 space, so the cursor goes to 8,
					// just after the new digit.
					if (konggeNumberC > konggeNumberB) {
						location += (konggeNumberC - konggeNumberB);
					}

					tempChar = new char[buffer.length()];
					buffer.getChars(0, buffer.length(), tempChar, 0);
					String str = buffer.toString();
					// Keeps the cursor within the new text's bounds so setSelection never gets an
					// out-of-range index, for example after characters were removed.
					if (location > str.length()) {
						location = str.length();
					} else if (location < 0) {
						location = 0;
					}

					// setText fires this watcher and the others again. isChanged is still true at
					// this point, which makes the nested pass return early.
					mEditText.setText(str);
					Editable etable = mEditText.getText();
					Selection.setSelection(etable, location);
					isChanged = false;
				}
			}
		});
	}
    
    @Override
	public void onDestroy() {
    	unregisterBoradcastReceiver();
		super.onDestroy();
	}
    

}
