/*
 * Dialog button handler for ComplaintModifyActivity that closes the SimpleDialog and then submits
 * the complaint.
 */
package com.just.kf.ui;

import android.view.View;

import com.just.basicframework.widget.dialog.SimpleDialog;

final class ModifyDismissClickListener
  implements android.view.View.OnClickListener
{

    ModifyDismissClickListener(ComplaintModifyActivity complaintmodifyactivity, SimpleDialog simpledialog)
    {
        complaintActivity = complaintmodifyactivity;
        dialog = simpledialog;
    }

    public void onClick(View view)
    {
        // A null dialog is skipped, and a dismiss failure is only printed, so submitComplaint
        // still runs.
        try
        {
            if(dialog != null)
                dialog.dismiss();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        complaintActivity.submitComplaint();
    }

    private final SimpleDialog dialog;
    final ComplaintModifyActivity complaintActivity;
}
