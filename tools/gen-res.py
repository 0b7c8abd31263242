#!/usr/bin/env python3
"""Writes the resources that the code names (R.id, R.layout, R.drawable, R.anim, R.raw, R.style,
R.color, R.dimen) and that src/main/res does not hold yet, in their plainest working form:
ids in values/ids.xml; layouts holding just the views that the code looks up or binds, each of the
type that the code casts it to; placeholder art (one solid square PNG a drawable, in a colour of
its own; selectors with a colour a state); plain animations, sounds and styles. It never changes
a resource that is there already, so a layout or value written by hand stays.
Run from the project's root: python3 tools/gen-res.py"""
import colorsys, glob, hashlib, os, re, struct, wave, zlib

SRC, RES = "src/main/java", "src/main/res"
ANDROID_VIEWS = {}
for jar in glob.glob(os.path.expanduser("~/.m2/repository/org/robolectric/android-all/*/*.jar")):
    import zipfile
    for n in zipfile.ZipFile(jar).namelist():
        m = re.match(r"android/(widget|view|webkit)/([A-Za-z]+)\.class$", n)
        if m:
            ANDROID_VIEWS.setdefault(m.group(2), m.group(1))
    break

files = {}
for d, _, ns in os.walk(SRC):
    for n in ns:
        if n.endswith(".java"):
            p = os.path.join(d, n)
            files[p] = open(p, encoding="utf-8", errors="replace").read()
by_class = {os.path.basename(p)[:-5]: p for p in files}

REF = re.compile(r"(?:(?<=com\.soltarix\.mktv\.)|(?<![\w.]))R\.(\w+)\.(\w+)")
used = {}
for p, s in files.items():
    for t, n in REF.findall(s):
        used.setdefault(t, {}).setdefault(n, set()).add(p)


def defined():
    names = {}
    for f in glob.glob(RES + "/values*/*.xml"):
        x = open(f, encoding="utf-8").read()
        for tag, n in re.findall(r'<(\w+)[^>]*\bname="([\w.]+)"', x):
            if tag == "item":
                m = re.search(r'<item[^>]*type="(\w+)"[^>]*name="%s"|<item[^>]*name="%s"[^>]*type="(\w+)"' % (n, n), x)
                tag = (m.group(1) or m.group(2)) if m else "item"
            if tag == "declare-styleable":
                tag = "styleable"
            if tag in ("string-array", "integer-array", "array"):
                tag = "array"
            names.setdefault(tag, set()).add(n.replace(".", "_"))
        for n in re.findall(r'<enum name="(\w+)"', x):
            names.setdefault("id", set()).add(n)
    for f in glob.glob(RES + "/*/*"):
        t = os.path.basename(os.path.dirname(f)).split("-")[0]
        names.setdefault(t, set()).add(os.path.basename(f).split(".")[0])
        if f.endswith(".xml") and t != "values":
            names.setdefault("id", set()).update(re.findall(r'@\+id/(\w+)', open(f, encoding="utf-8").read()))
    return names


def write(path, text):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "w", encoding="utf-8") as f:
        f.write(text)


def add_values(path, entries):
    """Adds entries to a values file, keeping what it holds."""
    if not entries:
        return
    old = open(path, encoding="utf-8").read() if os.path.exists(path) else XML + "<resources>\n</resources>\n"
    write(path, old.replace("</resources>", "\n".join(entries) + "\n</resources>"))


def colour(name, light=0.55):
    h = int(hashlib.md5(name.encode()).hexdigest()[:6], 16)
    r, g, b = colorsys.hls_to_rgb((h % 360) / 360.0, light, 0.6)
    return int(r * 255), int(g * 255), int(b * 255)


def png(path, rgb, size=16):
    raw = b"".join(b"\x00" + bytes(rgb + (255,)) * size for _ in range(size))
    def chunk(t, d):
        return struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d) & 0xffffffff)
    data = (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 6, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw, 9)) + chunk(b"IEND", b""))
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, "wb").write(data)


have = defined()
XML = '<?xml version="1.0" encoding="utf-8"?>\n'
ANDROID = 'xmlns:android="http://schemas.android.com/apk/res/android"'

# --- drawables: a solid square each; a selector gets a colour for its pressed/selected state
for t in ("drawable", "mipmap"):
    for n in sorted(used.get(t, {})):
        if n in have.get("drawable", set()) | have.get("mipmap", set()):
            continue
        if "selector" in n or n.endswith("_state"):
            a, b = ("#%02x%02x%02x" % colour(n, 0.45)), ("#%02x%02x%02x" % colour(n, 0.75))
            shape = '<shape android:shape="rectangle"><solid android:color="%s" /></shape>'
            write("%s/%s/%s.xml" % (RES, t, n), XML + '<selector %s>\n' % ANDROID
                  + '    <item android:state_pressed="true">%s</item>\n' % (shape % b)
                  + '    <item android:state_selected="true">%s</item>\n' % (shape % b)
                  + '    <item android:state_checked="true">%s</item>\n' % (shape % b)
                  + '    <item>%s</item>\n</selector>\n' % (shape % a))
        else:
            png("%s/%s-nodpi/%s.png" % (RES, t, n) if t == "drawable" else "%s/%s/%s.png" % (RES, t, n), colour(n))

