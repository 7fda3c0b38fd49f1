package com.just.basicframework.widget.viewflow;

import android.view.View;

/**
 * ViewFlow的页码指示器。
 */
public interface FlowIndicator {

	/** 由ViewFlow.setFlowIndicator调用 */
	void setViewFlow(ViewFlow view);

	/** 切换到新的一页 */
	void onSwitched(View view, int position);
}
