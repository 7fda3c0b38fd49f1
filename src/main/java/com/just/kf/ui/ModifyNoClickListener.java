package com.just.kf.ui;

import android.view.View;

import com.just.basicframework.widget.dialog.SimpleDialog;

/**
 * Declines the phone-reply question by sending the update with isActive set to false.
 */
final class ModifyNoClickListener
  implements android.view.View.OnClickListener
{

    ModifyNoClickListener(ComplaintModifyActivity complaintmodifyactivity, SimpleDialog simpledialog)
    {
        complaintActivity = complaintmodifyactivity;
        dialog = simpledialog;
    }

    public void onClick(View view)
    {
        // Dismiss failures are only logged so the submission below still happens.
        try
        {
            if(dialog != null)
                dialog.dismiss();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        // isActive must be set before updateComplaint reads it.
        complaintActivity.isActive = false;
        complaintActivity.updateComplaint();
    }

    private final SimpleDialog dialog;
    final ComplaintModifyActivity complaintActivity;
}
