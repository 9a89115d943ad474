// Stand-in for xUtils 2 (com.lidroid.xutils.view.annotation.ViewInject), which no registry serves.
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a field that {@link com.lidroid.xutils.ViewUtils#inject} fills with the view of the given id. */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
    /** the id of the view, R.id.xxx */
    int value();
}
