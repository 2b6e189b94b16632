/*
 * Empty public class that declares no fields or methods.
 */
package com.velradex.the.photo.collage.imageloader;

public class BaseCache {
}
