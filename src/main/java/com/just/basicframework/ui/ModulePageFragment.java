/*
 * Shows one page of modules in a grid inside a fragment, and turns a tap on a cell into a position
 * among all modules. The module list travels in the fragment's argument Bundle under "ddd", next
 * to the optional "bk_num_columns", "bk_page_no" and "bk_page_size" keys. onCreateView hands off
 * to initViews, which reads those arguments, builds the adapter and installs the click handler.
 * The click handler reads the listener field when a tap happens, so setOnMoudleItemClickListener
 * may be called before or after the view exists.
 */
package com.just.basicframework.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.actionbarsherlock.app.SherlockFragment;
import com.just.basicframework.LayoutIds;
import com.just.basicframework.ViewIds;
import com.just.basicframework.adapter.ModulePageAdapter;
import com.just.basicframework.event.ModuleClickEvent;

import java.io.Serializable;
import java.util.List;

/**
 * 模块分页显示Fragment
 * 
 */
@SuppressLint({ "ValidFragment", "InflateParams" })
public class ModulePageFragment extends SherlockFragment {

	// 每页显示的模块数量
	int pageSize;
	// 当前加载第几页数据
	int pageNo;

	// 用于展示模块数据源
	List modules = null;
	// 分页显示的数据显示到gridView
	private GridView modulesPage;
	private ModulePageAdapter adapter = null;

	// The framework uses this no-argument constructor when it re-creates the fragment, and the
	// saved arguments Bundle then supplies the module list.
	public ModulePageFragment() {
		super();
		System.out.println("----" + this);
	}

	// The list goes into the "ddd" argument that initViews reads.
	public ModulePageFragment(List modules) {
		super();
		Bundle args = new Bundle();
		// The cast needs a list type that implements Serializable, such as ArrayList; any other
		// type throws ClassCastException here.
		args.putSerializable("ddd", (Serializable) modules);
		setArguments(args);
	}

	/************************************************
	 * about UI
	 * *********************************************
	 */

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The whole view hierarchy comes from initViews, so every argument is read again each time
		// the view is created.
		return initViews(inflater);
	}

	/**
	 * 列表项单击监听器
	 */
	OnModuleItemClickListener onModuleItemClickListener = null;

	// **************************************************************************
	/**
	 * 初始化视图
	 * 
	 * @param inflater
	 * @return
	 */
	private View initViews(final LayoutInflater inflater) {
		System.out.println("获取监听器：" + ",this=" + this
				+ ",initViews.onModuleItemClickListener="
				+ onModuleItemClickListener);

		// Inflated with no parent, so the framework attaches the root view to the container.
		View rootView = inflater.inflate(LayoutIds.modulePage, null);
		modulesPage = (GridView) rootView.findViewById(ViewIds.modulesPage);

		// 获取传入Fragment的参数
		Bundle bundle = getArguments();
		// This key has no default, so the column count is 0 when the key is absent.
		modulesPage.setNumColumns(bundle.getInt("bk_num_columns"));
		// 设置当前页号
		setPageNo(bundle.getInt("bk_page_no", 1));
		// 设置每页显示的数据大小
		setPageSize(bundle.getInt("bk_page_size", 9));
		// 设置的模块数据
		modules = (List) bundle.getSerializable("ddd");

		adapter = new ModulePageAdapter(inflater.getContext(), modules,
				LayoutIds.moduleItem);
		modulesPage.setAdapter(adapter);
		// 设置列表项单机监听器
		modulesPage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position is the index within this page's list, not within all modules.
				ModuleUnit mu = (ModuleUnit) modules.get(position);
				ModuleClickEvent mce = new ModuleClickEvent(mu);

				System.out.println("onModuleItemClickListener="
						+ onModuleItemClickListener);

				if (onModuleItemClickListener != null) {
					// Converts the page index to an overall index, for example page 2 with size 9
					// and a tap on cell 3 gives (2-1)*9+3 = 12.
					onModuleItemClickListener.onModuleItemClick(view,
							(pageNo - 1) * pageSize + position, mce);
				}
			}
		});

		return rootView;
	}

	/******************************************************
	 * utility methods
	 ******************************************************/

	/**
	 * 获取一个Fragment实例
	 * 
	 * @param mus
	 * @return
	 */
	public static ModulePageFragment newInstance(List mus) {
		// Builds the fragment through the one-argument constructor, which puts the list into the
		// arguments.
		return new ModulePageFragment(mus);
	}

	/**
	 * 获取当前页号
	 * 
	 * @return
	 */
	public int getPageNo() {
		return pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("ModulePageFragment.onDestroy********" + this);
	}

	/*
	 * 用于系统回收时保存状态，防止数据丢失
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Adds no state of its own; the module list survives re-creation through the arguments
		// Bundle.
		super.onSaveInstanceState(outState);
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
	 * 设置每页显示的大小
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
