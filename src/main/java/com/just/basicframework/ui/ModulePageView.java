/*
 * Shows a page of modules in a non-scrolling grid that is placed directly inside a LinearLayout,
 * with no fragment involved. Both constructors inflate the page layout and keep the grid. Callers
 * then set the column count, page number, page size and listener, and call init with the list.
 * init applies the column count, builds the adapter and installs a click handler, and that handler
 * turns a cell index into a position among all modules.
 */
package com.just.basicframework.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.just.basicframework.LayoutIds;
import com.just.basicframework.ViewIds;
import com.just.basicframework.adapter.ModulePageAdapter;
import com.just.basicframework.event.ModuleClickEvent;

import java.util.List;

/**
 * 模块分页显示视图
 * 
 */
@SuppressLint("ValidFragment")
public class ModulePageView extends LinearLayout {

	// 每页显示的模块数量
	int pageSize;
	// 当前加载第几页数据
	int pageNo;

	// 用于展示模块数据源
	List modules = null;
	// 分页显示的数据显示到gridView
	private NoScrollGridView modulesPage;

	/**
	 * Null until init runs, so getAdapter returns null before that.
	 */
	private ModulePageAdapter adapter = null;

	/************************************************
	 * about UI
	 * *********************************************
	 */
	public ModulePageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Both constructors inflate the layout, so init() always finds the grid.
		initViews(LayoutInflater.from(context));
	}

	// **************************************************************************
	/**
	 * 初始化视图
	 * 
	 * @param inflater
	 * @return
	 */
	private View initViews(final LayoutInflater inflater) {
		View rootView = inflater.inflate(LayoutIds.modulePage, null);
		// The cast needs the layout's grid to be a NoScrollGridView, so the grid grows to fit all
		// its rows instead of scrolling.
		modulesPage = (NoScrollGridView) rootView.findViewById(ViewIds.modulesPage);

		// The inflated root becomes a child of this LinearLayout.
		addView(rootView);
		return rootView;
	}

	/******************************************************
	 * utility methods
	 ******************************************************/

	private int numColumns = 3;
	/**
	 * 列表项单击监听器
	 */
	OnModuleItemClickListener onModuleItemClickListener = null;

	/**
	 * Constructor for creating the view in code.
	 */
	public ModulePageView(Context context) {
		super(context);
		initViews(LayoutInflater.from(context));
	}

	public ModulePageAdapter getAdapter() {
		return adapter;
	}

	public List getModules() {
		return modules;
	}

	public int getNumColumns() {
		return numColumns;
	}

	/**
	 * 获取当前页号
	 * 
	 * @return
	 */
	public int getPageNo() {
		return pageNo;
	}

	/**
	 * 获取每页显示大小
	 * 
	 * @return
	 */
	public int getPageSize() {
		return pageSize;
	}

	/**
	 * 初始化数据源
	 * 
	 * @param mus
	 */
	public void init(List mus) {
		// The column count is copied to the grid only here, so setNumColumns has to come before
		// init to take effect.
		modules = mus;

		modulesPage.setNumColumns(numColumns);
		adapter = new ModulePageAdapter(getContext(), modules,
				LayoutIds.moduleItem);
		modulesPage.setAdapter(adapter);
		// 设置列表项单机监听器
		modulesPage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads the field at tap time, so a list set later through setModules is the one
				// indexed here.
				ModuleUnit mu = (ModuleUnit) modules.get(position);
				ModuleClickEvent mce = new ModuleClickEvent(mu);

				String message = ("onModuleItemClickListener="
						+ onModuleItemClickListener);

				if (onModuleItemClickListener != null) {
					// With pageNo and pageSize left at 0, the result is (0-1)*0+position, which is
					// just the cell index.
					onModuleItemClickListener.onModuleItemClick(view,
							(pageNo - 1) * pageSize + position, mce);
				}
			}
		});
	}

	/**
	 * 设置模块数据
	 * 
	 * @param mods
	 */
	public void setModules(List mods) {
		// Replaces only the field; the adapter built in init keeps the list it was given.
		this.modules = mods;
	}

	/**
	 * 设置显示的列数
	 * 
	 * @param number
	 */
	public void setNumColumns(int number) {
		// Stored only; defaults to 3 and is applied on the next call to init.
		numColumns = number;
	}

	// 设置列表项单击侦听器
	public void setOnMoudleItemClickListener(
			OnModuleItemClickListener onModuleItemClickListener) {
		this.onModuleItemClickListener = onModuleItemClickListener;
	}

	/**
	 * 设置当前页号
	 * 
	 * @param pageNo
	 */
	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	/**
	 * 设置每页显示大小
	 * 
	 * @param pageSize
	 */
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * 模块项单击监听器
	 * 
	 */
	public static interface OnModuleItemClickListener {
		/**
		 * @param view
		 *            模块项组件
		 * @param position
		 *            模块项在所有模块中的位置
		 * @param moduleClickEvent
		 *            模块单击事件<br>
		 *            模块项中有<code>ModuleUnit</code>对象
		 */
		void onModuleItemClick(View view, int position,
				ModuleClickEvent moduleClickEvent);
	}

}
