package cn.uc.paysdk.log;

import cn.uc.paysdk.log.format.CompositeAppender;
import cn.uc.paysdk.log.format.FileLogAppender;
import cn.uc.paysdk.log.format.FileSizeFilter;
import cn.uc.paysdk.log.format.LogcatAppender;
import cn.uc.paysdk.log.format.NetworkAppender;
import cn.uc.paysdk.log.format.UploadFileListener;
import cn.uc.paysdk.log.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Every event goes to logcat. Mark events are sent to the log server one by one, as only their
 * formatter reads single events; every other type is appended to its dated log file, which is sent
 * as a batch once it passes the configured size, or at once for an event marked sendNow. Without
 * storage a file event goes to the log server instead.
 */
public class LogChannelSelector {
	private final LogUploader uploader = new UploadFileListener(true);
	private final LevelRouter router = new LevelRouter();

	public LogChannel select(LogContext context, LogEvent event) {
		List<LogChannel> channels = new ArrayList<LogChannel>();
		channels.add(new LogcatAppender());
		if (event.getType() == 3) {
			channels.add(new NetworkAppender());
		} else {
			NetworkAppender fallback = new NetworkAppender();
			fallback.setFormatter(router.route(event.getType()));
			FileLogAppender file = new FileLogAppender();
			file.setFileName(LogUtil.getLogTypeName(event.getType()));
			file.setFilter(new FileSizeFilter(event.isSendNow() ? 0 : context.getConfig().getMaxFileSize()));
			file.setUploader(uploader);
			file.setNetworkAppender(fallback);
			channels.add(file);
		}
		return new CompositeAppender(channels);
	}
}
