package com.yalantis.cameramodule.util;

/**
 * A target that a {@link com.yalantis.cameramodule.interfaces.StorageCallback} keeps track of
 * while its bitmap loads.
 */
public class ManagedTarget {
}
