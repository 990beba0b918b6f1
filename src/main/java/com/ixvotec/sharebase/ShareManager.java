/*
 * Holds one process-wide registry of the listeners, callbacks and login implementations used by
 * the share and auth flows. Code starting a flow stores its handler through a set or add method,
 * and code handling the result later reads it back through the matching getter. Every slot holds a
 * single reference: each set or add call replaces the previous value, and each getter returns null
 * until its slot is first assigned. The single instance is reached through getInstance.
 */
package com.ixvotec.sharebase;

import com.ixvotec.sharebase.auth.AuthQQCallback;
import com.ixvotec.sharebase.auth.AuthWechatListener;
import com.ixvotec.sharebase.auth.SinaAuthCallback;
import com.ixvotec.sharebase.auth.WechatAuthCallback;
import com.ixvotec.sharebase.auth.WechatLoginListener;
import com.ixvotec.sharebase.b.QQShareListener;
import com.ixvotec.sharebase.b.ShareResponseCallback;
import com.ixvotec.sharebase.b.ShareSinaListener;
import com.ixvotec.sharebase.b.ShareWechatListener;
import com.ixvotec.sharebase.b.SinaRespCallback;
import com.ixvotec.sharebase.tencent.TencentActivity;
import com.ixvotec.sharebase.tencent.TencentLogin;
import com.ixvotec.sharebase.tencent.TencentLoginCallback;

public class ShareManager {

    /**
     * Each slot stays null until assigned; nothing here clears them, so a slot keeps its last
     * value unless overwritten, for example with null.
     */
    private ShareWechatListener shareWechatListener = null;
    private ShareResponseCallback wechatRespCallback = null;
    private AuthWechatListener authWechatListener = null;
    private WechatAuthCallback wechatAuthCallback = null;
    /**
     * The QQ auth slot reuses the WechatAuthCallback type, so one callback implementation fits
     * either slot.
     */
    private WechatAuthCallback qqAuthCallback = null;
    private ShareSinaListener shareSinaListener = null;
    private SinaAuthCallback sinaAuthCallback = null;
    private SinaRespCallback sinaRespCallback = null;
    private WechatLoginListener wechatLoginListener = null;
    private QQShareListener shareQQListener = null;
    private AuthQQCallback authQQCallback = null;
    private TokenRefreshApi wechatLoginImpl = null;
    private TokenRefreshApi qqLoginImpl = null;

    private ShareResponseCallback qqShareRespCallback = null;

    /**
     * Package-private, unlike the other slots, so classes in this package can read it directly as
     * well as through getTencentActivity.
     */
    TencentActivity tencentActivity = null;
    private TencentLogin tencentLogin = null;
    private TencentLoginCallback tencentLoginCallback = null;

    /**
     * Returns the same instance on every call; it is created when InstanceHolder is first
     * initialized.
     */
    public static ShareManager getInstance() {
        return ShareManager.InstanceHolder.INSTANCE;
    }

    public void setOnShareWechat(ShareWechatListener iShareWechat) {
        shareWechatListener = iShareWechat;
    }

    public ShareWechatListener getShareWechatListener() {
        return shareWechatListener;
    }

    /**
     * Despite the add name, the previous callback is replaced rather than kept alongside.
     */
    public void addWechatRespCallback(ShareResponseCallback respCallback){
        wechatRespCallback = respCallback;
    }

    public ShareResponseCallback getWechatRespCallback() {
        return wechatRespCallback;
    }

    public void setOnAuthWechat(AuthWechatListener iAuthWechat){
        authWechatListener = iAuthWechat;
    }

    public AuthWechatListener getAuthWechat(){
        return authWechatListener;
    }

    public void addWechatAuthCallback(WechatAuthCallback authCallback){
        wechatAuthCallback = authCallback;
    }
    public WechatAuthCallback getWechatAuthCallback(){
        return wechatAuthCallback;
    }

    /**
     * Kept apart from wechatAuthCallback, so a WeChat and a QQ flow can each hold their own
     * callback of the same type.
     */
    public void addQQAuthCallback(WechatAuthCallback authCallback){ qqAuthCallback = authCallback; }
    public WechatAuthCallback getQQAuthCallback(){
        return qqAuthCallback;
    }

    public void setOnShareSina(ShareSinaListener iShareSina){
        shareSinaListener = iShareSina;
    }

    public ShareSinaListener getShareSina(){ return shareSinaListener;}

    public void setOnAuthSina(SinaAuthCallback iAuthSina){
        sinaAuthCallback = iAuthSina;
    }

    public SinaAuthCallback getAuthSina(){ return sinaAuthCallback;}

    public void addSinaRespCallback(SinaRespCallback respCallback){ sinaRespCallback = respCallback; }

    public SinaRespCallback getSinaRespCallback(){ return sinaRespCallback; }

    public WechatLoginListener getWechatLogin(){return wechatLoginListener;}

    public void addWechatLoginListener(WechatLoginListener wechatLoginListener){
        this.wechatLoginListener = wechatLoginListener;
    }

    public QQShareListener getShareQQListener(){
        return shareQQListener;
    }

    public void setShareToQQListener(QQShareListener qqShareListener){ this.shareQQListener = qqShareListener; }

    public AuthQQCallback getAuthQQCallback(){
        return authQQCallback;
    }

    public void addAuthQQCallback(AuthQQCallback authQQCallback){
        this.authQQCallback = authQQCallback;
    }

    /**
     * Both login implementations share the TokenRefreshApi type but live in separate slots, so
     * each getter returns only its own.
     */
    public void setWechatLoginImpl(TokenRefreshApi wechatLoginImpl) {
        this.wechatLoginImpl = wechatLoginImpl;
    }

    public TokenRefreshApi getWechatLoginImpl(){
        return wechatLoginImpl;
    }

    public void setQQLoginImpl(TokenRefreshApi qqLoginImpl) {
        this.qqLoginImpl = qqLoginImpl;
    }

    public TokenRefreshApi getQQLoginImpl(){
        return qqLoginImpl;
    }

    public ShareResponseCallback getQQShareRespCallback() { return qqShareRespCallback;}

    /**
     * Fills the QQ share response slot read by getQQShareRespCallback, separate from the one set
     * by addWechatRespCallback.
     */
    public void addIShareRespCallback(ShareResponseCallback respCallback){
        qqShareRespCallback = respCallback;
    }

    public void setActivity(TencentActivity act) {
        tencentActivity = act;
    }

    public TencentActivity getTencentActivity() {
        return tencentActivity;
    }

    public void setTencentLogin(TencentLogin loginImpl) {
        this.tencentLogin = loginImpl;
    }

    public TencentLogin getTencentLogin() {
        return tencentLogin;
    }

    public void addTencentLoginCallback(TencentLoginCallback callback) {
        tencentLoginCallback = callback;
    }

    public TencentLoginCallback getTencentLoginCallback() {
        return tencentLoginCallback;
    }

    /**
     * The JVM initializes INSTANCE once, on first access, under class-initialization locking, so
     * getInstance needs no explicit synchronization.
     */
    static final class InstanceHolder {
        final static ShareManager INSTANCE = new ShareManager();
    }
}
