package com.ixvotec.internalpush.video;

/**
 * The small video on the result page: the same videos and view as SettingSmallVideo.
 */
public class ResultSmallVideo extends SettingSmallVideo {
}
