/*
 * Talks to the share server under ShareConfig.SHARE_HOST_URL for the current share UUID. Each
 * public upload or fetch method clears flags and preference keys on the caller's thread, runs its
 * request on a new background thread, and stores URLs from the response's "data" object in
 * PreferenceHelper for other code to read. URLs get the common query from appendCommonParams and
 * then a "sig" from UrlSigner; the rank banners sign the body as well. PUT bodies go through
 * httpPut or UploadFile with retries, and GET goes through simpleHttp. Shared state lives in
 * ShareConfig's static flags, which getShareInfo reads and resets.
 */
package com.ixvotec.util;

import android.text.TextUtils;

import com.ixvotec.account.LoginManager;
import com.ixvotec.account.RankEntry;
import com.ixvotec.account.UserInfo;
import com.ixvotec.account.WechatLogin;
import com.ixvotec.share.ShareConfig;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.device.DeviceInfo;
import com.ixvotec.util.device.DeviceUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareHelper {
    /**
     * Clears both stored URLs synchronously, so callers see empty strings until the response
     * arrives; on a failed or unparsable reply they stay empty.
     */
    public static void getH5ShareUrl() {
        // Captured on the calling thread, so the request uses the UUID current at call time even
        // if ShareConfig changes before the thread runs.
        final String shareUuid = ShareConfig.getCurrentShareUUID();

        PreferenceHelper.setString("key_share_h5_url", "");
        PreferenceHelper.setString("key_share_bannner_url", "");

        Thread thd = new Thread() {
            @Override
            public void run() {
                String url = ShareConfig.SHARE_HOST_URL + "/" + shareUuid + "/url";
                url = appendCommonParams(url);
                // Added before appendSignature so the flag is part of the signed URL; moving it
                // after signing would leave it outside the signature.
                url += "&isShortA=1";

                url = appendSignature(UrlSigner.HttpMethod.GET, url);
                // httpGet returns "" on any failure, which makes the JSONObject constructor throw
                // and lands in the catch below.
                String result  = httpGet(url);

                try {
                    JSONObject resultJson = new JSONObject(result);
                    if (resultJson != null) {
                        resultJson = resultJson.getJSONObject("data");
                        if (resultJson != null) {
                            if (!resultJson.isNull("share_url"))
                                PreferenceHelper.setString("key_share_h5_url", resultJson.getString("share_url"));
                            if (!resultJson.isNull("banner_url"))
                                PreferenceHelper.setString("key_share_bannner_url", resultJson.getString("banner_url"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        thd.start();
    }

    /**
     * Both requests run in order on one background thread: the track upload only when
     * ShareConfig.sHaveUpdateAudio is set, then the share-info PUT in every case.
     */
    public static void startUploadTrack() {
        final String shareUuid = ShareConfig.getCurrentShareUUID();

        // Read before the thread starts, so the upload uses the value held at call time.
        final String trackJson = ShareConfig.sTrackJson;
        Thread thd = new Thread() {
            @Override
            public void run() {
                if (ShareConfig.sHaveUpdateAudio) {
                    String url = ShareConfig.SHARE_HOST_URL + "/" + shareUuid + "/audio";
                    url = appendCommonParams(url);
                    url = appendSignature(UrlSigner.HttpMethod.PUT, url);

                    String result = httpPut(url, trackJson);
                    //  handle the result.
                    try {
                        JSONObject resultJson = new JSONObject(result);
                        if (resultJson != null) {
                            resultJson = resultJson.getJSONObject("data");
                            if (resultJson != null && !resultJson.isNull("audio_url"))
                                PreferenceHelper.setString("key_share_audio_url", resultJson.getString("audio_url"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // After an audio upload, sHaveUpdateAudio is still true here, so getShareInfo
                // leaves audio_url out of this body; the flag is cleared only after this PUT.
                String shareInfoJson = getShareInfo();
                String url = ShareConfig.SHARE_HOST_URL + "/" + shareUuid;
                url = appendCommonParams(url);
                url = appendSignature(UrlSigner.HttpMethod.PUT, url);

                //send the json to server
                httpPut(url, shareInfoJson);
                // Cleared whether or not either request succeeded.
                ShareConfig.sHaveUpdateAudio = false;
            }
        };
        thd.start();
    }

    /**
     * The ranking list is parsed on the caller's thread; the user lookup, JSON building and upload
     * run on the worker. Nothing is sent if there is no user info or buildRankingShareJson returns
     * null.
     */
    public static void getTopChartsSharePic(final String json) {
        final String shareUuid = ShareConfig.getCurrentShareUUID();

        PreferenceHelper.setString("key_top_charts_url", "");
        final List<RankEntry> rankEntries = LoginManager.getInstance().getTopChartsFromJson(json);

        new Thread(new Runnable() {
            @Override
            public void run() {
                UserInfo info = LoginManager.getInstance().getMeInfo();
                if (info != null) {
                    String results = buildRankingShareJson(false, info, rankEntries);
                    if (!TextUtils.isEmpty(results)) {
                        String url = ShareConfig.SHARE_HOST_URL + "/" + shareUuid + "/rank_banner";
                        url = appendCommonParams(url);
                        // the signature also covers the request body
                        String str = url + "&__entity=" + results;

                        // The URL already carries a query from appendCommonParams, so "&sig=" is
                        // appended. The "__entity" part is used only to compute the signature and
                        // is not sent.
                        url += "&sig=" + UrlSigner.parseUrl(UrlSigner.HttpMethod.PUT, str);

                        String result = httpPut(url, results);

                        //  handle the result.
                        try {
                            JSONObject resultJson = new JSONObject(result);
                            if (resultJson != null) {
                                resultJson = resultJson.getJSONObject("data");
                                if (resultJson != null && !resultJson.isNull("image_url"))
                                    PreferenceHelper.setString("key_top_charts_url", resultJson.getString("image_url"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Same flow as getTopChartsSharePic but with singles set, which changes the rank name, the
     * type field and the star/crown split; the result is stored under key_singles_ranking_url.
     */
    public static void getSinglesRankingSharePic(final String json) {
        final String shareUuid = ShareConfig.getCurrentShareUUID();

        PreferenceHelper.setString("key_singles_ranking_url", "");
        final List<RankEntry> rankEntries = LoginManager.getInstance().getSinglesRankingFromJson(json);

        new Thread(new Runnable() {
            @Override
            public void run() {
                UserInfo info = LoginManager.getInstance().getMeInfo();
                if (info != null) {
                    String results = buildRankingShareJson(true, info, rankEntries);
                    if (!TextUtils.isEmpty(results)) {
                        String url = ShareConfig.SHARE_HOST_URL + "/" + shareUuid + "/rank_banner";
                        url = appendCommonParams(url);
                        // the signature also covers the request body
                        String str = url + "&__entity=" + results;

                        url += "&sig=" + UrlSigner.parseUrl(UrlSigner.HttpMethod.PUT, str);

                        String result = httpPut(url, results);

                        //  handle the result.
                        try {
                            JSONObject resultJson = new JSONObject(result);
                            if (resultJson != null) {
                                resultJson = resultJson.getJSONObject("data");
                                if (resultJson != null && !resultJson.isNull("image_url"))
                                    PreferenceHelper.setString("key_singles_ranking_url", resultJson.getString("image_url"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Builds the rank-banner body. Returns null when no entries are chosen for the picture, when
     * the user's own id or the first chosen entry is not found in rankEntries, or on a JSON error.
     */
    private static String buildRankingShareJson(boolean singles, UserInfo info, List<RankEntry> rankEntries) {
        LoginManager loginManager = LoginManager.getInstance();
        List<RankEntry> entries = loginManager.getRankUserForSharePic(info.getId(), rankEntries);
        if (entries == null || entries.size() == 0)
            return null;
        JSONObject json = new JSONObject();
        try {
            int position = loginManager.getPositionAtRank(info.id, rankEntries);
            if (position < 0)
                return null;
            // Positions are zero-based, so a user at index 0 is reported as ranking 1.
            int ranking = position + 1;
            json.put("user_ranking", ranking);
            String rankName = singles ? NativeUtil.getSongName() : NativeUtil.getLanguageTextByKey("leaderboard");
            json.put("rank_name", rankName);
            json.put("type", singles ? 1 : 0);

            json.put("access_token", WechatLogin.getInstance().getToken());

            JSONArray list = new JSONArray();
            // Reused as the running rank. Only the first entry's position is looked up, and each
            // later entry gets the previous rank plus one, so the chosen entries must be
            // consecutive in rankEntries. Example: a first entry at index 4 gives rankings 5, 6, 7
            // for three entries.
            ranking = -1;
            for (RankEntry entry : entries) {
                JSONObject e = new JSONObject();
                if (ranking < 0) {
                    ranking = loginManager.getPositionAtRank(entry.fbid, rankEntries);
                    if (ranking < 0)
                        return null;
                    ranking++;
                } else {
                    ranking++;
                }
                e.put("ranking", ranking);
                e.put("user_id", entry.fbid);
                e.put("user_name", entry.nickname);
                int stars = entry.star;
                int crown = entry.crown;
                // In singles mode the crown count is derived from stars and entry.crown is
                // ignored. Stars 5 becomes 0 stars and 2 crowns; stars 3 stays 3 stars with 0
                // crowns.
                if (singles) {
                    if (stars > 3) {
                        crown = stars - 3;
                        stars = 0;
                    } else {
                        crown = 0;
                    }
                }
                e.put("stars", stars);
                e.put("crowns", crown);
                e.put("score", entry.score);
                e.put("user_level", entry.level);
                list.put(e);
            }
            json.put("list", list);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Type 0 labels the value with the score text, and any other type uses the tile title text. A
     * JSON error is only logged, so a partly filled object can still be sent.
     */
    public static void uploadGameInfoForComposePicture(int type, String songName, String score, int star) {
        JSONObject gameInfo = new JSONObject();
        try {
            gameInfo.put("type", String.valueOf(type));
            gameInfo.put("name", songName);
            gameInfo.put("score", score);
            gameInfo.put("star", String.valueOf(star));
            gameInfo.put("unit", (type == 0) ?
                    NativeUtil.getLanguageTextByKey("sharepic_score") : NativeUtil.getLanguageTextByKey("sharepic_title_tile"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String json = gameInfo.toString();
        final String uuid = ShareConfig.getCurrentShareUUID();
        String url = ShareConfig.SHARE_HOST_URL + "/" + uuid + "/banner";
        url = appendCommonParams(url);
        // The URL is built and signed on the calling thread; only the PUT runs on the worker.
        final String finalUrl = appendSignature(UrlSigner.HttpMethod.PUT, url);

        // Cleared before the upload so a stale picture URL is not read while the new one is
        // pending. An empty or failed response leaves it empty.
        PreferenceHelper.setString("key_screenshot_url", "");
        Thread thd = new Thread() {
            @Override
            public void run() {
                String result = httpPut(finalUrl, json);
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject resultJson = new JSONObject(result);
                        resultJson = resultJson.getJSONObject("data");
                        // A reply without "data" or "image_url" throws JSONException and is only
                        // logged.
                        PreferenceHelper.setString("key_screenshot_url", resultJson.getString("image_url"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        thd.start();
    }

    /**
     * sUploadImgFinish is false while the upload runs and is set back to true on both exits, so
     * other code can poll it. sHaveUpdateImg stays true afterwards, which makes getShareInfo leave
     * out image_url.
     */
    public static void startUploadImage() {
        final String shareUuid = ShareConfig.getCurrentShareUUID();

        Thread thd = new Thread() {
            @Override
            public void run() {
                ShareConfig.sHaveUpdateImg = true;
                ShareConfig.sUploadImgFinish = false;

                String url = ShareConfig.SHARE_HOST_URL + "/" + shareUuid + "/image";
                url = appendCommonParams(url);

                // With no image path, no request is made, but the upload is still marked finished.
                String filePath = AppHelper.getCDbgImagePath();
                if (TextUtils.isEmpty(filePath)) {
                    ShareConfig.sUploadImgFinish = true;
                    return;
                }

                url = appendSignature(UrlSigner.HttpMethod.PUT, url);
                String result = UploadFile(url, filePath);
                if (!TextUtils.isEmpty(result)) {
                    File file = new File(filePath);
                    // The file's MD5 is saved only after a non-empty server reply.
                    AppHelper.saveFileMD5(file);
                    try {
                        JSONObject resultJson = new JSONObject(result);
                        if (resultJson != null) {
                            resultJson = resultJson.getJSONObject("data");
                            if (resultJson != null && !resultJson.isNull("image_url")) {
                                PreferenceHelper.setString("key_share_bg_file_url", resultJson.getString("image_url"));
                                // The preview URL comes from a string resource formatted with the
                                // share UUID, not from the server response.
                                String imgUrl = GameApp.mContext.getResources().getString(R.string.result_page_share_preview_img_url, shareUuid);
                                PreferenceHelper.setString("key_share_preview_image_url", imgUrl);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                ShareConfig.sUploadImgFinish = true;
            }
        };
        thd.start();
    }

    /**
     * Builds the share-info body from ShareConfig and native values. image_url and audio_url are
     * filled from the stored preferences only when no new image or audio was uploaded in this run.
     * A JSON error is only logged and the partial object is returned.
     */
    public static String getShareInfo() {
        JSONObject shareInfoJson = new JSONObject();
        try {
            shareInfoJson.put("music_id", ShareConfig.sMid);
            shareInfoJson.put("desc", NativeUtil.getAlbumPersonalText());
            shareInfoJson.put("score", ShareConfig.sScore);
            shareInfoJson.put("music_name", ShareConfig.sSongName);
            shareInfoJson.put("star", AppHelper.getScoreLevel());

            if (!ShareConfig.sHaveUpdateImg)
                shareInfoJson.put("image_url", PreferenceHelper.getString("key_share_bg_file_url", ""));

            if (!ShareConfig.sHaveUpdateAudio)
                shareInfoJson.put("audio_url", PreferenceHelper.getString("key_share_audio_url", null));

            // The blessing index is sent once and then reset to -1, so later calls leave it out
            // until it is set again.
            if (ShareConfig.BLESS_SENTENCES_INDEX >= 0) {
                shareInfoJson.put("bless", ShareConfig.BLESS_SENTENCES_INDEX);
                ShareConfig.BLESS_SENTENCES_INDEX = -1;
            }

            if (FlavorUtil.isTencentFlavor())
                shareInfoJson.put("from", "tencent");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return shareInfoJson.toString();
    }

    /**
     * Chooses "?" or "&" by whether the URL already has a query. URLs from appendCommonParams
     * always have one, so "&sig=" is used for them; a malformed URL also falls through to "&sig=".
     */
    private static String appendSignature(UrlSigner.HttpMethod method, String urlStr) {
        String sig = UrlSigner.parseUrl(method, urlStr);
        try {
            URL url = new URL(urlStr);
            String query = url.getQuery();
            if (query == null)
                return urlStr + "?sig=" + sig;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return urlStr + "&sig=" + sig;
    }

    /**
     * Always starts the query with "?", so it must get a URL without one and run before
     * appendSignature. "en" plus country "US" gives "_lang=en-US"; an empty country gives
     * "_lang=en". Values are appended without URL encoding.
     */
    private static String appendCommonParams(String urlStr) {
        String lang = PreferenceHelper.getString("key_language_selected", "en");
        String country = PreferenceHelper.getString("key_country_selected", "");
        StringBuilder langStr = new StringBuilder();

        langStr.append(lang);
        if (!TextUtils.isEmpty(country)) {
            langStr.append("-");
            langStr.append(country);
        }

        urlStr += "?_plat=android";
        urlStr += "&_cv=" + DisplayUtil.getVersionCode(GameApp.mContext, GameApp.mContext.getPackageName());
        urlStr += "&_network=" + NetworkUtil.getNetworkState(GameApp.mContext);
        urlStr += "&_lang=" + langStr.toString();
        return urlStr;
    }

    /**
     * Returns null for an empty URL or body. Otherwise it returns the response text from the first
     * successful attempt, or "" after three failed attempts. The body is the JSON string as UTF-8
     * bytes.
     */
    public static String httpPut(String pUrl, String jsonParams) {
        if (TextUtils.isEmpty(pUrl) || TextUtils.isEmpty(jsonParams))
            return null;

        HttpURLConnection urlConnection = null;

        // up to three attempts, one second apart
        int tryTimes = 0;
        String strResult = "";
        do {
            try {
                URL url = new URL(pUrl);
                urlConnection = (HttpURLConnection) url.openConnection();

                final String Boundary = "7d51e5840296";
                configureConnection(urlConnection, UrlSigner.HttpMethod.PUT, Boundary);

                DataOutputStream dos = new DataOutputStream(urlConnection.getOutputStream());
                dos.write(jsonParams.getBytes("UTF-8"));
                dos.flush();

                // getInputStream throws for an error status, which counts as a failed attempt and
                // leads to a retry.
                InputStream is = urlConnection.getInputStream();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                int c;
                byte[] data = new byte[1024];
                while ((c = is.read(data, 0, 1024)) != -1) {
                    bos.write(data, 0, c);
                }
                dos.close();
                is.close();
                // ByteArrayOutputStream.toString decodes with the platform default charset.
                strResult = bos.toString();
                return strResult;
            } catch (Exception e) {
                tryTimes++;
                if (tryTimes < 3) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e2) {
                    }
                    // Nulling the reference after disconnecting keeps the finally block from
                    // disconnecting it a second time.
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                        urlConnection = null;
                    }
                } else {
                    e.printStackTrace();
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                        urlConnection = null;
                    }
                }
            } finally {
                if (urlConnection != null)
                    urlConnection.disconnect();
            }
        } while (tryTimes < 3);
        return strResult;
    }

    /**
     * Example: model "X", SDK 30 and version code "5" give "mt=X;os=30;cv=5", which is sent as the
     * User-Agent header.
     */
    private static String getDeviceInfoParam() {
        DeviceInfo deviceInfo = DeviceUtils.getDeviceInfo(GameApp.mContext);
        String result = String.format("mt=%s;os=%s;cv=%s",
                deviceInfo.strModel, String.valueOf(deviceInfo.sdk), deviceInfo.strVersionCode);
        return result;
    }

    /**
     * Same retry and return rules as httpPut, except that an empty body is allowed: if filePath is
     * empty or the file does not exist, the PUT is sent with no content.
     */
    public static String UploadFile(String pUrl, final String filePath) {
        if (TextUtils.isEmpty(pUrl))
            return null;

        HttpURLConnection urlConnection = null;

        // up to three attempts, one second apart
        int tryTimes = 0;
        String strResult = "";
        do {
            try {
                byte[] bytes = new byte[1024];
                URL url = new URL(pUrl);
                urlConnection = (HttpURLConnection) url.openConnection();

                final String Boundary = "7d51e5840296";
                configureConnection(urlConnection, UrlSigner.HttpMethod.PUT, Boundary);

                DataOutputStream dos = new DataOutputStream(urlConnection.getOutputStream());
                if (!TextUtils.isEmpty(filePath)) {
                    File uploadFile = new File(filePath);
                    if (uploadFile.exists()) {
                        FileInputStream fsi = new FileInputStream(uploadFile);
                        try {
                            int len = 0;
                            // Copies the file in 1024-byte chunks; the file stream is closed even
                            // if a write fails.
                            while ((len = fsi.read(bytes, 0, 1024)) > 0) {
                                dos.write(bytes, 0, len);
                            }
                        } finally {
                            fsi.close();
                        }
                    }
                }

                dos.flush();

                InputStream is = urlConnection.getInputStream();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                int c;
                bytes = new byte[1024];
                while ((c = is.read(bytes, 0, 1024)) != -1) {
                    bos.write(bytes, 0, c);
                }
                dos.close();
                is.close();
                strResult = bos.toString();
                return strResult;
            } catch (Exception e) {
                tryTimes++;
                if (tryTimes < 3) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e2) {
                    }
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                        urlConnection = null;
                    }
                } else {
                    e.printStackTrace();
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                        urlConnection = null;
                    }
                }
            } finally {
                if (urlConnection != null)
                    urlConnection.disconnect();
            }
        } while (tryTimes < 3);

        return strResult;
    }

    /**
     * Shared by both PUT helpers. Sets a 10-second connect timeout and a 20-second read timeout,
     * enables output, and adds the headers. setRequestMethod can throw ProtocolException, which
     * the callers' catch counts as a failed attempt.
     */
    private static void configureConnection(HttpURLConnection connection, UrlSigner.HttpMethod method, String Boundary) throws ProtocolException {
        connection.setConnectTimeout(10 * 1000);
        connection.setReadTimeout(20 * 1000);
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        connection.setRequestMethod(method.getMethodName());

        connection.setRequestProperty("Connection", "Keep-Alive");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + Boundary);

        String userAgent = getDeviceInfoParam();
        connection.setRequestProperty("User-Agent", userAgent);

        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        String language = locale.getLanguage();
        // Example: a default locale of en_US gives "en-US,en;q=0.8".
        String acceptLanguage = String.format("%s-%s,%s;q=0.8", language, country, language);
        connection.setRequestProperty("Accept-Language", acceptLanguage);
    }

    public static String httpGet(String get_url) {
        return simpleHttp(UrlSigner.HttpMethod.GET, get_url);
    }

    /**
     * Returns the body only for status 200 or 201. Any other status gives "", and so does any
     * exception, so callers cannot tell an error from an empty reply.
     */
    public static String simpleHttp(UrlSigner.HttpMethod method, String dstUrl) {
        HttpURLConnection conn = null;
        try {
            String result = "";
            URL url = new URL(dstUrl);
            conn = (HttpURLConnection)url.openConnection();
            conn.setDoOutput(false);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setReadTimeout(10 * 1000);
            conn.setConnectTimeout(10 * 1000);
            conn.setRequestMethod(method.getMethodName());
            conn.connect();
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_CREATED) {
                StringBuffer sb = new StringBuffer();
                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"), 10 * 1024);
                try {
                    String tmp;
                    while (true) {
                        tmp = in.readLine();
                        // Reading stops at the end of the stream or at the first empty line, and
                        // each kept line gets a trailing "\n".
                        if (TextUtils.isEmpty(tmp))
                            break;

                        sb.append(tmp).append("\n");
                    }
                } finally {
                    in.close();
                }
                result = sb.toString();
            }
            return result;
        } catch (Exception e) {
            return "";
        } finally {
            if (conn != null)
                conn.disconnect();
        }
    }
}
