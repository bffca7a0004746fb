// Stand-in for Permissions4M's AnnotationWrapper (not served by any registry): the proxy contract. For a class X that
// requests permissions, the class X$$PermissionsProxy implements PermissionsProxy<X> and calls X's annotated methods.
package com.joker.api.wrapper;

import android.content.Intent;

public final class AnnotationWrapper {
    private AnnotationWrapper() {
    }

    public interface PermissionsProxy<T> {
        void startSyncRequestPermissionsMethod(T origin);

        void granted(T origin, int requestCode);

        void denied(T origin, int requestCode);

        /** Shows the origin's own rationale; true if it did (the request then waits for the origin). */
        boolean customRationale(T origin, int requestCode);

        void rationale(T origin, int requestCode);

        /** Never ask again was chosen: intent opens the app's settings page. */
        void intent(T origin, int requestCode, Intent intent);
    }
}
