package com.yy.base.utils;

/** Stand-in for the host app's keep-class marker for the shrinker (stubs/). */
public @interface DontProguardClass {
}
