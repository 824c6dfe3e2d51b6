#!/usr/bin/env python3
"""Extract AARs, then generate R.java (+ library R classes) and the resources .ap_ with Debian's aapt v1.
Usage: aapt_prep.py <basedir> <builddir> <framework-res.apk> <min-sdk> <target-sdk>
       aapt_prep.py --extract-classes <dir with .aar files> <classes dir>
Library res folders are copied to <builddir>/aar-res and made digestible for aapt v1 against an
API-29 framework: folders qualified -v30 and above are dropped, and references to framework attrs
that framework-res.apk lacks (android:lStar, ...) are removed or replaced by shims."""
import os, re, sys, shutil, subprocess, glob, zipfile, io

def extract_classes(aar_dir, classes_dir):
    """Every classes.jar and libs/*.jar inside each AAR, unpacked into classes_dir (first one wins)."""
    n = 0
    for aar in sorted(glob.glob(os.path.join(aar_dir, '*.aar'))):
        with zipfile.ZipFile(aar) as z:
            for inner in [i for i in z.namelist() if i == 'classes.jar' or (i.startswith('libs/') and i.endswith('.jar'))]:
                with zipfile.ZipFile(io.BytesIO(z.read(inner))) as j:
                    for e in j.infolist():
                        if e.is_dir() or e.filename == 'META-INF/MANIFEST.MF': continue
                        out = os.path.join(classes_dir, e.filename)
                        if os.path.exists(out): continue
                        os.makedirs(os.path.dirname(out), exist_ok=True)
                        with open(out, 'wb') as f: f.write(j.read(e))
        n += 1
    print(f'extracted classes of {n} AARs into {classes_dir}')

if sys.argv[1] == '--extract-classes':
    extract_classes(sys.argv[2], sys.argv[3]); sys.exit(0)

base, build, fw, minsdk, tsdk = sys.argv[1:6]
manifest = os.path.join(base, 'src/main/AndroidManifest.xml')
app_pkg = re.search(r'package="([^"]+)"', open(manifest).read()).group(1)
# unpack the AARs' res/, manifest and R.txt, one folder each
shutil.rmtree(os.path.join(build, 'aar'), ignore_errors=True)
for aar in sorted(glob.glob(os.path.join(build, 'aars', '*.aar'))):
    d = os.path.join(build, 'aar', os.path.basename(aar)[:-4])
    with zipfile.ZipFile(aar) as z:
        for i in z.namelist():
            if i in ('AndroidManifest.xml', 'R.txt') or (i.startswith('res/') and not i.endswith('/')):
                z.extract(i, d)
FW_API = 29
aars = sorted(d for d in glob.glob(os.path.join(build, 'aar', '*')) if os.path.isdir(d))

def fw_attrs():
    cache = os.path.join(build, 'framework-attrs.txt')
    if not os.path.exists(cache):
        out = subprocess.run(['aapt', 'dump', 'resources', fw], capture_output=True, text=True).stdout
        names = sorted(set(re.findall(r'spec resource 0x01010[0-9a-f]{3} android:attr/(\w+)', out)))
        open(cache, 'w').write('\n'.join(names))
    return set(open(cache).read().split())
FW = fw_attrs()

vq = re.compile(r'-v(\d+)(?:$|-)')
shims = set()
MACROS = {}
def collect_macros(text):
    for m in re.finditer(r'<macro\s+name="([^"]+)"\s*>([^<]*)</macro>', text):
        MACROS[m.group(1)] = m.group(2).strip()

def dedupe_styleable(m):
    seen, out = set(), []
    for part in re.split(r'(<attr\s+name="[^"]+"[^>]*/>)', m.group(0)):
        k = re.match(r'<attr\s+name="([^"]+)"', part)
        if k and part.endswith('/>'):
            if k.group(1) in seen: continue
            seen.add(k.group(1))
        out.append(part)
    return ''.join(out)

def fix_xml(text):
    # aapt2-only syntax that aapt v1 rejects
    text = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<macro\s+name="[^"]+"\s*>[^<]*</macro>', '', text)
    for _ in range(3):  # macros may refer to macros
        text = re.sub(r'@macro/([\w.]+)', lambda m: MACROS.get(m.group(1), m.group(0)), text)
    # fraction-valued <dimen>: aapt v1 takes it only as <item type="dimen">
    text = re.sub(r'<dimen\s+name="([^"]+)"\s*>([^<]*%p?)</dimen>', r'<item name="\1" type="dimen">\2</item>', text)
    # a framework attr re-declared with a format (aapt v1: "already defined"): keep it as a plain reference
    text = re.sub(r'<attr\s+format="[^"]*"\s+name="(android:\w+)"\s*/>', r'<attr name="\1"/>', text)
    text = re.sub(r'<attr\s+name="(android:\w+)"\s+format="[^"]*"\s*/>', r'<attr name="\1"/>', text)
    text = re.sub(r'<declare-styleable\b.*?</declare-styleable>', dedupe_styleable, text, flags=re.S)
    def attr_decl(m):          # <attr name="android:X"/> inside declare-styleable
        n = m.group(1)
        if n in FW: return m.group(0)
        shims.add(n); return f'<attr name="android_{n}"/>'
    text = re.sub(r'<attr\s+name="android:(\w+)"\s*/>', attr_decl, text)
    text = re.sub(r'<attr\s+name="android:(\w+)"\s*>\s*</attr>', attr_decl, text)
    # <item name="android:X">..</item> in styles
    text = re.sub(r'<item\s+name="android:(\w+)"[^>]*>[^<]*</item>', lambda m: m.group(0) if m.group(1) in FW else '', text)
    # android:X="..." attributes in layouts, drawables, colors
    text = re.sub(r'\s+android:(\w+)\s*=\s*"[^"]*"', lambda m: m.group(0) if m.group(1) in FW else '', text)
    return text

