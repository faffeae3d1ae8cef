/*
 * Lets the user edit and save a nickname inside the personal-info screen. The save button trims
 * the input and rejects empty text with a toast. Otherwise it sends a signed request through the
 * shared Volley queue. A Result of 1 stores the name, refreshes the host screen, broadcasts
 * refreshMyListReceiverAction and slides the fragment out; any other result shows the server's
 * Msg. The back button only hides the fragment and saves nothing.
 */
package com.velvaren.group.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.activity.myself.PersonInfoActivity;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改昵称: 嵌在个人资料页里, 由昵称行显示。保存成功后 updatePerName 为新昵称, 并写入 sp nickName,
 * 然后通知个人资料页刷新并隐藏自己。
 */
public class UpdateNickNameFragment extends BaseFragment implements View.OnClickListener {
	/** 昵称输入框, 个人资料页打开时填入当前昵称 **/
	public EditText updateName;
	/** 保存成功的新昵称 **/
	public String updatePerName;
	private RequestQueue requestQueue;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_update_nick_name, container, false);
		updateName = (EditText) view.findViewById(R.id.et_update_name);
		view.findViewById(R.id.iv_update_name_back).setOnClickListener(this);
		view.findViewById(R.id.tv_update_name_save).setOnClickListener(this);
		// MyRequestQueue builds one queue on the application context and hands back that same
		// static queue on each call, so each fragment instance does not get a queue of its own.
		requestQueue = new MyRequestQueue().getRequestQueue(0, getActivity());
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_update_name_back:
			hideSelf();
			break;
		case R.id.tv_update_name_save:
			String name = updateName.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				Toast.makeText(getActivity(), "请输入昵称", Toast.LENGTH_SHORT).show();
			} else {
				postNickName(name);
			}
			break;
		default:
			break;
		}
	}

	private void hideSelf() {
		// The fragment is hidden, not removed, so its view and the typed text stay attached for
		// the next time it is shown.
		getFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out)
				.hide(this).commit();
	}

	/**
	 * 设置昵称; 签名依次为 userid, temppass, name, timespan 加 AppConfig.sKey
	 */
	private void postNickName(final String name) {
		String timespan = Utils.getTimespan();
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", sp.getUserId());
		map.put("temppass", sp.getTempPasswd());
		map.put("name", name);
		map.put("timespan", timespan);
		// The same name and timespan values go into both the map and the signature, so the signed
		// values match the sent ones exactly.
		map.put("sign", CipherUtil.generatePassword(sp.getUserId() + sp.getTempPasswd() + name + timespan
				+ AppConfig.sKey));
		MyRequest postRequest = new MyRequest(Request.Method.GET, "api/user/setname", new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getInt("Result") == 1) {
						// State changes only after a Result of 1, so a failed save leaves
						// updatePerName and the stored nickname at their old values.
						updatePerName = name;
						sp.setNickname(name);
						Toast.makeText(getActivity(), "修改昵称成功", Toast.LENGTH_SHORT).show();
						((PersonInfoActivity) getActivity()).updateName();
						// The cast on the line above means this fragment only works inside
						// PersonInfoActivity; the broadcast then tells other screens listening for
						// refreshMyListReceiverAction to reload.
						getActivity().sendBroadcast(new Intent("refreshMyListReceiverAction"));
						hideSelf();
					} else {
						Toast.makeText(getActivity(), jsonObject.getString("Msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A body that is not JSON, or lacks Result or Msg, is only logged; the user
					// sees no message and the fragment stays open.
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Any Volley error only shows a toast; the input is kept, so the user can tap save
				// again.
				Toast.makeText(getActivity(), "网络错误，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		}, map);
		requestQueue.add(postRequest);
	}
}
