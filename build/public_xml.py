#!/usr/bin/env python3
"""Pins every resource present in res/ to the number R.java gives it.

Usage: public_xml.py R.java res-dir out-dir
Writes out-dir/values/public.xml (and ids.xml, declaring R.java's ids), so that
aapt numbers the packaged resources as the first commit's R class does.
"""
import os
import re
import sys
import xml.etree.ElementTree as ET

r_java, res_dir, out_dir = sys.argv[1:4]

numbers = {}  # (type, name) -> hex
kind = None
for line in open(r_java, encoding="utf-8"):
    m = re.match(r"\s*public static final class (\w+)", line)
    if m:
        kind = m.group(1)
        continue
    m = re.match(r"\s*public static final int (\w+)=(0x7f[0-9a-f]{6});", line)
    if m and kind != "styleable":
        numbers[(kind, m.group(1))] = m.group(2)

present = set()  # (type, real name)
for folder in sorted(os.listdir(res_dir)):
    path = os.path.join(res_dir, folder)
    kind = folder.split("-")[0]
    if kind != "values":
        for f in os.listdir(path):
            present.add((kind, f.split(".")[0]))
        continue
    for f in os.listdir(path):
        for el in ET.parse(os.path.join(path, f)).getroot().iter():
            name = el.get("name")
            if name is None or name.startswith("android:"):
                continue
            if el.tag in ("string", "color", "dimen", "style", "attr", "array", "integer", "bool"):
                tag = "array" if el.tag == "array" else el.tag
                present.add((tag, name))
            elif el.tag in ("string-array", "integer-array"):
                present.add(("array", name))
            elif el.tag == "item" and el.get("type"):
                present.add((el.get("type"), name))

ids = sorted(name for (kind, name) in numbers if kind == "id")
entries = [("id", name, numbers[("id", name)]) for name in ids]
for kind, name in sorted(present):
    number = numbers.get((kind, name.replace(".", "_")))
    if number and kind != "id":
        entries.append((kind, name, number))

os.makedirs(os.path.join(out_dir, "values"), exist_ok=True)
with open(os.path.join(out_dir, "values", "ids.xml"), "w", encoding="utf-8") as out:
    out.write("<resources>\n")
    out.writelines('  <item type="id" name="%s"/>\n' % name for name in ids)
    out.write("</resources>\n")
with open(os.path.join(out_dir, "values", "public.xml"), "w", encoding="utf-8") as out:
    out.write("<resources>\n")
    out.writelines('  <public type="%s" name="%s" id="%s"/>\n' % e for e in entries)
    out.write("</resources>\n")
