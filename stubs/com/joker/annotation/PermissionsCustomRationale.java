// Stand-in for Permissions4M's @PermissionsCustomRationale (not served by any registry): marks the method that shows the app's own rationale before a repeated request,
// for the request codes given. The checked-in $$PermissionsProxy classes do the routing.
package com.joker.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionsCustomRationale {
    int[] value();
}
