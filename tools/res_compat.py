#!/usr/bin/env python3
"""Rewrites aapt2-only resource syntax, in place, into the form Debian's aapt v1 reads.

Usage: python3 tools/res_compat.py <res dir> [<res dir> ...]   (run on copies, never on src/)
- <id name="x"/> (and <id name="x">...</id>)      -> <item type="id" name="x"/>
- <macro name="m">text</macro> + @macro/m         -> the text, tags dropped
- <attr name="android:x" format=".."/>            -> format dropped; repeats in one styleable dropped
- <dimen name="x">30%</dimen>                     -> <item name="x" type="dimen">30%</item>
- <overlayable>...</overlayable>                  -> removed
- "@id/x" in layouts and other non-values XML     -> "@+id/x" (aapt v1 has no forward references)
"""
import os
import re
import sys


def fix_values(s, macros):
    s = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
    s = re.sub(r'<id\s+name="([^"]+)"\s*>[^<]*</id>', r'<item type="id" name="\1"/>', s)
    s = re.sub(r'<macro\s+name="[^"]+"\s*>.*?</macro>', '', s, flags=re.S)
    s = re.sub(r'<overlayable\b.*?</overlayable>', '', s, flags=re.S)
    s = re.sub(r'<dimen\s+name="([^"]+)"\s*>([^<]*%)</dimen>', r'<item name="\1" type="dimen">\2</item>', s)
    s = re.sub(r'(<attr\s+name="android:[^"]+")\s+format="[^"]*"', r'\1', s)
    s = re.sub(r'(<attr\s+)format="[^"]*"\s+(name="android:[^"]+")', r'\1\2', s)

    def dedupe(m):
        seen, out = set(), []
        for line in m.group(0).split('\n'):
            a = re.search(r'<attr\s+name="([^"]+)"\s*/>', line)
            if a:
                if a.group(1) in seen:
                    continue
                seen.add(a.group(1))
            out.append(line)
        return '\n'.join(out)
    s = re.sub(r'<declare-styleable\b.*?</declare-styleable>', dedupe, s, flags=re.S)
    return apply_macros(s, macros)


def apply_macros(s, macros):
    for name, value in macros.items():
        s = s.replace(f'@macro/{name}', value)
    return s


def main(dirs):
    macros = {}
    for d in dirs:
        for root, _, files in os.walk(d):
            for f in files:
                if f.endswith('.xml') and os.path.basename(root).startswith('values'):
                    for m in re.finditer(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>', open(os.path.join(root, f), encoding='utf-8').read(), re.S):
                        macros[m.group(1)] = m.group(2).strip()
    for d in dirs:
        for root, _, files in os.walk(d):
            values = os.path.basename(root).startswith('values')
            for f in files:
                if not f.endswith('.xml'):
                    continue
                p = os.path.join(root, f)
                s = open(p, encoding='utf-8').read()
                t = fix_values(s, macros) if values else apply_macros(s.replace('"@id/', '"@+id/'), macros)
                if t != s:
                    open(p, 'w', encoding='utf-8').write(t)


if __name__ == '__main__':
    main(sys.argv[1:])
