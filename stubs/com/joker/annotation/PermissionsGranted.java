// Stand-in for Permissions4M's @PermissionsGranted (not served by any registry): marks the method called with the request code when the permission is granted,
// for the request codes given. The checked-in $$PermissionsProxy classes do the routing.
package com.joker.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionsGranted {
    int[] value();
}
