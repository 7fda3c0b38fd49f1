/*
 * String ids for the pull-to-refresh and load-more hint texts, resolved from the application's R.
 */
package com.just.basicframework;

import com.just.kf.R;

/**
 * 框架控件使用的文字，指向应用的 R。
 */
public final class Strings {
    /**
     * ListViewExt places this text before the time string passed to setRefreshTime.
     */
    public static final int updated_at = R.string.jbf_updated_at;
    public static final int pull_to_refresh = R.string.jbf_pull_to_refresh;
    public static final int release_to_refresh = R.string.jbf_release_to_refresh;
    public static final int refreshing = R.string.jbf_refreshing;
    public static final int load_more = R.string.jbf_load_more;
    public static final int release_to_load = R.string.jbf_release_to_load;
    public static final int loading = R.string.jbf_loading;
    public static final int no_more = R.string.jbf_no_more;
}
