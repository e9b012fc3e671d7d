#!/usr/bin/env python3
"""Pins every resource id to the value the committed R.java gives it.
Writes <out>/values/public.xml (the resources present in src/main/res) and
<out>/values/ids.xml (every R.id), for aapt to take beside src/main/res."""
import os, re, sys

out = sys.argv[1]
r = open("src/main/java/com/belvarix/patient/R.java", encoding="utf-8").read()
ids = {}
for block in re.finditer(r"public static final class (\w+) \{(.*?)\n    \}", r, re.S):
    kind, body = block.groups()
    if kind == "styleable":
        continue
    for name, value in re.findall(r"public static final int (\w+)=(0x[0-9a-fA-F]+);", body):
        ids[(kind, name)] = value

present = {}
res = sys.argv[2] if len(sys.argv) > 2 else "src/main/res"
for d in os.listdir(res) if os.path.isdir(res) else []:
    kind = d.split("-")[0]
    for f in os.listdir(os.path.join(res, d)):
        path = os.path.join(res, d, f)
        if kind != "values":
            present[(kind, f.split(".")[0])] = f.split(".")[0]
        if f.endswith(".xml"):
            text = open(path, encoding="utf-8").read()
            for name in re.findall(r'@\+id/(\w+)', text):
                present[("id", name)] = name
            for tag, name in re.findall(r'<(string|color|dimen|style|attr|declare-styleable)\s+name="([\w.]+)"', text):
                present[(tag, name.replace(".", "_"))] = name
            for tag, name in re.findall(r'<item\s+type="(\w+)"\s+name="(\w+)"', text):
                present[(tag, name)] = name

os.makedirs(os.path.join(out, "values"), exist_ok=True)
with open(os.path.join(out, "values", "ids.xml"), "w", encoding="utf-8") as f:
    f.write("<resources>\n")
    for (kind, name) in sorted(ids):
        if kind == "id":
            f.write('\t<item type="id" name="%s"/>\n' % name)
    f.write("</resources>\n")
with open(os.path.join(out, "values", "public.xml"), "w", encoding="utf-8") as f:
    f.write("<resources>\n")
    for (kind, name), value in sorted(ids.items()):
        if kind == "id" or (kind, name) in present:
            f.write('\t<public type="%s" name="%s" id="%s"/>\n' % (kind, present.get((kind, name), name), value))
    f.write("</resources>\n")
