/*
 * Cancels all remote WorkManager work tagged InitWorker when invoked with a RemoteWorkManager.
 */
package com.telriro.premiumhelper

import androidx.work.multiprocess.RemoteWorkManager

object CancelInitWorkerAction : (RemoteWorkManager) -> Unit {
    override fun invoke(workManager: RemoteWorkManager) {
        workManager.cancelAllWorkByTag("InitWorker")
    }
}
