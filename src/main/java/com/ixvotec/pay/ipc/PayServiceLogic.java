/*
 * Queues payment sessions and syncs them one at a time with a remote pay endpoint, then turns the
 * returned balance into a stored diamond count. pay() hands each request to the main looper, where
 * it joins a synchronized list. The head of that list is always the request in flight, and
 * startSync is only called when the list was empty or from onPostExecute after the head is
 * removed. Each sync builds a signed GET URL from the session fields and retries in the background
 * until a response carries res_code 0. It then reports the outcome and moves on to the next queued
 * entry, with preferences holding the supply count, the given count and whether the last sync
 * emptied the queue.
 */
package com.ixvotec.pay.ipc;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixvotec.pay.IPay;
import com.ixvotec.exception.SigUtil;
import com.ixvotec.util.PreferenceHelper;
import com.ixvotec.util.device.report.PayReporter;
import com.ixvotec.util.thread.MainThreadPoster;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class PayServiceLogic implements IPay {

    /**
     * Multiplier from the server balance to the stored diamond count, applied in startSync.
     */
    private static final int DIAMOND_RATE = 2;
    /**
     * Marked volatile so the double-checked locking in getInstance publishes a fully built
     * instance to other threads.
     */
    private static volatile PayServiceLogic sInstance = null;

    /**
     * Snapshot of one pay() call's arguments; each queued entry is one of these, and generateUrl
     * turns it into query parameters.
     */
    private class PayInfo {
        public String sessionId;
        public String sessionType;
        public String openId;
        public String openKey;
        public String payToken;
        public String pf;
        public String pfKey;
    }

    /**
     * Pending syncs, head first. The head stays in the list while its sync runs and is removed in
     * onPostExecute, so a non-empty list means a sync is active.
     */
    private List<PayInfo> mPayInfoList = null;
    /**
     * Bound to the main looper so the queue check in pay() runs on the same thread as
     * onPostExecute.
     */
    private Handler mHandler;

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * that both saw null from each making one.
     */
    public static PayServiceLogic getInstance() {
        if (sInstance == null) {
            synchronized (PayServiceLogic.class) {
                if (sInstance == null) {
                    sInstance = new PayServiceLogic();
                }
            }
        }
        return sInstance;
    }

    private PayServiceLogic() {
        mHandler = new Handler(Looper.getMainLooper());
        mPayInfoList = Collections.synchronizedList(new ArrayList<PayInfo>());
    }

    @Override
    public void pay(String sessionId, String sessionType, String openId, String openKey, String payToken, String pf, String pfkey) {
        final PayInfo payInfo = new PayInfo();
        payInfo.sessionId = sessionId;
        payInfo.sessionType = sessionType;
        payInfo.openId = openId;
        payInfo.openKey = openKey;
        payInfo.payToken = payToken;
        payInfo.pf = pf;
        payInfo.pfKey = pfkey;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // An empty list means no sync is running, so this entry becomes the head and
                // starts; otherwise it waits until onPostExecute reaches it.
                if (mPayInfoList.size() == 0) {
                    mPayInfoList.add(payInfo);
                    startSync(payInfo);
                } else {
                    mPayInfoList.add(payInfo);
                }
            }
        });
    }


    /**
     * Maps null and empty to "" so neither URLEncoder nor the signature map ever receives null.
     */
    private String getRealStr(String str) {
        return TextUtils.isEmpty(str) ? "" : str;
    }

    private static final int SYNC_RESULT_SUCCESS = 0;
    private static final int SYNC_RESULT_FAIL = 1;

    /**
     * Marks the last sync as not succeeded before any work starts, then runs the request off the
     * main thread; only onPostExecute can set the flag back to true.
     */
    private void startSync(final PayInfo payInfo) {
        PreferenceHelper.setBoolean("key_diamond_store_last_sync_succ", false);
        new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                // Starts as FAIL, and only the two breaks set SUCCESS; a bad or null URL returns
                // FAIL before any request is made.
                int result = SYNC_RESULT_FAIL;
                if (params[0] instanceof PayInfo) {
                    PayInfo pi = (PayInfo) params[0];
                    if (pi != null) {
                        URL url = null;
                        // generateUrl returns null when signing or encoding fails, and new
                        // URL(null) then throws, so that case takes the early FAIL return.
                        String urlStr = generateUrl(pi);
                        try {
                            url = new URL(urlStr);
                        } catch (Exception e) {
                            return Integer.valueOf(SYNC_RESULT_FAIL);
                        }
                        // Keeps retrying until the server confirms the sync
                        while (true) {
                            InputStream inputStream = null;
                            HttpURLConnection urlConnection = null;
                            try {
                                urlConnection = (HttpURLConnection) url.openConnection();
                                urlConnection.setConnectTimeout(20000);
                                urlConnection.setReadTimeout(20000);
                                urlConnection.setUseCaches(false);
                                urlConnection.setRequestMethod("GET");
                                urlConnection.connect();
                                // A non-200 response throws, so it waits the 10 s pause below like
                                // any other failure.
                                if (urlConnection.getResponseCode() == 200) {
                                    inputStream = urlConnection.getInputStream();
                                    byte[] buf = new byte[1024];
                                    int readNum;
                                    StringBuilder responseSb = new StringBuilder();
                                    // Reads the whole body in 1024-byte chunks into one string
                                    // before JSON parsing.
                                    while ((readNum = inputStream.read(buf, 0, buf.length)) != -1) {
                                        responseSb.append(new String(buf, 0, readNum, "UTF-8"));
                                    }
                                    JSONObject json = new JSONObject(responseSb.toString());
                                    // A missing or null res_code, or any non-zero code, is thrown
                                    // as an error. It then goes through the same wait and retry as
                                    // a network failure.
                                    if (json.isNull("res_code")) {
                                        throw new Exception();
                                    }
                                    int resCode = json.getInt("res_code");
                                    if (resCode != 0) {
                                        throw new Exception();
                                    }
                                    // A missing balance, or one of 0 or less, still counts as
                                    // success but leaves the stored supply count unchanged.
                                    if (!json.isNull("balance")) {
                                        int balance = json.getInt("balance");
                                        if (balance > 0) {
                                            // The stored value becomes (server balance + stored
                                            // supply) × DIAMOND_RATE minus the given count. For
                                            // example, balance 5, stored supply 3 and given count
                                            // 4 store (5 + 3) × 2 − 4 = 12.
                                            balance += PreferenceHelper.getInt("key_diamond_store_supply_diamond_num", 0);
                                            PreferenceHelper.setInt("key_diamond_store_supply_diamond_num",
                                                    balance * DIAMOND_RATE - getGaveDiamondNum());
                                            result = SYNC_RESULT_SUCCESS;
                                            break;
                                        }
                                    }
                                    result = SYNC_RESULT_SUCCESS;
                                    break;
                                } else {
                                    throw new Exception();
                                }
                            } catch (Exception ex) {
                                // Any failure, including JSON errors and bad codes, waits 10 s
                                // before the next attempt; an interrupt just ends the wait early.
                                try {
                                    Thread.sleep(10000);
                                } catch (Exception sleepEx) {

                                }
                            } finally {
                                // The connection is released and the stream closed after every
                                // attempt, including failed ones, before the loop repeats.
                                if (null != urlConnection) {
                                    urlConnection.disconnect();
                                }
                                if (null != inputStream) {
                                    try {
                                        inputStream.close();
                                    } catch (Exception ex) {

                                    }
                                }
                            }
                        }
                    }
                }
                return Integer.valueOf(result);
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                // Removing the head before the size checks below is what lets an empty list mean
                // every queued sync has finished.
                mPayInfoList.remove(0);
                if (result instanceof Integer) {
                    final int r = (Integer) result;
                    if (r == SYNC_RESULT_SUCCESS) {
                        MainThreadPoster.post(new Runnable() {
                            @Override
                            public void run() {
                                PayReporter r = new PayReporter();
                                r.report(5, 5, 8);
                            }
                        });
                    } else {
                        MainThreadPoster.post(new Runnable() {
                            @Override
                            public void run() {
                                PayReporter r = new PayReporter();
                                r.report(5, 5, 9);
                            }
                        });
                    }
                    // The success flag is set only when this sync succeeded and nothing else is
                    // queued; a success with more entries waiting leaves it false.
                    if (r == SYNC_RESULT_SUCCESS && mPayInfoList.size() == 0) {
                        PreferenceHelper.setBoolean("key_diamond_store_last_sync_succ", true);
                    } else {
                        PreferenceHelper.setBoolean("key_diamond_store_last_sync_succ", false);
                    }
                }
                // Chaining the next sync from here keeps at most one AsyncTask running. Entries
                // that pay() added in the meantime are picked up here, because pay() only starts a
                // sync when the list is empty.
                if (mPayInfoList.size() > 0) {
                    PayInfo tempPi = mPayInfoList.get(0);
                    startSync(tempPi);
                }
            }
        }.execute(payInfo);
    }

    /**
     * Reads the count that PayUILogic adds to after each successful purchase. A negative stored
     * value is treated as 0, so it never raises the supply count.
     */
    private int getGaveDiamondNum() {
        int result = PreferenceHelper.getInt("key_diamond_store_last_sell_diamond_had_gave");
        if (result < 0) {
            result = 0;
        }
        return result;
    }

    /**
     * Builds the request URL from the seven session fields, sent as UTF-8 encoded query
     * parameters, plus a sig that SigUtil computes over the method, the path and the unencoded
     * values. Returns null if payInfo is null or if signing or encoding throws.
     */
    private String generateUrl(PayInfo payInfo) {
        String result = null;
        if (payInfo != null) {
            StringBuilder urlSb = new StringBuilder();
            HashMap<String, String> urlMap = new HashMap<String, String>();
            urlMap.put("session_id", getRealStr(payInfo.sessionId));
            urlMap.put("session_type", getRealStr(payInfo.sessionType));
            urlMap.put("openid", getRealStr(payInfo.openId));
            urlMap.put("openkey", getRealStr(payInfo.openKey));
            urlMap.put("pay_token", getRealStr(payInfo.payToken));
            urlMap.put("pf", getRealStr(payInfo.pf));
            urlMap.put("pfkey", getRealStr(payInfo.pfKey));
            try {
                // The signature takes the raw values while the query string carries their
                // URL-encoded forms, so both must go through the same getRealStr mapping.
                String sig = SigUtil.makeSig("GET", "/msdk/pay/pay_m", urlMap, "YOUR_APP_KEY&");
                urlSb.append("https://pay-server.example/msdk/pay/pay_m?");
                urlSb.append("session_id=").append(URLEncoder.encode(getRealStr(payInfo.sessionId), "UTF-8")).append("&")
                        .append("session_type=").append(URLEncoder.encode(getRealStr(payInfo.sessionType), "UTF-8")).append("&")
                        .append("openid=").append(URLEncoder.encode(getRealStr(payInfo.openId), "UTF-8")).append("&")
                        .append("openkey=").append(URLEncoder.encode(getRealStr(payInfo.openKey), "UTF-8")).append("&")
                        .append("pay_token=").append(URLEncoder.encode(getRealStr(payInfo.payToken), "UTF-8")).append("&")
                        .append("pf=").append(URLEncoder.encode(getRealStr(payInfo.pf), "UTF-8")).append("&")
                        .append("pfkey=").append(URLEncoder.encode(getRealStr(payInfo.pfKey), "UTF-8")).append("&")
                        .append("sig=").append(URLEncoder.encode(getRealStr(sig), "UTF-8"));
            } catch (Exception ex) {
                // Nulling the builder turns any failure into a null result rather than a partly
                // built URL.
                urlSb = null;
            }
            if (urlSb != null) {
                result = urlSb.toString();
            }
        }
        return result;
    }
}
