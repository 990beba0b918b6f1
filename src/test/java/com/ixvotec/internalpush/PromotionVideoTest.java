/*
 * Publishes a common section and a small-video section, and waits until the video is ready for the
 * settings box. It shows the video in a 300-wide box on a plain activity, checks the click report
 * and that hiding removes the box. It then shows the same video full screen as a rewarded video
 * and closes it. Each step is checked through the report rows and the views added to the
 * activity's content.
 */
package com.ixvotec.internalpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.annotation.experimental.LazyApplication.LazyLoad.ON;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.drarivik.cloudconfig.testsupport.ConfigServer;
import com.ixvotec.internalpush.testsupport.PushHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The promotion videos: downloaded after a cloud update, then played in a box on the settings
 * page and full screen as a rewarded video.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(ON)
public class PromotionVideoTest {
    private PushHost host;

    @Before
    public void setUp() throws Exception {
        host = new PushHost();
    }

    @After
    public void tearDown() {
        host.server.stop();
    }

    @Test
    public void videoIsDownloadedThenPlayedInTheSettingsBoxAndAsReward() throws Exception {
        // With nothing published yet, no settings video can show.
        assertFalse(InternalPushFacade.canShowSettingSmallVideo(3, false));

        // The common section sets inner_push_reward_video_init_delay_time to 0.
        host.publish("{\"func_type\":2,\"section\":\"inner_push_common_section\",\"data\":"
                        + "{\"inner_push_reward_video_init_delay_time\":0}}",
                // an item without a video is skipped; the next one is fetched
                "{\"func_type\":2,\"section\":\"section_small_video_setting\",\"data\":[{\"pro_id\":60,"
                        + "\"pkg_name\":\"com.example.novid\"},{\"pro_id\":61,"
                        + "\"pkg_name\":\"com.example.vid\",\"video_url\":\"$v.mp4\",\"jump_url\":\"https://example.com/vid\"}]}");
        // Polls until the video can show; the ready report (type 9, action 7) then has extra "0"
        // and proid 61, so item 60 was skipped.
        assertTrue(ConfigServer.await(() -> InternalPushFacade.canShowSettingSmallVideo(3, true)));
        assertEquals("0", PushHost.appRow(9, 7).get("extra"));
        assertEquals("61", PushHost.appRow(9, 7).get("proid"));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The box goes at 10, 20 with width 300; the show row carries scene 3.
        assertTrue(InternalPushFacade.showSettingSmallVideo(activity, 10, 20, 300, 200, 3));
        assertEquals("3", PushHost.appRow(9, 1).get("scene"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The box is the last child added to the content view.
        FrameLayout box = (FrameLayout) content.getChildAt(content.getChildCount() - 1);
        assertEquals(300, box.getLayoutParams().width);
        // A click on the box's first child adds a type 9, action 2 row with the package.
        box.getChildAt(0).performClick();
        assertEquals("com.example.vid", PushHost.appRow(9, 2).get("pkg"));

        InternalPushFacade.hideSettingSmallVideo(activity);
        // Hiding detaches the box from its parent.
        assertEquals(null, box.getParent());

        // the same video, full screen on the activity in front; closing it reaches the host
        assertTrue(InternalPushFacade.canShowRewardedVideo(5, true));
        final boolean[] closed = {false};
        InternalPushFacade.setVideoClosedListener(() -> closed[0] = true);
        assertTrue(InternalPushFacade.showRewardedVideo(5));
        // The rewarded video adds a new last child that fills the width; its third child is the
        // close button.
        box = (FrameLayout) content.getChildAt(content.getChildCount() - 1);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, box.getLayoutParams().width);
        View close = box.getChildAt(2);
        close.performClick();
        assertTrue(closed[0]);
    }
}
