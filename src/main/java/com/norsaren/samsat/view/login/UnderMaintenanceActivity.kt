package com.norsaren.samsat.view.login

import com.norsaren.samsat.R

/**
 * Shown by SplashActivity when the office's server cannot be reached.
 */
class UnderMaintenanceActivity : NotConActivity() {
    override val message = R.string.msg_under_maintenance
}
