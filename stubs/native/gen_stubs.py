#!/usr/bin/env python3
"""Writes natives.c: one JNI function per `native` method declared under src/main/java, each
returning a neutral value (0, false, null), except those that another C file here defines.
Run from the checkout: python3 stubs/native/gen_stubs.py"""
import os, re, sys

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', '..')
SRC = os.path.join(ROOT, 'src', 'main', 'java')
OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'natives.c')

PRIM = {'void': 'V', 'boolean': 'Z', 'byte': 'B', 'char': 'C', 'short': 'S', 'int': 'I',
        'long': 'J', 'float': 'F', 'double': 'D'}
CTYPE = {'void': 'void', 'boolean': 'jboolean', 'byte': 'jbyte', 'char': 'jchar', 'short': 'jshort',
         'int': 'jint', 'long': 'jlong', 'float': 'jfloat', 'double': 'jdouble'}
JAVA_LANG = {'String', 'Object', 'Class', 'Integer', 'Long', 'Boolean', 'Byte', 'Short', 'Character',
             'Float', 'Double', 'Number', 'Throwable', 'Exception', 'Runnable', 'CharSequence'}


def strip(text):
    # comments and string/char literals out, keeping line structure
    text = re.sub(r'/\*.*?\*/', lambda m: re.sub(r'[^\n]', ' ', m.group(0)), text, flags=re.S)
    text = re.sub(r'//[^\n]*', '', text)
    text = re.sub(r'"(\\.|[^"\\\n])*"', '""', text)
    text = re.sub(r"'(\\.|[^'\\\n])+'", "' '", text)
    return text


def mangle(s):
    out = []
    for ch in s:
        if ch == '/':
            out.append('_')
        elif ch == '_':
            out.append('_1')
        elif ch == ';':
            out.append('_2')
        elif ch == '[':
            out.append('_3')
        elif ch == '$':
            out.append('_00024')
        elif ch.isascii() and ch.isalnum():
            out.append(ch)
        else:
            out.append('_0%04x' % ord(ch))
    return ''.join(out)


def descriptor(t, pkg, imports, nested):
    t = re.sub(r'<.*>', '', t).strip()
    t = re.sub(r'\bfinal\b', '', t).strip()
    dims = 0
    if t.endswith('...'):
        dims += 1
        t = t[:-3].strip()
    while t.endswith('[]'):
        dims += 1
        t = t[:-2].strip()
    if t in PRIM:
        d = PRIM[t]
    else:
        head = t.split('.')[0]
        if head in imports:
            fq = imports[head] + t[len(head):].replace('.', '$')
        elif '.' in t and t[0].islower():
            fq = t
        elif t in nested:
            fq = nested[t]
        elif t in JAVA_LANG:
            fq = 'java.lang.' + t
        else:
            fq = (pkg + '.' if pkg else '') + t
        d = 'L' + fq.replace('.', '/') + ';'
    return '[' * dims + d


def split_params(p):
    parts, depth, cur = [], 0, ''
    for ch in p:
        if ch == '<':
            depth += 1
        elif ch == '>':
            depth -= 1
        if ch == ',' and depth == 0:
            parts.append(cur)
            cur = ''
        else:
            cur += ch
    if cur.strip():
        parts.append(cur)
    res = []
    for a in parts:
        a = re.sub(r'@\w+', '', a).strip()
        m = re.match(r'(.+?)\s*\b(\w+)\s*((\[\])*)$', a)
        res.append(m.group(1).strip() + (m.group(3) or ''))
    return res


DECL = re.compile(r'((?:\b(?:public|private|protected|static|final|synchronized|native)\s+)+)'
                  r'([\w.<>\[\], ]+?)\s+(\w+)\s*\(([^)]*)\)\s*(?:throws[^;{]*)?;')
TYPE = re.compile(r'\b(class|interface|enum)\s+(\w+)')


def scan(path):
    text = strip(open(path, encoding='utf-8', errors='replace').read())
    pkg = (re.search(r'\bpackage\s+([\w.]+)\s*;', text) or [None, ''])[1]
    imports = {m.group(1).split('.')[-1]: m.group(1)
               for m in re.finditer(r'\bimport\s+([\w.]+)\s*;', text)}
    # class nesting from braces
    events = [(m.start(), 'type', m.group(2)) for m in TYPE.finditer(text)]
    events += [(i, ch, None) for i, ch in enumerate(text) if ch in '{}']
    events.sort()
    stack, pending, spans = [], None, []
    for pos, kind, name in events:
        if kind == 'type':
            pending = name
        elif kind == '{':
            stack.append(pending)
            if pending:
                spans.append((pos, [s for s in stack if s]))
            pending = None
        else:
            if stack:
                stack.pop()
            spans.append((pos, [s for s in stack if s]))
    nested = {}
    for _, names in spans:
        if len(names) > 1:
            nested[names[-1]] = (pkg + '.' if pkg else '') + '$'.join(names)

    def owner(pos):
        cur = []
        for p, names in spans:
            if p > pos:
                break
            cur = names
        return cur

    found = []
    for m in DECL.finditer(text):
        if 'native' not in m.group(1).split():
            continue
        names = owner(m.start())
        cls = (pkg + '.' if pkg else '') + '$'.join(names)
        params = split_params(m.group(4))
        found.append((cls, m.group(3), m.group(2).strip(), 'static' in m.group(1).split(),
                      [descriptor(t, pkg, imports, nested) for t in params],
                      params))
    return found


def main():
    methods = []
    for d, _, files in os.walk(SRC):
        for f in sorted(files):
            if f.endswith('.java') and not re.search(r'\.\d+\.java$', f):
                methods += scan(os.path.join(d, f))
    methods.sort(key=lambda x: (x[0], x[1], x[4]))
    counts = {}
    for cls, name, *_ in methods:
        counts[(cls, name)] = counts.get((cls, name), 0) + 1
    here = os.path.dirname(OUT)
    own = set()
    for f in os.listdir(here):
        if f.endswith('.c') and os.path.join(here, f) != OUT:
            own |= set(re.findall(r'JNICALL\s+(Java_\w+)\s*\(', open(os.path.join(here, f)).read()))
    out = ['/* Written by gen_stubs.py from the native methods of src/main/java; do not edit.',
           ' * Stand-in for the native engine: every function returns a neutral value. */',
           '#include <jni.h>', '']
    for cls, name, ret, static, descs, params in methods:
        base = 'Java_' + mangle(cls.replace('.', '/')) + '_' + mangle(name)
        if counts[(cls, name)] > 1:
            base += '__' + mangle(''.join(descs))
        if base in own:
            continue
        rt = re.sub(r'<.*>', '', ret).strip()
        ctype = CTYPE.get(rt, 'jobject') if not rt.endswith(']') else 'jobject'
        args = ['JNIEnv *env', 'jclass cls' if static else 'jobject self']
        args += ['%s a%d' % ('jobject' if (t not in CTYPE or t.endswith(']')) else CTYPE[t], i)
                 for i, t in enumerate(re.sub(r'<.*?>', '', p).strip() for p in params)]
        if ctype == 'void':
            body = ''
        elif ctype == 'jobject':
            body = ' return NULL; '
        elif ctype == 'jboolean':
            body = ' return JNI_FALSE; '
        else:
            body = ' return 0; '
        out.append('JNIEXPORT %s JNICALL %s(%s) {%s}' % (ctype, base, ', '.join(args), body))
    open(OUT, 'w').write('\n'.join(out) + '\n')
    print('%d native methods -> %s' % (len(methods), os.path.relpath(OUT, ROOT)))


if __name__ == '__main__':
    main()
