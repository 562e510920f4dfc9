#!/usr/bin/env python3
"""Makes the app's resources with Debian's aapt (v1) and writes the R classes.

Run by Maven (exec-maven-plugin) after the AARs are copied into target/aar-files and the listed
sources into target/compile-src:
1. unpacks each AAR into target/aar, and its classes.jar and libs/*.jar into target/classes;
2. copies each AAR's res/ into target/aar-res with the three rewrites aapt v1 needs;
3. links src/main/res, the AARs' res and src/main/assets against framework-res.apk into
   target/resources.apk, writing R.txt;
4. writes com.melsaro.ipc.R from R.txt, and for every other package that an AAR declares or that
   compiled code takes an R from, an R whose classes extend the app's.
"""
import io, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, 'target')
AAR_FILES = os.path.join(TARGET, 'aar-files')
AAR = os.path.join(TARGET, 'aar')
CLASSES = os.path.join(TARGET, 'classes')
AAR_RES = os.path.join(TARGET, 'aar-res')
R_TXT_DIR = os.path.join(TARGET, 'aapt-r')
R_SRC = os.path.join(TARGET, 'generated-sources', 'r')
COMPILE_SRC = os.path.join(TARGET, 'compile-src')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGE = 'com.melsaro.ipc'

ID_TAG = re.compile(r'<id\s+name="([^"]+)"\s*/>')
ID_TAG_BODY = re.compile(r'<id\s+name="([^"]+)"\s*>\s*</id>')
ANDROID_ATTR_FORMAT = re.compile(r'<attr\s+(?:format="[^"]*"\s+)?name="(android:[^"]+)"(?:\s+format="[^"]*")?')


def rewrite_res(src, dst):
    for dirpath, _, files in os.walk(src):
        rel = os.path.relpath(dirpath, src)
        out_dir = os.path.join(dst, rel)
        os.makedirs(out_dir, exist_ok=True)
        folder = os.path.basename(dirpath)
        for name in files:
            path = os.path.join(dirpath, name)
            out = os.path.join(out_dir, name)
            if name.endswith('.xml') and (folder.startswith('values') or folder.startswith('layout')):
                with open(path, encoding='utf-8') as f:
                    text = f.read()
                if folder.startswith('values'):
                    text = ID_TAG.sub(r'<item type="id" name="\1"/>', text)
                    text = ID_TAG_BODY.sub(r'<item type="id" name="\1"/>', text)
                    text = ANDROID_ATTR_FORMAT.sub(r'<attr name="\1"', text)
                else:
                    text = text.replace('"@id/', '"@+id/')
                with open(out, 'w', encoding='utf-8') as f:
                    f.write(text)
            else:
                shutil.copyfile(path, out)


def unpack_aars():
    shutil.rmtree(AAR, ignore_errors=True)
    for name in sorted(os.listdir(AAR_FILES)) if os.path.isdir(AAR_FILES) else []:
        if not name.endswith('.aar'):
            continue
        out = os.path.join(AAR, name[:-4])
        with zipfile.ZipFile(os.path.join(AAR_FILES, name)) as aar:
            for entry in aar.namelist():
                if entry.startswith('res/') or entry in ('AndroidManifest.xml', 'R.txt'):
                    aar.extract(entry, out)
                elif entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
                    with zipfile.ZipFile(io.BytesIO(aar.read(entry))) as jar:
                        for item in jar.namelist():
                            # Kotlin finds an AAR's top-level functions (extensions such as
                            # ViewGroup.children) only through its .kotlin_module file.
                            if (item.endswith('.class') or (item.startswith('META-INF/') and item.endswith('.kotlin_module'))) \
                                    and not os.path.exists(os.path.join(CLASSES, item)):
                                jar.extract(item, CLASSES)


def aar_packages():
    """(package, res dir or None) of each unpacked AAR."""
    result = []
    if not os.path.isdir(AAR):
        return result
    for name in sorted(os.listdir(AAR)):
        manifest = os.path.join(AAR, name, 'AndroidManifest.xml')
        if not os.path.isfile(manifest):
            continue
        with open(manifest, encoding='utf-8') as f:
            m = re.search(r'package="([^"]+)"', f.read())
        if not m:
            continue
        res = os.path.join(AAR, name, 'res')
        if m.group(1).startswith('android.support.'):
            res = None  # the support library (com.android.support, for Glide 3) gives classes only: its res/ clashes with androidx's
        result.append((m.group(1), name, res if res and os.path.isdir(res) and os.listdir(res) else None))
    return result


