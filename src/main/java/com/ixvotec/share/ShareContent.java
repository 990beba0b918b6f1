/*
 * Holds one share's title, description, icon, image address, local image path, target link and
 * content kind, ready to be handed to a channel. The title starts as the app name.
 * setShareTypeAndScene fills in the derived fields: it stores the channel and scene, picks a
 * preview image address from stored preferences, string resources or fixed defaults, then asks
 * ShareConfig.getUrl for the link. Both steps read ShareConfig.sShareContentType and the current
 * share id, so those must be set before that call.
 */
package com.ixvotec.share;

import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.alletia.nga.R;

import com.ixvotec.tile2.GameApp;
import com.ixvotec.util.PreferenceHelper;

/**
 * 分享的内容
 */
public class ShareContent {
    /**
     * These codes apply only to this object's shareContentType and are numbered apart from
     * ShareConfig's content types: 1 here means links, while 1 there means picture.
     */
    public static final int SHARE_CONTENT_LINKS = 1;
    public static final int SHARE_CONTENT_PHOTO = 2;

    private int scene;
    private int shareType;
    private String targetUrl;
    private String title;
    private String desc;
    private Bitmap btIcon;
    private String imageUrl;
    private String imgPath;
    private int shareContentType = SHARE_CONTENT_LINKS;


    /**
     * GameApp.mContext must be set before construction, because the title is loaded from the
     * app_name string resource.
     */
    public ShareContent(){
        title = GameApp.mContext.getResources().getString(R.string.app_name);
    }

    /**
     * The image address is resolved before getUrl runs. Both may call getCurrentShareUUID, and the
     * first call creates the id, so the image and the link carry the same id.
     */
    public void setShareTypeAndScene(int shareType, int scene){
        this.shareType = shareType;
        this.scene = scene;
        resolveImageUrl(scene);
        targetUrl = ShareConfig.getUrl(shareType, scene);
    }

    /**
     * Sets imageUrl according to the scene. For result and hall scenes whose content type is
     * neither picture nor H5, no branch assigns, and imageUrl keeps its previous value.
     */
    private void resolveImageUrl(int scene){
        if(ShareConfig.SCENE_RESULT_PAGE == scene || ShareConfig.SCENE_MUSIC_HALL == scene){
            if(ShareConfig.SHARE_CONTENT_TYPE_PICTURE == ShareConfig.sShareContentType){
                // The fallback order is the stored screenshot address, then the resource template
                // formatted with the share id, then a fixed default if the template produces an
                // empty string.
                imageUrl = PreferenceHelper.getString("key_screenshot_url", "");
                if(TextUtils.isEmpty(imageUrl)){
                    imageUrl = GameApp.mContext.getResources().getString(com.ixvotec.tiles2.R.string.result_page_screen_shoot_share_preview_img_url, ShareConfig.getCurrentShareUUID());
                }
                if(TextUtils.isEmpty(imageUrl)){
                    imageUrl = ShareConfig.PREVIEW_IMAGE_URL_RESULT_PICTURE_SHARE_CONTENT_DEFAULT;
                }
            }
            else if(ShareConfig.sShareContentType == ShareConfig.SHARE_CONTENT_TYPE_H5){
                if(ShareConfig.sHaveUpdateImg){
                    imageUrl = PreferenceHelper.getString("key_share_bannner_url", "");
                    if(TextUtils.isEmpty(imageUrl)){
                        imageUrl = GameApp.mContext.getResources().getString(com.ixvotec.tiles2.R.string.result_page_share_preview_img_url, ShareConfig.getCurrentShareUUID());
                    }
                }
                else {
                    imageUrl = PreferenceHelper.getString("key_share_preview_image_url", "");
                }

                // The tab is 300 for SCENE_RESULT_PAGE and 400 for SCENE_MUSIC_HALL. The report
                // sends 6351 when the fixed default had to be used and 6352 when an address was
                // found.
                int tabId = AnalyticsEvents.getTabByScene(scene);
                if(TextUtils.isEmpty(imageUrl)){
                    imageUrl = ShareConfig.PREVIEW_IMAGE_URL_RESULT_SHARE_DEFAULT;
                    ShareHelper.getInstance().reportShareData(tabId, 6351, 0, 0);
                }else{
                    ShareHelper.getInstance().reportShareData(tabId, 6352, 0, 0);
                }
            }
        }
        else if(ShareConfig.SCENE_TOP_CHARTS == scene || ShareConfig.SCENE_TOP_CHARTS_CHANGE == scene){
            // Ranking scenes read their own stored key and fall back to the ranking template with
            // the current id; no fixed default follows it.
            imageUrl = PreferenceHelper.getString("key_top_charts_url", "");
            if(TextUtils.isEmpty(imageUrl)){
                imageUrl = GameApp.mContext.getResources().getString(com.ixvotec.tiles2.R.string.ranking_screen_shoot_share_preview_img_url, ShareConfig.getCurrentShareUUID());
            }
        }
        else if(ShareConfig.SCENE_SINGLES_RANKING == scene || ShareConfig.SCENE_SINGLES_RANKING_NO1 == scene){
            imageUrl = PreferenceHelper.getString("key_singles_ranking_url", "");
            if(TextUtils.isEmpty(imageUrl)){
                imageUrl = GameApp.mContext.getResources().getString(com.ixvotec.tiles2.R.string.ranking_screen_shoot_share_preview_img_url, ShareConfig.getCurrentShareUUID());
            }
        }
        else if(ShareConfig.SCENE_HALLOWEEN_RESULT_PG == scene
                        || ShareConfig.SCENE_HALLOWEEN_MAIN_PG_DLG == scene){
            // Both HALLOWEEN scenes get the same fixed preview image as every other unlisted
            // scene.
            imageUrl = ShareConfig.PREVIEW_IMAGE_URL_A;
        }
        else{
            imageUrl = ShareConfig.PREVIEW_IMAGE_URL_A;
        }
    }


    public int getShareType(){
        return shareType;
    }

    public int getScene(){
        return scene;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }


    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Bitmap getBtIcon() {
        return btIcon;
    }

    public void setBtIcon(Bitmap btIcon) {
        this.btIcon = btIcon;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Stores only the field. targetUrl and imageUrl stay as they were computed for the previous
     * channel and scene; use setShareTypeAndScene to recompute them.
     */
    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    /**
     * Like setShareType, this leaves both addresses unchanged.
     */
    public void setScene(int scene) {
        this.scene = scene;
    }

    public int getShareContentType() {
        return shareContentType;
    }

    public void setShareContentType(int shareContentType) {
        this.shareContentType = shareContentType;
    }
}
