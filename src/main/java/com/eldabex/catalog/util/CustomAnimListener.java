package com.eldabex.catalog.util;

import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * Oyente de animaciones (YoYo) del que se sobrescriben solo los eventos que interesan.
 */
public class CustomAnimListener extends AnimatorListenerAdapter {
}
