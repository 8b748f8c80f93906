/* Stand-in for android.arch.lifecycle's ViewModelProviders (see ViewModel). */
package android.arch.lifecycle;

import android.support.v4.app.FragmentActivity;

public class ViewModelProviders {
    /**
     * No application check here, unlike the library, which throws.
     */
    public static ViewModelProvider of(FragmentActivity activity) { return new ViewModelProvider(activity); }
}
