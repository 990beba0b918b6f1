package com.ixvotec.util.device.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.infoc.client.InfocClient;
import com.ixvotec.kinfoc.report.KInfocReportManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayReporterTest {

    @Test
    public void aPayStepReachesTheAnalyticsSinkAsOneTableRow() {
        InfocClient.getInstance().clear();
        KInfocReportManager.setGameUserUUID("uuid-1", "game-9");

        new PayReporter().report(0, "diamond_60", 15);
        new PayReporter().report(5, 3, 4);

        List<String[]> rows = InfocClient.getInstance().getReportedRows();
        assertEquals(2, rows.size());
        assertEquals(PayReporter.TABLE_NAME, rows.get(0)[0]);
        Set<String> fields = new HashSet<String>(Arrays.asList(rows.get(0)[1].split("&")));
        assertTrue(fields.containsAll(Arrays.asList("source=0", "productid=diamond_60", "action=15")));
        assertTrue(Arrays.asList(rows.get(1)[1].split("&")).contains("productid=3"));
        assertEquals("uuid-1", InfocClient.getInstance().getUserId());
    }
}
