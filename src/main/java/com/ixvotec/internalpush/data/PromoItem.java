/*
 * Mutable record of one promotion entry. It holds three kinds of values: the cloud rules (time
 * window, show and interval limits, rotation, priority); the display content (texts, remote image
 * and video URLs, and their local cached paths); and runtime state (showed count, clicked flag,
 * rotation count, download flags). FamilyPopupManager reads and updates these values. Accessors
 * store and return values as given, with no validation. The list getters return the live lists
 * rather than copies, so changes made through them alter this item.
 */
package com.ixvotec.internalpush.data;

import com.ixvotec.base.util.AppStoreInfo;

import java.util.ArrayList;

/**
 * 推荐项，对应一条广告推荐的具体信息
 */
public class PromoItem {

    /**
     * true 广告位使用本地静态数据默认填充 false ==> 使用网络缓存数据显示
     */
    private boolean localPresets = false;

    /**
     * Backed by mButtonMoving, declared below; it defaults to false.
     */
    public boolean isButtonMoving() {
        return mButtonMoving;
    }

    public void setButtonMoving(boolean buttonMoving) {
        this.mButtonMoving = buttonMoving;
    }

    /**
     * 按钮是否移动
     */
    private boolean mButtonMoving;

    /**
     * 上次的错误码
     */
    private int lastErrorCode;

    /**
     * defaultJumpUrl is passed to ProItemDetail next to jumpUrl when getInfoForShow builds the
     * popup JSON; it is null until set.
     */
    public String getDefaultJumpUrl() {
        return defaultJumpUrl;
    }

    public void setDefaultJumpUrl(String defaultJumpUrl) {
        this.defaultJumpUrl = defaultJumpUrl;
    }

    // 默认跳转url
    private String defaultJumpUrl;

    /**
     * localPresets is false unless a caller sets it.
     */
    public boolean isLocalPresets() {
        return localPresets;
    }

    public void setIsLocalPresets(boolean isLocalPresets) {
        this.localPresets = isLocalPresets;
    }

    //开始时间
    private long startTime;
    //结束时间
    private long endTime;
    //展示次数限制
    private int showTimes;
    //间隔时间
    private long intervalTime;
    //推广的名字
    private String proName;
    //推广的id
    private long proId;
    //优先级
    private long priority;
    //轮播次数
    private int rotationTimes;
    //下面的文字是否可以点击
    private boolean clickDis;

    //背景图地址
    private String bgImg;
    //未处理的原始背景图本地路径
    private String localPathBgImg;

    //第一个按钮图
    private String buttonImg;
    //第二个按钮图
    private String buttonImg2;

    /**
     * Local paths of buttonImg and buttonImg2; both stay null until a caller sets them.
     */
    private String localPathButtonImg;
    private String localPathButtonImg2;

    //包名
    private String pkgName;
    //跳转地址
    private String jumpUrl;
    //跳转类型
    private int jumpType;
    //已经展示了多少次
    private int haveShowedCount;
    //上次展示的时间
    private long lastShowTime;
    //是否已经被点击过了
    private boolean haveClicked;
    //已经轮播了多少次
    private int haveRotationTimes;

    //icon url
    private String iconImg;
    /**
     * Overwritten from the image cache by FamilyPopupManager.getDataList for each listed item, and
     * placed into the popup JSON instead of iconImg.
     */
    private String localPathIconImg;
    //标题
    private String title;
    //副标题
    private String subtitle;
    //按钮文字
    private String buttonTxt;
    //第二个按钮文字
    private String buttonTxt2;

    //推广类型
    private int proType = 0;
    //奖励币
    private int rewardCounts = 0;
    //是否新用户
    private int newPlayer;
    //视频url
    private String videoUrl;
    //未处理的原始视频本地路径
    private String localPathVideo;
    //视频宽
    private int videoWidth;
    //视频高
    private int videoHeight;
    /**
     * Stored and returned unchanged; nothing here converts them or checks their range.
     */
    private long commentStar;
    private String downloads;
    private long videoSize;

    //屏蔽时间
    private int shieldTime;

    //展示类型
    private int displayType = 0;
    //是否优先于设置页展示红点
    private int priorityRedDot;
    //是否在开屏时显示红点
    private int showByStartup;
    //展示类型
    private int showType;

    //是否显示广告标签
    private boolean adTagShow;
    /**
     * Only read and written through its accessors.
     */
    private String playableUrl;

