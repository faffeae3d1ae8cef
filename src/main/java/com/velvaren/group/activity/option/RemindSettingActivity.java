/*
 * Shows one variety's current price and daily change, and lets the user set an upper and a lower
 * price alert for it. loadViewLayout reads the variety from the launching intent. findViewById
 * must run after it, because initData dereferences that variety to read the stored switch states
 * and prices from the local variety table. Leaving the screen by the back icon or the back key
 * validates each side and sends one request per side through setPriceRemind. Only a successful
 * reply writes that side back to the local table, and OnChanged and onFocusChange keep the
 * switches and the two price fields in step.
 */
package com.velvaren.group.activity.option;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;
import com.velvaren.group.common.DfcyApplication;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.db.dao.VarietyManager;
import com.velvaren.group.entity.OptionVariety;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.Utils;
import com.velvaren.group.view.SlidButton;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both the slide-button change listener and the focus listener, so one instance handles
 * both switches and both price fields and tells them apart by view id.
 */
public class RemindSettingActivity extends BaseActivity implements
    SlidButton.OnChangedListener, View.OnFocusChangeListener {
  private Context context;
  private TextView commonTitle;
  private ImageView winLeftIcon;
  private TextView varietyText;
  private TextView currentPriceText;
  private TextView upDownText;
  private EditText etPriceUp;
  private EditText etPriceDown;
  private SlidButton upSwitchprice;
  private SlidButton downSwitchprice;
  /**
   * Built in findViewById and shared by every request that setPriceRemind queues.
   */
  private RequestQueue requestQueue;
  private String sate;
  private String type;
  private String metal;
  private VarietyManager varietyManager;
  /**
   * Deserialized from the intent extra "variety"; its stock code keys every database query and
   * every request.
   */
  private OptionVariety variety;
  private boolean isFrist = true;
  /**
   * Set in initData: gain is the new price minus the last close, and range is gain as a fraction
   * of the last close.
   */
  private Double gain, range;

  @Override
  protected void loadViewLayout() {
    setContentView(R.layout.activity_remindsetting);
    context = RemindSettingActivity.this;
    variety =
        (OptionVariety) getIntent().getSerializableExtra("variety");
  }

  @Override
  protected void findViewById() {
    requestQueue = new MyRequestQueue().getRequestQueue(0, context);
    varietyManager =
        VarietyManager.getManage(DfcyApplication.getInstance()
            .getSQLHelper());
    commonTitle = (TextView) findViewById(R.id.common_title);
    commonTitle.setText(R.string.variety_remind_setting);
    winLeftIcon = (ImageView) findViewById(R.id.win_left_icon);
    winLeftIcon.setImageResource(R.drawable.icon_back_selector);
    varietyText = (TextView) findViewById(R.id.variety_text);
    currentPriceText = (TextView) findViewById(R.id.current_price_text);
    upDownText = (TextView) findViewById(R.id.up_down_text);
    etPriceUp = (EditText) findViewById(R.id.et_price_up);
    etPriceDown = (EditText) findViewById(R.id.et_price_down);
    upSwitchprice = (SlidButton) findViewById(R.id.up_switchprice);
    downSwitchprice = (SlidButton) findViewById(R.id.down_switchprice);
    initData();
  }

  private void initData() {
    // The stored check value holds two flags joined by "&", up first and then down, where "1"
    // means that alert is on. The price value uses the same up&down layout, and index 1 is read
    // from both splits.
    String varietyPriceCheck =
        varietyManager.queryVarietyPriceChecked(variety.getStockCode());
    String[] switchStates = varietyPriceCheck.split("&");
    upSwitchprice.setChecked(switchStates[0].equals("1"));
    downSwitchprice.setChecked(switchStates[1].equals("1"));
    String price =
        varietyManager.queryVarietyPrice(variety.getStockCode());
    String[] prices = price.split("&");
    // A field shows its stored price only when its flag is "1", so a disabled alert opens with an
    // empty field, which the save path then sends as an off request.
    if (switchStates[0].equals("1")) {
      etPriceUp.setText(prices[0]);
    } else {
      etPriceUp.setText("");
    }
    if (switchStates[1].equals("1")) {
      etPriceDown.setText(prices[1]);
    } else {
      etPriceDown.setText("");
    }
    if (variety != null) {
      if (variety != null && variety.getStockName() != null
          && variety.getStockCode() != null) {
        // Name and code are joined with no separator, so name "Gold" with code "AU" shows
        // "GoldAU".
        varietyText.setText(variety.getStockName() == null ? ""
            : variety.getStockName()
                + (variety.getStockCode() == null ? "" : variety
                    .getStockCode()));
      }
      // The percent formatter multiplies by 100 and keeps at least two fraction digits, so a new
      // price of 105 on a close of 100 gives range 0.05, shown as "+5.00%" in an English locale
      // and in the rise colour.
      NumberFormat percentFormat = NumberFormat.getPercentInstance();
      percentFormat.setMinimumFractionDigits(2);
      if (variety.getNewPrice() != null && variety.getLastClose() != null) {
        gain = variety.getNewPrice() - variety.getLastClose();
        range = gain / variety.getLastClose();
        currentPriceText.setText(String.format("%.2f",
            variety.getNewPrice()));
        // Only a positive change gets an explicit "+"; a negative one carries the formatter's own
        // minus sign, and zero uses the neutral colour.
        if (range > 0) {
          upDownText.setText("+" + percentFormat.format(range));
          upDownText.setTextColor(getResources().getColor(
              R.color.quto_rise_bg));
          currentPriceText.setTextColor(getResources().getColor(
              R.color.quto_rise_bg));
        } else if (range < 0) {
          upDownText.setText(percentFormat.format(range));
          upDownText.setTextColor(getResources().getColor(
              R.color.quto_fall_bg));
          currentPriceText.setTextColor(getResources().getColor(
              R.color.quto_fall_bg));
        } else {
          upDownText.setText(percentFormat.format(range));
          upDownText.setTextColor(getResources().getColor(
              R.color.bg_unmember_color));
          currentPriceText.setTextColor(getResources().getColor(
              R.color.bg_unmember_color));
        }
      }
    }
  }

  @Override
  protected void setListener() {
    upSwitchprice.SetOnChangedListener(this);
    downSwitchprice.SetOnChangedListener(this);
    etPriceUp.setOnFocusChangeListener(this);
    etPriceDown.setOnFocusChangeListener(this);
    // Saves and closes. For each side, a non-empty price with its switch on is validated and sent
    // as sate "1"; otherwise sate "2" is sent with whatever text is there, possibly empty. Type
    // "1" is the up side and "2" the down side.
    winLeftIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0) {
        String upPrice = etPriceUp.getText().toString().trim();
        String downPrice = etPriceDown.getText().toString().trim();
        if (!TextUtils.isEmpty(upPrice) && upSwitchprice.isCheck()) {
          // "0.00" gets its own message before the broader leading-character check runs.
          if (("0.00").equals(upPrice)) {
            showShortToast("设置上涨价格必须大于0");
            return;
          }
          // Rejects any value starting with '0' or '.', so "0.5" and ".5" fail while "12.5"
          // passes. charAt(0) exists because the string was already checked non-empty.
          if (upPrice.charAt(0) == '0' || upPrice.charAt(0) == '.') {
            showShortToast("设置上涨价格输入格式不对,请输入小数和整数值");
            return;
          }
          setPriceRemind("1", "1", variety.getStockCode(), upPrice);
        } else {
          setPriceRemind("2", "1", variety.getStockCode(), upPrice);
        }
        // The up request is already queued at this point, so a down validation failure returns
        // with the up side sent and the screen left open.
        if (!TextUtils.isEmpty(downPrice) && downSwitchprice.isCheck()) {
          if (("0.00").equals(downPrice)) {
            showShortToast("设置下跌价格必须大于0");
            return;
          }
          if (downPrice.charAt(0) == '0' || downPrice.charAt(0) == '.') {
            showShortToast("设置下跌价格输入格式不对,请输入小数和整数值");
            return;
          }
          setPriceRemind("1", "2", variety.getStockCode(), downPrice);
        } else {
          setPriceRemind("2", "2", variety.getStockCode(), downPrice);
        }
        // finish() does not wait for the replies; each response handler updates the local table on
        // its own when its reply arrives.
        finish();
      }
    });
  }

  @Override
  protected void processLogic() {

  }

  /**
   * Sends one alert change for one side. Sate "1" sets the alert at price and "2" turns it off,
   * type picks the side, and metal carries the stock code.
   */
  private void setPriceRemind(String sate, String type, String metal,
      String price) {
    String timespan = Utils.getTimespan();
    Map<String, String> map = new HashMap<String, String>();
    map.put("userid", sp.getUserId());
    map.put("temppass", sp.getTempPasswd());
    map.put("sate", sate);
    map.put("type", type);
    map.put("metal", metal);
    map.put("price", price);
    map.put("timespan", timespan);
    // The sign is generated over userid, temp password, sate, type, metal, price, timespan and the
    // app key, concatenated in this exact order, so changing any parameter or the order changes
    // the sign sent with it.
    map.put("sign", CipherUtil.generatePassword(sp.getUserId()
        + sp.getTempPasswd() + sate + type + metal + price + timespan
        + AppConfig.sKey));
    // Final copies let the anonymous listener read this call's arguments when the reply arrives.
    final String remindSate = sate;
    final String remindType = type;
    final String remindPrice = price;
    MyRequest postRequest =
        new MyRequest(Request.Method.GET, "api/sys/setremind",
            new Response.Listener<String>() {
              @Override
              public void onResponse(String response) {
                try {
                  JSONObject jo = new JSONObject(response);
                  // Result "1" marks success; any other value shows the server's Msg text as a
                  // toast.
                  if (jo.getString("Result").equals("1")) {
                    // The local update records only the side this request set, from the values
                    // that were sent.
                    if ("1".equals(remindType)) {
                      if ("1".equals(remindSate)) {
                        varietyManager
                            .updateVarietyUpChecked(
                                variety.getStockCode(), 1);
                        varietyManager.updateVarietyUpPrice(
                            variety.getStockCode(), remindPrice);
                      } else {
                        varietyManager.updateVarietyUpChecked(
                            variety.getStockCode(), 0);
                      }
                    } else if ("2".equals(remindType)) {
                      if ("1".equals(remindSate)) {
                        varietyManager.updateVarietyDownPrice(
                            variety.getStockCode(), remindPrice);
                        varietyManager
                            .updateVarietyDownChecked(
                                variety.getStockCode(), 1);
                      } else {
                        varietyManager.updateVarietyDownChecked(
                            variety.getStockCode(), 0);
                      }
                    }
                  } else {
                    showShortToast(new JSONObject(response)
                        .getString("Msg"));
                  }
                } catch (JSONException e) {
                  // A reply that is not valid JSON, or lacks the expected keys, is only logged,
                  // with no toast and no local change.
                  e.printStackTrace();
                }
              }
            }, new Response.ErrorListener() {
              // A failed request shows a toast and leaves the local table unchanged.
              @Override
              public void onErrorResponse(VolleyError arg0) {
                showShortToast(R.string.net_tip);
              }
            }, map);
    // Queuing starts the request asynchronously, so this method returns before any reply.
    requestQueue.add(postRequest);
  }

  @Override
  public void OnChanged(View v, boolean check) {
    switch (v.getId()) {
    case R.id.up_switchprice:
      upSwitchprice.setChecked(check);
      if (!check) {
        etPriceUp.setText("");
      }
      break;
    case R.id.down_switchprice:
      downSwitchprice.setChecked(check);
      if (!check) {
        etPriceDown.setText("");
      }
      break;

    default:
      break;
    }
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    String upPrice = etPriceUp.getText().toString().trim();
    String downPrice = etPriceDown.getText().toString().trim();
    switch (v.getId()) {
    case R.id.et_price_up:
      if (hasFocus) {
        upSwitchprice.setChecked(true);
        if (("0.00").equals(upPrice)) {
          etPriceUp.setText("");
        }
      } else {
        upSwitchprice.setChecked(true);
      }
      break;
    case R.id.et_price_down:
      if (hasFocus) {
        downSwitchprice.setChecked(true);
        if (("0.00").equals(downPrice)) {
          etPriceDown.setText("");
        }
      } else {
        downSwitchprice.setChecked(true);
      }
      break;

    default:
      break;
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean b = false;
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      String upPrice = etPriceUp.getText().toString().trim();
      String downPrice = etPriceDown.getText().toString().trim();
      if (!TextUtils.isEmpty(upPrice) && upSwitchprice.isCheck()) {
        if (("0.00").equals(upPrice)) {
          showShortToast("设置上涨价格必须大于0");
          return b;
        }
        if (upPrice.charAt(0) == '0' || upPrice.charAt(0) == '.') {
          showShortToast("设置上涨价格输入格式不对,请输入小数和整数值");
          return b;
        }
        setPriceRemind("1", "1", variety.getStockCode(), upPrice);
      } else {
        setPriceRemind("2", "1", variety.getStockCode(), upPrice);
      }
      if (!TextUtils.isEmpty(downPrice) && downSwitchprice.isCheck()) {
        if (("0.00").equals(downPrice)) {
          showShortToast("设置下跌价格必须大于0");
          return b;
        }
        if (downPrice.charAt(0) == '0' || downPrice.charAt(0) == '.') {
          showShortToast("设置下跌价格输入格式不对,请输入小数和整数值");
          return b;
        }
        setPriceRemind("1", "2", variety.getStockCode(), downPrice);
      } else {
        setPriceRemind("2", "2", variety.getStockCode(), downPrice);
      }
      finish();
    }
    b = super.onKeyDown(keyCode, event);
    return b;
  }
}
