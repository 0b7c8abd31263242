/*
 * Public fields describing one option's label, icon, tip, flags and position.
 */
package com.soltarix.mktv.play.view.playerview;

public class PlayerOptions {
      public String label;
      public String iconUrl;
      public boolean enabled;
      public boolean visible;
      public String tip;
      public int position;
}
