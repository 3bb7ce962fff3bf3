#!/usr/bin/env python3
"""Build step (generate-sources): what Gradle's Android plugin would do for this module.

1. Unpacks every AAR on the class path (target/aars.txt) and puts its classes.jar and libs/*.jar
   into target/classes, so kotlinc, javac and surefire see them.
2. Links src/main/res with the AARs' res (as overlays) and src/main/assets with Debian's aapt:
   R.java for core2.maz.com.core2 (constant ids), target/resources.ap_ for Robolectric.
   Every library package (and com.valsafen.android) gets a small R whose nested classes extend
   the app's, so library bytecode resolves its ids through the superclass.
3. Generates the view-binding classes of the layouts that have none in src/main/java.
4. Copies the sources to compile (src/main/java less tools/not-yet-compiling.txt, and stubs/ less
   the stand-in server, which the tests compile) into target/generated-sources.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile
import xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, 'target')
GEN = os.path.join(TARGET, 'generated-sources')
APP_PACKAGE = 'core2.maz.com.core2'
ANDROID_NS = '{http://schemas.android.com/apk/res/android}'


def aar_paths():
    with open(os.path.join(TARGET, 'aars.txt')) as f:
        return [p for p in f.read().strip().split(os.pathsep) if p.endswith('.aar')]


def unpack_aars():
    """Returns [(package, res dir or None)] of every AAR. The AARs' classes are unpacked once into
    target/aar-classes; target/classes starts each build as hard links to them, so no class from
    an earlier compile (of a file now out of the build) can stand in for a missing one."""
    aar_classes = os.path.join(TARGET, 'aar-classes')
    os.makedirs(aar_classes, exist_ok=True)
    out = []
    for path in aar_paths():
        name = os.path.basename(path)[:-4]
        dest = os.path.join(TARGET, 'aar', name)
        stamp = os.path.join(dest, '.unpacked')
        if not os.path.exists(stamp):
            shutil.rmtree(dest, ignore_errors=True)
            with zipfile.ZipFile(path) as z:
                z.extractall(dest)
            jars = [os.path.join(dest, 'classes.jar')]
            libs = os.path.join(dest, 'libs')
            if os.path.isdir(libs):
                jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith('.jar')]
            for jar in jars:
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        for member in z.namelist():
                            if member.endswith('module-info.class') or member.startswith('META-INF/versions'):
                                continue
                            z.extract(member, aar_classes)
            open(stamp, 'w').close()
        package = ET.parse(os.path.join(dest, 'AndroidManifest.xml')).getroot().get('package')
        res = os.path.join(dest, 'res')
        out.append((package, res if os.path.isdir(res) and os.listdir(res) else None))
    classes = os.path.join(TARGET, 'classes')
    shutil.rmtree(classes, ignore_errors=True)
    shutil.copytree(aar_classes, classes, copy_function=os.link)
    return out


MACRO = re.compile(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>', re.S)


def copy_aar_res(name, src):
    """Copies one AAR's res with the rewrites Debian's aapt (v1) needs."""
    dest = os.path.join(TARGET, 'aar-res', name)
    if os.path.exists(dest + '.done'):
        return dest
    shutil.rmtree(dest, ignore_errors=True)
    shutil.copytree(src, dest)
    macros = {}
    fractions = set()
    for dirpath, _, files in os.walk(dest):
        for f in files:
            if f.endswith('.xml'):
                text = open(os.path.join(dirpath, f), encoding='utf-8').read()
                for m in MACRO.finditer(text):
                    macros[m.group(1)] = m.group(2).strip()
                fractions.update(re.findall(r'<dimen\s+name="([^"]+)"\s*>\s*[0-9.]+%p?\s*</dimen>', text))
    for dirpath, _, files in os.walk(dest):
        folder = os.path.basename(dirpath)
        for f in files:
            path = os.path.join(dirpath, f)
            if not f.endswith('.xml'):
                continue
            text = open(path, encoding='utf-8').read()
            new = MACRO.sub('', text)
            new = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), new)
            if folder.startswith('values'):
                new = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
                new = re.sub(r'<id\s+name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', new)
                new = re.sub(r'<attr\s[^>]*name="android:[^"]*"[^>]*>',
                             lambda m: re.sub(r'\s+format="[^"]*"', '', m.group(0)), new)
                new = re.sub(r'<dimen\s+name="([^"]+)"\s*>\s*([0-9.]+%p?)\s*</dimen>',
                             r'<item name="\1" type="fraction">\2</item>', new)
            new = re.sub(r'@dimen/([A-Za-z0-9_]+)',
                         lambda m: '@fraction/' + m.group(1) if m.group(1) in fractions else m.group(0), new)
            if folder.startswith('layout'):
                new = new.replace('"@id/', '"@+id/')
            if new != text:
                open(path, 'w', encoding='utf-8').write(new)
    open(dest + '.done', 'w').close()
    return dest


def run_aapt(aars):
    rdir = os.path.join(GEN, 'r')
    shutil.rmtree(rdir, ignore_errors=True)
    os.makedirs(rdir)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', os.path.join(ROOT, 'src/main/AndroidManifest.xml'),
           '-I', os.path.join(TARGET, 'android-34.jar'),
           '-J', rdir, '-F', os.path.join(TARGET, 'resources.ap_')]
    if os.path.isdir(os.path.join(ROOT, 'src/main/res')):
        cmd += ['-S', os.path.join(ROOT, 'src/main/res')]
    for package, res in aars:
        if res:
            cmd += ['-S', copy_aar_res(package + '-' + os.path.basename(os.path.dirname(res)), res)]
    if os.path.isdir(os.path.join(ROOT, 'src/main/assets')):
        cmd += ['-A', os.path.join(ROOT, 'src/main/assets')]
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.stderr.write(result.stdout + result.stderr)
        sys.exit('aapt failed')
    r_java = os.path.join(rdir, *APP_PACKAGE.split('.'), 'R.java')
    text = open(r_java).read()
    text = re.sub(r'public static final class (\w+) \{', r'public static class \1 {', text)
    open(r_java, 'w').write(text)
    kinds = re.findall(r'public static class (\w+) \{', text)
    packages = {p for p, _ in aars} | {'com.valsafen.android'}
    packages.discard(APP_PACKAGE)
    for package in sorted(packages):
        package_dir = os.path.join(rdir, *package.split('.'))
        os.makedirs(package_dir, exist_ok=True)
        body = ''.join(f'  public static final class {k} extends {APP_PACKAGE}.R.{k} {{}}\n' for k in kinds)
        with open(os.path.join(package_dir, 'R.java'), 'w') as f:
            f.write(f'package {package};\n\npublic final class R {{\n{body}}}\n')


VIEW_PACKAGES = {'View': 'android.view', 'ViewStub': 'android.view', 'SurfaceView': 'android.view',
                 'TextureView': 'android.view', 'ViewGroup': 'android.view', 'WebView': 'android.webkit'}
SKIP_TAGS = {'requestFocus', 'tag', 'fragment'}


def camel(name, upper=False):
    parts = [p for p in name.split('_') if p]
    s = parts[0] + ''.join(p[:1].upper() + p[1:] for p in parts[1:])
    return s[:1].upper() + s[1:] if upper else s


def view_class(el):
    tag = el.tag
    if tag == 'view':
        tag = el.get('class')
    if '.' in tag:
        return tag
    return VIEW_PACKAGES.get(tag, 'android.widget') + '.' + tag


def gen_bindings():
    out = os.path.join(GEN, 'bindings')
    shutil.rmtree(out, ignore_errors=True)
    layouts = os.path.join(ROOT, 'src/main/res/layout')
    if not os.path.isdir(layouts):
        return
    existing = os.path.join(ROOT, 'src/main/java', *APP_PACKAGE.split('.'), 'databinding')
    pkg_dir = os.path.join(out, *APP_PACKAGE.split('.'), 'databinding')
    os.makedirs(pkg_dir)
    for f in sorted(os.listdir(layouts)):
        if not f.endswith('.xml'):
            continue
        layout = f[:-4]
        cls = camel(layout, True) + 'Binding'
        if os.path.exists(os.path.join(existing, cls + '.java')):
            continue
        root = ET.parse(os.path.join(layouts, f)).getroot()
        if root.tag in ('merge', 'layout'):
            continue
        fields = []  # (field, type, id, is_include)

        def walk(el, is_root):
            if el.tag in SKIP_TAGS:
                return
            vid = el.get(ANDROID_NS + 'id')
            if vid and not is_root:
                name = vid.split('/', 1)[1]
                if el.tag == 'include':
                    inc = el.get('layout').split('/', 1)[1]
                    fields.append((camel(name), camel(inc, True) + 'Binding', name, True))
                else:
                    fields.append((camel(name), view_class(el), name, False))
            for child in el:
                walk(child, False)

        walk(root, True)
        root_type = view_class(root)
        root_id = root.get(ANDROID_NS + 'id')
        lines = [f'package {APP_PACKAGE}.databinding;', '',
                 'import android.view.LayoutInflater;', 'import android.view.View;',
                 'import android.view.ViewGroup;', 'import androidx.viewbinding.ViewBinding;',
                 f'import {APP_PACKAGE}.R;', '',
                 f'/** Generated by tools/prepare.py from res/layout/{f}. */',
                 f'public final class {cls} implements ViewBinding {{',
                 f'  private final {root_type} rootView;']
        if root_id:
            fields.insert(0, (camel(root_id.split('/', 1)[1]), root_type, None, False))
        for name, typ, _, _ in fields:
            lines.append(f'  public final {typ} {name};')
        params = ', '.join([f'{root_type} rootView'] + [f'{t} {n}' for n, t, _, _ in fields])
        lines.append(f'  private {cls}({params}) {{')
        lines.append('    this.rootView = rootView;')
        for name, _, _, _ in fields:
            lines.append(f'    this.{name} = {name};')
        lines += ['  }', '',
                  f'  @Override public {root_type} getRoot() {{ return rootView; }}', '',
                  f'  public static {cls} inflate(LayoutInflater inflater) {{ return inflate(inflater, null, false); }}', '',
                  f'  public static {cls} inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {{',
                  f'    View root = inflater.inflate(R.layout.{layout}, parent, false);',
                  '    if (attachToParent) parent.addView(root);',
                  '    return bind(root);', '  }', '',
                  f'  public static {cls} bind(View rootView) {{']
        args = [f'({root_type}) rootView']
        for name, typ, vid, include in fields:
            if vid is None:
                args.append(f'({root_type}) rootView')
                continue
            lines.append(f'    View {name}View = rootView.findViewById(R.id.{vid});')
            lines.append(f'    if ({name}View == null) throw new NullPointerException('
                         f'"Missing required view with ID: " + rootView.getResources().getResourceName(R.id.{vid}));')
            args.append(f'{typ}.bind({name}View)' if include else f'({typ}) {name}View')
        lines.append(f'    return new {cls}({", ".join(args)});')
        lines += ['  }', '}', '']
        with open(os.path.join(pkg_dir, cls + '.java'), 'w') as fh:
            fh.write('\n'.join(lines))


def copy_sources():
    excluded = set()
    with open(os.path.join(ROOT, 'tools/not-yet-compiling.txt')) as f:
        for line in f:
            line = line.split('#', 1)[0].strip()
            if line:
                excluded.add(line)
    main = os.path.join(GEN, 'main')
    shutil.rmtree(main, ignore_errors=True)
    src = os.path.join(ROOT, 'src/main/java')
    for dirpath, _, files in os.walk(src):
        for f in files:
            rel = os.path.relpath(os.path.join(dirpath, f), ROOT)
            if rel in excluded:
                continue
            dest = os.path.join(main, os.path.relpath(dirpath, src))
            os.makedirs(dest, exist_ok=True)
            shutil.copy2(os.path.join(dirpath, f), dest)
    stubs = os.path.join(GEN, 'stubs')
    shutil.rmtree(stubs, ignore_errors=True)
    os.makedirs(stubs)
    if os.path.isdir(os.path.join(ROOT, 'stubs')):
        shutil.copytree(os.path.join(ROOT, 'stubs'), stubs, dirs_exist_ok=True,
                        ignore=lambda d, names: ['server'] if os.path.abspath(d) == os.path.join(ROOT, 'stubs') else
                        [n for n in names if not (n.endswith('.kt') or n.endswith('.java') or os.path.isdir(os.path.join(d, n)))])


def known_classes():
    """Top-level classes the build can see: libraries, platform, and the sources it compiles."""
    known = set()
    jars = [os.path.join(TARGET, 'aar', d, 'classes.jar') for d in os.listdir(os.path.join(TARGET, 'aar'))]
    for jar in jars + [os.path.join(TARGET, 'android-34.jar')]:
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                known.update(n[:-6].replace('/', '.') for n in z.namelist() if n.endswith('.class') and '$' not in n)
    for base in ('main', 'stubs', 'r'):
        base = os.path.join(GEN, base)
        for dirpath, _, files in os.walk(base):
            for f in files:
                if f.endswith(('.java', '.kt')):
                    known.add(os.path.relpath(os.path.join(dirpath, f.rsplit('.', 1)[0]), base).replace('/', '.'))
    return known


def prune_bindings():
    """Drops generated bindings that name a view class the build doesn't have yet (their users
    are on the not-yet-compiling list too), until every one left can compile."""
    bdir = os.path.join(GEN, 'bindings', *APP_PACKAGE.split('.'), 'databinding')
    if not os.path.isdir(bdir):
        return
    prefix = APP_PACKAGE + '.databinding.'
    known = known_classes()
    files = {f[:-5]: open(os.path.join(bdir, f)).read() for f in os.listdir(bdir)}
    known.update(prefix + c for c in files)
    changed = True
    while changed:
        changed = False
        for cls, text in list(files.items()):
            types = set(re.findall(r'public final ([\w.]+) \w+;', text))
            types |= set(re.findall(r'private final ([\w.]+) rootView', text))
            names = {t if '.' in t else prefix + t for t in types}
            if any(n not in known for n in names):
                del files[cls]
                known.discard(prefix + cls)
                os.remove(os.path.join(bdir, cls + '.java'))
                changed = True


if __name__ == '__main__':
    aars = unpack_aars()
    run_aapt(aars)
    copy_sources()
    gen_bindings()
    prune_bindings()
