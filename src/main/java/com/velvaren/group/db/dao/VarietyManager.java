/*
 * Keeps a table of varieties in a database through VarietyDao and turns its rows into VarietyItem
 * objects. Each variety has a stock code and name, a category id, an order position, upper and
 * lower price bounds and alert flags. Two columns mark an item as picked: most readers and
 * updaters without "Logined" use selected, those with "Logined" use checked, and the Logined save
 * methods set both. One shared instance comes from getManage, and its userExist flag links the
 * readers: a getUserVariety call that finds rows stops getOtherVariety and getOtherVarietyLogined
 * from falling back to the static default lists. The init methods clear the table and refill it
 * from those static defaults, so the defaults must be assigned before either init method is
 * called.
 */
package com.velvaren.group.db.dao;

import android.content.ContentValues;
import android.database.SQLException;
import android.util.Log;

import com.velvaren.group.db.DatabasesHelper;
import com.velvaren.group.entity.VarietyItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Single entry point for the variety table; the constructor is private, so callers obtain it
 * through getManage rather than new.
 */
public class  VarietyManager {
    
    /**
     * Holds the one instance; because it shares the class name, VarietyManager used as an
     * expression inside this class refers to this field.
     */
    public static VarietyManager VarietyManager;
    /**
     * DAO behind every query and write in this class, created once in the constructor from the
     * helper's context.
     */
    private VarietyDao varietyDao; 
    /**
     * Set to true by any getUserVariety method that finds at least one row and never reset here;
     * the getOther methods return defaultOtherVarietys only while it is still false.
     */
    private boolean userExist = false;
    ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    
    //默认已选品种
    public static List<VarietyItem> defaultUserVarietys ;
    //默认未选品种
    public static List<VarietyItem> defaultOtherVarietys ;
    
    /**
     * The DAO is built from dbHelper.getContext(), so dbHelper must be non-null on the first
     * getManage call.
     */
    private VarietyManager(DatabasesHelper dbHelper) throws SQLException
    {
        if (this.varietyDao == null){
            this.varietyDao = new VarietyDao(dbHelper.getContext());
        }
    }
       
    
    /**
     * Only the first call uses dbHelper. Later calls return the stored instance and ignore
     * their argument.
     */
    public static VarietyManager getManage(DatabasesHelper dbHelper) throws SQLException
    {
        if (VarietyManager == null)
            VarietyManager = new VarietyManager(dbHelper);
        return VarietyManager;
    }
    
    public void deleteAllVariety() {
    
            // Both init methods call this first, so the defaults they add do not land on top of
            // rows already in the table.
            varietyDao.clearFeedTable();

    }
    
