/*
 * Lays out a list of module units as a grid split across swipeable pages, with a row of dot
 * indicators under the pager. Callers add modules, optionally set rows, cols and the public
 * fragment manager, then call one of the two layout methods: one builds fragment pages and the
 * other builds plain view pages. Both rebuild the page list and the indicator row from scratch on
 * each call. Click listeners and refreshes reach only the pages built by the latest layout, so
 * they must be set after it.
 */
package com.just.basicframework.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.just.basicframework.DrawableIds;
import com.just.basicframework.ViewIds;
import com.just.basicframework.adapter.ModulePaginationAdapter;
import com.just.basicframework.adapter.ModulePaginationAdapterExt;
import com.just.basicframework.util.AndroidUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 模块排版控件
 */
public class ModuleMgrView extends LinearLayout {
	/**
	 * Rows and columns per page. Their product is the page size, so both must be positive before a
	 * layout call, or the division there throws.
	 */
	private int rows = 3;
	private int cols = 3;
	private int pageCount = 1;
	/**
	 * Must be assigned before doLayout, which hands it to the fragment adapter.
	 */
	public FragmentManager fm;

	private List moduleList = new ArrayList();
	private List pages = new ArrayList();
	private List views = new ArrayList();
	private ModulePaginationAdapter adapter = null;
	private ModulePaginationAdapterExt adapterExt = null;
	private ViewPager viewPager;
	LinearLayout llIndicator;
	private AttributeSet attrs;

	public ModuleMgrView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.attrs = attrs;

		this.setOrientation(LinearLayout.VERTICAL);
		viewPager = new ViewPager(context);
		viewPager.setId(ViewIds.modulePager);
		viewPager.setOnPageChangeListener(new OnModulePageChangeListener(this));
		// Zero height with weight 1 lets the pager take all vertical space left after the
		// indicator row, which only wraps its content.
		LayoutParams lpPager = new LayoutParams(
				LayoutParams.FILL_PARENT, 0);
		lpPager.weight = 1;
		addView(viewPager, lpPager);

