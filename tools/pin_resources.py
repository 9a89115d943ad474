#!/usr/bin/env python3
"""Pins the app's resources to the values of R.java: writes res/values/public.xml for every
resource of R that the resource folders hold (aapt refuses a public entry whose resource does
not exist), and res/values/ids.xml with every id of R. Run it after adding or removing a resource:
    python3 tools/pin_resources.py [extra res folder ...]
"""
import glob, os, re, sys, zipfile, xml.etree.ElementTree as ET

top = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
res = os.path.join(top, "src/main/res")
rjava = os.path.join(top, "src/main/java/com/privenor/niceplay/uhd/R.java")
ptr = os.path.expanduser("~/.m2/repository/com/github/chrisbanes/pulltorefresh/library/2.1.1/library-2.1.1.apklib")
folders = [res] + [f for f in sys.argv[1:] if os.path.isdir(f)]

values, cls = {}, None
for line in open(rjava, encoding="utf-8"):
    m = re.search(r"static final class (\w+)", line)
    if m:
        cls = m.group(1)
        continue
    m = re.search(r"int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)", line)
    if m and cls:
        values[(cls, m.group(1))] = int(m.group(2), 0)

VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "array": "array",
              "string-array": "array", "integer-array": "array", "style": "style", "attr": "attr",
              "integer": "integer", "bool": "bool", "drawable": "drawable", "plurals": "plurals"}
present = set()
for folder in folders:
    for sub in os.listdir(folder):
        kind = sub.split("-")[0]
        path = os.path.join(folder, sub)
        if kind != "values":
            for f in os.listdir(path):
                present.add((kind, f.split(".")[0]))
            continue
        for f in glob.glob(os.path.join(path, "*.xml")):
            if os.path.basename(f) in ("public.xml", "ids.xml"):
                continue
            for el in ET.parse(f).getroot().iter():
                name = el.get("name")
                if not name:
                    continue
                if el.tag == "item" and el.get("type"):
                    present.add((el.get("type"), name))
                elif el.tag in VALUE_TAGS:
                    present.add((VALUE_TAGS[el.tag], name.replace(".", "_")))

# the pull-to-refresh library's resources, read from its apklib
with zipfile.ZipFile(ptr) as z:
    for entry in z.namelist():
        parts = entry.split("/")
        if len(parts) != 3 or parts[0] != "res" or not parts[2]:
            continue
        if parts[1].startswith("values"):
            for el in ET.fromstring(z.read(entry)).iter():
                if el.get("name") and el.tag in VALUE_TAGS:
                    present.add((VALUE_TAGS[el.tag], el.get("name")))
        else:
            present.add((parts[1].split("-")[0], parts[2].split(".")[0]))

def write(path, lines):
    with open(path, "w", encoding="utf-8") as out:
        out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        out.writelines(lines)
        out.write("</resources>\n")

os.makedirs(os.path.join(res, "values"), exist_ok=True)
pins = sorted((v, t, n) for (t, n), v in values.items() if t == "id" or (t, n) in present)
write(os.path.join(res, "values/public.xml"),
      ['    <public type="%s" name="%s" id="0x%08x" />\n' % (t, n, v) for v, t, n in pins])
write(os.path.join(res, "values/ids.xml"),
      ['    <item type="id" name="%s" />\n' % n for (t, n) in sorted(values) if t == "id"])
missing = sorted((t, n) for (t, n) in present if (t, n) not in values and t != "id")
if missing:
    print("resources that R.java lacks (give each the next free value of its type):")
    for t, n in missing:
        print("  %s/%s" % (t, n))
print("%d resources pinned" % len(pins))
