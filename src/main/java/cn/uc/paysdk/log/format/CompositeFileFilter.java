/*
 * Accepts a path when any filter in the inherited filters collection accepts it; the check stops
 * at the first match, and an empty collection rejects.
 */
package cn.uc.paysdk.log.format;

/**
 * 
 * 文件过滤器组
 * 
 * 只要有一个过滤器满足条件，组合过滤器就返回true
 *
 */
public class CompositeFileFilter extends FileFilterGroup {

    @Override
    public boolean accept(String filePath) {
        for (LogFileFilter filter : filters) {
            if (filter.accept(filePath)) {
                return true;
            }
        }
        return false;
    }
}
