#!/usr/bin/env python3
"""Mirrors src/main/java and stubs/java into <builddir>/main-src as hard links, leaving out every file on
build/pending-sources.txt (the files that do not compile yet; the list only shrinks).
Usage: sources.py <basedir> <builddir>"""
import os, shutil, sys

base, build = sys.argv[1:3]
pending = set()
listing = os.path.join(base, 'build', 'pending-sources.txt')
if os.path.exists(listing):
    pending = {l.strip() for l in open(listing, encoding='utf-8') if l.strip() and not l.startswith('#')}
out = os.path.join(build, 'main-src')
shutil.rmtree(out, ignore_errors=True)
n = 0
for root in ('src/main/java', 'stubs/java'):
    top = os.path.join(base, root)
    for d, _, files in os.walk(top):
        for f in files:
            p = os.path.join(d, f)
            rel = os.path.relpath(p, base)
            if rel in pending or not f.endswith(('.kt', '.java')):
                continue
            q = os.path.join(out, os.path.relpath(p, top))
            os.makedirs(os.path.dirname(q), exist_ok=True)
            os.link(p, q)
            n += 1
print(f'{n} source files to compile, {len(pending)} pending')
