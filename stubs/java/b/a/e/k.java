// Stand-in for the AppCompat button.
package b.a.e;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A plain Button, without AppCompatButton's background tinting and text handling.
 */
public class k extends Button {
    public k(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
