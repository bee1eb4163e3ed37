/*
 * Builds single-element iterators over freshly constructed Android coroutine implementations, one
 * for exception handlers and one for main dispatcher factories.
 */
package unnamed;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.android.AndroidDispatcherFactory;
import kotlinx.coroutines.android.AndroidExceptionPreHandler;
import kotlinx.coroutines.internal.MainDispatcherFactory;

/*
 * Supplies the service providers for the coroutine interfaces directly,
 * in place of a lookup through META-INF/services.
 */
public final class ServiceProviders {
    public static Iterator coroutineExceptionHandlers() {
        try {
            // A new instance is constructed on every call, so repeated calls never share a
            // provider object.
            return Arrays.asList(new CoroutineExceptionHandler[]{new AndroidExceptionPreHandler()}).iterator();
        } catch (Throwable e) {
            // Construction failures are rethrown as ServiceConfigurationError with the original
            // message and cause.
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
    }

    public static Iterator mainDispatcherFactories() {
        try {
            return Arrays.asList(new MainDispatcherFactory[]{new AndroidDispatcherFactory()})
                    .iterator();
        } catch (Throwable e) {
            // Same wrapping as above, so both methods fail the same way.
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
    }
}