# --- animations, chosen by name
for n in sorted(used.get("anim", {})):
    if n in have.get("anim", set()):
        continue
    body = '<alpha android:fromAlpha="0.0" android:toAlpha="1.0" />'
    if "out" in n and "in_out" not in n:
        body = '<alpha android:fromAlpha="1.0" android:toAlpha="0.0" />'
    for key, (fx, tx, fy, ty) in (("in_left", ("-100%", "0", "0", "0")), ("in_right", ("100%", "0", "0", "0")),
                                  ("out_left", ("0", "-100%", "0", "0")), ("out_right", ("0", "100%", "0", "0")),
                                  ("in_from_bottom", ("0", "0", "100%", "0")), ("out_to_bottom", ("0", "0", "0", "100%")),
                                  ("start_in", ("100%", "0", "0", "0")), ("start_out", ("0", "-100%", "0", "0")),
                                  ("finish_in", ("-100%", "0", "0", "0")), ("finish_out", ("0", "100%", "0", "0")),
                                  ("hold", ("0", "0", "0", "0"))):
        if key in n:
            body = ('<translate android:fromXDelta="%s" android:toXDelta="%s" android:fromYDelta="%s" '
                    'android:toYDelta="%s" />' % (fx, tx, fy, ty))
    if "zoom" in n or "scale" in n or "spring" in n:
        body = ('<scale android:fromXScale="0.8" android:toXScale="1.0" android:fromYScale="0.8" '
                'android:toYScale="1.0" android:pivotX="50%" android:pivotY="50%" />')
    write("%s/anim/%s.xml" % (RES, n), XML + '<set %s android:duration="300">\n    %s\n</set>\n' % (ANDROID, body))

