package com.drarivel.zwtzflib;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's ViewAnimator (robolectric.properties): Android's own code runs. Robolectric's shadow
 * of it shows no child after addView(child, 0), as BianMingTabCustomFragment adds its calendar.
 */
@Implements(ViewAnimator.class)
public class HostViewAnimator extends ShadowViewGroup {
}
