/*
 * Declares nothing of its own and inherits all behaviour from BaseLiveActivity unchanged.
 */
package com.soltarix.mktv.shortvideo;

public abstract class BasePublishActivity extends BaseLiveActivity {
}
