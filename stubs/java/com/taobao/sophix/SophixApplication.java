// Stand-in for the Sophix hot-fix SDK's SophixApplication (no Maven registry serves the SDK).
// The manifest names a subclass of this class. In onCreate it creates the application named by
// the @SophixEntry annotation on a class nested in that subclass, attaches it to this
// application's base context, makes it the process's Application, and runs its onCreate.
// "Makes it the Application" is done by reflection on framework fields:
//  - LoadedApk.mApplication, ActivityThread.mInitialApplication and mAllApplications, and the
//    base ContextImpl's outer context, so Context.getApplicationContext() returns the real
//    application, and activities a device starts get it from Activity.getApplication();
//  - a test host such as Robolectric attaches activities to the application it created itself
//    (this one), so an activity lifecycle callback here repoints each such activity's
//    mApplication at the real application before its onCreate runs.
package com.taobao.sophix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class SophixApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Application real = createEntryApplication();
        try {
            Method attach = Application.class.getDeclaredMethod("attach", Context.class);
            attach.setAccessible(true);
            attach.invoke(real, getBaseContext());
            installAsApplication(real);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot install " + real.getClass().getName(), e);
        }
        real.onCreate();
    }

    private Application createEntryApplication() {
        for (Class<?> nested : getClass().getDeclaredClasses()) {
            SophixEntry entry = nested.getAnnotation(SophixEntry.class);
            if (entry != null) {
                try {
                    return entry.value().getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot create " + entry.value().getName(), e);
                }
            }
        }
        throw new IllegalStateException(getClass().getName() + " holds no @SophixEntry class");
    }

    @SuppressWarnings("unchecked")
    private void installAsApplication(final Application real) throws ReflectiveOperationException {
        Context base = getBaseContext();
        Object loadedApk = field(base, "mPackageInfo").get(base);
        field(loadedApk, "mApplication").set(loadedApk, real);
        Object activityThread = field(base, "mMainThread").get(base);
        field(activityThread, "mInitialApplication").set(activityThread, real);
        List<Application> all = (List<Application>) field(activityThread, "mAllApplications").get(activityThread);
        int index = all.indexOf(this);
        if (index >= 0) {
            all.set(index, real);
        }
        Method setOuterContext = base.getClass().getDeclaredMethod("setOuterContext", Context.class);
        setOuterContext.setAccessible(true);
        setOuterContext.invoke(base, real);

        final Field activityApplication = field(Activity.class, "mApplication");
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
                try {
                    activityApplication.set(activity, real);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private static Field field(Object owner, String name) throws NoSuchFieldException {
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        for (; type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                // declared further up
            }
        }
        throw new NoSuchFieldException(name);
    }
}
