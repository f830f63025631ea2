// Stand-in for Play Core's AppUpdateInfo: no update is available, none is allowed or installing.
package com.google.android.play.core.appupdate;

import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

public class AppUpdateInfo {
    public int updateAvailability() {
        return UpdateAvailability.UPDATE_NOT_AVAILABLE;
    }

    public boolean isUpdateTypeAllowed(int updateType) {
        return false;
    }

    public int installStatus() {
        return InstallStatus.UNKNOWN;
    }
}
