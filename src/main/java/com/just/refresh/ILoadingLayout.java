package com.just.refresh;

/**
 * 用于设定Loading子布局的公共特性的接口
 * 
 */
public interface ILoadingLayout {

	/**
	 * LOADING is marked deprecated, so the compiler warns wherever it is used.
	 */
	public enum State {

		/**
		 * Initial state. Doing nothing.
		 */
		NONE,

		/**
		 * UI调整大小
		 */
		RESET,

		/**
		 * Showing "Pull to Refresh" 刷新状态默认显示下拉刷新文字.
		 */
		PULL_TO_REFRESH,

		/**
		 * Showing "Release to Refresh" 下拉状态显示释放刷新提示
		 */
		RELEASE_TO_REFRESH,

		/**
		 * Showing "Refreshing..." 刷新状态显示刷新提示文字
		 */
		REFRESHING,

		/**
		 * Showing "Loading..." 加载状态显示加载提示文字
		 */
		@Deprecated
		LOADING,
		
		/**
		 * Showing "No MoreData..." 没有数据状态显示提示文字
		 */
		NO_MORE_DATA,
	}

	/**
	 * 得到content(头布局/底部布局)布局显示实际尺寸大小
	 * 
	 * @return
	 */
	public int getContentSize();
	
	/**
	 * 获得Loadinglayout当前显示状态
	 * @return
	 */
	public State getState();
	
	/**
	 * 加载当前状态值显示提示文字
	 */
	public void setState(State state);

	/**
	 * 当前状态值为{@link State#PULL_TO_REFRESH},
	 * {@link State#RELEASE_TO_REFRESH} or "No Result",
	 * 
	 * @param scaleOfLayout
	 *            与布局组价大小比例,由1到0
	 */
	public void onPull(float scaleOfLayout);
}
