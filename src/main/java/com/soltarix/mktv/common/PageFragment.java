package com.soltarix.mktv.common;

import com.soltarix.mktv.common.util.TransitionHelper;

/** A page of a tabbed screen (a fragment held by a TabPagerAdapter). */
public abstract class PageFragment extends TransitionHelper.TransitionBase {
}