  //未登录状态下，选中品种操作
    /**
     * 查询用户已选品种
     */
    public List<VarietyItem> getUserVariety(){
    	 List<Map<String , String>> waitSaveVarietys;
        // Picks rows whose selected column is "1" through listVarietyCache1, while most other
        // readers use listVarietyCache; each row is a map from column name to string value.
        waitSaveVarietys=this.varietyDao.listVarietyCache1("selected= ?",new String[]{"1"});
        List<VarietyItem> list = new ArrayList<VarietyItem>();
        // A null or empty result gives a new empty list and leaves userExist unchanged.
        if((waitSaveVarietys == null) || waitSaveVarietys.isEmpty())
        {
            return list;
        }
        // Records that picked items exist, which turns off the default fallback in getOtherVariety
        // and getOtherVarietyLogined; it only has that effect if this runs before them.
        userExist =true;
        
        
        int count = waitSaveVarietys.size();
        for(int i=0;i<count;i++){
            VarietyItem item = new VarietyItem();
            // Integer fields are parsed from the row strings, so a null or non-numeric catogeryid,
            // orderId, selected, checked, priceupchecked or pricedownchecked throws
            // NumberFormatException, while upprice and downprice stay strings. Example: row values
            // "3" and "1" give catogeryid 3 and selected 1.
            item.setCatogeryid(Integer.valueOf(waitSaveVarietys.get(i).get("catogeryid")));
            item.setStockcode(waitSaveVarietys.get(i).get("stockcode"));
            item.setStockname(waitSaveVarietys.get(i).get("stockname"));
            item.setOrderId(Integer.valueOf(waitSaveVarietys.get(i).get("orderId")));
            item.setSelected(Integer.valueOf(waitSaveVarietys.get(i).get("selected")));
            item.setChecked(Integer.valueOf(waitSaveVarietys.get(i).get("checked")));
            	item.setUpprice(waitSaveVarietys.get(i).get("upprice"));
            	item.setDownprice(waitSaveVarietys.get(i).get("downprice"));
            	item.setPriceupchecked(Integer.valueOf(waitSaveVarietys.get(i).get("priceupchecked")));
            	item.setPricedownchecked(Integer.valueOf(waitSaveVarietys.get(i).get("pricedownchecked")));
            list.add(item);
        }
        return list;
    }
  //选中品种操作
    public List<VarietyItem> getUserVariety1(){
    	List<Map<String , String>> waitSaveVarietys;
    	// Same query, mapping and userExist update as getUserVariety; only the spacing of the
    	// where string differs.
    	waitSaveVarietys=this.varietyDao.listVarietyCache1("selected=?",new String[]{"1"});
    	List<VarietyItem> list = new ArrayList<VarietyItem>();
    	if((waitSaveVarietys == null) || waitSaveVarietys.isEmpty())
    	{
    		return list;
    	}
    	userExist =true;
    	
    	
    	int count = waitSaveVarietys.size();
    	for(int i=0;i<count;i++){
    		VarietyItem item = new VarietyItem();
    		item.setCatogeryid(Integer.valueOf(waitSaveVarietys.get(i).get("catogeryid")));
    		item.setStockcode(waitSaveVarietys.get(i).get("stockcode"));
    		item.setStockname(waitSaveVarietys.get(i).get("stockname"));
    		item.setOrderId(Integer.valueOf(waitSaveVarietys.get(i).get("orderId")));
    		item.setSelected(Integer.valueOf(waitSaveVarietys.get(i).get("selected")));
    		item.setChecked(Integer.valueOf(waitSaveVarietys.get(i).get("checked")));
            	item.setUpprice(waitSaveVarietys.get(i).get("upprice"));
            	item.setDownprice(waitSaveVarietys.get(i).get("downprice"));
            	item.setPriceupchecked(Integer.valueOf(waitSaveVarietys.get(i).get("priceupchecked")));
            	item.setPricedownchecked(Integer.valueOf(waitSaveVarietys.get(i).get("pricedownchecked")));
    		list.add(item);
    	}
    	return list;
    }
    //登录后，状态下，选中品种操作
    public List<VarietyItem> getUserVarietyLogined(){
    	List<Map<String , String>> waitSaveVarietys;
    	// Filters on checked = "1" through listVarietyCache instead of on selected through
    	// listVarietyCache1, and sets userExist the same way.
    	waitSaveVarietys=this.varietyDao.listVarietyCache("checked= ?",new String[]{"1"});
    	List<VarietyItem> list = new ArrayList<VarietyItem>();
    	if((waitSaveVarietys == null) || waitSaveVarietys.isEmpty())
    	{
    		return list;
    	}
    	userExist =true;
    	
    	
    	int count = waitSaveVarietys.size();
    	for(int i=0;i<count;i++){
    		VarietyItem item = new VarietyItem();
    		item.setCatogeryid(Integer.valueOf(waitSaveVarietys.get(i).get("catogeryid")));
    		item.setStockcode(waitSaveVarietys.get(i).get("stockcode"));
    		item.setStockname(waitSaveVarietys.get(i).get("stockname"));
    		item.setOrderId(Integer.valueOf(waitSaveVarietys.get(i).get("orderId")));
    		item.setSelected(Integer.valueOf(waitSaveVarietys.get(i).get("selected")));
    		item.setChecked(Integer.valueOf(waitSaveVarietys.get(i).get("checked")));
            	item.setUpprice(waitSaveVarietys.get(i).get("upprice"));
            	item.setDownprice(waitSaveVarietys.get(i).get("downprice"));
            	item.setPriceupchecked(Integer.valueOf(waitSaveVarietys.get(i).get("priceupchecked")));
            	item.setPricedownchecked(Integer.valueOf(waitSaveVarietys.get(i).get("pricedownchecked")));
    		list.add(item);
    	}
    	return list;
    }
    
