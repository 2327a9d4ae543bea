#!/usr/bin/env python3
"""Resolves the closure of the app's runtime dependencies and writes it, flat, into pom.xml.

Usage: python3 tools/aar_closure.py android-deps.txt pom.xml

Maven's own resolution fails on Google's POMs (material's lacks <type>aar</type>; Gradle's exact
ranges like [2.5.1] break nearest-wins mediation), so this follows the POMs itself, as Gradle does:
compile and runtime scopes, optional dependencies skipped, the highest version wins, iterated to a
fixpoint. Every artifact is then written as a direct dependency with a *:* exclusion (AARs with
<type>aar</type>), between the markers <!-- BEGIN android-closure --> / <!-- END android-closure -->,
and the same list into dependencyManagement between the -managed markers.
"""
import os
import re
import subprocess
import sys
import tempfile
import xml.etree.ElementTree as ET

REPO = os.path.expanduser('~/.m2/repository')
NS = '{http://maven.apache.org/POM/4.0.0}'


def pom_path(g, a, v):
    return os.path.join(REPO, *g.split('.'), a, v, f'{a}-{v}.pom')


def fetch(gavs):
    """Downloads the POMs (and their parents) of gavs that are not in the local repository."""
    missing = [x for x in gavs if not os.path.exists(pom_path(*x))]
    if not missing:
        return
    deps = ''.join(
        f'<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>'
        f'<type>pom</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId>'
        f'</exclusion></exclusions></dependency>' for g, a, v in missing)
    pom = ('<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>'
           '<groupId>tmp</groupId><artifactId>tmp</artifactId><version>1</version>'
           f'<dependencies>{deps}</dependencies></project>')
    with tempfile.TemporaryDirectory() as d:
        with open(os.path.join(d, 'pom.xml'), 'w') as f:
            f.write(pom)
        r = subprocess.run(['mvn', '-q', '-B', 'dependency:resolve'], cwd=d, capture_output=True, text=True)
        if r.returncode != 0:
            for g, a, v in missing:  # one by one, to name the one that fails
                subprocess.run(['mvn', '-q', '-B', 'dependency:get', f'-Dartifact={g}:{a}:{v}:pom',
                                '-Dtransitive=false'], capture_output=True)
    for x in missing:
        if not os.path.exists(pom_path(*x)):
            sys.exit(f'cannot fetch POM of {":".join(x)}')


def text(el, tag):
    c = el.find(NS + tag)
    return c.text.strip() if c is not None and c.text else None


class Pom:
    def __init__(self, g, a, v):
        fetch([(g, a, v)])
        root = ET.parse(pom_path(g, a, v)).getroot()
        self.packaging = text(root, 'packaging') or 'jar'
        self.props = {}
        self.managed = {}
        parent = root.find(NS + 'parent')
        if parent is not None:
            p = Pom(text(parent, 'groupId'), text(parent, 'artifactId'), text(parent, 'version'))
            self.props.update(p.props)
            self.managed.update(p.managed)
        props = root.find(NS + 'properties')
        if props is not None:
            for c in props:
                self.props[c.tag.replace(NS, '')] = (c.text or '').strip()
        self.props.update({'project.version': v, 'project.groupId': g, 'version': v,
                           'pom.version': v, 'project.parent.version': v})
        dm = root.find(NS + 'dependencyManagement/' + NS + 'dependencies')
        for d in (dm if dm is not None else []):
            self.managed[(self.sub(text(d, 'groupId')), self.sub(text(d, 'artifactId')))] = self.sub(text(d, 'version'))
        self.deps = []
        ds = root.find(NS + 'dependencies')
        for d in (ds if ds is not None else []):
            if (text(d, 'scope') or 'compile') not in ('compile', 'runtime'):
                continue
            if (text(d, 'optional') or 'false') == 'true':
                continue
            dg, da = self.sub(text(d, 'groupId')), self.sub(text(d, 'artifactId'))
            dv = self.sub(text(d, 'version')) or self.managed.get((dg, da))
            if dv:
                self.deps.append((dg, da, norm(dv)))

    def sub(self, s):
        if s is None:
            return None
        for _ in range(5):
            s = re.sub(r'\$\{([^}]+)\}', lambda m: self.props.get(m.group(1), m.group(0)), s)
        return s


