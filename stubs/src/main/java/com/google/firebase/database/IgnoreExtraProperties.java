// Stand-in for Firebase Realtime Database's @IgnoreExtraProperties: marks a model class.
// The stand-in's mapping ignores unknown keys for every class, so this only documents intent.
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IgnoreExtraProperties {
}