    //未登录状态下，未选中品种操作
    /**
     * 查询可选品种，无数据且无已选品种时返回默认未选品种
     */
    public List<VarietyItem> getOtherVariety(){
    	
        // Reads rows whose selected column is "0"; each item keeps its stored orderId, and the
        // list follows the order the DAO returns.
        List<Map<String, String>> waitSaveVarietys = this.varietyDao.listVarietyCache("selected= ?",new String[]{"0"});
        List<VarietyItem> list = new ArrayList<VarietyItem>();
        
        if((waitSaveVarietys ==null) || waitSaveVarietys.isEmpty())
        {
            // With no rows, returns the defaultOtherVarietys list itself, not a copy and null if
            // it was never assigned, but only when no earlier getUserVariety call found rows;
            // otherwise it returns the new empty list. Example: on an empty table with a fresh
            // instance, the defaults come back.
            if (!userExist)
            {
                list = defaultOtherVarietys ;
            }
            return list;
        }
          
        int count = waitSaveVarietys.size();
        for(int i=0;i<count;i++){      
            VarietyItem item = new VarietyItem();
            item.setCatogeryid(Integer.valueOf(waitSaveVarietys.get(i).get("catogeryid")));
            item.setStockcode(waitSaveVarietys.get(i).get("stockcode"));
            item.setStockname(waitSaveVarietys.get(i).get("stockname"));
            item.setOrderId(Integer.valueOf(waitSaveVarietys.get(i).get("orderId")));
            item.setSelected(Integer.valueOf(waitSaveVarietys.get(i).get("selected")));
            item.setChecked(Integer.valueOf(waitSaveVarietys.get(i).get("checked")));
            item.setUpprice(waitSaveVarietys.get(i).get("upprice"));
        	item.setDownprice(waitSaveVarietys.get(i).get("downprice"));
        	item.setPriceupchecked(Integer.valueOf(waitSaveVarietys.get(i).get("priceupchecked")));
        	item.setPricedownchecked(Integer.valueOf(waitSaveVarietys.get(i).get("pricedownchecked")));
            list.add(item);
          
        }
        
        return list;
    }
    
  //登录后，未选中品种操作
    /**
     * 查询可选品种，无数据且无已选品种时返回默认未选品种
     */
    public List<VarietyItem> getOtherVarietyLogined(){
    	
    	// Same as getOtherVariety but filters on checked = "0", with the same fallback driven by
    	// userExist.
    	List<Map<String, String>> waitSaveVarietys = this.varietyDao.listVarietyCache("checked= ?",new String[]{"0"});
    	List<VarietyItem> list = new ArrayList<VarietyItem>();
    	
    	if((waitSaveVarietys ==null) || waitSaveVarietys.isEmpty())
    	{
    		if (!userExist)
    		{
    			list = defaultOtherVarietys ;
    		}
    		return list;
    	}
    	
    	int count = waitSaveVarietys.size();
    	for(int i=0;i<count;i++){      
    		VarietyItem item = new VarietyItem();
    		item.setCatogeryid(Integer.valueOf(waitSaveVarietys.get(i).get("catogeryid")));
    		item.setStockcode(waitSaveVarietys.get(i).get("stockcode"));
    		item.setStockname(waitSaveVarietys.get(i).get("stockname"));
    		item.setOrderId(Integer.valueOf(waitSaveVarietys.get(i).get("orderId")));
    		item.setSelected(Integer.valueOf(waitSaveVarietys.get(i).get("selected")));
    		item.setChecked(Integer.valueOf(waitSaveVarietys.get(i).get("checked")));
            item.setUpprice(waitSaveVarietys.get(i).get("upprice"));
        	item.setDownprice(waitSaveVarietys.get(i).get("downprice"));
        	item.setPriceupchecked(Integer.valueOf(waitSaveVarietys.get(i).get("priceupchecked")));
        	item.setPricedownchecked(Integer.valueOf(waitSaveVarietys.get(i).get("pricedownchecked")));
    		list.add(item);
    		
    	}
    	
    	return list;
    }
    

    //未登录状态下将列表中的品种设为已选
    public void updateVariety(List<VarietyItem> userList){
         // Each item gets selected 1 and an orderId equal to its index, both in the row matched by
         // stockcode and on the item itself. Example: [A, B, C] yields orderIds 0, 1 and 2. Rows
         // not in the list are left as they are, and a null list throws.
         for(int i=0;i<userList.size();i++){
                 VarietyItem item = userList.get(i);
                 ContentValues values = new ContentValues();
                 values.put("selected", "1");
                 values.put("orderId", i);
                 item.setOrderId(i);
                 item.setSelected(1);
                 this.varietyDao.updateVariety(values, "stockcode= ?", new String[]{userList.get(i).stockcode});
         }
    }
    
