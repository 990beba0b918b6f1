/*
 * Loads the texts for one locale from a CSV asset into a map and serves lookups by text id. The
 * singleton starts with the locale saved in preferences, or the default locale. init chooses a
 * locale and, when nothing is loaded yet or the locale differs, starts a thread that clears and
 * refills the map under the instance monitor. getStringByTid waits on that monitor until a load
 * finishes, so init must run first or lookups block.
 */
package com.ixvotec.game;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.ixvotec.util.PreferenceHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

/**
 * 语言管理类
 * 根据当前使用的语言获取语言包
 *
 */
public class LanguageManager {
	private static LanguageManager instance = null;
	
	/**
	 * 加载语言包所对应的语言
	 */
	private Locale locale = null;
	
	/**
	 * 语言包数据
	 */
	private Map<String, String> texts = new HashMap<String, String>();
	
	/**
	 * 语言包是否加载完成
	 */
	private boolean loaded = false;
	
	private LanguageManager(){
		String language = PreferenceHelper.getString("key_language_selected", "");
		String country = PreferenceHelper.getString("key_country_selected", "");

		if (TextUtils.isEmpty(language) && TextUtils.isEmpty(country)) {
			locale = Locale.getDefault();
		} else {
			locale = new Locale(language, country);
		}
	}
	
	public static synchronized LanguageManager getInstance(){
		if (instance == null) {
			instance = new LanguageManager();
		}
		
		return instance;
	}
	
	/**
	 * 初始化
	 * @param ctx 上下文
	 */
	public void init(Context ctx, String language, String country){
		if (language == null) {
			language = "";
		}

		if (country == null) {
			country = "";
		}
		
		Locale loader;
		if (TextUtils.isEmpty(language) && TextUtils.isEmpty(country)) {
			loader = Locale.getDefault();
		} else {
			loader = new Locale(language, country);
		}
		
		synchronized (this) {
			// Runs with the monitor held; loadLanguage re-enters it and the worker thread waits
			// until this block exits. A call made while a load is still running sees loaded as
			// false and starts another load.
			if (!loaded || !loader.equals(this.locale)) {
				loadLanguage(ctx, loader);
			}
		}
		
	}
	
	public String getStringByTid(String tid){
		synchronized (this) {
			// wait() inside awaitLoaded releases the monitor, letting the worker enter, fill the
			// map and call notifyAll.
			awaitLoaded();
			return texts.get(tid);
		}
	}
	
	public Locale getCurrentLocale(){
		return locale;
	}
	
	/**
	 * 加载语言
	 * @param ctx 上下文
	 * @param loader 对应的语言
	 */
	private void loadLanguage(final Context ctx, Locale loader){
		synchronized (this) {
			this.loaded = false;
			// Set before the worker starts, so parseTable picks this locale's column and later
			// init calls compare against it.
			this.locale = loader;
		}
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				long start = System.currentTimeMillis();
				synchronized (LanguageManager.this) {
					texts.clear();
					loadFromAssets(ctx);
					// Set even when the asset could not be opened or parsed, so waiting readers
					// wake and then get null for every id.
					loaded = true;
					LanguageManager.this.notifyAll();
				}
				long cost = System.currentTimeMillis() - start;
				
			}
		}).start();
	}
	
	private void loadFromAssets(Context ctx){
		String path = "res/DB/language.csv";
		InputStream is = null;
		
		try {
			AssetManager assetMgr = ctx.getAssets();
			if (assetMgr == null) {
				return;
			}
			
			is = assetMgr.open(path);
			// Closing the parser also closes the reader and stream; the outer finally still closes
			// the stream when the parser was never built.
			@SuppressWarnings("resource")
			CSVParser parser = new CSVParser(new InputStreamReader(is), CSVFormat.DEFAULT);
			
			try {
				parseTable(parser);
			} finally {
				parser.close();
			}
		} catch (IOException e) {
			Log.d("mys", e.toString());
		} catch(RuntimeException e){
			Log.d("mys", e.toString());
		} finally{
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					Log.d("mys", e.toString());
				} catch(RuntimeException e2){
					Log.d("mys", e2.toString());
				}
			}
		}
	}
	
	private void parseTable(CSVParser parser) throws IOException,RuntimeException{
		int tidIdx = -1;
		int idx = -1;
		
		for (CSVRecord record : parser) {
			// Record 1 is the header: it locates the TID column and this locale's column, and if
			// either is missing the method returns with the map left empty. Each later row maps
			// its TID cell to the locale cell, a repeated TID keeping its last value.
			if (record.getRecordNumber() == 1) {
				tidIdx = findColumn(record, "TID");
				if (tidIdx < 0) {
					return;
				}
				
				String key = mapToResourceCode(locale.getLanguage(), locale.getCountry());
				idx = findColumn(record, key);
				if (idx < 0) {
					return;
				}
			} else {
				String tid = record.get(tidIdx);
				String value = record.get(idx);
				
				texts.put(tid, value);
			}
		}
		
	}
	
	private int findColumn(CSVRecord record, String key){
		int n = record.size();
		
		for(int ix = 0; ix < n; ix++){
			String s = record.get(ix);
			// Matches whole cells case-sensitively, so a header cell "en" does not match EN.
			if (TextUtils.equals(s, key)) {
				return ix;
			}
		}
		
		return -1;
	}
	
	private void awaitLoaded(){
		while(!loaded){
			try {
				wait();
			} catch (InterruptedException exception) {}
		}
	}
	
	private String mapToResourceCode(String language, String country){
		// Languages match case-insensitively; for zh the country picks TW for tw, hk or mo and CN
		// otherwise, so zh_HK gives TW. pt gives PO, and any unlisted language falls back to EN.
		String code = "EN";
		
		if ("en".equalsIgnoreCase(language)) {
			code = "EN";
		} else if ("zh".equalsIgnoreCase(language)) {
			if("tw".equalsIgnoreCase(country) || "hk".equalsIgnoreCase(country) || "mo".equalsIgnoreCase(country)){
				code = "TW";
			}else{
				code = "CN";
			}
		} else if ("ar".equalsIgnoreCase(language)) {
			code ="AR";
		} else if ("de".equalsIgnoreCase(language)) {
			code = "DE";
		} else if ("fr".equalsIgnoreCase(language)) {
			code = "FR";
		} else if ("pt".equalsIgnoreCase(language)) {
			code = "PO";
		} else if ("es".equalsIgnoreCase(language)) {
			code = "ES";
		} else if ("ko".equalsIgnoreCase(language)) {
			code = "KR";
		} else if ("ja".equalsIgnoreCase(language)) {
			code = "JP";
		} else if ("ru".equalsIgnoreCase(language)) {
			code = "RU";
		} else if ("it".equalsIgnoreCase(language)) {
			code = "IT";
		}else if("tr".equalsIgnoreCase(language)){
			code = "TR";
		}else if("in".equalsIgnoreCase(language)){
			code = "IN";
		}

		return code;
	}
}
