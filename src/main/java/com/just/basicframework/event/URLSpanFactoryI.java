/*
 * Lets callers supply the clickable span used for each link URL found in html text.
 */
package com.just.basicframework.event;

import android.text.style.ClickableSpan;

/**
 * 为html文本中的链接提供点击span，替换原有的URLSpan。
 */
public interface URLSpanFactoryI {

	ClickableSpan onClickSpan(String url);
}