for f in glob.glob(os.path.join(build, 'aar', '*', 'res', 'values*', '*.xml')):
    collect_macros(open(f, encoding='utf-8').read())

res_dirs, pkgs = [], []
out_root = os.path.join(build, 'aar-res')
shutil.rmtree(out_root, ignore_errors=True)
for d in aars:
    man = os.path.join(d, 'AndroidManifest.xml')
    pkg = re.search(r'package="([^"]+)"', open(man).read()).group(1) if os.path.exists(man) else None
    rtxt = os.path.join(d, 'R.txt')
    src = os.path.join(d, 'res')
    if pkg and os.path.exists(rtxt) and os.path.getsize(rtxt) > 0:
        pkgs.append(pkg)
    if not os.path.isdir(src) or not os.listdir(src): continue
    dst = os.path.join(out_root, os.path.basename(d))
    for sub in os.listdir(src):
        m = vq.search(sub)
        if m and int(m.group(1)) > FW_API: continue
        for f in os.listdir(os.path.join(src, sub)):
            p = os.path.join(src, sub, f)
            q = os.path.join(dst, sub, f)
            os.makedirs(os.path.dirname(q), exist_ok=True)
            if f.endswith('.xml'):
                t = fix_xml(open(p, encoding='utf-8').read())
                if not sub.startswith('values'):   # aapt v1 wants ids declared before use
                    t = t.replace('"@id/', '"@+id/')
                open(q, 'w', encoding='utf-8').write(t)
            else:
                shutil.copyfile(p, q)
    res_dirs.append(dst)

shim_dir = os.path.join(build, 'shim-res')
os.makedirs(os.path.join(shim_dir, 'values'), exist_ok=True)
open(os.path.join(shim_dir, 'values', 'shim_attrs.xml'), 'w').write(
    '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' +
    ''.join(f'  <attr name="android_{n}" format="reference|string|integer|boolean|color|float|dimension|fraction|enum|flags"/>\n' for n in sorted(shims)) +
    '</resources>\n')

gen = os.path.join(build, 'generated-sources', 'r')
shutil.rmtree(gen, ignore_errors=True); os.makedirs(gen)
# packages whose R class the sources hold keep that class (its ids are pinned by res/values/public.xml)
own_r = {p for p in pkgs if os.path.exists(os.path.join(base, 'src/main/java', *p.split('.'), 'R.java'))}
pkgs = sorted(set(pkgs) - {app_pkg} - own_r)
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
       '--min-sdk-version', minsdk, '--target-sdk-version', tsdk,
       '-M', manifest, '-I', fw, '-J', gen, '-F', os.path.join(build, 'resources.ap_')]
# -S order = overlay priority: the app's res first, then the shims, then the libraries
for r in [os.path.join(base, 'src/main/res'), shim_dir] + res_dirs:
    if os.path.isdir(r): cmd += ['-S', r]
if os.path.isdir(os.path.join(base, 'src/main/assets')): cmd += ['-A', os.path.join(base, 'src/main/assets')]
open(os.path.join(build, 'aapt-cmd.txt'), 'w').write(' '.join(cmd))
print(f'aapt: {len(res_dirs)} library res folders, {len(pkgs)} library R packages, {len(shims)} shim attrs: {sorted(shims)}')
r = subprocess.run(cmd)
if r.returncode: sys.exit(r.returncode)
# attr ids as the held R classes name them (0x7f04....): see attr_type.py
subprocess.run([sys.executable, os.path.join(os.path.dirname(os.path.abspath(__file__)), 'attr_type.py'),
                os.path.join(build, 'resources.ap_'), os.path.join(gen, *app_pkg.split('.'), 'R.java')], check=True)

# Library R classes: instead of aapt's --extra-packages (one full copy of R per library: ~3 MB of
# source each), thin subclasses of the app's R. Static fields are inherited, so both library
# bytecode (getstatic androidx/appcompat/R$attr.x) and source (androidx.appcompat.R.attr.x) resolve.
app_r = os.path.join(gen, *app_pkg.split('.'), 'R.java')
src = open(app_r).read()
kinds = re.findall(r'public static final class (\w+) \{', src)
open(app_r, 'w').write(src.replace('public static final class ', 'public static class '))
for p in pkgs:
    d = os.path.join(gen, *p.split('.'))
    os.makedirs(d, exist_ok=True)
    body = ''.join(f'    public static class {k} extends {app_pkg}.R.{k} {{ }}\n' for k in kinds)
    open(os.path.join(d, 'R.java'), 'w').write(f'package {p};\n\npublic final class R {{\n    private R() {{ }}\n{body}}}\n')