    /**
     * Returns the live list, so entries added by the caller land in this item.
     */
    public ArrayList<PromoLanguage> getLanList() {
        return lanList;
    }

    /**
     * Initialised to an empty list and never reassigned, so getLanList does not return null.
     */
    private ArrayList<PromoLanguage> lanList = new ArrayList<>();
    /**
     * Stored side by side; this class never compares dayLimit with haveDayLimit.
     */
    private int dayLimit;
    private int haveDayLimit;

    /**
     * isDownloading and downloadFail are independent flags that both start false; setting one does
     * not clear the other.
     */
    public boolean isIsDownloading() {
        return isDownloading;
    }

    public void setIsDownloading(boolean isDownloading) {
        this.isDownloading = isDownloading;
    }

    /**
     * 是否正在下载
     */
    private boolean isDownloading = false;

    /**
     * 下载是否失败
     */
    private boolean downloadFail = false;

    public boolean isDownloadFail() {
        return downloadFail;
    }

    public void setDownloadFail(boolean failDownload) {
        this.downloadFail = failDownload;
    }

    public int getDayLimit() {
        return dayLimit;
    }

    public void setDayLimit(int dayLimit) {
        this.dayLimit = dayLimit;
    }

    public int getHaveDayLimit() {
        return haveDayLimit;
    }

