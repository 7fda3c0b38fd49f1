package com.just.kf.ui;

import android.view.View;

import com.just.basicframework.widget.dialog.SimpleDialog;

/**
 * Confirms the phone-reply question by sending the update with isActive set to true.
 */
final class ModifyYesClickListener
  implements android.view.View.OnClickListener
{

    ModifyYesClickListener(ComplaintModifyActivity complaintmodifyactivity, SimpleDialog simpledialog)
    {
        complaintActivity = complaintmodifyactivity;
        dialog = simpledialog;
    }

    public void onClick(View view1)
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
        complaintActivity.isActive = true;
        complaintActivity.updateComplaint();
    }

    private final SimpleDialog dialog;
    final ComplaintModifyActivity complaintActivity;
}
