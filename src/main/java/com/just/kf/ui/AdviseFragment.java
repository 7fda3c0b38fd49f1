/*
 * Shows a list of complaint and advice entries for a ComplaintAndAdviceActivity host and feeds
 * server replies into it. A refresh starts from refreshIfNeeded or a pull gesture, which calls
 * onRefresh and asks the activity to load the list. The host later passes the reply to
 * handleResponse, which rebuilds or extends the adapter, shows the server's info text on errors
 * and stops whichever loading indicator is running. listView and activity are set only in
 * onActivityCreated, so the public methods do nothing useful before that.
 */
package com.just.kf.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.actionbarsherlock.app.SherlockFragment;
import com.just.basicframework.ui.ListViewExt;
import com.just.basicframework.ui.ListViewExt.IXListViewListener;
import com.just.kf.R;
import com.just.kf.adapter.ComplaintAdapter;
import com.just.kf.util.ToastManager;
import com.just.wxcsgd.message.ResponseMessage;
import com.just.wxcsgd.util.DateUtil;

import org.json.ext.JSONArray;

/**
 * 投诉建议列表
 * 
 * 
 */
public final class AdviseFragment extends SherlockFragment implements
        AdapterView.OnItemClickListener, IXListViewListener
{
    /**
     * Stays null until onActivityCreated runs. Each public entry point checks it, so calls made
     * before the view exists are ignored.
     */
    ListViewExt                    listView;
    private ComplaintAdapter       adapter = null;
    private ComplaintAndAdviceActivity activity;
    /**
     * Starts true so the first refreshIfNeeded after the view exists triggers a load. It is
     * cleared on use and set again only by resetRefresh.
     */
    private boolean needRefresh = true;
    
    /**
     * Triggers at most one refresh per resetRefresh. The flag is cleared before startRefresh, so a
     * second call made while the first load runs does not start another one.
     */
    public final void refreshIfNeeded()
    {
        if(needRefresh && listView!=null)
        {
            this.needRefresh = false;
            this.listView.startRefresh(this.listView);       
        }
    }

    /**
     * Status "200" with datatype 1 carries the entries in the body's "list" array. Status "309"
     * means no data: if nothing has been shown yet the info text is toasted, otherwise further
     * pull-loading is switched off. Any other status toasts the info text.
     */
    public final void handleResponse(ResponseMessage responsemessage)
    {
        if(listView!=null)
        {
            if ("200".equals(responsemessage.getHeader().getStatus())
                    && responsemessage.getHeader().getDatatype() == 1) //sub type
            {
                String s = "res.getBody() = " + responsemessage.getBody();
                JSONArray array = responsemessage.getBody().optJSONArray("list");
                if (listView.isPullLoading())
                {
                  if (adapter == null)
                  {
                    return;
                  }

                  JSONArray tmp = adapter.getItems();
                  // Appends each new entry at the current end index. For example, with 3 items
                  // held and 2 received, they go to indexes 3 and 4, so earlier rows keep their
                  // positions.
                  for (int i = 0; i < array.length(); i++)
                  {
                    tmp.put(tmp.length(), array.optJSONObject(i));
                  }

                  adapter.notifyDataSetChanged();
                }
                else
                {
                  // A plain refresh replaces the whole list with this page, dropping any rows
                  // appended earlier.
                  adapter = new ComplaintAdapter(activity, array);
                  listView.setAdapter(adapter);
                }

                adapter.notifyDataSetChanged();
            }
            else if("309".equals(responsemessage.getHeader().getStatus()))
            {
                if((adapter==null) || (adapter.getItems()==null))
                {
                    ToastManager.getInstance().showMessage(activity, responsemessage.getHeader().getInfo());
                }
                else
                {
                    listView.setPullLoadNoMore();
                }
            }
            else 
            {
                ToastManager.getInstance().showMessage(activity, responsemessage.getHeader().getInfo());  
            }
            
            // isPullLoading is read again here to stop the same indicator that the branch above
            // served: load-more for appends, refresh for a full reload.
            listView.setRefreshTime(DateUtil.getLongDate());
            if(listView.isPullLoading())
            {
              listView.stopLoadMore();               
            }
            else
            {
              listView.stopRefresh();  
            }          
        }
    }         

    public final void resetRefresh()
    {
        this.needRefresh = true;
    }
    
    /**
     * Posts LoadStopRunnable to the list view's queue, so it runs later on the UI thread rather
     * than inside the caller.
     */
    public final void postRefresh()
    {
        if(this.listView!=null)
        {
            listView.post(new LoadStopRunnable(this));                    
        }        
    }
    
    /**
     * The lookup needs the view from onCreateView, so it cannot run earlier. The cast requires the
     * host to be a ComplaintAndAdviceActivity. Pull-loading and auto-load start disabled, and
     * adapter may still be null here.
     */
    public final void onActivityCreated(Bundle bundle)
    {
      super.onActivityCreated(bundle);      
      this.listView = (ListViewExt)this.getView().findViewById(R.id.lve_advise);        
      this.listView.setXListViewListener(this);            
      this.listView.setAutoLoadMore(false);
      this.listView.setPullLoadEnable(false);
      this.listView.setAdapter(this.adapter);   
      this.activity = (ComplaintAndAdviceActivity)this.getActivity();
    }

    public final View onCreateView(LayoutInflater layoutinflater,
            ViewGroup viewgroup, Bundle bundle)
    {
      return layoutinflater.inflate(R.layout.fm_advise, null);
    }

    public final void onItemClick(AdapterView adapterview, View view, int i,
            long l)
    {
    }

    public final void onLoadMore(View view)
    {

    }

    /**
     * Before onActivityCreated the activity is still null, so a pull then loads nothing.
     */
    public final void onRefresh(View view)
    {       
        if(this.activity!=null)
        {
            this.activity.loadAdviceList();
        }
    }

    public final void onSaveInstanceState(Bundle bundle)
    {

    }

}
