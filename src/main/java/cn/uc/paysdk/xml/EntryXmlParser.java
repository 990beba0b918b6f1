package cn.uc.paysdk.xml;

import android.util.Xml;

import cn.uc.paysdk.common.security.StreamUtil;
import cn.uc.paysdk.face.Commands;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads a plugin's entry.xml: the plugin version and the modules it is made of, e.g.
 * <pre>
 * &lt;entry version="6.0.5.2"&gt;
 *     &lt;module name="core" class="..." commands="InitSdk,Pay"/&gt;
 * &lt;/entry&gt;
 * </pre>
 */
public class EntryXmlParser {
	private String version;
	private final List<Module> modules = new ArrayList<Module>();

	/**
	 * A module: the class that runs its commands.
	 */
	public static class Module {
		public final String name;
		public final String className;
		public final List<Commands> commands = new ArrayList<Commands>();

		Module(String name, String className) {
			this.name = name;
			this.className = className;
		}
	}

	public void parse(String path) throws IOException, XmlPullParserException {
		InputStream in = new FileInputStream(path);
		try {
			parse(in);
		} finally {
			StreamUtil.close(in);
		}
	}

	public void parse(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "UTF-8");
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			if ("entry".equals(parser.getName())) {
				version = parser.getAttributeValue(null, "version");
			} else if ("module".equals(parser.getName())) {
				Module module = new Module(parser.getAttributeValue(null, "name"),
						parser.getAttributeValue(null, "class"));
				String commands = parser.getAttributeValue(null, "commands");
				for (String name : (commands == null ? "" : commands).split(",")) {
					Commands command = Commands.getCommand(name.trim());
					if (command != null) {
						module.commands.add(command);
					}
				}
				modules.add(module);
			}
		}
	}

	public String getVersion() {
		return version;
	}

	public List<Module> getModules() {
		return modules;
	}
}
