/*
 * Posted by RemindTaskView twenty seconds after an alarm is shown; releases the view's wake lock
 * and re-enables the keyguard that the view disabled.
 */
package com.just.kf.service.alarm;

final class ReleaseWakeLockTask implements Runnable
{
	final RemindTaskView owner;

	ReleaseWakeLockTask(RemindTaskView remindTaskView)
	{
		owner = remindTaskView;
	}

	public final void run()
	{
		if ((owner.wakeLock != null))
		{
			// Turning off reference counting makes one release drop the lock however many acquires
			// came before.
			owner.wakeLock.setReferenceCounted(false);
			owner.wakeLock.release();
		}
		if (owner.keyguardLock != null)
			owner.keyguardLock.reenableKeyguard();
	}
}