  //登录状态下将列表中的品种设为已选
    public void updateVarietyLogined(List<VarietyItem> userList){
    	// A null list is ignored; only checked is set to 1, and orderId keeps its stored value.
    	if(userList!=null){
    		for(int i=0;i<userList.size();i++){
    			VarietyItem item = userList.get(i);
    			ContentValues values = new ContentValues();
    			values.put("checked", "1");
    			item.setChecked(1);
    			this.varietyDao.updateVariety(values, "stockcode= ?", new String[]{userList.get(i).stockcode});
    		}
    	}
    }
    
    //通过品种代码将品种设为已选（登录状态下）
    public void updateVarietyByCode(String stockcode){
        // Writes only the row; no VarietyItem is changed here.
        ContentValues values = new ContentValues();
        values.put("checked", "1");
        this.varietyDao.updateVariety(values, "stockcode= ?", new String[]{stockcode});
  }
    
    //将品种未选变已选操作
    public void updateVariety2(VarietyItem varietyItem){
        ContentValues values = new ContentValues();
                // Sets selected on both the item and its row, matched by stockcode; orderId is
                // left as stored.
                values.put("selected", "1");
                varietyItem.setSelected(1);
        this.varietyDao.updateVariety(values, "stockcode= ?", new String[]{varietyItem.stockcode});
  }
    
    //将品种未选变已选操作（登陆状态下）
    public void updateVariety2Logined(VarietyItem varietyItem){
    	ContentValues values = new ContentValues();
    	// Same as updateVariety2 but with the checked column.
    	values.put("checked", "1");
    	varietyItem.setChecked(1);
    	this.varietyDao.updateVariety(values, "stockcode= ?", new String[]{varietyItem.stockcode});
    }
    
    //未登录状态将品种已选变未选操作
    public void updateVariety1(VarietyItem varietyItem) {
        ContentValues values = new ContentValues();
        // Clears selected on both the item and its row.
        values.put("selected", "0");
        varietyItem.setSelected(0);
        this.varietyDao.updateVariety(values, "stockcode= ?", new String[]{varietyItem.stockcode});
  }
    
    //登陆状态下将品种已选变未选操作
    public  void updateVariety1Logined(VarietyItem varietyItem) {
    	ContentValues values = new ContentValues();
    	// Clears checked on both the item and its row.
    	values.put("checked", "0");
    	varietyItem.setChecked(0);
    	this.varietyDao.updateVariety(values, "stockcode= ?", new String[]{varietyItem.stockcode});
    }
    
    //更新品种上限价格
    public void updateVarietyUpPrice(String stockcode,String upPrice){
    	        ContentValues values = new ContentValues();
    	        // The bound is stored as the given string, with no parsing; the other columns are
    	        // not touched.
    	        values.put("upprice", upPrice);
    		this.varietyDao.updateVariety(values,"stockcode= ?",new String[]{stockcode});
    	}
        
      //更新品种下限价格
        public void updateVarietyDownPrice(String stockcode, String downPrice) {
          ContentValues values = new ContentValues();
          values.put("downprice", downPrice);
          this.varietyDao.updateVariety(values, "stockcode= ?",new String[]{stockcode});
       }
        
        //设置上限警报是否开启
        public void updateVarietyUpChecked(String stockcode,int upPriceChecked){
        	ContentValues values = new ContentValues();
        	// Stored as an integer; queryVarietyPriceChecked reads it back.
        	values.put("priceupchecked",Integer.valueOf(upPriceChecked));
        	this.varietyDao.updateVariety(values, "stockcode= ?",new String[]{stockcode});
        }
        
      //设置下限警报是否开启
        public void updateVarietyDownChecked(String stockcode,int downPriceChecked){
        	ContentValues values = new ContentValues();
        	values.put("pricedownchecked",downPriceChecked);
        	this.varietyDao.updateVariety(values, "stockcode= ?",new String[]{stockcode});
        }
        
