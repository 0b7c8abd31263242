/*
 * An ArrayList of BaseViewer under its own type name, adding no members.
 */
package com.soltarix.mktv.play.model;

import com.soltarix.mktv.live.model.BaseViewer;

import java.util.ArrayList;

public class WatcherList extends ArrayList<BaseViewer>{
}
