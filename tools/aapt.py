#!/usr/bin/env python3
"""Packages src/main/res with Debian's aapt, each resource pinned to the id the R.java files give it.

Usage: aapt.py <project dir> <build dir>
- copies src/main/res to <build>/res and writes values/public.xml there: a <public> line for every
  resource that ships and that R.java names (ids that only a layout's @+id/ defines are declared too);
- runs aapt into <build>/resources.ap_ and checks every pinned id in the package against R.java;
- writes <build>/robolectric-config/com/android/tools/test_config.properties for Robolectric.
"""
import os, re, shutil, subprocess, sys
import xml.etree.ElementTree as ET

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
R_FILE = "src/main/java/com/sohu/focus/houseadvisor/R.java"
FILE_TYPES = {"anim", "animator", "color", "drawable", "layout", "menu", "mipmap", "raw", "xml"}
VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "style": "style", "bool": "bool",
              "integer": "integer", "array": "array", "string-array": "array", "integer-array": "array",
              "plurals": "plurals", "attr": "attr", "drawable": "drawable"}


def r_ids(project):
    ids, kind = {}, None
    for line in open(os.path.join(project, R_FILE), encoding="utf-8"):
        m = re.match(r"\s*public static final class (\w+)", line)
        if m:
            kind = m.group(1)
            continue
        m = re.match(r"\s*public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+);", line)
        if m and kind != "styleable":
            ids[(kind, m.group(1))] = m.group(2).lower()
    return ids


def shipped(res):
    found, layout_ids, value_ids = set(), set(), set()
    for folder in sorted(os.listdir(res)):
        kind = folder.split("-")[0]
        path = os.path.join(res, folder)
        for name in sorted(os.listdir(path)):
            full = os.path.join(path, name)
            if kind in FILE_TYPES:
                found.add((kind, name.split(".")[0]))
                if name.endswith(".xml"):
                    layout_ids.update(re.findall(r"@\+id/(\w+)", open(full, encoding="utf-8").read()))
            elif kind == "values" and name.endswith(".xml") and name != "public.xml":
                for el in ET.parse(full).getroot():
                    tag, rname = el.tag, el.get("name", "")
                    if tag == "item" and el.get("type"):
                        found.add((el.get("type"), rname))
                        if el.get("type") == "id":
                            value_ids.add(rname)
                    elif tag == "declare-styleable":
                        found.update(("attr", a.get("name")) for a in el if a.get("name") and ":" not in a.get("name"))
                    elif tag in VALUE_TAGS:
                        found.add((VALUE_TAGS[tag], rname.replace(".", "_")))
    return found, layout_ids - value_ids


def main(project, build):
    ids = r_ids(project)
    res = os.path.join(build, "res")
    shutil.rmtree(res, ignore_errors=True)
    shutil.copytree(os.path.join(project, "src/main/res"), res)
    found, only_layout_ids = shipped(res)
    found |= {("id", i) for i in only_layout_ids}
    pinned = sorted((k, n) for k, n in found if (k, n) in ids)
    with open(os.path.join(res, "values", "public.xml"), "w", encoding="utf-8") as out:
        out.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n")
        for i in sorted(only_layout_ids):
            out.write(f'    <item type="id" name="{i}"/>\n')
        for kind, name in pinned:
            out.write(f'    <public type="{kind}" name="{name}" id="{ids[(kind, name)]}"/>\n')
        out.write("</resources>\n")
    manifest = os.path.join(project, "src/main/AndroidManifest.xml")
    apk = os.path.join(build, "resources.ap_")
    subprocess.run(["aapt", "package", "-f", "-M", manifest, "-S", res, "-I", FRAMEWORK, "-F", apk], check=True)
    dump = subprocess.run(["aapt", "dump", "resources", apk], capture_output=True, text=True, check=True).stdout
    got = {(k, n): i.lower() for i, k, n in re.findall(r"spec resource (0x[0-9a-fA-F]+) [\w.]+:(\w+)/(\w+)", dump)}
    wrong = [f"{k}/{n}: {got.get((k, n))} != {ids[(k, n)]}" for k, n in pinned if got.get((k, n)) != ids[(k, n)]]
    if wrong:
        sys.exit("aapt gave ids other than R.java's:\n" + "\n".join(wrong))
    conf = os.path.join(build, "robolectric-config", "com", "android", "tools")
    os.makedirs(conf, exist_ok=True)
    with open(os.path.join(conf, "test_config.properties"), "w", encoding="utf-8") as out:
        out.write(f"android_resource_apk={os.path.abspath(apk)}\n")
        out.write(f"android_merged_manifest={os.path.abspath(manifest)}\n")
    print(f"aapt: {len(pinned)} resources pinned to R.java's ids")


if __name__ == "__main__":
    main(sys.argv[1], sys.argv[2])