    public void setHaveDayLimit(int haveDayLimit) {
        this.haveDayLimit = haveDayLimit;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getShowTimes() {
        return showTimes;
    }

    public void setShowTimes(int showTimes) {
        this.showTimes = showTimes;
    }

    public long getIntervalTime() {
        return intervalTime;
    }

    public void setIntervalTime(long intervalTime) {
        this.intervalTime = intervalTime;
    }

    public String getProName() {
        return proName;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    /**
     * The id FamilyPopupManager passes to updateShowedStatus and writes into its "id:code" failure
     * string.
     */
    public long getProId() {
        return proId;
    }

    public void setProId(long proId) {
        this.proId = proId;
    }

    /**
     * Sent with each display report and put into the popup JSON. A value of HIT_TOP_APP_PRIORITY
     * makes isHitTopApp true.
     */
    public long getPriority() {
        return priority;
    }

    public void setPriority(long priority) {
        this.priority = priority;
    }

    /**
     * When haveRotationTimes reaches this value, FamilyPopupManager's retry pass resets the count
     * to 0; e.g. with a limit of 3, a count of 3 becomes 0.
     */
    public int getRotationTimes() {
        return rotationTimes;
    }

    public void setRotationTimes(int rotationTimes) {
        this.rotationTimes = rotationTimes;
    }

    public boolean isClickDis() {
        return clickDis;
    }

    public void setClickDis(boolean clickDis) {
        this.clickDis = clickDis;
    }

    public String getBgImg() {
        return bgImg;
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }

    public String getLocalPathBgImg() {
        return localPathBgImg;
    }

    public void setLocalPathBgImg(String localPathBgImg) {
        this.localPathBgImg = localPathBgImg;
    }

    public String getButtonImg() {
        return buttonImg;
    }

    public void setButtonImg(String buttonImg) {
        this.buttonImg = buttonImg;
    }

    public String getButtonImg2() {
        return buttonImg2;
    }

    public void setButtonImg2(String buttonImg2) {
        this.buttonImg2 = buttonImg2;
    }

    public String getLocalPathButtonImg() {
        return localPathButtonImg;
    }

    public void setLocalPathButtonImg(String localPathButtonImg) {
        this.localPathButtonImg = localPathButtonImg;
    }

    public String getLocalPathButtonImg2() {
        return localPathButtonImg2;
    }

    public void setLocalPathButtonImg2(String localPathButtonImg2) {
        this.localPathButtonImg2 = localPathButtonImg2;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public int getJumpType() {
        return jumpType;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    /**
     * canShowRedDot treats counts below 1, i.e. 0 or negative, as still able to show a red dot.
     */
    public int getHaveShowedCount() {
        return haveShowedCount;
    }

    public void setHaveShowedCount(int haveShowedCount) {
        this.haveShowedCount = haveShowedCount;
    }

    public long getLastShowTime() {
        return lastShowTime;
    }

    public void setLastShowTime(long lastShowTime) {
        this.lastShowTime = lastShowTime;
    }

    /**
     * Inverted when the popup JSON is built, so clicked items are sent as false.
     */
    public boolean isHaveClicked() {
        return haveClicked;
    }

    public void setHaveClicked(boolean haveClicked) {
        this.haveClicked = haveClicked;
    }

    public int getHaveRotationTimes() {
        return haveRotationTimes;
    }

    public void setHaveRotationTimes(int haveRotationTimes) {
        this.haveRotationTimes = haveRotationTimes;
    }

    /**
     * 应用商店信息列表
     */
    protected ArrayList<AppStoreInfo> mAppStoreInfoList = new ArrayList<AppStoreInfo>();

    /**
     * Strings start as null and numbers and flags at their Java defaults, so the URLs and local
     * paths of a fresh item are null until set.
     */
    public PromoItem() {
    }

    public String getIconImg() {
        return iconImg;
    }

    public void setIconImg(String iconImage) {
        this.iconImg = iconImage;
    }

    public String getLocalPathIconImg() {
        return localPathIconImg;
    }

    public void setLocalPathIconImg(String localPathIconImg) {
        this.localPathIconImg = localPathIconImg;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getProType() {
        return proType;
    }

    public void setProType(int proType) {
        this.proType = proType;
    }

    public int getRewardCounts() {
        return rewardCounts;
    }

    public void setRewardCounts(int rewardCounts) {
        this.rewardCounts = rewardCounts;
    }

    public int getNewPlayer() {
        return newPlayer;
    }

    public void setNewPlayer(int newPlayer) {
        this.newPlayer = newPlayer;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getLocalPathVideo() {
        return localPathVideo;
    }

    public void setLocalPathVideo(String localPathVideo) {
        this.localPathVideo = localPathVideo;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public long getCommentStar() {
        return commentStar;
    }

    public void setCommentStar(long commentStar) {
        this.commentStar = commentStar;
    }

    public String getDownloads() {
        return downloads;
    }

    public void setDownloads(String downloads) {
        this.downloads = downloads;
    }

    public long getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(long videoSize) {
        this.videoSize = videoSize;
    }

    public int getShieldTime() {
        return shieldTime;
    }

    public void setShieldTime(int shieldTime) {
        this.shieldTime = shieldTime;
    }

    public String getButtonTxt() {
        return buttonTxt;
    }

    public void setButtonTxt(String buttonTxt) {
        this.buttonTxt = buttonTxt;
    }

    public String getButtonTxt2() {
        return buttonTxt2;
    }

    public void setButtonTxt2(String buttonTxt2) {
        this.buttonTxt2 = buttonTxt2;
    }

    /**
     * A double with no range enforced here.
     */
    public double getBtnLayoutPercentage() {
        return btnLayoutPercentage;
    }

    public void setBtnLayoutPercentage(double btnLayoutPercentage) {
        this.btnLayoutPercentage = btnLayoutPercentage;
    }

    private double btnLayoutPercentage;

    /**
     * Returns mAppStoreInfoList itself, created with the object and never replaced.
     */
    public ArrayList<AppStoreInfo> getAppStoreInfoList() {
        return mAppStoreInfoList;
    }

    /**
     * Appends without a null or duplicate check, so repeated entries are kept in insertion order.
     */
    public void addAppStoreInfo(AppStoreInfo appStoreInfo) {
        mAppStoreInfoList.add(appStoreInfo);
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    /**
     * FamilyPopupManager treats only the value 1 as higher priority than the settings page.
     */
    public int getPriorityRedDot() {
        return priorityRedDot;
    }

    public void setPriorityRedDot(int priorityRedDot) {
        this.priorityRedDot = priorityRedDot;
    }

    public int getShowByStartup() {
        return showByStartup;
    }

    public void setShowByStartup(int showByStartup) {
        this.showByStartup = showByStartup;
    }

    /**
     * Stored and returned unchanged.
     */
    public int getLastErrorCode() {
        return lastErrorCode;
    }

    public void setLastErrorCode(int lastErrorCode) {
        this.lastErrorCode = lastErrorCode;
    }

    public boolean isAdTagShow() {
        return adTagShow;
    }

    public void setAdTagShow(boolean adTagShow) {
        this.adTagShow = adTagShow;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public String getPlayableUrl() {
        return playableUrl;
    }

    public void setPlayableUrl(String playableUrl) {
        this.playableUrl = playableUrl;
    }

    /**
     * Priority value that marks an item as a hit-top app.
     */
    public static final int HIT_TOP_APP_PRIORITY = 999;

    /**
     * Exact comparison: a priority of 999 gives true, while 998 or 1000 give false.
     */
    public boolean isHitTopApp() {
        return (HIT_TOP_APP_PRIORITY == priority);
    }

}
