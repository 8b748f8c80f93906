/* Stand-in for android.arch.lifecycle's ViewModelProvider (see ViewModel): one model of each class per activity. */
package android.arch.lifecycle;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class ViewModelProvider {
    /**
     * Models are keyed by Activity instance, so a recreated activity gets new models. The library
     * keeps them across configuration changes.
     */
    private static final Map<Activity, Map<Class<?>, ViewModel>> sModels = new WeakHashMap<>();
    private final Activity mActivity;

    ViewModelProvider(Activity activity) { mActivity = activity; }

    public synchronized <T extends ViewModel> T get(Class<T> modelClass) {
        Map<Class<?>, ViewModel> models = sModels.computeIfAbsent(mActivity, a -> new HashMap<>());
        ViewModel model = models.get(modelClass);
        if (model == null) {
            try {
                model = modelClass.getConstructor(android.app.Application.class).newInstance(mActivity.getApplication());
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            }
            models.put(modelClass, model);
        }
        return modelClass.cast(model);
    }
}