def link(aars):
    shutil.rmtree(AAR_RES, ignore_errors=True)
    shutil.rmtree(R_TXT_DIR, ignore_errors=True)
    os.makedirs(R_TXT_DIR)
    cmd = ['aapt', 'package', '-f', '--auto-add-overlay', '--no-crunch', '--no-version-vectors',
           '-M', os.path.join(ROOT, 'src/main/AndroidManifest.xml'), '-I', FRAMEWORK,
           '-S', os.path.join(ROOT, 'src/main/res')]
    for _, name, res in aars:
        if res:
            dst = os.path.join(AAR_RES, name)
            rewrite_res(res, dst)
            cmd += ['-S', dst]
    assets = os.path.join(ROOT, 'src/main/assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    cmd += ['-F', os.path.join(TARGET, 'resources.apk'), '-J', R_TXT_DIR,
            '--output-text-symbols', R_TXT_DIR]
    proc = subprocess.run(cmd, capture_output=True, text=True)
    if proc.returncode != 0:
        sys.stderr.write(proc.stdout + proc.stderr)
        sys.exit(proc.returncode)


def read_r_txt():
    """{type: [(java type, name, value)]} in R.txt order."""
    types = {}
    with open(os.path.join(R_TXT_DIR, 'R.txt'), encoding='utf-8') as f:
        for line in f:
            parts = line.rstrip('\n').split(' ', 3)
            if len(parts) == 4:
                types.setdefault(parts[1], []).append((parts[0], parts[2], parts[3]))
    return types


def write_app_r(types):
    lines = ['package %s;' % APP_PACKAGE, '', 'public class R {']
    for t in sorted(types):
        lines.append('    public static class %s {' % t)
        for java_type, name, value in types[t]:
            lines.append('        public static final %s %s = %s;' % (java_type, name, value))
        lines.append('    }')
    lines.append('}')
    write(APP_PACKAGE, '\n'.join(lines) + '\n')


def write_sub_r(package, types):
    lines = ['package %s;' % package, '', 'public final class R {']
    for t in sorted(types):
        lines.append('    public static final class %s extends %s.R.%s {}' % (t, APP_PACKAGE, t))
    lines.append('}')
    write(package, '\n'.join(lines) + '\n')


def write(package, text):
    folder = os.path.join(R_SRC, *package.split('.'))
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, 'R.java'), 'w', encoding='utf-8') as f:
        f.write(text)


R_IMPORT = re.compile(r'^import\s+([\w.]+?)\.R(?:\.\w+)?(?:\s+as\s+\w+)?\s*;?\s*$', re.M)
PACKAGE = re.compile(r'^\s*package\s+([\w.]+)', re.M)
BARE_R = re.compile(r'(?<![\w.])R\.(?:string|id|layout|drawable|color|dimen|style|styleable|anim|array|'
                    r'attr|mipmap|raw|xml|integer|bool|font|plurals|menu|animator|interpolator|transition)\b')


def code_packages():
    found = set()
    for dirpath, _, files in os.walk(COMPILE_SRC):
        for name in files:
            if not name.endswith(('.java', '.kt')):
                continue
            with open(os.path.join(dirpath, name), encoding='utf-8', errors='replace') as f:
                text = f.read()
            found.update(R_IMPORT.findall(text))
            m = PACKAGE.search(text)
            if m and BARE_R.search(text):
                found.add(m.group(1))
    return found


def main():
    unpack_aars()
    aars = aar_packages()
    link(aars)
    shutil.rmtree(R_SRC, ignore_errors=True)
    types = read_r_txt()
    write_app_r(types)
    packages = {p for p, _, _ in aars} | code_packages()
    packages.discard(APP_PACKAGE)
    packages.discard('android')  # android.R is the platform's own
    for package in sorted(packages):
        write_sub_r(package, types)


if __name__ == '__main__':
    main()
