// Stand-in for the AndroidX fragment activity: an Activity that owns a fragment manager.
package b.j.a;

import android.app.Activity;

public class i extends Activity {
    private final m fragments = new m(this);

    public i() {
    }

    /** The fragment manager of this activity. */
    public m d() {
        return fragments;
    }
}
