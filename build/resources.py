#!/usr/bin/env python3
"""Resources step of the Maven build (generate-sources).

Maven puts no AAR on a class path and Debian's aapt (v1) does the Android resource work:
- unzips every library AAR that maven-dependency-plugin copied to target/aar/, putting its classes
  on the compile (target/classes) or test (target/test-classes) class path;
- rewrites the three aapt2-only constructs in the libraries' res that aapt v1 cannot read;
- runs aapt once over src/main/res and every library's res: R for the app and for each library
  package (ids stay constants) and the resource package Robolectric loads;
- writes com/android/tools/test_config.properties so Robolectric finds that package.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(BASE, 'target')
WORK = os.path.join(TARGET, 'aar', 'unpacked')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
# aapt v1 lets the left-most -S win: libraries that depend on others go first.
FIRST = ['material', 'zxing-android-embedded', 'circleimageview', 'appcompat', 'appcompat-resources']
LAST = ['core']


def name_of(aar):
    return re.sub(r'-\d[\w.\-]*\.aar$', '', os.path.basename(aar))


def unzip_classes(jar, dest):
    with zipfile.ZipFile(jar) as z:
        for entry in z.namelist():
            if entry.endswith('.class') and not entry.startswith('META-INF/'):
                z.extract(entry, dest)


def rewrite_res(res_dir):
    for path in glob.glob(os.path.join(res_dir, '*', '*.xml')):
        with open(path, encoding='utf-8') as f:
            text = f.read()
        new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        if os.path.basename(os.path.dirname(path)).startswith('values'):
            new = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', new)
            new = re.sub(r'<attr format="[^"]*"\s+(name="android:)', r'<attr \1', new)
        else:
            new = new.replace('"@id/', '"@+id/')
        if new != text:
            with open(path, 'w', encoding='utf-8') as f:
                f.write(new)


def unpack(aar, classes_dir):
    dest = os.path.join(WORK, os.path.basename(aar)[:-4])
    if not os.path.isdir(dest):
        with zipfile.ZipFile(aar) as z:
            z.extractall(dest)
        rewrite_res(os.path.join(dest, 'res'))
    for jar in [os.path.join(dest, 'classes.jar')] + glob.glob(os.path.join(dest, 'libs', '*.jar')):
        if os.path.exists(jar):
            unzip_classes(jar, classes_dir)
    return dest


def package_of(dest):
    with open(os.path.join(dest, 'AndroidManifest.xml'), encoding='utf-8') as f:
        return re.search(r'package="([^"]+)"', f.read()).group(1)


def has_resources(dest):
    r_txt = os.path.join(dest, 'R.txt')
    return os.path.isdir(os.path.join(dest, 'res')) or (os.path.exists(r_txt) and os.path.getsize(r_txt) > 0)


def main():
    classes = os.path.join(TARGET, 'classes')
    test_classes = os.path.join(TARGET, 'test-classes')
    main_aars = sorted(glob.glob(os.path.join(TARGET, 'aar', 'main', '*.aar')))
    main_names = {os.path.basename(a) for a in main_aars}
    libraries = [(name_of(a), unpack(a, classes)) for a in main_aars]
    for aar in sorted(glob.glob(os.path.join(TARGET, 'aar', 'test', '*.aar'))):
        if os.path.basename(aar) not in main_names:
            unpack(aar, test_classes)

    def rank(item):
        name = item[0]
        if name in FIRST:
            return (0, FIRST.index(name))
        return (2, 0) if name in LAST else (1, name)
    libraries.sort(key=rank)
    packages = [package_of(d) for _, d in libraries if has_resources(d)]
    r_dir = os.path.join(TARGET, 'generated-sources', 'r')
    os.makedirs(r_dir, exist_ok=True)
    apk = os.path.join(TARGET, 'resources.ap_')
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
           '--extra-packages', ':'.join(sorted(set(packages))),
           '-M', os.path.join(BASE, 'src', 'main', 'AndroidManifest.xml'),
           '-S', os.path.join(BASE, 'src', 'main', 'res')]
    for _, dest in libraries:
        if os.path.isdir(os.path.join(dest, 'res')):
            cmd += ['-S', os.path.join(dest, 'res')]
    cmd += ['-I', FRAMEWORK, '-J', r_dir, '-F', apk]
    subprocess.run(cmd, check=True)

    config_dir = os.path.join(test_classes, 'com', 'android', 'tools')
    os.makedirs(config_dir, exist_ok=True)
    with open(os.path.join(config_dir, 'test_config.properties'), 'w') as f:
        f.write('android_resource_apk=%s\n' % apk)
        f.write('android_merged_manifest=%s\n' % os.path.join(BASE, 'src', 'main', 'AndroidManifest.xml'))
        f.write('android_custom_package=com.fentevo.kvbecare\n')


if __name__ == '__main__':
    sys.exit(main())