		llIndicator = new LinearLayout(context);
		LayoutParams lpIndicator = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		llIndicator.setPadding(0, AndroidUtil.dip2px(5), 0, 0);
		llIndicator.setGravity(Gravity.CENTER);
		addView(llIndicator, lpIndicator);
	}

	/**
	 * 取子集合
	 */
	private ArrayList subList(List list, int begin, int end) {
		ArrayList rlt = null;
		if (null != list) {
			int size = list.size();
			if (end > size) {
				throw new RuntimeException("end=" + end + "大于" + size);
			} else {
				rlt = new ArrayList();
				for (int i = begin; i < end; i++) {
					ModuleUnit model = (ModuleUnit) list.get(i);
					rlt.add(model);
				}
			}
		}

		return rlt;
	}

	/**
	 * 添加模块
	 */
	public void addModule(ModuleUnit model) {
		moduleList.add(model);
	}

	/**
	 * 排版
	 */
	public void doLayout() {
		// Page count is the ceiling of items over page size. With 10 modules on a 3 by 3 grid,
		// pageSize is 9, 10 / 9 is 1 with remainder 1, so there are 2 pages. With no modules there
		// are no pages and no dots.
		int itemCount = moduleList.size();
		int pageSize = rows * cols;
		int modResult = itemCount / pageSize;
		if (0 == itemCount % pageSize) {
			pageCount = modResult;
		} else {
			pageCount = modResult + 1;
		}

		// Keeps every page alive offscreen, so pages are not rebuilt while swiping.
		viewPager.setOffscreenPageLimit(pageCount);

		pages.clear();
		adapter = new ModulePaginationAdapter(fm, pages);
		viewPager.setAdapter(adapter);
		llIndicator.removeAllViews();
		for (int i = 0; i < pageCount; i++) {
			int begin = i * pageSize;
			// The last page is clipped to the item count: in the 10-module example, page 0 covers
			// 0 to 9 and page 1 covers 9 to 10.
			int end = (i + 1) * pageSize;
			if (end > itemCount) {
				end = itemCount;
			}

			ArrayList list = subList(moduleList, begin, end);
			ModulePageFragment fragment = new ModulePageFragment();
			Bundle args = new Bundle();
			args.putInt("bk_num_columns", cols);
			args.putInt("bk_page_no", i + 1);
			args.putInt("bk_page_size", pageSize);
			args.putSerializable("ddd", (Serializable) list);
			fragment.setArguments(args);
			fragment.setPageSize(pageSize);
			pages.add(fragment);

			LayoutParams lp = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER_VERTICAL;
			lp.setMargins(10, 0, 10, 0);
			ImageView img = new ImageView(getContext());
			// The new adapter starts on page 0, so only the first dot starts selected; the page
			// change listener moves the selection after that.
			if (i == 0) {
				img.setBackgroundResource(DrawableIds.indicatorSelected);
			} else {
				img.setBackgroundResource(DrawableIds.indicatorNormal);
			}
			llIndicator.addView(img, lp);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 排版
	 */
	public void doLayoutExt() {
		int itemCount = moduleList.size();
		int pageSize = rows * cols;
		int modResult = itemCount / pageSize;
		if (0 == itemCount % pageSize) {
			pageCount = modResult;
		} else {
			pageCount = modResult + 1;
		}

		viewPager.setOffscreenPageLimit(pageCount);

		views.clear();
		adapterExt = new ModulePaginationAdapterExt(views);
		viewPager.setAdapter(adapterExt);
		llIndicator.removeAllViews();
		for (int i = 0; i < pageCount; i++) {
			int begin = i * pageSize;
			int end = (i + 1) * pageSize;
			if (end > itemCount) {
				end = itemCount;
			}

			// List.subList returns a view backed by moduleList, not a copy, unlike the fragment
			// path.
			List list = moduleList.subList(begin, end);
			ModulePageView view = new ModulePageView(getContext(), attrs);
			view.setPageNo(i + 1);
			view.setNumColumns(cols);
			view.setPageSize(pageSize);
			view.init(list);
			views.add(view);

			LayoutParams lp = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER_VERTICAL;
			lp.setMargins(10, 0, 10, 0);
			ImageView img = new ImageView(getContext());
			if (i == 0) {
				img.setBackgroundResource(DrawableIds.indicatorSelected);
			} else {
				img.setBackgroundResource(DrawableIds.indicatorNormal);
			}
			llIndicator.addView(img, lp);
		}
		adapterExt.notifyDataSetChanged();
	}

	/**
	 * @return the cols
	 */
	public int getCols() {
		return cols;
	}

	/**
	 * @return the moduleList
	 */
	public List getModuleList() {
		return moduleList;
	}

	/**
	 * @return the rows
	 */
	public int getRows() {
		return rows;
	}

	/**
	 * 模块集合改变时所有子View刷新显示内容。
	 */
	public void notifyDataSetChanged() {
		for (int i = 0; i < views.size(); i++) {
			ModulePageView view = (ModulePageView) views.get(i);
			view.getAdapter().notifyDataSetChanged();
		}
	}

	/**
	 * 设置排版的列数
	 * 
	 * @param cols
	 *            the cols to set
	 */
	public void setCols(int cols) {
		// Takes effect only at the next layout call.
		this.cols = cols;
	}

	/**
	 * 设置模块点击监听器
	 */
	public void setOnModuleItemClickListener(ModulePageFragment.OnModuleItemClickListener listener) {
		// Affects only fragments that already exist, so call this after doLayout.
		for (ModulePageFragment page : (List<ModulePageFragment>) pages) {
			System.out.println("设置监听器：,listener=" + listener + ",page=" + page
					+ "pages.size()=" + pages.size());
			page.setOnMoudleItemClickListener(listener);
		}
	}

	/**
	 * 设置模块点击监听器（扩展类）
	 */
	public void setOnModuleItemClickListenerExt(ModulePageView.OnModuleItemClickListener listener) {
		for (ModulePageView view : (List<ModulePageView>) views) {
			System.out.println("设置监听器：,listener=" + listener + ",page=" + view
					+ "pages.size()=" + pages.size());
			view.setOnMoudleItemClickListener(listener);
		}
	}

	/**
	 * 设置排版的行数
	 * 
	 * @param rows
	 *            the rows to set
	 */
	public void setRows(int rows) {
		// Like setCols, this applies only to later layouts.
		this.rows = rows;
	}
}
