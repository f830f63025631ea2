// Stand-in for Play Core's InstallState: the stand-in store never installs, so none is made.
package com.google.android.play.core.install;

public abstract class InstallState {
    public abstract int installStatus();
}
