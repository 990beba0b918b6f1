package cn.uc.paysdk.module;

import android.content.Context;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.security.StreamUtil;
import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.face.IDispatcher;
import cn.uc.paysdk.helper.SdkLog;
import cn.uc.paysdk.upgrade.SdkUpgradeController;
import cn.uc.paysdk.xml.EntryXmlParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads the payment plugin's modules and hands out the module that runs each command. The modules
 * are those named in the installed entry.xml (files/UCPaySDK/jars), or, while no plugin is
 * installed, in the entry.xml bundled in assets. The module named "core" must be present for the
 * SDK to run.
 */
public class ModuleManager {
	private static final String TAG = "ModuleManager";
	private static final String CORE_MODULE_NAME = "core";

	private static ModuleManager instance = null;

	private final Map<Commands, IDispatcher> dispatchers = new HashMap<Commands, IDispatcher>();
	private IDispatcher coreModule = null;
	private boolean loaded = false;

	private ModuleManager() {
	}

	/**
	 * Loads on first use, and again on a later call while loading has not succeeded.
	 */
	public static synchronized ModuleManager getInstance() {
		if (instance == null || !instance.loaded) {
			instance = new ModuleManager();
			instance.load(CommonVars.context);
		}
		return instance;
	}

	/**
	 * Drops the loaded modules and loads them again, e.g. after an upgrade replaced the plugin.
	 */
	public static synchronized void reload() {
		instance = null;
		getInstance();
	}

	public boolean isLoaded() {
		return loaded;
	}

	public IDispatcher getCoreModule() {
		return coreModule;
	}

	/**
	 * null when no module runs the command.
	 */
	public IDispatcher getDispatcher(Commands command) {
		return dispatchers.get(command);
	}

	private void load(Context context) {
		try {
			String entryPath = SdkUpgradeController.SDK_DIR_NAME + File.separator
					+ SdkUpgradeController.JARS_DIR_NAME + File.separator + SdkUpgradeController.ENTRY_FILE_NAME;
			File entryFile = new File(context.getFilesDir(), entryPath);
			InputStream in = entryFile.exists() ? new FileInputStream(entryFile) : context.getAssets().open(entryPath);
			EntryXmlParser parser = new EntryXmlParser();
			try {
				parser.parse(in);
			} finally {
				StreamUtil.close(in);
			}
			for (EntryXmlParser.Module module : parser.getModules()) {
				IDispatcher dispatcher = (IDispatcher) Class.forName(module.className, true,
						context.getClassLoader()).newInstance();
				if (CORE_MODULE_NAME.equals(module.name)) {
					coreModule = dispatcher;
				}
				for (Commands command : module.commands) {
					dispatchers.put(command, dispatcher);
				}
			}
			loaded = true;
		} catch (Exception e) {
			SdkLog.error(TAG, 5009, "加载模块失败:" + e);
		}
	}
}
