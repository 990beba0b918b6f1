/*
 * Drives the pay SDK entry points in SDKCore under Robolectric and checks the result each one
 * reports to an SDKCallbackListener. Setup builds a live activity and registers disk space for the
 * root path. It also resets static state in SDKCore, SdkUpgradeController, ModuleManager and
 * NativeLoader through reflection. Tests cover init from the bundled or a staged entry.xml, init
 * without a core module, pay and jsPay answered as unpaid, pay-info parsing, input checks with
 * their error codes, and stopping the service on exit.
 */
package cn.uc.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.helper.NativeLoader;
import cn.uc.paysdk.helper.PayUtils;
import cn.uc.paysdk.module.ModuleManager;
import cn.uc.paysdk.plugin.CorePlugin;
import cn.uc.paysdk.service.SDKService;
import cn.uc.paysdk.upgrade.SdkUpgradeController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SDKCoreTest {
    /**
     * Template for entry.xml: the first %s is the entry version and the second is the commands
     * attribute of the core module, such as InitSdk.
     */
    private static final String ENTRY = "<entry version=\"%s\">"
            + "<module name=\"core\" class=\"cn.uc.paysdk.plugin.CorePlugin\" commands=\"%s\"/></entry>";

    /** Hears one result. */
    static class Result implements SDKCallbackListener {
        /**
         * Whichever callback fires first releases the latch; code stays null on error, and error
         * stays null on success.
         */
        final CountDownLatch done = new CountDownLatch(1);
        volatile Integer code;
        volatile SDKError error;

        @Override
        public void onSuccessful(int code, Response response) {
            this.code = code;
            done.countDown();
        }

        @Override
        public void onErrorResponse(SDKError error) {
            this.error = error;
            done.countDown();
        }

        /**
         * Waits up to 20 s and fails the test if neither callback fires.
         */
        Result await() throws InterruptedException {
            assertTrue("no result", done.await(20, TimeUnit.SECONDS));
            return this;
        }
    }

    private Application app;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registers 100000 total, free and available blocks for "/" so that StatFs queries on that
        // path report free space.
        ShadowStatFs.registerStats("/", 100000, 100000, 100000);
        // The shell keeps its state for the life of the process; each test starts a new one.
        setStatic(SDKCore.class, "sUpgradeCtrl", null);
        setStatic(SdkUpgradeController.class, "upgradeChecked", false);
        setStatic(ModuleManager.class, "instance", null);
        setStatic(NativeLoader.class, "nativeLoaded", false);
        // Reset so that the version assertions read what init sets and not a value left by an
        // earlier test.
        CommonVars.SDK_VERSION = "0";
    }

    /**
     * Sets a static field through reflection, even a private one.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Writes UTF-8 text under the app's files folder and creates any missing parent folders first.
     */
    private File write(String path, String text) throws IOException {
        File file = new File(app.getFilesDir(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void initReadsBundledVersionAndStartsService() throws Exception {
        Result init = new Result();
        SDKCore.initSDK(activity, new Intent().putExtra("game_id", "7"), init);

        assertEquals(Integer.valueOf(0), init.await().code);
        // With no entry.xml written, the version comes from the bundled copy, 6.0.5.2.
        assertEquals("6.0.5.2", CommonVars.SDK_VERSION);
        assertEquals("7", CommonVars.GAME_ID);
        // Init must also start SDKService.
        assertEquals(SDKService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void initSwapsInNewerStagedPlugin() throws Exception {
        write("UCPaySDK/jars/entry.xml", String.format(ENTRY, "6.0.5.2", "InitSdk"));
        write("ucpaysdk/temp/UCPaySDK/jars/entry.xml", String.format(ENTRY, "6.0.5.9", "InitSdk"));

        Result init = new Result();
        SDKCore.initSDK(activity, new Intent().putExtra("game_id", "7"), init);

        assertEquals(Integer.valueOf(0), init.await().code);
        assertEquals("6.0.5.9", CommonVars.SDK_VERSION);
        assertEquals("6.0.5.9", SdkUpgradeController.readVersionFromXml(
                new File(app.getFilesDir(), "UCPaySDK/jars/entry.xml").getPath()));
        assertFalse(new File(app.getFilesDir(), "ucpaysdk/temp").exists());
    }

    @Test
    public void initFailsWithoutCoreModule() throws Exception {
        // An entry with no module elements leaves init without a core module, so it must report an
        // error and no success code.
        write("UCPaySDK/jars/entry.xml", "<entry version=\"6.0.5.2\"></entry>");

        Result init = new Result();
        SDKCore.initSDK(activity, new Intent().putExtra("game_id", "7"), init);

        assertNotNull(init.await().error);
        assertNull(init.code);
    }

    @Test
    public void payIsAnsweredUnpaid() throws Exception {
        Result pay = new Result();
        SDKCore.pay(activity, new Intent().putExtra("cp_order_id", "o1").putExtra("order_amount", "1.00"), pay);

        // CODE_NOT_PAID arrives through onErrorResponse, never as a success code.
        assertEquals(CorePlugin.CODE_NOT_PAID, pay.await().error.getCode());
        assertNull(pay.code);
    }

    @Test
    public void jsPayIsAnsweredUnpaid() throws Exception {
        // The library in assets is a placeholder that System.load refuses.
        Result refused = new Result();
        // 4114 is the code this call reports when the native library fails to load.
        SDKCore.jsPay(activity, "game_id=7&order_id=o2&order_amt=1.00&prd_name=Gold%20Pack", new Intent(), refused);
        assertEquals(4114, refused.await().error.getCode());

        // Marking the native library as loaded skips the load, so the second call reaches the core
        // plugin and is answered unpaid.
        setStatic(NativeLoader.class, "nativeLoaded", true);
        Result pay = new Result();
        SDKCore.jsPay(activity, "game_id=7&order_id=o2&order_amt=1.00&prd_name=Gold%20Pack", new Intent(), pay);

        assertEquals(CorePlugin.CODE_NOT_PAID, pay.await().error.getCode());
        assertNull(pay.code);
    }

    @Test
    public void payInfoKeysAreRenamedAndDecoded() {
        Intent intent = new Intent();
        // The parser skips the empty pair from "&&" and renames order_id to cp_order_id. PRD_NAME
        // in upper case still maps to product_name, and values are URL-decoded, so %20 becomes a
        // space.
        PayUtils.parsePayInfo("order_id=o2&&PRD_NAME=Gold%20Pack&order_amt=&x=1=2", intent);

        assertEquals("o2", intent.getStringExtra("cp_order_id"));
        assertEquals("Gold Pack", intent.getStringExtra("product_name"));
        // order_amt has an empty value, so no order_amount extra is set.
        assertFalse(intent.hasExtra("order_amount"));
    }

    @Test
    public void payReportsBadInput() throws Exception {
        // Each bad input gets its own code through the listener: 4101 for a null context, 4102 for
        // a null intent and 4103 for an intent without pay parameters.
        Result noContext = new Result();
        SDKCore.pay(null, new Intent(), noContext);
        assertEquals(4101, noContext.await().error.getCode());
        Result noIntent = new Result();
        SDKCore.pay(activity, null, noIntent);
        assertEquals(4102, noIntent.await().error.getCode());
        Result noParams = new Result();
        SDKCore.pay(activity, new Intent(), noParams);
        assertEquals(4103, noParams.await().error.getCode());
        try {
            // With no listener to report to, the check throws an SDKError with code 4100 instead.
            SDKCore.pay(activity, new Intent(), null);
            fail();
        } catch (SDKError e) {
            assertEquals(4100, e.getCode());
        }
    }

    @Test
    public void exitStopsService() throws Exception {
        // exitSDK runs after a pay call, and the test expects it to stop SDKService.
        SDKCore.pay(activity, new Intent().putExtra("cp_order_id", "o3"), new Result());

        SDKCore.exitSDK(activity);

        assertEquals(SDKService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
