package com.just.kf.ui;

import android.view.View;

import com.just.basicframework.widget.dialog.SimpleDialog;

/**
 * Confirms the modify dialog by submitting the complaint with isActive set to true.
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
        // isActive must be set before submitComplaint reads it.
        complaintActivity.isActive = true;
        complaintActivity.submitComplaint();
    }

    private final SimpleDialog dialog;
    final ComplaintModifyActivity complaintActivity;
}
