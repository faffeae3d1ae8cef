/*
 * Shows the signed-in user's shipping addresses and opens the address editor in add mode. onResume
 * empties the list and calls getNetAddress every time the screen comes back, so the list reloads
 * after the editor closes. The ReturnValue array of the response is turned into ShippingAddressvo
 * objects in addressvos. Then either a new ShippingAddressAdapter fills the list, or the
 * empty-state text is shown.
 */
package com.velvaren.group.activity.myself;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;
import com.velvaren.group.adapter.ShippingAddressAdapter;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.entity.ShippingAddressvo;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *<p>
 * @ClassName   : ShippingAddressListAty
 *<p>
 * @Description : 收货地址列表
 */
public class ShippingAddressListAty extends BaseActivity implements
        View.OnClickListener {

    private TextView commonTitle;

    private TextView tvAddAddress;

    private RequestQueue requestQueue;

    /**
     * This list is cleared and refilled in place on each load, and each new adapter is handed it.
     */
    private List<ShippingAddressvo> addressvos = new ArrayList<ShippingAddressvo>();

    private ShippingAddressAdapter adapter;
    private ListView addressListview;

    private TextView tvNodata;

    @Override
    protected void loadViewLayout() {
        this.setContentView(R.layout.shipping_address_list);
    }

    @Override
    protected void findViewById() {
        requestQueue = new MyRequestQueue().getRequestQueue(0, this);
        commonTitle = (TextView) this.findViewById(R.id.common_title);
        tvAddAddress = (TextView) this.findViewById(R.id.tv_add_address);
        tvNodata = (TextView) this.findViewById(R.id.tv_nodata);
        addressListview = (ListView) this.findViewById(R.id.address_listview);
        commonTitle.setText("管理收货地址");
    }

    @Override
    protected void setListener() {
        tvAddAddress.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
    }

    private void getNetAddress() {
        String timespan = Utils.getTimespan();
        Map<String, String> map = new HashMap<String, String>();
        map.put("userid", sp.getUserId());
        map.put("temppass", sp.getTempPasswd());
        map.put("timespan", timespan);
        // The sign covers userid, temppass, timespan and the app key in that order. The same
        // timespan is also sent as a parameter.
        map.put("sign", CipherUtil.generatePassword(sp.getUserId()
                + sp.getTempPasswd() + timespan + AppConfig.sKey));
        MyRequest postRequest = new MyRequest(Method.GET,
                "api/user/GetUserAddress",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String result) {
                        try {// 解析成JSONObject 数组
                            JSONObject jsonObject = new JSONObject(result);
                            JSONArray jsonArray = jsonObject
                                    .getJSONArray("ReturnValue");
                            // The list is cleared before refilling, so a second response does not
                            // duplicate rows. optString gives "" for a missing key, and IsDefault
                            // defaults to false.
                            addressvos.clear();
                            for(int i = 0; i < jsonArray.length();i++){
                                JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                ShippingAddressvo addressvo = new ShippingAddressvo();
                                addressvo.Address = jsonObject2.optString("Address");
                                addressvo.City = jsonObject2.optString("City");
                                addressvo.IsDefault = jsonObject2.optBoolean("IsDefault",false);
                                addressvo.Mobile = jsonObject2.optString("Mobile");
                                addressvo.Name = jsonObject2.optString("Name");
                                addressvo.Province = jsonObject2.optString("Province");
                                addressvo.ZIPCode = jsonObject2.optString("ZIPCode");
                                addressvo.Id = jsonObject2.optString("Id");
                                addressvos.add(addressvo);
                            }
                            // An empty array hides the list and shows the empty-state text. No
                            // adapter is built in that case.
                            if (addressvos.size() == 0) {
                                addressListview.setVisibility(View.GONE);
                                tvNodata.setVisibility(View.VISIBLE);
                            } else {
                                addressListview.setVisibility(View.VISIBLE);
                                tvNodata.setVisibility(View.GONE);
                                dealData(addressvos);
                            }
                        } catch (JSONException e) {
                            // A bad body, including a missing ReturnValue, empties the list, shows
                            // the empty state and shows the general network tip.
                            e.printStackTrace();
                            addressvos.clear();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            addressListview.setVisibility(View.GONE);
                            tvNodata.setVisibility(View.VISIBLE);
                            Toast.makeText(mContext, R.string.net_tip,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Connection failures get the no-network tip. All other errors, such as
                        // server errors or timeouts, get the general tip.
                        if (error instanceof NetworkError
                                || error instanceof NoConnectionError) {
                            Toast.makeText(mContext, R.string.no_net_tip,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, R.string.net_tip,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }, map);
        requestQueue.add(postRequest);
    }


    private void dealData(List<ShippingAddressvo> addressvos) {
        // Each successful load builds a new adapter with the list, the ListView and the
        // empty-state view.
        adapter = new ShippingAddressAdapter(this, addressvos, addressListview,tvNodata);
        addressListview.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_address:// 添加收货地址
                Intent intent = new Intent(this, ShippingAddressAty.class);
                intent.putExtra("type", "add");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rows are cleared and the adapter is notified before the request, so old rows are not
        // shown while it runs. The adapter is null until the first load succeeds.
        addressvos.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        getNetAddress();
    }
}
