package com.torderex.mobile.happyvalley.sh.framework.reflect;

/**
 * 实体类映射信息，即 foundation 层的 FiledVO
 */
public class FiledVO extends com.torderex.mobile.foundation.ref.FiledVO {
}
