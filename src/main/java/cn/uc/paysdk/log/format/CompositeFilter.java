/*
 * Passes a path only when every filter in the group accepts it, stopping at the first rejection;
 * an empty group passes every path.
 */
package cn.uc.paysdk.log.format;

public class CompositeFilter extends FileFilterGroup {
	@Override
	public boolean accept(String path) {		
		boolean pass = true;
		for (LogFileFilter filter : filters) {
			if (!filter.accept(path)) {
				pass = false;
				break;
			}
		}
		return pass;
	}
}
