// Stand-in for the crash reporter's task that records the user data.
package c.c.a.c;

import android.util.Log;

import c.c.a.a_2;

public final class p implements Runnable {
    public final S worker;
    public final String userId;
    public final String userName;
    public final String userEmail;

    public p(S worker, String userId, String userName, String userEmail) {
        this.worker = worker;
        this.userId = userId;
        this.userName = userName;
        this.userEmail = userEmail;
    }

    @Override
    public void run() {
        Log.i(a_2.TAG, "user " + userId);
    }
}
