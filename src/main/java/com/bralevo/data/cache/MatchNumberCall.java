/*
 * Stores string pairs in the private preferences file "MatchNumberCall" through one lazily created
 * instance whose shared editor commits synchronously after each write.
 */
package com.bralevo.data.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralevo.lib.BaseApplication;

import java.util.Map;
import java.util.Set;

public class MatchNumberCall {
	/**
	 * Needs BaseApplication.appContext to be set before the first getSingle call.
	 */
	private MatchNumberCall() {
		cache = BaseApplication.appContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		editor = cache.edit();
	}

	private static MatchNumberCall instance;
	private static final String FILE_NAME = "MatchNumberCall";

	private static SharedPreferences cache;
	private SharedPreferences.Editor editor;



	public static MatchNumberCall getSingle() {
		if (instance == null) {
			instance = new MatchNumberCall();
		}
		return instance;
	}

	/**
	 * Returns an empty string for a key that was never stored.
	 */
	public String getMatchNumber(String key) {
        return cache.getString(key,"");
    }

    public void setMatchNumber(String key,String value){
        editor.putString(key,value);
        editor.commit();
    }

    public void setMatchNumberByMap(Map<String,String> map){
        // A null or empty map returns without writing; otherwise all pairs go into one commit.
        if(null==map||map.isEmpty())return;
        Set<String> keys = map.keySet();
        for(String key : keys){
            editor.putString(key,map.get(key));
        }
        editor.commit();
    }

    public void removeAll(){
        editor.clear().commit();
    }

}
