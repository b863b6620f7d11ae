// Stand-in for androidx.viewbinding (Google's repository is not reached here): the one member the project calls.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
