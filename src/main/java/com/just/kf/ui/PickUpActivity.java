package com.just.kf.ui;

/**
 * Function:取餐activity
 */
@Deprecated
public class PickUpActivity extends BasicSherlockActivity {
}
