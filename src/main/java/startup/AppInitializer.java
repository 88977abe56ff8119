/*
 * Finds initializer classes listed as metadata on the app's InitializationProvider and creates
 * each one once, dependencies first. discoverAndInit keeps metadata keys whose value equals the
 * androidx_startup string and that name an Initializer class, and passes each one to
 * initComponent. initComponent builds the class by reflection, initialises any missing
 * dependencies recursively, caches the result of create per class, and tracks classes in progress
 * to detect cycles. Creating the singleton and running initComponent both lock sLock.
 */
package startup;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Bundle;

import androidx.startup.InitializationProvider;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tracing.Trace;

public final class AppInitializer {


    /**
     * Volatile so that the double-checked getInstance sees a fully built object without taking the
     * lock after the first call.
     */
    public static volatile AppInitializer sInstance;

    public static final Object sLock = new Object();

    public static AppInitializer getInstance(Context context) {
        if (sInstance == null) {
            synchronized (sLock) {
                if (sInstance == null) {
                    sInstance = new AppInitializer(context);
                }
            }
        }
        return sInstance;
    }

    public final Context mContext;


    /**
     * Every Initializer named in the metadata, including ones already created as another
     * initializer's dependency.
     */
    public final Set<Class<? extends Initializer<?>>> mDiscovered;
 
    /**
     * Maps each initializer class to the value its create returned. A class found here is never
     * created again.
     */
    public final Map<Class<?>, Object> mInitialized;

    public AppInitializer(Context context) {
        // Holds the application context rather than the caller's context, so the singleton does
        // not keep a short-lived context such as an activity.
        mContext = context.getApplicationContext();
        mDiscovered = new HashSet<>();
        mInitialized = new HashMap<>();
    }


    /**
     * Requires the app's own InitializationProvider to be declared. A missing provider or an
     * unknown class name is rethrown as StartupException, and Trace.end still closes the Startup
     * section.
     */
    public void discoverAndInit() {


                            try {
                                Trace.begin("Startup");
                                ComponentName provider = new ComponentName(mContext.getPackageName(),
                                        InitializationProvider.class.getName());
                                ProviderInfo providerInfo = mContext.getPackageManager()
                                        .getProviderInfo(provider, PackageManager.GET_META_DATA);
                                Bundle metadata = providerInfo.metaData;

                                String startup = mContext.getString(StartupResources.androidx_startup);

                                if (metadata != null) {
                                    // One in-progress set is shared across all keys and empties
                                    // again as each chain finishes.
                                    Set<Class<?>> initializing = new HashSet<>();
                                    Set<String> keys = metadata.keySet();
                                    for (String key : keys) {
                                        String value = metadata.getString(key, null);
                                        if (startup.equals(value)) {
                                            Class<?> clazz = Class.forName(key);
                                            // Keys whose class is not an Initializer are skipped
                                            // without error.
                                            if (Initializer.class.isAssignableFrom(clazz)) {
                                                Class<? extends Initializer<?>> component =
                                                        (Class<? extends Initializer<?>>) clazz;
                                                // 收集 Initializer ，并且进行初始化
                                                mDiscovered.add(component);
                                                initComponent(component, initializing);
                                            }
                                        }
                                    }
                                }
                            } catch (PackageManager.NameNotFoundException | ClassNotFoundException exception) {
                                throw new StartupException(exception);
                            } finally {
                                Trace.end();
                            }

    }


    /**
     * Returns the cached value when the class is already initialised. Otherwise it builds the
     * class with its no-argument constructor, initialises missing dependencies, calls create and
     * caches the result. For example, if A depends on B and B on A, then initComponent(A) recurses
     * into B, then into A again, and throws the cycle error, which reaches the caller wrapped in
     * StartupException.
     */
    public Object initComponent(Class<? extends Initializer<?>> component,
                                Set<Class<?>> initializing) {
        // Java monitors are reentrant, so the recursive calls for dependencies on the same thread
        // do not block on sLock.
        synchronized (sLock) {
            boolean isTracingEnabled = Trace.isEnabled();
            try {
                if (isTracingEnabled) {
                    Trace.begin(component.getSimpleName());
                }
                if (initializing.contains(component)) {
                    String message = String.format("Cannot initialize %s. Cycle detected.",
                            component.getName()
                    );
                    throw new IllegalStateException(message);
                }
                Object result;
                if (!mInitialized.containsKey(component)) {
                    // 记录正在初始化的类
                    initializing.add(component);
                    // 反射调用
                    try {
                        Object instance = component.getDeclaredConstructor().newInstance();
                        Initializer<?> initializer = (Initializer<?>) instance;
                        List<Class<? extends Initializer<?>>> dependencies =
                                initializer.dependencies();

                        if (!dependencies.isEmpty()) {
                            for (Class<? extends Initializer<?>> clazz : dependencies) {
                                if (!mInitialized.containsKey(clazz)) {
                                    // 如果依赖的 Initializer 没有初始化，先初始化依赖的 Initializer
                                    initComponent(clazz, initializing);
                                }
                            }
                        }
                        result = initializer.create(mContext);
                        // Leaves the in-progress set only after create returns, so the class
                        // counts as in progress while its dependencies run.
                        initializing.remove(component);
                        mInitialized.put(component, result);

                    } catch (Throwable throwable) {
                        throw new StartupException(throwable);
                    }

                } else {
                    result = mInitialized.get(component);
                }
                return result;

            } finally {
                Trace.end();
            }
        }
    }
}
