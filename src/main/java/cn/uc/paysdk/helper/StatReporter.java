/*
 * Reports a statistics event through Logger as a detail log with tag StatLog and module "shell",
 * carrying six positional values packed into a query-style string.
 */
package cn.uc.paysdk.helper;

import android.text.TextUtils;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.log.Logger;

public class StatReporter {
	public static final String TAG="StatLog";
	public static synchronized void reportStat(final String event,String a1,String a2,String a3,String a4,String a5,String a6){
		// Every key a1 to a6 is written in order even when its value is null or empty, e.g. a1="x"
		// and a3="z" give "a1=x&a2=&a3=z&a4=&a5=&a6="; values are appended without escaping.
		StringBuffer paramBuffer=new StringBuffer();
		if(!TextUtils.isEmpty(a1)){
			paramBuffer.append("a1=");
			paramBuffer.append(a1);
		}else{
			paramBuffer.append("a1=");
			paramBuffer.append("");
		}
		if(!TextUtils.isEmpty(a2)){
			paramBuffer.append("&a2=");
			paramBuffer.append(a2);
		}else{
			paramBuffer.append("&a2=");
			paramBuffer.append("");
		}
		if(!TextUtils.isEmpty(a3)){
			paramBuffer.append("&a3=");
			paramBuffer.append(a3);
		}else{
			paramBuffer.append("&a3=");
			paramBuffer.append("");
		}
		if(!TextUtils.isEmpty(a4)){
			paramBuffer.append("&a4=");
			paramBuffer.append(a4);
		}else{
			paramBuffer.append("&a4=");
			paramBuffer.append("");
		}
		if(!TextUtils.isEmpty(a5)){
			paramBuffer.append("&a5=");
			paramBuffer.append(a5);
		}else{
			paramBuffer.append("&a5=");
			paramBuffer.append("");
		}
		if(!TextUtils.isEmpty(a6)){
			paramBuffer.append("&a6=");
			paramBuffer.append(a6);
		}else{
			paramBuffer.append("&a6=");
			paramBuffer.append("");
		}
		String gameId=CommonVars.GAME_ID;
		// An unset game id is replaced by -9999 before the event is logged.
		if(TextUtils.isEmpty(gameId)){
			gameId="-9999";			
		}
		// sendNow is false and Logger queues the event on its executor, so the class lock covers
		// only building the string.
		Logger.logWithDetail(TAG, "shell", event, paramBuffer.toString(), false, gameId);
	}
}
