package cn.alletia.nga.shell.util;

import android.text.TextUtils;

import java.io.File;
import java.util.Iterator;

/**
 * 文件路径
 */
public class FilePath implements Iterable<String> {
    private static final String SCHEME_SEPARATOR = "://";

	private static final int EXTRA_CAPACITY = 16;

    private char separator = File.separatorChar;
    private StringBuilder pathBuilder;
    private String scheme = null;
    /**
     * Index in toString() at which the last segment begins, e.g. for "/data/app" it is 6, so
     * parent() yields "/data" and getName() yields "app".
     */
    private int rootLength = 0;

    /**
     * Returns a new FilePath rebuilt from toString() rather than calling Object.clone.
     */
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public FilePath() {

        pathBuilder = new StringBuilder();
    }


    public FilePath(String path) {
		//判断路径为空值或者等于NULL
		if (TextUtils.isEmpty(path)) {
			return;
		}
		//添加路径
		pathBuilder = new StringBuilder(path.length() + EXTRA_CAPACITY);
        append(path);

    }

	/**
	 * 父路径
	 * @return 父路径字符串
     */
    public FilePath parent() {
        return new FilePath(toString().substring(0, rootLength));
    }

	/**
	 * 获取最后一段路径名
	 * @return 字符串
     */
    public String getName() {
        return toString().substring(rootLength);
    }

    private int length() {
        return pathBuilder.length();
    }

	public FilePath append(String path) {
		//判断schem
		if ( scheme == null ) {
			//获取scheme
			scheme = extractScheme(path);
			//获取substring
			path = path.substring(scheme.length(), path.length());
		}
		//判断传递的path
		if ( path != null && path.length() > 0 ) {
			//分隔符
			String ns = String.valueOf(separator);
			//按分隔符拆分
			String[] segments = normalize(path).split(ns);
			//逐段追加
			for (String segment : segments) {
				appendSegment(segment);
			}
		}
		return this;
    }

    public FilePath copy() {
		//返回拷贝的 字符串拼装对象
        return new FilePath(toString());
    }

    private void appendSegment(String segment) {
        appendSeparator();
        pathBuilder.append(segment);

    }

    /**
     * Trims leading and trailing separators and spaces, then merges runs of separators, so "
     * /a//b/ " becomes "a/b"; spaces inside the path are kept.
     */
    private String normalize(String path) {
		//从path截取出来
		int left = 0;
		//获取 path 的长度
		int right = path.length() - 1;
		//判断路径的长度
		if (right < 0) {
			return "";
		}
		//跳过开头的分隔符和空格
		for (; left <= right; left++) {
			char c = path.charAt(left);
			if ((c != separator) && (c != ' ')) {
				break;
			}
		}

		//跳过结尾的分隔符和空格
		for (; right >= left; right--) {
			char c = path.charAt(right);
			if ((c != separator) && (c != ' ')) {
				break;
			}
		}
		//获取字符buffer
		StringBuilder sb = new StringBuilder(right - left + 1);
		//合并连续的分隔符
		for (int i = left; i <= right; ) {
			char c = path.charAt(i);
			if (c != separator) {
				// left trails just past the last character copied, so left != i means separators
				// were skipped since then and exactly one is written back; at the first kept
				// character left equals i, so no separator leads.
				if (left != i) {
					sb.append(separator);
				}
				sb.append(c);
				left = i + 1;
				i = left;
			} else {
				i++;
			}
		}
		path = sb.toString();
		return path;
    }

    private void appendSeparator() {
        pathBuilder.append(separator);
        // Recomputed on every separator, so after a multi-segment append it points just past the
        // separator before the final segment.
        rootLength = scheme.length() + pathBuilder.length();
    }

    public String toString() {
        return scheme + pathBuilder.toString();
    }

    public String getPath() {
        return pathBuilder.toString();
    }

    private String extractScheme(String path) {
		//定义空字符串
		String scheme = "";
		//判断路径
		if (TextUtils.isEmpty(path)) {
			//返回 字符串
			return scheme;
		}
		//定义索引
		int pos = findSchemeEnd(path);
		//判断pos的索引
		if (pos >= 0) {
			//截取 scheme 并加上分隔符
			scheme = path.substring(0, pos) + SCHEME_SEPARATOR;
		}
		//返回scheme
		return scheme;
    }

    private int findSchemeEnd(String path) {
		//遍历
		for (int i = 0; i < path.length(); i++) {
			char c = path.charAt(i);
			if (!(c >= 'a' && c <= 'z') && !(c >= 'A' && c <= 'Z') && matchesAt(path, i, SCHEME_SEPARATOR)) {
				return i;
			}
		}
		return -1;
    }

    public String getScheme() {
        return scheme;
    }

    public Iterator<String> iterator() {
        return new PathIterator(this);
    }

    private class PathIterator implements Iterator {

		private String[] segments = new String[0];

		/**
		 * Starts at 1 because pathBuilder begins with the separator, so split() puts an empty
		 * string at index 0.
		 */
		private int next = 1;

        PathIterator(FilePath path) {
            if (path != null) {
                segments = path.pathBuilder.toString().split(String.valueOf(separator));
            }
        }

        public boolean hasNext() {
            return next < segments.length;
        }

        public String nextSegment() {
            return segments[next++];
        }

        public void remove() {
        }

        @Override
        public Object next() {
            return nextSegment();
        }

    }

    private boolean matchesAt(String src, int pos, String match) {
        //获取match
		if (TextUtils.isEmpty(src) || TextUtils.isEmpty(match)) {
			return false;
		}
        //pos 偏移量 + matchStr的长度 = srcStr的截取位置
		int endIndex = pos + match.length();
		// Both checks keep the compared range inside src; a match that would run past the end
		// returns false.
		if (src.length() >= pos && src.length() >= endIndex) {
			//获取字符数组
			char[] matchStr = match.toCharArray();
			int k = 0;
			int i = pos;
			//循环遍历一致的逻辑
			for (; i < endIndex; i++, k++) {
				if (src.charAt(i) != matchStr[k]) {
					break;
				}
			}
			//判断下标
			if (i == endIndex) {
				return true;
			}
			//返回boolean返回结果
			return false;
		}
		//返回结果
		return false;

    }

}
