/*
 * Dialog button handler that closes the SimpleDialog and then finishes ComplaintModifyActivity.
 */
package com.just.kf.ui;

import android.view.View;

import com.just.basicframework.widget.dialog.SimpleDialog;

final class ModifyFinishClickListener
  implements android.view.View.OnClickListener
{

    ModifyFinishClickListener(ComplaintModifyActivity complaintmodifyactivity, SimpleDialog simpledialog)
    {
        complaintActivity = complaintmodifyactivity;
        dialog = simpledialog;
    }

    public void onClick(View view)
    {
        // A dismiss failure is only printed, so the activity still finishes.
        try
        {
            if(dialog != null)
                dialog.dismiss();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        complaintActivity.finish();
    }

    private final SimpleDialog dialog;
    final ComplaintModifyActivity complaintActivity;
}
