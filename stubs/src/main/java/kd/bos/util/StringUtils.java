// Stand-in for Kingdee Cosmic kd.bos.util.StringUtils: null-safe string helpers.
package kd.bos.util;

/** the same helpers as kd.bos.dataentity.utils.StringUtils (static methods are inherited). */
public class StringUtils extends kd.bos.dataentity.utils.StringUtils {
}
