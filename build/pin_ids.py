#!/usr/bin/env python3
"""Pins every resource that res/ ships to the id the committed R class gives it.

Usage: pin_ids.py R.java RES_DIR OUT_DIR R_OUT_DIR
Writes OUT_DIR/values/public.xml (and ids.xml for the ids that layouts name with @+id but no
values file declares), for aapt to read as an overlay; makes R_OUT_DIR, where aapt writes R.java.
"""
import os
import re
import sys
import xml.etree.ElementTree as ET

r_java, res_dir, out_dir, r_out = sys.argv[1:5]

ids = {}
kind = None
for line in open(r_java, encoding="utf-8"):
    m = re.match(r"\s*public static final class (\w+)", line)
    if m:
        kind = m.group(1)
        continue
    m = re.match(r"\s*public static final int (\w+)=(0x[0-9a-fA-F]+);", line)
    if m and kind != "styleable":
        ids[(kind, m.group(1))] = m.group(2)

VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "integer": "integer",
              "bool": "bool", "array": "array", "string-array": "array", "integer-array": "array",
              "style": "style", "attr": "attr", "plurals": "plurals"}
shipped, declared_ids, layout_ids = set(), set(), set()
for folder in sorted(os.listdir(res_dir)):
    rtype = folder.split("-")[0]
    for name in sorted(os.listdir(os.path.join(res_dir, folder))):
        path = os.path.join(res_dir, folder, name)
        if rtype == "values":
            for el in ET.parse(path).getroot():
                if el.tag == "declare-styleable":
                    shipped.update(("attr", a.get("name")) for a in el.iter("attr"))
                elif el.tag == "item":
                    shipped.add((el.get("type"), el.get("name")))
                    if el.get("type") == "id":
                        declared_ids.add(el.get("name"))
                elif el.tag in VALUE_TAGS:
                    shipped.add((VALUE_TAGS[el.tag], el.get("name")))
            continue
        shipped.add((rtype, name.split(".")[0]))
        if name.endswith(".xml"):
            layout_ids.update(re.findall(r"@\+id/(\w+)", open(path, encoding="utf-8").read()))

os.makedirs(os.path.join(out_dir, "values"), exist_ok=True)
os.makedirs(r_out, exist_ok=True)
new_ids = sorted(layout_ids - declared_ids)
shipped.update(("id", n) for n in new_ids)
with open(os.path.join(out_dir, "values", "ids.xml"), "w", encoding="utf-8") as f:
    f.write("<resources>\n")
    for n in new_ids:
        f.write('\t<item type="id" name="%s"/>\n' % n)
    f.write("</resources>\n")
with open(os.path.join(out_dir, "values", "public.xml"), "w", encoding="utf-8") as f:
    f.write("<resources>\n")
    for key in sorted(shipped):
        if key in ids:
            f.write('\t<public type="%s" name="%s" id="%s"/>\n' % (key[0], key[1], ids[key]))
        else:
            print("pin_ids.py: %s/%s has no id in %s" % (key[0], key[1], r_java), file=sys.stderr)
    f.write("</resources>\n")