# --- sounds: a short tone each
for n in sorted(used.get("raw", {})):
    if n in have.get("raw", set()):
        continue
    os.makedirs(RES + "/raw", exist_ok=True)
    w = wave.open("%s/raw/%s.wav" % (RES, n), "wb")
    w.setnchannels(1); w.setsampwidth(1); w.setframerate(8000)
    freq = 400 + int(hashlib.md5(n.encode()).hexdigest()[:2], 16) * 4
    w.writeframes(bytes(128 + int(60 * ((i * freq * 2 // 8000) % 2 * 2 - 1)) for i in range(1600)))
    w.close()

# --- ids, styles, colours, dimens
styles = []
for n in sorted(set(used.get("style", {})) - have.get("style", set())):
    low = n.lower()
    if re.search(r"ani|animation|enter", low) and "dialog" not in low.replace("_ani", "") or low.endswith("_anim"):
        styles.append('    <style name="%s" parent="@android:style/Animation">\n'
                      '        <item name="android:windowEnterAnimation">@android:anim/fade_in</item>\n'
                      '        <item name="android:windowExitAnimation">@android:anim/fade_out</item>\n    </style>' % n)
    else:
        styles.append('    <style name="%s" parent="@android:style/Theme.Dialog">\n'
                      '        <item name="android:windowNoTitle">true</item>\n'
                      '        <item name="android:windowBackground">@android:color/transparent</item>\n'
                      '        <item name="android:backgroundDimEnabled">true</item>\n    </style>' % n)
add_values(RES + "/values/styles.xml", styles)

# --- layouts: the views that the code looks up, each of the type that it is cast to
IDUSE = re.compile(r"(?:(\w+)\s*\.\s*)?(findViewById|getView|findView|\$|setText|setImageResource|setImageBitmap"
                   r"|setImageDrawable|setChecked|setProgress|setVisible|addOnClickListener|setTextColor|setTag"
                   r"|setOnClickListener|BindView)\s*\((?:\s*[\w.]+\s*,)?\s*R\.id\.(\w+)")


# android types that can't stand in a layout, and what stands there instead
ABSTRACT = {"ViewGroup": "FrameLayout", "AbsListView": "ListView", "AdapterView": "ListView",
            "CompoundButton": "CheckBox", "AbsSeekBar": "SeekBar", "LayoutInflater": "View", "Window": "View",
            "PopupWindow": "View", "Toast": "View", "ViewParent": "FrameLayout", "ViewStub": "View"}


def view_type(s, vid):
    pats = [r"@BindView\(\s*R\.id\.%s\s*\)\s*(?:(?:public|protected|private|static|final)\s+)*([\w.]+)",
            r"\(\s*([\w.]+)\s*\)\s*[\w.()\s]*?(?:findViewById|getView|findView|\$)\s*\((?:\s*[\w.]+\s*,)?\s*R\.id\.%s\s*\)",
            r"([A-Z][\w.]*)(?:<[^<>;=]*>)?\s+\w+\s*=\s*[\w.()\s]*?(?:findViewById|getView|findView|\$)\s*\((?:\s*[\w.]+\s*,)?\s*R\.id\.%s\s*\)"]
    for pat in pats:
        m = re.search(pat % vid, s)
        if m:
            return m.group(1)
    m = re.search(r"(\w+)\s*=\s*[\w.()\s]*?(?:findViewById|getView|findView|\$)\s*\((?:\s*[\w.]+\s*,)?\s*R\.id\.%s\s*\)" % vid, s)
    if m:
        d = re.search(r"([A-Z][\w.]*)(?:<[^<>;=]*>)?\s+(?:\w+\s*,\s*)*%s\s*[;,=]" % re.escape(m.group(1)), s)
        if d:
            return d.group(1)
    m = re.search(r"(setText|setTextColor|setImageResource|setImageBitmap|setImageDrawable|setChecked|setProgress)"
                  r"\s*\(\s*R\.id\.%s\b" % vid, s)
    if m:
        return {"setText": "TextView", "setTextColor": "TextView", "setChecked": "CheckBox",
                "setProgress": "ProgressBar"}.get(m.group(1), "ImageView")
    return "View"


def xml_tag(s, path, t):
    t = t.split("<")[0]
    if t in ("View", "T", "V") or not t[:1].isupper() and "." not in t:
        return "View"
    if "." in t and t.split(".")[0][:1].islower():
        return t
    head = t.split(".")[0]
    m = re.search(r"^import\s+([\w.]+\.%s)\s*;" % head, s, re.M)
    if m:
        full = m.group(1) + t[len(head):]
    elif head in ANDROID_VIEWS and "." not in t:
        return ABSTRACT.get(t, t)
    elif os.path.exists(os.path.join(os.path.dirname(path), head + ".java")):
        full = path[len(SRC) + 1:-5].replace("/", ".").rsplit(".", 1)[0] + "." + t
    else:
        return "View"
    if "." in t:  # a nested class
        outer = full[:-(len(t) - len(head))]
        return 'view class="%s$%s"' % (outer, t[len(head) + 1:].replace(".", "$"))
    if full.startswith(("android.widget.", "android.view.", "android.webkit.")):
        return ABSTRACT.get(full.rsplit(".", 1)[1], full.rsplit(".", 1)[1])
    return full


layouts = {}  # name -> {id: tag}
screens = {n for s in files.values() for n in re.findall(r"setContentView\(\s*R\.layout\.(\w+)", s)}
roots = {}
for p, s in files.items():
    names = [n for n in dict.fromkeys(re.findall(r"(?<![\w.])R\.layout\.(\w+)", s))]
    if not names:
        continue
    var_layout = {}
    for v, n in re.findall(r"(\w+)\s*=\s*[^;]*?inflate\(\s*(?:\w+\s*,\s*)?R\.layout\.(\w+)", s):
        var_layout[v] = n
    for c, n in re.findall(r"\(\s*([\w.]+)\s*\)\s*[\w.()\s]*?inflate\(\s*(?:\w+\s*,\s*)?R\.layout\.(\w+)", s):
        roots[n] = xml_tag(s, p, c)
    primary = [n for n in names if n not in var_layout.values()] or names
    sources = [(p, s)]
    for cls in re.findall(r"new\s+(\w+)\s*\([^;]*?R\.layout\.\w+", s):  # adapters given a layout
        if cls in by_class:
            q = by_class[cls]
            sources.append((q, files[q]))
    for q, text in sources:
        for v, _, vid in IDUSE.findall(text):
            targets = [var_layout[v]] if q == p and v in var_layout else primary
            for n in targets:
                layouts.setdefault(n, {})
                if vid not in layouts[n] or layouts[n][vid] == "View":
                    layouts[n][vid] = xml_tag(text, q, view_type(text, vid))

for n in sorted(used.get("layout", {})):
    if n in have.get("layout", set()):
        continue
    root = roots.get(n, "LinearLayout")
    if root == "View" or root.startswith("view "):
        root = "LinearLayout"
    body = []
    for vid, tag in sorted(layouts.get(n, {}).items()):
        attrs = 'android:id="@+id/%s" android:layout_width="match_parent" android:layout_height="wrap_content"' % vid
        if tag.endswith(("Button", "TextView", "EditText", "CheckBox", "RadioButton")) or tag == "TextView":
            if re.search(r"btn|button", vid, re.I) or tag.endswith("Button"):
                attrs += ' android:text="%s"' % re.sub(r"(?i)^btn_?|_?btn$|^button_?", "", vid).replace("_", " ")
        if tag.startswith("view "):
            body.append("    <%s %s />" % (tag, attrs))
        else:
            body.append("    <%s %s />" % (tag, attrs))
    orient = ' android:orientation="vertical"' if root == "LinearLayout" else ""
    height = "match_parent" if n in screens or n.startswith(("activity", "fragment")) else "wrap_content"
    write("%s/layout/%s.xml" % (RES, n), XML + '<%s %s\n    android:layout_width="match_parent"\n'
          '    android:layout_height="%s"%s>\n%s\n</%s>\n'
          % (root, ANDROID, height, orient, "\n".join(body), root.split()[0]))
have = defined()
values = []
for n in sorted(set(used.get("id", {})) - have.get("id", set())):
    values.append('    <item type="id" name="%s" />' % n)
add_values(RES + "/values/ids.xml", values)
print("done")