        //查询品种价格
        public String queryVarietyPrice(String stockcode){
          // Joins the two stored bounds with "&", so "12.5" and "10" give "12.5&10", and a missing
          // bound appears as "null". If the DAO gives back no item, the next line throws
          // NullPointerException.
          VarietyItem varietyItem = this.varietyDao.queryVariety("stockcode= ?",new String[]{stockcode});	
          String upPrice = varietyItem.getUpprice();
          String downPrice = varietyItem.getDownprice();
          return upPrice+"&"+downPrice;
        }
      //查询品种是否提醒值
        public String queryVarietyPriceChecked(String stockcode){
          VarietyItem varietyItem = this.varietyDao.queryVariety("stockcode= ?",new String[]{stockcode});	
          // Joins the flags the same way, so 1 and 0 give "1&0".
          Integer upPrice = varietyItem.getPriceupchecked();
          Integer downPrice = varietyItem.getPricedownchecked();
          return upPrice+"&"+downPrice;
        }
        
        //返回一个根据品种代码查询到的品种对象
        public VarietyItem queryVarietyCode(String stockcode){
            return this.varietyDao.queryVariety("stockcode= ?",new String[]{stockcode});
        }
	//未登录状态下保存已选品种数据
        public void saveUserVariety(List<VarietyItem> userList){
        	// Adds only the last element of the list, so saving a whole list takes one call per
        	// growing prefix, as initDefaultVariety does. A null or empty list adds nothing.
        	if(userList!=null){
        		if (userList.size() >= 1)
        		{
        			VarietyItem item = userList.get(userList.size()-1);
        			// Reassigns the item's own orderId, so the stored order is whatever the item
        			// already held.
        			item.setOrderId(userList.get(userList.size()-1).getOrderId());
        			item.setSelected(1);
        			this.varietyDao.addVariety(item);
        		}
        	}
        }
      //登录状态下保存已选品种数据
        public void saveUserVarietyLogined(List<VarietyItem> userList){
        	// Also adds only the last element, but sets orderId to size - 1 and both flags to 1; a
        	// list of 4 stores its fourth item with orderId 3. Unlike saveUserVariety, a null list
        	// throws here.
        	if (userList.size() >= 1)
        	{
        		VarietyItem item = userList.get(userList.size()-1);
        		item.setOrderId(userList.size()-1);
        		item.setSelected(1);
        		item.setChecked(1);
        		this.varietyDao.addVariety(item);
        	}
        }
        
    //未登录状态下保存已选品种数据集合数据
        public void saveUserVarietyForList(List<VarietyItem> userList){
	    	// Adds every item and overwrites orderId with its index and selected with 1 on the
	    	// caller's items as well; checked is not set.
	    	for (int i = 0; i < userList.size(); i++)
	    	{
	    		VarietyItem item = userList.get(i);
	    		item.setOrderId(i);
	    		item.setSelected(1);
                        this.varietyDao.addVariety(item);
	    	}
	    }
	    
    //登录状态下保存已选品种数据集合数据
        public void saveUserVarietyForListLogined(List<VarietyItem> userList){
	    	// Same as saveUserVarietyForList, and also sets checked to 1.
	    	for (int i = 0; i < userList.size(); i++)
	    	{
	    		VarietyItem item = userList.get(i);
	    		item.setOrderId(i);
	    		item.setSelected(1);
	    		item.setChecked(1);
	    		this.varietyDao.addVariety(item);
	    	}
	    }
	    
	//未登录状态下保存可选品种数据
        public void saveOtherVariety(List<VarietyItem> otherList){
		    // Adds only the last element, with selected 0 and its own orderId kept; an empty list
		    // adds nothing, and a null list throws.
		    if (otherList.size() >= 1)
		    {
		    	VarietyItem item = otherList.get(otherList.size()-1);
                      
		    	item.setOrderId(otherList.get(otherList.size()-1).getOrderId());
		    	item.setSelected(0);
		    	this.varietyDao.addVariety(item);
		    }
	    }
	    
	    //登陆状态下保存可选品种数据
        public void saveOtherVarietyLogined(List<VarietyItem> otherList){
	    	// Adds only the last element, with orderId size - 1 and both flags 0.
	    	if (otherList.size() >= 1)
	    	{
	    		VarietyItem item = otherList.get(otherList.size()-1);
	    		
	    		item.setOrderId(otherList.size()-1);
	    		item.setSelected(0);
	    		item.setChecked(0);
	    		this.varietyDao.addVariety(item);
	    	}
        }
        
