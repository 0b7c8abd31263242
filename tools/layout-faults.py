#!/usr/bin/env python3
"""Lists the layouts whose views have no order on a phone's screen (on screens of 360 x 740 dp):
- a LinearLayout of two or more views with no orientation (it lays them side by side);
- a view that takes all the room of its LinearLayout (match_parent along it, or a pager, list or
  scroll view of wrap_content, which measures to all it is offered) ahead of views with no weight,
  which then get 0 px;
- three or more views with no place (no gravity, rule, alignment or constraint) in a FrameLayout,
  RelativeLayout or ConstraintLayout, which then lie on top of each other.
Run from the project's root: python3 tools/layout-faults.py [layout names...]"""
import glob, os, re, sys
import xml.etree.ElementTree as ET

A = "{http://schemas.android.com/apk/res/android}"
GREEDY = re.compile(r"(ViewPager|RecyclerView|ListView|GridView|ScrollView|WebView|SurfaceView|TextureView)$")
PLACED = re.compile(r"layout_(gravity|above|below|toLeftOf|toRightOf|toStartOf|toEndOf|align\w+|center\w+|constraint\w+|margin\w*)$")


def attr(e, name):
    return e.get(A + name)


def short(e):
    return "%s#%s" % (e.tag.split(".")[-1], (attr(e, "id") or "").split("/")[-1])


def along(e, vertical):
    return attr(e, "layout_height" if vertical else "layout_width")


def faults(e, out):
    kids = [k for k in e if k.tag not in ("requestFocus", "tag")]
    tag = e.tag.split(".")[-1]
    if tag in ("LinearLayout", "RadioGroup") or tag.endswith("LinearLayout"):
        vertical = attr(e, "orientation") == "vertical" or (tag == "RadioGroup" and attr(e, "orientation") is None)
        if len(kids) >= 2 and attr(e, "orientation") is None and tag != "RadioGroup":
            out.append("no orientation: %s (%d views)" % (short(e), len(kids)))
        for i, k in enumerate(kids[:-1]):
            size = along(k, vertical)
            greedy = size in ("match_parent", "fill_parent") or (size == "wrap_content" and vertical and GREEDY.search(k.tag))
            rest = [r for r in kids[i + 1:] if not attr(r, "layout_weight") and attr(r, "visibility") != "gone"]
            if greedy and not attr(k, "layout_weight") and rest:
                out.append("takes all the room: %s ahead of %s in %s" % (short(k), short(rest[0]), short(e)))
                break
    elif tag in ("FrameLayout", "RelativeLayout", "ConstraintLayout") or tag.endswith(("FrameLayout", "RelativeLayout")):
        loose = [k for k in kids if not any(PLACED.search(n.split("}")[-1]) for n in k.keys())]
        if len(kids) >= 3 and len(loose) >= 3:
            out.append("no place: %d of %d views in %s" % (len(loose), len(kids), short(e)))
    for k in kids:
        faults(k, out)


names = set(sys.argv[1:])
total = 0
for path in sorted(glob.glob("src/main/res/layout*/*.xml")):
    name = os.path.basename(path)[:-4]
    if names and name not in names:
        continue
    found = []
    faults(ET.parse(path).getroot(), found)
    for f in found:
        print("%s: %s" % (name, f))
    total += bool(found)
print("%d layouts with faults" % total, file=sys.stderr)
