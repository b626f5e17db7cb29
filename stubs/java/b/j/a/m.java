// Stand-in for the AndroidX fragment manager: holds the activity its dialogs are shown in.
package b.j.a;

public class m {
    public final i host;

    public m(i host) {
        this.host = host;
    }
}
