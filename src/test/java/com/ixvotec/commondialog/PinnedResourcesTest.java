package com.ixvotec.commondialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The hand-written R classes keep their numbers: aapt's package resolves them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PinnedResourcesTest {

    @Test
    public void pinnedLayoutInflatesWithItsViews() {
        Application app = RuntimeEnvironment.getApplication();
        View page = LayoutInflater.from(app).inflate(R.layout.ixvotec_pager_gdpr_dialog_layout, null);
        assertNotNull(page.findViewById(R.id.pager_image));
        TextView title = page.findViewById(R.id.pager_title);
        title.setText(R.string.gdpr_policy_title);
        assertEquals(app.getString(com.ixvotec.tiles2.R.string.gdpr_policy_title), title.getText().toString());
        assertEquals(com.ixvotec.tiles2.R.string.app_name, com.ixvotec.sharebase.R.string.app_name);
        assertEquals(com.ixvotec.tiles2.R.layout.layout_notification, com.ixvotec.game.update.R.layout.layout_notification);
    }
}
