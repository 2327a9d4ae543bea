#!/usr/bin/env python3
"""Writes slim R classes for the library packages of the unpacked AARs.

Usage: python3 tools/gen_r.py <app R.txt> <out source dir> <unpacked aar dir>
AARs hold no R class, while their bytecode reads e.g. com.google.android.material.R$styleable.
Each library R gets the library's own symbols (its R.txt), with the values of the app's linked
table (aapt's --output-text-symbols); a symbol the app table lacks gets 0 or an empty array.
"""
import os
import re
import sys


def read_table(path):
    table = {}
    for line in open(path):
        parts = line.split(' ', 3)
        if len(parts) == 4:
            kind, typ, name, value = parts
            table[(typ, name)] = (kind, value.strip())
    return table


def main(app_txt, out, aar_dir):
    app = read_table(app_txt)
    packages = {}
    for d in sorted(os.listdir(aar_dir)):
        rtxt, manifest = os.path.join(aar_dir, d, 'R.txt'), os.path.join(aar_dir, d, 'AndroidManifest.xml')
        if not (os.path.isfile(rtxt) and os.path.getsize(rtxt) and os.path.isfile(manifest)):
            continue
        m = re.search(r'package="([^"]+)"', open(manifest, encoding='utf-8').read())
        if not m:
            continue
        symbols = packages.setdefault(m.group(1), {})
        for (typ, name), (kind, _) in read_table(rtxt).items():
            symbols[(typ, name)] = kind
    for pkg, symbols in packages.items():
        path = os.path.join(out, *pkg.split('.'))
        if os.path.exists(os.path.join(path, 'R.java')):
            continue  # the app's own R, written by aapt
        types = {}
        for (typ, name), kind in sorted(symbols.items()):
            _, value = app.get((typ, name), (kind, '{ }' if kind == 'int[]' else '0'))
            if kind == 'int[]':
                types.setdefault(typ, []).append(f'    public static final int[] {name} = {value};')
            else:
                types.setdefault(typ, []).append(f'    public static final int {name} = {value};')
        body = ''.join(f'  public static final class {typ} {{\n' + '\n'.join(lines) + '\n  }\n'
                       for typ, lines in sorted(types.items()))
        os.makedirs(path, exist_ok=True)
        with open(os.path.join(path, 'R.java'), 'w') as f:
            f.write(f'package {pkg};\n\npublic final class R {{\n{body}}}\n')


if __name__ == '__main__':
    main(*sys.argv[1:4])
