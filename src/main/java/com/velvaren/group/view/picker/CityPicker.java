/*
 * Pairs two wheels, province and city, over a fixed table. Selecting a province rebuilds the city
 * wheel from that province's list and selects its first city. A change on either wheel then
 * reports the names through testCity, which is called only once setCity has set a listener and
 * only when a touch changes a wheel. getCity_string reads the same pair on demand.
 */
package com.velvaren.group.view.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.Arrays;

/**
 * 省市选择：左边省份滚轮，右边该省的城市滚轮；选中项变化时把省、市交给testCity.cityAll
 */
public class CityPicker extends LinearLayout {

	/**
	 * Each entry is a province name followed by its cities; the array index matches the province
	 * wheel's item index.
	 */
	private static final Province[] PROVINCES = {
			new Province("北京市", "东城区", "西城区", "朝阳区", "海淀区", "丰台区"),
			new Province("上海市", "黄浦区", "徐汇区", "长宁区", "浦东新区", "闵行区"),
			new Province("天津市", "和平区", "河西区", "南开区", "滨海新区"),
			new Province("重庆市", "渝中区", "江北区", "南岸区", "沙坪坝区"),
			new Province("河北省", "石家庄市", "唐山市", "保定市", "邯郸市"),
			new Province("江苏省", "南京市", "苏州市", "无锡市", "常州市", "南通市"),
			new Province("浙江省", "杭州市", "宁波市", "温州市", "绍兴市"),
			new Province("山东省", "济南市", "青岛市", "烟台市", "潍坊市"),
			new Province("广东省", "广州市", "深圳市", "珠海市", "东莞市", "佛山市"),
			new Province("福建省", "福州市", "厦门市", "泉州市"),
			new Province("湖北省", "武汉市", "宜昌市", "襄阳市"),
			new Province("四川省", "成都市", "绵阳市", "德阳市") };

	private final WheelView provinceWheel;
	private final WheelView cityWheel;
	private testCity cityListener;

	public interface testCity {
		void cityAll(String sheng, String shi);
	}

	public CityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		provinceWheel = new WheelView(context);
		provinceWheel.setAdapter(new WheelView.ListWheelAdapter<Province>(Arrays.asList(PROVINCES)));
		cityWheel = new WheelView(context);
		// Starts with the first province's cities, matching the province wheel's initial item 0.
		cityWheel.setAdapter(new WheelView.ListWheelAdapter<String>(Arrays.asList(PROVINCES[0].cities)));
		provinceWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				cityWheel.setAdapter(new WheelView.ListWheelAdapter<String>(Arrays.asList(PROVINCES[index].cities)));
				// setAdapter alone would keep the old city index, clamped to the new list, so the
				// first city is selected before reporting.
				cityWheel.setCurrentItem(0);
				notifyCity();
			}
		});
		cityWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				notifyCity();
			}
		});
		// Width 0 with weight 1 splits the row evenly between the two wheels.
		addView(provinceWheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(cityWheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	public void setCity(testCity cityListener) {
		this.cityListener = cityListener;
	}

	/** 当前选中的省和市，以空格分开 */
	public String getCity_string() {
		// For example "北京市 东城区" for the first province and its first city.
		return PROVINCES[provinceWheel.getCurrentItem()].name + " " + cityWheel.getCurrentValue();
	}

	private void notifyCity() {
		if (cityListener != null) {
			cityListener.cityAll(PROVINCES[provinceWheel.getCurrentItem()].name, (String) cityWheel.getCurrentValue());
		}
	}

	private static class Province implements IPickerViewData {
		final String name;
		final String[] cities;

		Province(String name, String... cities) {
			this.name = name;
			this.cities = cities;
		}

		@Override
		public String getPickerViewText() {
			return name;
		}
	}
}
