/* Stand-in for android.arch.lifecycle's AndroidViewModel (see ViewModel): a model that holds its Application. */
package android.arch.lifecycle;

import android.app.Application;

public class AndroidViewModel extends ViewModel {
    private final Application mApplication;

    public AndroidViewModel(Application application) { mApplication = application; }

    public <T extends Application> T getApplication() { return (T) mApplication; }
}
