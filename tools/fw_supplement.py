#!/usr/bin/env python3
"""Builds an apk of the framework resources that Debian's framework-res.apk (API 29) lacks.

Usage: python3 tools/fw_supplement.py <android-all.jar> <framework-res.apk> <out dir>
aapt can't read android-all's resources.arsc, but the jar holds android.R's public ids. Each name
missing from framework-res gets a <public> entry with its real id and a dummy definition, so the
libraries' -v31 resources (android:lStar, @android:color/system_*) link against the ids that
Robolectric's SDK 35 resolves.
"""
import os
import re
import subprocess
import sys

TYPES = ['attr', 'color', 'dimen', 'string', 'id', 'integer', 'bool', 'drawable']
DUMMY = {
    'attr': '<attr name="{n}" format="reference|color|float|integer|boolean|string|dimension|fraction"/>',
    'color': '<color name="{n}">#000000</color>',
    'dimen': '<dimen name="{n}">0dp</dimen>',
    'string': '<string name="{n}">{n}</string>',
    'id': '<item type="id" name="{n}"/>',
    'integer': '<integer name="{n}">0</integer>',
    'bool': '<bool name="{n}">false</bool>',
    'drawable': '<drawable name="{n}">#00000000</drawable>',
}


def main(jar, fw, out):
    known = set(re.findall(r'android:(\w+/\w+):', subprocess.run(
        ['aapt', 'dump', 'resources', fw], capture_output=True, text=True).stdout))
    public, defs = [], []
    for t in TYPES:
        javap = subprocess.run(['javap', '-constants', '-cp', jar, f'android.R${t}'],
                               capture_output=True, text=True).stdout
        for name, value in re.findall(r'public static final int (\w+) = (-?\d+);', javap):
            if f'{t}/{name}' in known:
                continue
            public.append(f'  <public type="{t}" name="{name}" id="0x{int(value) & 0xffffffff:08x}"/>')
            defs.append('  ' + DUMMY[t].format(n=name))
    os.makedirs(os.path.join(out, 'res', 'values'), exist_ok=True)
    with open(os.path.join(out, 'res', 'values', 'public.xml'), 'w') as f:
        f.write('<resources>\n' + '\n'.join(public) + '\n</resources>\n')
    with open(os.path.join(out, 'res', 'values', 'defs.xml'), 'w') as f:
        f.write('<resources>\n' + '\n'.join(defs) + '\n</resources>\n')
    with open(os.path.join(out, 'AndroidManifest.xml'), 'w') as f:
        f.write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
    subprocess.run(['aapt', 'package', '-f', '-x', '-M', os.path.join(out, 'AndroidManifest.xml'),
                    '-S', os.path.join(out, 'res'), '-F', os.path.join(out, 'fw-supplement.apk')],
                   check=True, capture_output=True)
    print(f'framework supplement: {len(public)} resources')


if __name__ == '__main__':
    main(*sys.argv[1:4])
