package com.ixvotec.download.bean;

import java.io.Serializable;

/**
 * A promoted app to download, as the engine hands it to DownLoadPrepare.
 */
public class DownLoadInfo implements Serializable {
	public String app_download_url;
	public String app_icon_url;
	public String app_name;
	public String msg_id;
}
