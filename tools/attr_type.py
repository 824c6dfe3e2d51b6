#!/usr/bin/env python3
"""Moves the attr type of the app package to type id 0x04 after aapt v1 has built the resources.
Usage: attr_type.py <resources.ap_> <R.java>

aapt v1 insists that attr be the first type (0x7f01....), while the R classes the sources hold
(androidx/cardview/R.java, jp/co/zennedor/lyrimokit/R.java, app/di/ResourceIds.java) name attrs as
0x7f04.... res/values/public.xml therefore pins those attrs at 0x7f01<entry>; this script swaps type
ids 0x01 and 0x04 everywhere they occur: the type string pool, the typeSpec/type chunks, every
reference and attribute value, bag keys and parents in resources.arsc, the resource maps and typed
values of the compiled XML files, and the constants of R.java. Order among attrs is kept, so bags,
styleables and XML attributes stay sorted."""
import re, struct, sys, zipfile

A, B = 0x01, 0x04
REF_TYPES = (0x01, 0x02, 0x07, 0x08)   # reference, attribute, dynamic reference, dynamic attribute


def swap_id(v):
    if v >> 24 == 0x7f and (v >> 16) & 0xff in (A, B):
        t = (v >> 16) & 0xff
        return (v & 0xff00ffff) | ((B if t == A else A) << 16)
    return v


def fix_u32(buf, off):
    v = struct.unpack_from('<I', buf, off)[0]
    w = swap_id(v)
    if w != v:
        struct.pack_into('<I', buf, off, w)


def fix_value(buf, off):   # Res_value: size u16, res0 u8, dataType u8, data u32
    if buf[off + 3] in REF_TYPES:
        fix_u32(buf, off + 4)


def fix_table(buf):
    typ, hsize, size = struct.unpack_from('<HHI', buf, 0)
    assert typ == 0x0002
    off = hsize
    while off < size:
        ctype, chs, csize = struct.unpack_from('<HHI', buf, off)
        if ctype == 0x0200:
            fix_package(buf, off, chs, csize)
        off += csize


def fix_package(buf, pkg, hsize, size):
    if struct.unpack_from('<I', buf, pkg + 8)[0] != 0x7f:
        return
    type_strings = pkg + struct.unpack_from('<I', buf, pkg + 8 + 4 + 256)[0]
    # swap the names of types A and B in the type string pool (their offsets in its index)
    shs = struct.unpack_from('<H', buf, type_strings + 2)[0]
    ia, ib = type_strings + shs + 4 * (A - 1), type_strings + shs + 4 * (B - 1)
    va, vb = struct.unpack_from('<I', buf, ia)[0], struct.unpack_from('<I', buf, ib)[0]
    struct.pack_into('<I', buf, ia, vb)
    struct.pack_into('<I', buf, ib, va)
    off = pkg + hsize
    while off < pkg + size:
        ctype, chs, csize = struct.unpack_from('<HHI', buf, off)
        if ctype in (0x0201, 0x0202) and buf[off + 8] in (A, B):
            buf[off + 8] = B if buf[off + 8] == A else A
        if ctype == 0x0201:
            fix_type(buf, off, chs)
        off += csize


def fix_type(buf, off, hsize):
    count, entries_start = struct.unpack_from('<II', buf, off + 12)
    flags = buf[off + 9]
    assert flags == 0, 'sparse or 16-bit offsets are not made by aapt v1'
    for i in range(count):
        eo = struct.unpack_from('<I', buf, off + hsize + 4 * i)[0]
        if eo == 0xffffffff:
            continue
        e = off + entries_start + eo
        esize, eflags = struct.unpack_from('<HH', buf, e)
        if eflags & 0x0001:   # map entry: parent, count, then (name, Res_value) pairs
            fix_u32(buf, e + 8)
            n = struct.unpack_from('<I', buf, e + 12)[0]
            m = e + esize
            for _ in range(n):
                fix_u32(buf, m)
                fix_value(buf, m + 4)
                m += 12
        else:
            fix_value(buf, e + esize)


def fix_xml(buf):
    typ, hsize, size = struct.unpack_from('<HHI', buf, 0)
    if typ != 0x0003:
        return False
    off = hsize
    while off < size:
        ctype, chs, csize = struct.unpack_from('<HHI', buf, off)
        if ctype == 0x0180:      # resource map
            for p in range(off + chs, off + csize, 4):
                fix_u32(buf, p)
        elif ctype == 0x0102:    # start element
            ext = off + chs
            astart, asize, acount = struct.unpack_from('<HHH', buf, ext + 8)
            for i in range(acount):
                fix_value(buf, ext + astart + i * asize + 12)
        elif ctype == 0x0104:    # CDATA
            fix_value(buf, off + chs + 4)
        off += csize
    return True


def main(apk, rjava):
    with zipfile.ZipFile(apk) as z:
        items = [(i, z.read(i.filename)) for i in z.infolist()]
    with zipfile.ZipFile(apk + '.tmp', 'w') as out:
        for info, data in items:
            if info.filename == 'resources.arsc':
                b = bytearray(data); fix_table(b); data = bytes(b)
            elif info.filename.endswith('.xml'):
                b = bytearray(data)
                if fix_xml(b):
                    data = bytes(b)
            out.writestr(info, data)
    import os
    os.replace(apk + '.tmp', apk)
    src = open(rjava).read()
    tag = {A: B, B: A}
    src = re.sub(r'0x7f0([14])([0-9a-f]{4})', lambda m: f'0x7f0{tag[int(m.group(1))]:x}{m.group(2)}', src)
    open(rjava, 'w').write(src)


if __name__ == '__main__':
    main(*sys.argv[1:3])