       //未登录状态下保存可选品种数据集合数据
        public void saveOtherVarietyForList(List<VarietyItem> otherList){
	    	// Adds every item with orderId set to its index and selected 0.
	    	for (int i = 0; i < otherList.size(); i++)
	    	{
	    		VarietyItem item = otherList.get(i);
                    
	    		item.setOrderId(i);
	    		item.setSelected(0);
                    this.varietyDao.addVariety(item);
	    	}
	    }
        
      //登录状态下保存可选品种数据集合数据
        public void saveOtherVarietyForListLogined(List<VarietyItem> otherList){
        	// Each item is written as unselected with checked cleared.
        	for (int i = 0; i < otherList.size(); i++)
        	{
        		VarietyItem item = otherList.get(i);
        		
        		// orderId counts from 0 within this list alone, whatever user list was saved
        		// before it.
        		item.setOrderId(i);
        		item.setSelected(0);
        		item.setChecked(0);
        		this.varietyDao.addVariety(item);
        	}
        }
        
        
	//清空品种表并写入默认品种数据（未登录状态下）
        public void initDefaultVariety(){
	    	Log.d("deleteAll", "deleteAll");
	    	// The table is cleared before the defaults are added, so the adds go into an empty
	    	// table. Each item is written as SplashActivity writes it, keeping its own orderId. A
	    	// null defaultUserVarietys is skipped, but defaultOtherVarietys must be non-null.
	    	this.deleteAllVariety();
                // Each pass hands saveUserVariety the prefix of length i, and that method stores
                // only the prefix's last item, so each default is added once, in list order.
                // Example: three defaults give prefixes of 1, 2 and 3 items, which add items 0, 1
                // and 2.
                for (int i = 1; defaultUserVarietys != null && i <= defaultUserVarietys.size(); i++)
                    this.saveUserVariety(defaultUserVarietys.subList(0, i));
                // Same prefix walk for the other defaults, which are stored with selected 0.
                for (int i = 1; i <= defaultOtherVarietys.size(); i++)
                    this.saveOtherVariety(defaultOtherVarietys.subList(0, i));
	    }
        
        //清空品种表并写入默认品种数据（登录状态下）
        public void initDefaultVarietyLogined(){
        	Log.d("deleteAll", "deleteAll");
        	// Unlike initDefaultVariety, both default lists must be non-null here. The save
        	// methods renumber orderId from 0 in each list and set the flags on the static default
        	// items themselves.
        	this.deleteAllVariety();
        	this.saveUserVarietyForListLogined(defaultUserVarietys);
        	this.saveOtherVarietyForListLogined(defaultOtherVarietys);
        }
    
        //查询分类编号为9的品种
        public ArrayList<VarietyItem> getNanVariety(){   	

        	
         List<Map<String , String>> waitSaveVarietys;
         // Reads rows whose catogeryid is "9" and maps them like the other readers, but does not
         // touch userExist.
         waitSaveVarietys=this.varietyDao.listVarietyCache("catogeryid= ?",new String[]{"9"});
         List<VarietyItem> list = new ArrayList<VarietyItem>();
         if((waitSaveVarietys == null) || waitSaveVarietys.isEmpty())
         {
             // The list was created as an ArrayList, so this cast and the one at the end succeed.
             return (ArrayList<VarietyItem>)list;
         }
         
         
         
         int count = waitSaveVarietys.size();
         for(int i=0;i<count;i++){
             VarietyItem item = new VarietyItem();
             item.setCatogeryid(Integer.valueOf(waitSaveVarietys.get(i).get("catogeryid")));
             item.setStockcode(waitSaveVarietys.get(i).get("stockcode"));
             item.setStockname(waitSaveVarietys.get(i).get("stockname"));
             item.setOrderId(Integer.valueOf(waitSaveVarietys.get(i).get("orderId")));
             item.setSelected(Integer.valueOf(waitSaveVarietys.get(i).get("selected")));
             item.setChecked(Integer.valueOf(waitSaveVarietys.get(i).get("checked")));
             	item.setUpprice(waitSaveVarietys.get(i).get("upprice"));
             	item.setDownprice(waitSaveVarietys.get(i).get("downprice"));
             	item.setPriceupchecked(Integer.valueOf(waitSaveVarietys.get(i).get("priceupchecked")));
             	item.setPricedownchecked(Integer.valueOf(waitSaveVarietys.get(i).get("pricedownchecked")));
             list.add(item);

         }
    	
    	
    	 return (ArrayList<VarietyItem>)list;
       	
       
    	
    }
}