def norm(v):
    m = re.match(r'^\[([^,\]]+)(,\s*([^\]\)]*))?[\]\)]$', v)
    return m.group(1) if m else v


def key(v):
    return [int(p) if p.isdigit() else -1 for p in re.split(r'[.\-]', v)]


def main(seeds_file, pom_file):
    chosen, forced, dropped, seeds, aars = {}, {}, set(), [], set()
    for line in open(seeds_file):
        line = line.strip()
        if not line or line.startswith('#'):
            continue
        if line.startswith('!'):
            dropped.add(line[1:])
        elif line.startswith('@'):
            aars.add(line[1:])
        elif line.startswith('='):
            g, a, v = line[1:].split(':')
            forced[f'{g}:{a}'] = v
        else:
            seeds.append(tuple(line.split(':')))
    for g, a, v in seeds:
        chosen[f'{g}:{a}'] = forced.get(f'{g}:{a}', v)
    poms = {}
    changed = True
    while changed:
        changed = False
        todo = [(ga.split(':')[0], ga.split(':')[1], v) for ga, v in chosen.items() if (ga, v) not in poms]
        fetch(todo)
        for g, a, v in todo:
            p = Pom(g, a, v)
            poms[(f'{g}:{a}', v)] = p
            for dg, da, dv in p.deps:
                ga = f'{dg}:{da}'
                if ga in dropped:
                    continue
                dv = forced.get(ga, dv)
                if ga not in chosen or (ga not in forced and key(dv) > key(chosen[ga])):
                    chosen[ga] = dv
                    changed = True
    # at the fixpoint every chosen version's POM is read
    edges = {ga: [f'{g}:{a}' for g, a, _ in poms[(ga, v)].deps if f'{g}:{a}' not in dropped]
             for ga, v in chosen.items()}
    # dependents first (reverse post-order of a depth-first walk)
    order, seen = [], set()

    def visit(ga):
        if ga in seen:
            return
        seen.add(ga)
        for d in edges.get(ga, []):
            visit(d)
        order.append(ga)
    for g, a, _ in seeds:
        visit(f'{g}:{a}')
    for ga in sorted(chosen):
        visit(ga)
    order.reverse()
    deps, managed = [], []
    for ga in order:
        g, a = ga.split(':')
        v = chosen[ga]
        t = '\n      <type>aar</type>' if poms[(ga, v)].packaging == 'aar' or ga in aars else ''
        deps.append(f'    <dependency>\n      <groupId>{g}</groupId>\n      <artifactId>{a}</artifactId>\n'
                    f'      <version>{v}</version>{t}\n      <exclusions><exclusion><groupId>*</groupId>'
                    f'<artifactId>*</artifactId></exclusion></exclusions>\n    </dependency>')
        managed.append(f'      <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId>'
                       f'<version>{v}</version>{"<type>aar</type>" if t else ""}</dependency>')
    pom = open(pom_file).read()
    pom = re.sub(r'(<!-- BEGIN android-closure -->\n).*?(\s*<!-- END android-closure -->)',
                 lambda m: m.group(1) + '\n'.join(deps) + m.group(2), pom, flags=re.S)
    pom = re.sub(r'(<!-- BEGIN android-closure-managed -->\n).*?(\s*<!-- END android-closure-managed -->)',
                 lambda m: m.group(1) + '\n'.join(managed) + m.group(2), pom, flags=re.S)
    open(pom_file, 'w').write(pom)
    print(f'{len(order)} artifacts, {sum(1 for d in deps if "<type>aar" in d)} AARs')


if __name__ == '__main__':
    main(sys.argv[1], sys.argv[2])
