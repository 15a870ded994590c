package com.torderex.mobile.happyvalley.sh.framework.threadPool;

/**
 * 公用线程池，即 foundation 层的 ThreadPoolUtils
 */
public class ThreadPoolUtils extends com.torderex.mobile.foundation.runable.ThreadPoolUtils {
}
