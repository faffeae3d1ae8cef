/*
 * Manages the user's plate categories on top of PlateDao, split by the selected flag into chosen
 * plates (1) and other plates (0). Reading chosen plates converts the DAO's string maps into
 * PlateItem objects. When none are stored, it rewrites the table from the static default lists and
 * returns defaultUserPlates. The userExist flag, set by getUserPlate, decides whether
 * getOtherPlate returns an empty list or the default other plates. The save methods set orderId
 * from list position and set the selected flag before inserting.
 */
package com.velvaren.group.db.dao;

import android.database.SQLException;
import android.util.Log;

import com.velvaren.group.db.DatabasesHelper;
import com.velvaren.group.entity.PlateItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PlateManager {
	
	private PlateDao plateDao;
	private boolean userExist = false;
	/**
	 * Singleton built by getManage on its first call; any helper passed on later calls is ignored.
	 */
	public static PlateManager plateManager;
	
	
	
	/**
	 * 系統默認自選板塊數據
	 */
	public static List<PlateItem> defaultUserPlates;
	
	/**
	 * 系統默認其他板塊數據
	 */
	public static List<PlateItem> defaultOtherPlates;
	
	private PlateManager(DatabasesHelper dbHelper) throws SQLException {
		if (plateDao == null) {
			plateDao = new PlateDao(dbHelper.getContext());
		}
	}
	/**
	 * 取得自选板块管理单例
	 * 
	 * @param helper
	 * @return
	 * @throws SQLException
	 */
	public static PlateManager getManage(DatabasesHelper helper)
			throws SQLException {
		if (plateManager == null) {
			plateManager = new PlateManager(helper);
		}
		return plateManager;
	}
	

	/**
	 * 清空自选中的所有板块
	 */
	public void deleteAllPlate() {
		plateDao.clearFeedTable();
	}
	
	/**
	 * 获取自选中的所有板块
	 */
	public List<PlateItem> getUserPlate() {
		// Each map is read with string keys and parsed with Integer.valueOf, so catogeryid,
		// orderId and selected must hold integer text.
		List<?> paltes = plateDao.listPalteCache("selected= ?", new String[] { "1" });
		List<PlateItem> backlist = null;
		if (paltes != null && !paltes.isEmpty()) {
			// userExist is set only here; until then getOtherPlate checks the table for selected
			// rows before returning the defaults.
			userExist = true;
			@SuppressWarnings("unchecked")
			List<Map<String, String>> maplist = (List<Map<String, String>>) paltes;
			int count = maplist.size();
			backlist = new ArrayList<PlateItem>();
			for (int i = 0; i < count; i++) {
				PlateItem plateItem = new PlateItem();
				plateItem.setCatogeryid(Integer.valueOf(maplist.get(i).get("catogeryid")));
				plateItem.setCategoryname(maplist.get(i).get("categoryname"));
				plateItem.setOrderId(Integer.valueOf(maplist.get(i).get("orderId")));
				plateItem.setSelected(Integer.valueOf(maplist.get(i).get("selected")));
				backlist.add(plateItem);
			}
			return backlist;
		} else {
		//为空是则加载默认布局
			this.initDefaultPlate();
			return defaultUserPlates;
		}
	}
	
	/**
	 * 获取未被添加到自选中的所有板块
	 */
	public List<PlateItem> getOtherPlate() {
		List<?> paltes = plateDao.listPalteCache("selected= ?", new String[] { "0" });
		List<PlateItem> backlist = new ArrayList<PlateItem>();
		if (paltes != null && !paltes.isEmpty()) {
			@SuppressWarnings("unchecked")
			List<Map<String, String>> maplist = (List<Map<String, String>>) paltes;
			int count = maplist.size();
			for (int i = 0; i < count; i++) {
				PlateItem plateItem = new PlateItem();
				plateItem.setCatogeryid(Integer.valueOf(maplist.get(i).get("catogeryid")));
				plateItem.setCategoryname(maplist.get(i).get("categoryname"));
				plateItem.setOrderId(Integer.valueOf(maplist.get(i).get("orderId")));
				plateItem.setSelected(Integer.valueOf(maplist.get(i).get("selected")));
				backlist.add(plateItem);
			}
			return backlist;
		} else if (!userExist) {
			List<?> selected = plateDao.listPalteCache("selected= ?", new String[] { "1" });
			return (selected != null && !selected.isEmpty()) ? backlist : defaultOtherPlates;
		} else {
			return backlist;
		}
	}
	
	/**
	 * 保存自选板块
	 */
	public void saveUserPlate(List<PlateItem> plates) {
		if (plates != null && plates.size() >= 1) {
			// Only the last element is inserted, with orderId equal to its index; e.g. a list of 3
			// stores its third item with orderId 2 and selected 1.
			PlateItem plateItem = plates.get(plates.size() - 1);
			plateItem.setOrderId(plates.size()-1);
			plateItem.setSelected(1);
			plateDao.addPalte(plateItem);
		}
	}
	
	/**
	 * 保存自选板块
	 */
	public void saveUserPlateForList(List<PlateItem> plates) {
		for (int i = 0; i < plates.size(); i++) {
			PlateItem plateItem = plates.get(i);
			// The passed items are changed in place: orderId becomes the list index, starting at
			// 0.
			plateItem.setOrderId(i);
			plateItem.setSelected(1);
			plateDao.addPalte(plateItem);
		}
	}
	
	/**
	 * 保存其他板块
	 */
	public void saveOtherPlate(List<PlateItem> plates) {
		// There is no null check here as in saveUserPlate, so plates must be non-null.
		if (plates.size() >= 1) {
			PlateItem plateItem = plates.get(plates.size() - 1);
			plateItem.setOrderId(plates.size() - 1);
			plateItem.setSelected(0);
			plateDao.addPalte(plateItem);
		}
	}
	
	/** 
	 * 保存其他板块 
	 */  
	public void saveOtherPlateForList(List<PlateItem> plates) {
		for (int i = 0; i < plates.size(); i++) {
			PlateItem plateItem = plates.get(i);
			plateItem.setOrderId(i);
			plateItem.setSelected(0);
			plateDao.addPalte(plateItem);
		}
	}
	/** 
	 * 回复所有自选板块数据
	 */  
	public void initDefaultPlate(){
		Log.d("deleteAll", "deleteAll");
		this.deleteAllPlate();
		// Every item of each default list is written.
		if (defaultUserPlates != null) this.saveUserPlateForList(defaultUserPlates);
		this.saveOtherPlateForList(defaultOtherPlates);
	}
}
